package com.solnoza.tricount.customview;

import android.content.DialogInterface;

/**
 * This class listens to a dialog button, clearing the selection
 */

class ClearOnClickListener implements DialogInterface.OnClickListener {

    final DrawView drawView;

    ClearOnClickListener(DrawView drawView) {
        this.drawView = drawView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Empties the selection, then invalidates so the view redraws without it.
        drawView.selectedIndices.clear();
        drawView.invalidate();

    }
}
