/*
 * Exercises the bottom row: the remove toggle turns drags into selections kept in
 * DrawView.selectedIndices and confirmed in a dialog, clear empties the store, and count runs the
 * worker thread and waits for its final number. Lines are added straight to PolylineStore, so
 * positions and indices are known exactly.
 */
package com.solnoza.tricount.customview;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.solnoza.tricount.AppTestBase;
import com.solnoza.tricount.R;
import com.solnoza.tricount.model.Point;
import com.solnoza.tricount.model.PolylineStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Removing lines, clearing the canvas and counting the triangles from the main screen's bottom row.
 */
public class RemoveCountTest extends AppTestBase {

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private TextView result() {
        return (TextView) activity.findViewById(R.id.result);
    }

    @Test
    public void tapInRemoveModeHighlightsLineAndPositiveRemovesIt() {
        PolylineStore.getPolylines().add(line(50, 100, 250, 100));
        PolylineStore.getPolylines().add(line(50, 200, 250, 200));
        activity.findViewById(R.id.remove).performClick();
        // A drag with no movement is a tap at (150, 204), 4 px below the line at y 200, which is
        // index 1.
        drag(150, 204, 150, 204);
        assertEquals(Arrays.asList(1), drawView.selectedIndices);
        assertTrue(dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued dialog work before the store is checked.
        idle();
        assertEquals(1, PolylineStore.getPolylines().size());
        assertEquals(new Point(50, 100), PolylineStore.getPolylines().get(0).getFirst());
        assertTrue(drawView.selectedIndices.isEmpty());
        // off again, a drag draws
        activity.findViewById(R.id.remove).performClick();
        drag(50, 300, 250, 300);
        assertEquals(2, PolylineStore.getPolylines().size());
    }

    @Test
    public void swipeSelectsEveryCrossedLineAndRemovesThem() {
        for (int x = 100; x <= 300; x += 100) {
            // Vertical lines at x 100, 200 and 300, indices 0 to 2.
            PolylineStore.getPolylines().add(line(x, 50, x, 250));
        }
        // A shown count, to check that removing clears it.
        result().setText("3");
        activity.findViewById(R.id.line_radio).performClick();
        activity.findViewById(R.id.remove).performClick();
        // In line mode, a swipe from x 80 to 220 at y 150 crosses the lines at 100 and 200 only.
        drag(80, 150, 220, 150);
        assertEquals(Arrays.asList(0, 1), drawView.selectedIndices);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, PolylineStore.getPolylines().size());
        assertEquals(new Point(300, 50), PolylineStore.getPolylines().get(0).getFirst());
        assertEquals("", result().getText().toString());
    }

    @Test
    public void negativeAndCancelKeepLinesAndEmptyTheSelection() {
        PolylineStore.getPolylines().add(line(50, 100, 250, 100));
        activity.findViewById(R.id.remove).performClick();
        drag(150, 100, 150, 100);
        // Negative keeps the line and empties the selection, so the same tap can select it again.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(drawView.selectedIndices.isEmpty());
        drag(150, 100, 150, 100);
        assertEquals(1, drawView.selectedIndices.size());
        dialog().cancel();
        idle();
        assertTrue(drawView.selectedIndices.isEmpty());
        assertEquals(1, PolylineStore.getPolylines().size());
    }

    @Test
    public void clearEmptiesTheCanvas() {
        drag(50, 100, 250, 100);
        activity.findViewById(R.id.clear).performClick();
        assertTrue(PolylineStore.getPolylines().isEmpty());
    }

    private String count() throws InterruptedException {
        result().setText("");
        activity.findViewById(R.id.count).performClick();
        // Polls up to 500 times 10 ms while the result is empty or still a percentage; idle
        // delivers the messages the count thread posted to the main looper.
        for (int i = 0; i < 500 && (result().length() == 0 || result().getText().toString().endsWith("%")); i++) {
            Thread.sleep(10);
            idle();
        }
        return result().getText().toString();
    }

    @Test
    public void countShowsTheTriangles() throws InterruptedException {
        PolylineStore.getPolylines().add(line(100, 50, 50, 250));
        PolylineStore.getPolylines().add(line(100, 50, 150, 250));
        PolylineStore.getPolylines().add(line(50, 250, 150, 250));
        // The three lines close one triangle.
        assertEquals("1", count());
        // a line from the apex to the middle of the base
        drag(100, 50, 100, 250);
        // The median splits it into two, and the whole still counts, giving 3.
        assertEquals("3", count());
    }
}
