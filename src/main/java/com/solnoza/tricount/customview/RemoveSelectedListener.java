/*
 * Handles the confirm button of a removal dialog. Each selected polyline is removed from the
 * PolylineStore list, and the snapper drops that polyline's shared points. Then the current line
 * and selection are cleared, the main activity is told, and the view redraws.
 */
package com.solnoza.tricount.customview;

import android.content.DialogInterface;

import com.solnoza.tricount.activity.MainActivity;
import com.solnoza.tricount.model.PathSnapper;
import com.solnoza.tricount.model.Point;
import com.solnoza.tricount.model.PolylineStore;

import java.util.LinkedList;

/**
 * This class listens to a dialog button, removing the selected shapes
 */

class RemoveSelectedListener implements DialogInterface.OnClickListener {

    final DrawView drawView;

    RemoveSelectedListener(DrawView drawView) {
        this.drawView = drawView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        int numOfSelected = drawView.selectedIndices.size();
        int removed = 0;
        // Each removal shifts the following indices down by one
        for (int i = 0; i < numOfSelected; i++) {
            // Worked example: selectedIndices [1, 3] removes index 1, then 3 - 1 = 2, which is the
            // original third element. This offset is only right if the indices are in ascending
            // order.
            LinkedList<Point> current = PolylineStore.getPolylines().
                    remove(drawView.selectedIndices.get(i) - removed);
            removed++;
            PathSnapper.getInstance(drawView.getContext()).
                    removeSharedPoints(current);
        }
        drawView.currentLine = null;
        drawView.selectedIndices.clear();
        MainActivity.onShapesRemoved();
        drawView.invalidate();
    }
}
