package com.solnoza.tricount.customview;

import android.content.DialogInterface;

/**
 * This class listens to the dialog being cancelled, clearing the selection
 */

class ClearOnCancelListener implements DialogInterface.OnCancelListener {

    final DrawView drawView;

    ClearOnCancelListener(DrawView drawView) {
        this.drawView = drawView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        // Empties the selection, then invalidates so the view redraws without it.
        drawView.selectedIndices.clear();
        drawView.invalidate();
    }
}
