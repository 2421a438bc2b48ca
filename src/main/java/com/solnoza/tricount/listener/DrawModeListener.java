/*
 * Translates the checked radio button's id into a DrawMode and sets it on the draw view obtained
 * through MainActivity's static accessor, so the mode takes effect as soon as the selection
 * changes.
 */
package com.solnoza.tricount.listener;

import android.widget.RadioGroup;

import com.solnoza.tricount.R;
import com.solnoza.tricount.activity.MainActivity;
import com.solnoza.tricount.storage.DrawMode;

public class DrawModeListener implements RadioGroup.OnCheckedChangeListener {

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.default_draw_radio:
                MainActivity.getDrawView().setDrawMode(DrawMode.DEFAULT_DRAW_RADIO);
                break;
            case R.id.lock_degree_radio:
                MainActivity.getDrawView().setDrawMode(DrawMode.LOCK_DEGREE_RADIO);
                break;
            case R.id.lock_midpoint_radio:
                MainActivity.getDrawView().setDrawMode(DrawMode.LOCK_MID_POINT_RADIO);
                break;
            // Any other id, including -1 when the group is cleared, leaves the draw mode
            // unchanged.
            default:
                break;
        }

    }

}
