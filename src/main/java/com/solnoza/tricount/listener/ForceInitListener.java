/*
 * Stores a switch's checked state under the boolean key "isForceInit" in the private
 * "is_available" preferences via apply(); a registered SettingsChangeListener passes that key on
 * to the left menu fragment's clear-confirmation setting.
 */
package com.solnoza.tricount.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

public class ForceInitListener implements CompoundButton.OnCheckedChangeListener {

    private Context context;

    public ForceInitListener(Context context) {
        this.context = context;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = context.getSharedPreferences("is_available",
                Context.MODE_PRIVATE).edit();
        if (isChecked) {
            editor.putBoolean("isForceInit", true);
            editor.apply();
        } else {
            editor.putBoolean("isForceInit", false);
            editor.apply();
        }
    }

}
