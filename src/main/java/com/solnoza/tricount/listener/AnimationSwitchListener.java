/*
 * Stores a switch's checked state under the boolean key "isAnimation" in the private
 * "is_available" preferences using apply(), which updates memory at once and writes to disk in the
 * background; a registered SettingsChangeListener handles that key.
 */
package com.solnoza.tricount.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

public class AnimationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private Context context;

    public AnimationSwitchListener(Context context) {
        this.context = context;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = context.getSharedPreferences("is_available",
                Context.MODE_PRIVATE).edit();
        if (isChecked) {
            editor.putBoolean("isAnimation", true);
            editor.apply();
        } else {
            editor.putBoolean("isAnimation", false);
            editor.apply();
        }
    }
}
