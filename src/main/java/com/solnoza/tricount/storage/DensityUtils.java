/*
 * Multiplies dp by the display density and adds 0.5 before the int cast truncates, which rounds
 * non-negative results to the nearest pixel.
 */
package com.solnoza.tricount.storage;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtils {

    /**
     * Rounds to the nearest whole pixel, e.g. 10dp at density 3 gives 30.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
