/*
 * Extends the support-library drawer toggle so that, while animation is enabled, sliding the
 * drawer tagged "LEFT" shifts and shrinks the content layout and scales and fades the drawer
 * itself. It also switches touch interception on the content layout: on when a drawer finishes
 * opening, and off when it closes, at which point the left menu's collection view is re-enabled
 * too. SettingsChangeListener turns the animation on and off through setAnimationEnabled.
 */
package com.solnoza.tricount.listener;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.solnoza.tricount.activity.MainActivity;
import com.solnoza.tricount.customview.CustomLinearLayout;
import com.solnoza.tricount.fragment.LeftMenuFragment;

public class AnimatedDrawerToggle extends ActionBarDrawerToggle {
    private DrawerLayout drawerLayout;

    private CustomLinearLayout contentLayout;

    /**
     * Starts false, so onDrawerSlide only delegates to the base class until
     * setAnimationEnabled(true) is called.
     */
    private boolean animationEnabled;

    private Activity activity;

    public AnimatedDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                int openDrawerContentDescRes, int closeDrawerContentDescRes,
                                CustomLinearLayout contentLayout) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.contentLayout = contentLayout;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        contentLayout.setIntercept(true);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);

        if (animationEnabled) {
            // slideOffset runs from 0 (closed) to 1 (open). At 0.5 the content shifts by a quarter
            // of the drawer width and scales to 0.9, and the drawer scales to 0.85 with alpha 0.7.
            float moveFactor = slideOffset;
            float scaleMainView = 0.8f + 0.2f * (1 - moveFactor);
            float scaleMenuView = 1 - (1 - moveFactor) * 0.3f;
            float alphaMenuView = 0.4f + 0.6f * moveFactor;
            if (drawerView.getTag().equals("LEFT")) {
                contentLayout.setTranslationX(drawerView.getWidth() * moveFactor * 0.5f);
                contentLayout.setScaleX(scaleMainView);
                contentLayout.setScaleY(scaleMainView);
                drawerView.setScaleX(scaleMenuView);
                drawerView.setScaleY(scaleMenuView);
                drawerView.setAlpha(alphaMenuView);
            }
        }
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        contentLayout.setIntercept(false);
        // The cast requires the hosting activity to be a MainActivity; a null fragment skips only
        // the re-enable step.
        LeftMenuFragment leftFragment = ((MainActivity) activity).getLeftMenuFragment();
        if (leftFragment != null) {
            leftFragment.getCollectionView().setEnabled(true);
        }
    }

}
