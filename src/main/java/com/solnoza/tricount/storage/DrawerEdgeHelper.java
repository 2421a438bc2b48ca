/*
 * Narrows the left drawer's swipe-in edge. It reads DrawerLayout's private left ViewDragHelper
 * through reflection and lowers that helper's edge size to at most dragSensitivity dp.
 */
package com.solnoza.tricount.storage;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;

import java.lang.reflect.Field;

public class DrawerEdgeHelper {

    public static void setDrawerEdgeSize(Context context, DrawerLayout drawerLayout,
                                         float dragSensitivity) {
        // Any reflection failure, such as a missing field, is swallowed and leaves the edge size
        // unchanged.
        try {
            // find ViewDragHelper and set its private mEdgeSize field
            Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            leftDraggerField.setAccessible(true);

            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);

            Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);
            // Math.min never widens the edge: for example, a 20 px edge with a value that converts
            // to 30 px stays at 20.
            edgeSizeField.setInt(leftDragger,
                    Math.min(edgeSize, DensityUtils.dpToPx(context, dragSensitivity)));
        } catch (Exception e) {
        }
    }

}
