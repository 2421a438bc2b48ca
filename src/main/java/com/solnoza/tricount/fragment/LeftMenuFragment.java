/*
 * Builds the left drawer menu. onCreateView inflates the layout, and onViewCreated looks up the
 * views before attaching listeners to them, so bindViews must run before bindListeners. The four
 * preset-shape buttons go through confirmClear, which wipes the PolylineStore when clearConfirmed
 * is set, refuses with a toast when shapes exist, or proceeds on an empty store. When it proceeds,
 * the shape is added to the main DrawView. The other entries open the settings or browse screens,
 * or save the canvas drawing cache as a collection entry.
 */
package com.solnoza.tricount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnoza.tricount.R;
import com.solnoza.tricount.activity.BrowseActivity;
import com.solnoza.tricount.activity.MainActivity;
import com.solnoza.tricount.activity.SettingActivity;
import com.solnoza.tricount.customview.DrawView;
import com.solnoza.tricount.listener.DrawModeListener;
import com.solnoza.tricount.listener.RemoveModeListener;
import com.solnoza.tricount.model.PolylineStore;
import com.solnoza.tricount.storage.FileStore;
import com.solnoza.tricount.storage.ToastUtil;

/**
 * This fragment is the left sliding menu, containing options for drawing actions.
 */

public class LeftMenuFragment extends Fragment implements View.OnClickListener {

    /** When set, existing shapes are discarded before a preset shape is drawn */
    private boolean clearConfirmed;

    private Button equilateralButton;

    private Button isoscelesButton;

    private Button rectangularButton;

    private Button squareButton;

    private RadioGroup drawModeGroup;

    private RadioGroup removeModeGroup;

    private TextView settingsView;

    private TextView collectionView;

    private TextView browseView;

    /**
     * Returns whether a preset shape may be drawn. clearConfirmed isn't reset here, so once set it
     * keeps clearing the store on every later preset click until setClearConfirmed(false) is
     * called.
     */
    private boolean confirmClear() {
        boolean done;
        if (clearConfirmed) {
            // Remove all shapes
            PolylineStore.setPolylines(null);
            done = true;
        } else if (PolylineStore.getPolylines().size() != 0) {
            // Show Toast reminder
            ToastUtil.showCustomToast(getContext().getApplicationContext(), R.string.requestClear);
            done = false;
        } else {
            done = true;
        }
        // The drawer is closed on all three branches, even when the toast refuses the action.
        MainActivity activity = (MainActivity) getActivity();
        activity.getDrawerLayout().closeDrawer(Gravity.LEFT);
        return done;
    }

    /**
     * Radio groups get their own mode listeners, while every button and text entry shares this
     * fragment's onClick, which dispatches on view id.
     */
    private void bindListeners() {
        removeModeGroup.setOnCheckedChangeListener(new RemoveModeListener());
        equilateralButton.setOnClickListener(this);
        isoscelesButton.setOnClickListener(this);
        rectangularButton.setOnClickListener(this);
        squareButton.setOnClickListener(this);
        drawModeGroup.setOnCheckedChangeListener(new DrawModeListener());
        settingsView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        browseView.setOnClickListener(this);
    }

    private void bindViews(View view) {
        removeModeGroup = (RadioGroup) view.findViewById(R.id.radio_remove_group);
        equilateralButton = (Button) view.findViewById(R.id.button_equilateral);
        isoscelesButton = (Button) view.findViewById(R.id.button_isosceles);
        rectangularButton = (Button) view.findViewById(R.id.button_rectangular);
        squareButton = (Button) view.findViewById(R.id.square);
        drawModeGroup = (RadioGroup) view.findViewById(R.id.radio_draw_group);
        settingsView = (TextView) view.findViewById(R.id.set);
        collectionView = (TextView) view.findViewById(R.id.collection);
        browseView = (TextView) view.findViewById(R.id.browse);
    }

    /**
     * Exposes the collection entry to other code; onClick disables it after a save.
     */
    public TextView getCollectionView() {
        return collectionView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.left_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindListeners();
    }

    public void setClearConfirmed(boolean clearConfirmed) {
        this.clearConfirmed = clearConfirmed;
    }

    @Override
    public void onClick(View view) {
        DrawView canvas = MainActivity.getDrawView();
        switch (view.getId()) {
            case R.id.button_isosceles:
                // The shape's bounds are the canvas's left, top, right and bottom, which are
                // positions within its parent rather than a 0-based size.
                if (confirmClear())
                    canvas.addTriangle(canvas.getLeft(), canvas.getTop(), canvas.getRight(), canvas.getBottom());
                break;
            case R.id.button_equilateral:
                if (confirmClear())
                    canvas.addEquilateralTriangle(canvas.getLeft(), canvas.getTop(), canvas.getRight(), canvas.getBottom());
                break;
            case R.id.button_rectangular:
                if (confirmClear())
                    canvas.addRectangle(canvas.getLeft(), canvas.getTop(), canvas.getRight(), canvas.getBottom());
                break;
            case R.id.square:
                if (confirmClear())
                    canvas.addSquare(canvas.getLeft(), canvas.getTop(), canvas.getRight(), canvas.getBottom());
                break;
            case R.id.set:
                // Settings and browse both start a new activity and then apply the same enter and
                // exit animation pair to the transition.
                startActivity(new Intent(getContext(), SettingActivity.class));
                getActivity().overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                break;
            case R.id.collection:
                // Save thumbnail
                MainActivity.getDrawView().destroyDrawingCache();
                FileStore.saveState(getContext().getApplicationContext(), MainActivity.getDrawView().getDrawingCache());
                ((MainActivity) getActivity()).onCollectionSaved(collectionView);
                // After a save the entry stays disabled; nothing in this fragment enables it
                // again.
                collectionView.setEnabled(false);
                break;
            case R.id.browse:
                startActivity(new Intent(getContext(), BrowseActivity.class));
                getActivity().overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                break;
        }
    }
}
