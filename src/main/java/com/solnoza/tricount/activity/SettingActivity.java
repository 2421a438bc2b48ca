/*
 * Shows the three stored settings on switches and attaches a listener to each; the values come
 * from the same preferences file MainActivity registers its SettingsChangeListener on, so a stored
 * change reaches the drawing screen.
 */
package com.solnoza.tricount.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

import com.solnoza.tricount.R;
import com.solnoza.tricount.listener.AnimationSwitchListener;
import com.solnoza.tricount.listener.ForceInitListener;
import com.solnoza.tricount.listener.GestureDrawerListener;

/**
 * The settings screen: a switch for each key of the preferences "is_available".
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The file name must match MainActivity's, or changes here would not reach its listener.
        SharedPreferences preferences = getSharedPreferences("is_available", MODE_PRIVATE);
        // Each key's default for a missing value here must match the one SettingsChangeListener
        // uses, or the switch and the screen would disagree on a first run.
        bindSwitch(R.id.switch_animation, preferences.getBoolean("isAnimation", true),
                new AnimationSwitchListener(this));
        bindSwitch(R.id.switch_gesture_drawer, preferences.getBoolean("isGestureDrawer", true),
                new GestureDrawerListener(this));
        bindSwitch(R.id.switch_force_init, preferences.getBoolean("isForceInit", true),
                new ForceInitListener(this));
    }

    /**
     * Shows the stored value (true when missing, as SettingsChangeListener reads it) before the
     * listener is set, so only the user's changes are saved.
     */
    private void bindSwitch(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton button = (CompoundButton) findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }
}
