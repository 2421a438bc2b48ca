/*
 * Base for the Robolectric tests: before each test it resets the static drawing state, starts
 * MainActivity, puts the canvas in default draw mode and empties the snapper and line store.
 * Subclasses then feed touches through touch and drag, check PolylineStore, and call idle to run
 * queued main-thread work.
 */
package com.solnoza.tricount;

import android.os.Looper;
import android.view.MotionEvent;

import com.solnoza.tricount.activity.MainActivity;
import com.solnoza.tricount.customview.DrawView;
import com.solnoza.tricount.model.PathSnapper;
import com.solnoza.tricount.model.Point;
import com.solnoza.tricount.model.PolylineStore;
import com.solnoza.tricount.storage.DrawMode;
import com.solnoza.tricount.storage.DrawSettings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity on an empty canvas and drives the DrawView with touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;
    protected DrawView drawView;

    @Before
    public void startApp() {
        // static state lives on between tests
        PolylineStore.setPolylines(null);
        DrawSettings.removeEnabled = false;
        // setup runs the full create, start and resume cycle, so onCreate has set the static
        // canvas read on the next line.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawView = MainActivity.getDrawView();
        drawView.setDrawMode(DrawMode.DEFAULT_DRAW_RADIO);
        PathSnapper.getInstance(activity).reset();
        PolylineStore.getPolylines().clear();
    }

    protected void touch(int action, int x, int y) {
        drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    protected void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // One move halfway along; e.g. drag(50, 100, 250, 100) sends down at (50,100), moves at
        // (150,100) and (250,100), and up at (250,100).
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    protected static LinkedList<Point> line(int x1, int y1, int x2, int y2) {
        LinkedList<Point> line = new LinkedList<Point>();
        line.add(new Point(x1, y1));
        line.add(new Point(x2, y2));
        return line;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
