/*
 * Translates the checked radio button's id into a RadioMode and sets it as the remove mode of the
 * draw view from MainActivity's static accessor; unrecognised ids, including -1 for a cleared
 * group, change nothing.
 */
package com.solnoza.tricount.listener;

import android.widget.RadioGroup;

import com.solnoza.tricount.R;
import com.solnoza.tricount.activity.MainActivity;
import com.solnoza.tricount.storage.RadioMode;

public class RemoveModeListener implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.click_radio:
                MainActivity.getDrawView().setRemoveMode(RadioMode.CLICK_RADIO);
                break;
            case R.id.line_radio:
                MainActivity.getDrawView().setRemoveMode(RadioMode.LINE_RADIO);
                break;
            default:
                break;
        }
    }

}
