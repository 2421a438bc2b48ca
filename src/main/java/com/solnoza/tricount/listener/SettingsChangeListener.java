/*
 * Reacts to changes of the three boolean keys written by the switch listeners and applies them to
 * live UI state: the drawer slide animation, whether the draw view and the drawer respond to
 * gestures, and the left menu's clear-confirmation flag. Other keys are read but otherwise
 * ignored.
 */
package com.solnoza.tricount.listener;

import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;

import com.solnoza.tricount.activity.MainActivity;
import com.solnoza.tricount.customview.CustomLinearLayout;
import com.solnoza.tricount.fragment.LeftMenuFragment;

public class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private DrawerLayout drawerLayout;

    private CustomLinearLayout contentLayout;

    private AnimatedDrawerToggle drawerToggle;

    private LeftMenuFragment leftMenuFragment;

    public SettingsChangeListener(CustomLinearLayout contentLayout,
                                  AnimatedDrawerToggle drawerToggle, DrawerLayout drawerLayout,
                                  LeftMenuFragment leftMenuFragment) {
        this.drawerToggle = drawerToggle;
        this.contentLayout = contentLayout;
        this.drawerLayout = drawerLayout;
        this.leftMenuFragment = leftMenuFragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A missing key reads as true, so a removed preference turns its feature on.
        boolean isTriggered = sharedPreferences.getBoolean(key, true);
        if ("isAnimation".equals(key)) {
            // onDrawerSlide stops transforming the content once animation is off, so the content
            // is reset here or it would stay shifted and shrunk.
            if (!isTriggered) {
                contentLayout.setTranslationX(0);
                contentLayout.setScaleX(1f);
                contentLayout.setScaleY(1f);
            }
            drawerToggle.setAnimationEnabled(isTriggered);
        } else if ("isGestureDrawer".equals(key)) {
            MainActivity.getDrawView().setGestureDrawer(isTriggered);
            if (isTriggered) {
                // Locked closed, the drawer cannot be swiped open while gesture drawing is off.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } else if ("isForceInit".equals(key)) {
            leftMenuFragment.setClearConfirmed(isTriggered);
        }
    }

}
