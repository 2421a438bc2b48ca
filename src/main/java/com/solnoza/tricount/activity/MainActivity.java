package com.solnoza.tricount.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.solnoza.tricount.R;
import com.solnoza.tricount.customview.CustomLinearLayout;
import com.solnoza.tricount.customview.DrawView;
import com.solnoza.tricount.fragment.LeftMenuFragment;
import com.solnoza.tricount.listener.AnimatedDrawerToggle;
import com.solnoza.tricount.storage.DrawerEdgeHelper;

/**
 * The drawing screen: the canvas, the left drawer with LeftMenuFragment, and the touch position.
 */
public class MainActivity extends AppCompatActivity {
    /** Shared with the listeners and the fragment, which reach the canvas through getDrawView */
    private static DrawView drawView;

    private static TextView positionView;

    private DrawerLayout drawerLayout;

    private LeftMenuFragment leftMenuFragment;

    public static DrawView getDrawView() {
        return drawView;
    }

    /** Shows the raw touch position in the toolbar */
    public static void updateTouchPosition(int x, int y) {
        positionView.setText(x + ", " + y);
    }

    public static void onShapesRemoved() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawView = (DrawView) findViewById(R.id.draw_view);
        positionView = (TextView) findViewById(R.id.position);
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
        getSupportFragmentManager().beginTransaction().replace(R.id.left_drawer, leftMenuFragment).commit();
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public LeftMenuFragment getLeftMenuFragment() {
        return leftMenuFragment;
    }

    public void onCollectionSaved(TextView collectionView) {
    }
}
