/*
 * Hosts the drawing canvas and wires its controls: the remove toggle and the clear and count
 * buttons act on the DrawView, the toolbar toggle and an edge swipe open the left drawer, and
 * SettingsChangeListener applies the stored settings to the drawer and content. The canvas and two
 * text views are kept in static fields set in onCreate, so listeners, the fragment and tests reach
 * them without a reference to the activity. Counting runs on a worker thread that reports through
 * a Handler built on the main thread, so only handleMessage touches the result view.
 */
package com.solnoza.tricount.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solnoza.tricount.R;
import com.solnoza.tricount.customview.CustomLinearLayout;
import com.solnoza.tricount.customview.DrawView;
import com.solnoza.tricount.fragment.LeftMenuFragment;
import com.solnoza.tricount.listener.AnimatedDrawerToggle;
import com.solnoza.tricount.listener.SettingsChangeListener;
import com.solnoza.tricount.storage.DrawSettings;
import com.solnoza.tricount.storage.DrawerEdgeHelper;
import com.solnoza.tricount.storage.ToastUtil;

/**
 * The drawing screen: the canvas, the left drawer with LeftMenuFragment, the touch position and a
 * bottom row to remove lines, clear the canvas and count the triangles.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, Handler.Callback {
    /** Message what for the count, after the progress messages (what 4) */
    private static final int COUNTED = 5;

    /** Shared with the listeners and the fragment, which reach the canvas through getDrawView */
    private static DrawView drawView;

    /**
     * Set in onCreate; updateTouchPosition may only run after that.
     */
    private static TextView positionView;

    /**
     * Written by handleMessage during a count and emptied by onShapesRemoved.
     */
    private static TextView resultView;

    /**
     * Built while the activity is constructed on the main thread, so its messages are handled
     * there even when they are sent from the counting thread.
     */
    private final Handler handler = new Handler(this);

    private DrawerLayout drawerLayout;

    private LeftMenuFragment leftMenuFragment;

    /** Kept here, as the preferences hold their listeners weakly */
    private SettingsChangeListener settingsChangeListener;

    public static DrawView getDrawView() {
        return drawView;
    }

    /** Shows the raw touch position in the toolbar */
    public static void updateTouchPosition(int x, int y) {
        positionView.setText(x + ", " + y);
    }

    /** A shown count no longer holds once lines are removed */
    public static void onShapesRemoved() {
        resultView.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawView = (DrawView) findViewById(R.id.draw_view);
        // A save to the collection takes its thumbnail from the drawing cache.
        drawView.setDrawingCacheEnabled(true);
        positionView = (TextView) findViewById(R.id.position);
        resultView = (TextView) findViewById(R.id.result);
        findViewById(R.id.remove).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.count).setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        CustomLinearLayout contentLayout = (CustomLinearLayout) findViewById(R.id.content_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AnimatedDrawerToggle drawerToggle = new AnimatedDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close, contentLayout);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The edge swipe that opens the drawer stays narrow, clear of the drawing.
        DrawerEdgeHelper.setDrawerEdgeSize(this, drawerLayout, 10f);

        leftMenuFragment = new LeftMenuFragment();
        // replace rather than add, so the drawer container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.left_drawer, leftMenuFragment).commit();

        SharedPreferences preferences = getSharedPreferences("is_available", MODE_PRIVATE);
        settingsChangeListener = new SettingsChangeListener(contentLayout, drawerToggle, drawerLayout, leftMenuFragment);
        // Registering only reports later changes, such as those made on the settings screen; the
        // loop below applies the values already stored.
        preferences.registerOnSharedPreferenceChangeListener(settingsChangeListener);
        // The stored settings apply from the start, as the settings screen shows them.
        for (String key : new String[]{"isAnimation", "isGestureDrawer", "isForceInit"}) {
            settingsChangeListener.onSharedPreferenceChanged(preferences, key);
        }
    }

    /** Redraws, so a save loaded on the browse screen shows */
    @Override
    protected void onResume() {
        super.onResume();
        drawView.invalidate();
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public LeftMenuFragment getLeftMenuFragment() {
        return leftMenuFragment;
    }

    public void onCollectionSaved(TextView collectionView) {
        ToastUtil.showCustomToast(collectionView.getContext(), R.string.collection_saved);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remove:
                // On: touches select lines to remove; off: they draw again
                DrawSettings.removeEnabled = ((ToggleButton) view).isChecked();
                // Drops any line still being drawn, so it is not finished in the other mode.
                drawView.cancelCurrentLine();
                drawView.invalidate();
                break;
            case R.id.clear:
                // clearLines empties the lines; cancelCurrentLine and invalidate then drop any
                // stroke in progress and redraw the empty canvas.
                drawView.clearLines();
                drawView.cancelCurrentLine();
                drawView.invalidate();
                break;
            case R.id.count:
                new Thread() {
                    @Override
                    public void run() {
                        // The count runs on this thread, not the main one; the draw state is reset
                        // before it, and the marks and locked lines it leaves are cleared after
                        // it, while the handler carries progress and the result back.
                        drawView.resetDrawState();
                        int count = drawView.countTriangles(handler);
                        drawView.clearMarks();
                        drawView.clearLockedLines();
                        // arg1 carries the count; handleMessage tells it apart from progress by
                        // what being COUNTED.
                        handler.obtainMessage(COUNTED, count, 0).sendToTarget();
                    }
                }.start();
                break;
        }
    }

    /** Shows the counting progress in percent, then the count */
    @Override
    public boolean handleMessage(Message msg) {
        // Any message but COUNTED is taken as progress: arg1 42 shows "42%", while COUNTED with
        // arg1 3 shows "3".
        resultView.setText(msg.what == COUNTED ? String.valueOf(msg.arg1) : msg.arg1 + "%");
        return true;
    }
}
