/*
 * Stores a switch's checked state under the boolean key "isGestureDrawer" in the private
 * "is_available" preferences via apply(); a registered SettingsChangeListener uses it to set
 * gestures on the draw view and to unlock or lock the drawer.
 */
package com.solnoza.tricount.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

public class GestureDrawerListener implements CompoundButton.OnCheckedChangeListener {
    private Context context;

    public GestureDrawerListener(Context context) {
        this.context = context;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = context.getSharedPreferences("is_available",
                Context.MODE_PRIVATE).edit();
        if (isChecked) {
            editor.putBoolean("isGestureDrawer", true);
            editor.apply();
        } else {
            editor.putBoolean("isGestureDrawer", false);
            editor.apply();
        }
    }
}
