/*
 * Drives the drawing screen through touches and clicks: drawing and snapping in each draw mode,
 * the preset shapes and their clear reminder, the touch position readout and the left drawer.
 * Expected points come from the coordinates passed in, so each case below can be traced by hand.
 */
package com.solnoza.tricount;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solnoza.tricount.customview.CustomLinearLayout;
import com.solnoza.tricount.model.Point;
import com.solnoza.tricount.model.PolylineStore;
import com.solnoza.tricount.storage.DensityUtils;
import com.solnoza.tricount.storage.DrawMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    private View find(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void startShowsToolbarCanvasAndDrawerMenu() {
        assertNotNull(activity.getSupportActionBar());
        assertTrue(drawView.isShown());
        View drawer = find(R.id.left_drawer);
        assertEquals("LEFT", drawer.getTag());
        assertNotNull(activity.getLeftMenuFragment().getCollectionView());
        assertTrue(find(R.id.content_layout) instanceof CustomLinearLayout);
    }

    @Test
    public void dragStoresLineAndSecondDragSnapsToItsVertex() {
        drag(50, 50, 200, 50);
        // Ends at (203, 53), 3 px from the first line's end (200, 50), and is stored ending on
        // that vertex.
        drag(100, 200, 203, 53);
        assertEquals(2, PolylineStore.getPolylines().size());
        assertEquals(new Point(50, 50), PolylineStore.getPolylines().get(0).getFirst());
        assertEquals(new Point(200, 50), PolylineStore.getPolylines().get(1).getLast());
        // a line under 10dp is dropped
        drag(100, 300, 104, 303);
        // That drag is 5 px long (dx 4, dy 3), so the store keeps 2 lines.
        assertEquals(2, PolylineStore.getPolylines().size());
    }

    @Test
    public void lockDegreeModeKeepsNearAxisLinesOnTheAxis() {
        drawView.setDrawMode(DrawMode.LOCK_DEGREE_RADIO);
        // (40,50) to (200,70) rises 20 over 160, close to horizontal, so both ends share a y; the
        // second drag moves 10 across and 200 down, so its ends share an x.
        drag(40, 50, 200, 70);
        drag(100, 100, 110, 300);
        LinkedList<Point> horizontal = PolylineStore.getPolylines().get(0);
        LinkedList<Point> vertical = PolylineStore.getPolylines().get(1);
        assertEquals(horizontal.getFirst().y, horizontal.getLast().y);
        assertEquals(vertical.getFirst().x, vertical.getLast().x);
    }

    @Test
    public void midPointModeStartsOnTheSegmentsMidpoint() {
        PolylineStore.getPolylines().add(line(100, 100, 300, 100));
        drawView.setDrawMode(DrawMode.LOCK_MID_POINT_RADIO);
        // Starting 5 px below x 150 of the 100 to 300 segment, the first point is moved to its
        // midpoint (200, 100), not left at the touch.
        drag(150, 105, 200, 300);
        assertEquals(new Point(200, 100), PolylineStore.getPolylines().get(1).getFirst());
        // the crossing became a vertex of the first line
        assertTrue(PolylineStore.getPolylines().get(0).contains(new Point(200, 100)));
    }

    @Test
    public void drawModeRadioGroupSwitchesTheMode() {
        ((RadioButton) find(R.id.lock_degree_radio)).performClick();
        // A drag of dx 50 and dy 60 in lock degree mode ends on the 45° diagonal, so the end's
        // offsets from (100,100) are equal.
        drag(100, 100, 150, 160);
        Point end = PolylineStore.getPolylines().get(0).getLast();
        assertEquals(end.x - 100, end.y - 100);
        ((RadioButton) find(R.id.default_draw_radio)).performClick();
        drag(200, 100, 250, 160);
        // In default mode the same shape of drag keeps its end exactly.
        assertEquals(new Point(250, 160), PolylineStore.getPolylines().get(1).getLast());
    }

    @Test
    public void presetsStoreTheirLinesAndNonEmptyCanvasGetsReminder() {
        int[] presets = {R.id.button_isosceles, R.id.button_equilateral, R.id.button_rectangular, R.id.square};
        // Line counts of the isosceles, equilateral, rectangular and square presets.
        int[] sizes = {3, 3, 4, 4};
        // With the clear confirmed, each preset replaces the canvas, so the counts never add up.
        activity.getLeftMenuFragment().setClearConfirmed(true);
        for (int i = 0; i < presets.length; i++) {
            find(presets[i]).performClick();
            assertEquals(sizes[i], PolylineStore.getPolylines().size());
        }
        activity.getLeftMenuFragment().setClearConfirmed(false);
        find(R.id.button_isosceles).performClick();
        // Unconfirmed, the isosceles preset is not drawn over the square's 4 lines, and a reminder
        // toast shows instead.
        assertEquals(4, PolylineStore.getPolylines().size());
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals(activity.getString(R.string.requestClear), message.getText().toString());
    }

    @Test
    public void touchPositionIsShown() {
        touch(MotionEvent.ACTION_DOWN, 120, 130);
        assertEquals("120, 130", ((TextView) find(R.id.position)).getText().toString());
    }

    @Test
    public void drawerOpensByToggleInterceptsAndReenablesCollectionOnClose() throws Exception {
        DrawerLayout drawerLayout = activity.getDrawerLayout();
        CustomLinearLayout content = (CustomLinearLayout) find(R.id.content_layout);
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        Toolbar toolbar = (Toolbar) find(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's ImageButton is the drawer toggle's navigation button.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // Up to 100 frames of 16 ms are run, with computeScroll driving the drawer's settle
        // animation by hand.
        for (int i = 0; i < 100 && !drawerLayout.isDrawerOpen(GravityCompat.START); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        // While the drawer is open the content layout intercepts touches, so the canvas gets none.
        assertTrue(content.onInterceptTouchEvent(event));

        activity.getLeftMenuFragment().getCollectionView().setEnabled(false);
        // false closes without animation, so the state is final at once.
        drawerLayout.closeDrawer(GravityCompat.START, false);
        assertFalse(content.onInterceptTouchEvent(event));
        assertTrue(activity.getLeftMenuFragment().getCollectionView().isEnabled());

        // the edge swipe is narrowed to 10dp
        Field dragger = DrawerLayout.class.getDeclaredField("mLeftDragger");
        dragger.setAccessible(true);
        Field edge = ViewDragHelper.class.getDeclaredField("mEdgeSize");
        edge.setAccessible(true);
        // The private edge size of the left drag helper is read by reflection and must equal 10dp
        // in pixels.
        assertEquals(DensityUtils.dpToPx(activity, 10f), edge.getInt(dragger.get(drawerLayout)));
    }
}
