/*
 * Robolectric tests of GeometryUtil's static geometry helpers, fed small hand-worked coordinates.
 * An application context is passed to the methods whose tolerances are given in dp, and
 * crossesAnyLine reads its lines from PolylineStore, so that store is filled by hand before it is
 * called.
 */
package com.solnoza.tricount.storage;

import android.content.Context;

import com.solnoza.tricount.model.Point;
import com.solnoza.tricount.model.PolylineStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * GeometryUtil's rules at density 1, where 4dp is 4 px and 10dp is 10 px.
 */
@RunWith(RobolectricTestRunner.class)
public class GeometryUtilTest {
    /**
     * Needed only to turn the dp tolerances into pixels.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Point p(int x, int y) {
        return new Point(x, y);
    }

    private boolean intersect(Point a, Point b, Point c, Point d) {
        return GeometryUtil.segmentsIntersect(a, b, c, d, context);
    }

    @Test
    public void segmentsIntersect() {
        assertTrue("crossing", intersect(p(0, 0), p(4, 4), p(0, 4), p(4, 0)));
        // Touching at an end point and collinear overlap both count as intersecting.
        assertTrue("touching at an end", intersect(p(0, 0), p(10, 0), p(10, 0), p(10, 10)));
        assertTrue("collinear overlapping", intersect(p(0, 0), p(10, 0), p(5, 0), p(20, 0)));
        assertFalse("collinear apart", intersect(p(0, 0), p(10, 0), p(15, 0), p(20, 0)));
        assertFalse("parallel apart", intersect(p(0, 0), p(10, 0), p(0, 20), p(10, 20)));
        assertFalse("not reaching", intersect(p(0, 0), p(10, 0), p(5, 5), p(5, 20)));
    }

    @Test
    public void lineIntersection() {
        // y = x / 2 meets x + y = 3 at x = 2, y = 1.
        assertEquals(p(2, 1), GeometryUtil.lineIntersection(p(0, 0), p(4, 2), p(0, 3), p(3, 0)));
        // the lines, not the segments
        assertEquals(p(3, 0), GeometryUtil.lineIntersection(p(0, 0), p(1, 0), p(3, -5), p(3, -4)));
        // Parallel lines have no crossing, so null is returned.
        assertNull(GeometryUtil.lineIntersection(p(0, 0), p(10, 0), p(0, 5), p(10, 5)));
        // long lines on a large screen, whose products pass the int range
        assertEquals(p(1500, 1500), GeometryUtil.lineIntersection(p(0, 0), p(3000, 3000), p(0, 3000), p(3000, 0)));
    }

    @Test
    public void projectPoint() {
        assertEquals(p(10, 40), GeometryUtil.projectPoint(p(10, 0), p(10, 100), p(30, 40)));
        assertEquals(p(30, 10), GeometryUtil.projectPoint(p(0, 10), p(100, 10), p(30, 40)));
        // Projecting (2, 0) onto the diagonal through (0, 0) and (2, 2) gives t = 0.5, the point
        // (1, 1).
        assertEquals(p(1, 1), GeometryUtil.projectPoint(p(0, 0), p(2, 2), p(2, 0)));
        assertEquals(p(40, 20), GeometryUtil.projectPoint(p(0, 0), p(100, 50), p(30, 40)));
    }

    @Test
    public void locatePointOnSegmentIsLooserThanTight() {
        // In these cases 0 marks a hit and 100 a miss: 6 px off passes the loose 10 px check but
        // fails the tight 4 px one.
        assertEquals(0, GeometryUtil.locatePointOnSegment(p(0, 0), p(100, 0), p(50, 6), context));
        assertEquals(100, GeometryUtil.locatePointOnSegmentTight(p(0, 0), p(100, 0), p(50, 6), context));
        assertEquals(0, GeometryUtil.locatePointOnSegmentTight(p(0, 0), p(100, 0), p(50, 3), context));
        assertEquals(100, GeometryUtil.locatePointOnSegment(p(0, 0), p(100, 0), p(50, 12), context));
        // the foot must fall inside the segment
        assertEquals(100, GeometryUtil.locatePointOnSegment(p(0, 0), p(100, 0), p(120, 0), context));
        assertEquals(100, GeometryUtil.locatePointOnSegmentTight(p(0, 0), p(100, 0), p(120, 0), context));
    }

    @Test
    public void crossesAnyLineCountsNearParallelLinesAlongside() {
        // crossesAnyLine reads PolylineStore, so it is emptied and given one horizontal line
        // first.
        PolylineStore.setPolylines(null);
        LinkedList<Point> stored = new LinkedList<Point>(Arrays.asList(p(0, 100), p(200, 100)));
        PolylineStore.getPolylines().add(stored);
        // Running 3 to 4 px alongside the stored line counts as crossing it.
        assertTrue(GeometryUtil.crossesAnyLine(p(50, 103), p(150, 104), context));
        // A collinear segment that overlaps the stored line also counts.
        assertTrue(GeometryUtil.crossesAnyLine(p(150, 100), p(300, 100), context));
        assertFalse(GeometryUtil.crossesAnyLine(p(50, 150), p(150, 151), context));
        // a crossing at a wide angle is not checked here
        assertFalse(GeometryUtil.crossesAnyLine(p(100, 50), p(100, 150), context));
    }

    @Test
    public void isNearerSegmentHoldsWhenTheFirstPointLiesBetweenTheOthers() {
        // 100 lies between 0 and 200, while 300 lies outside them.
        assertTrue(GeometryUtil.isNearerSegment(p(100, 0), p(0, 0), p(200, 0), p(150, 30)));
        assertFalse(GeometryUtil.isNearerSegment(p(300, 0), p(0, 0), p(200, 0), p(150, 30)));
    }

    @Test
    public void containsInt() {
        assertTrue(GeometryUtil.containsInt(3, Arrays.asList(1, 3)));
        assertFalse(GeometryUtil.containsInt(2, Arrays.asList(1, 3)));
        // An empty list never contains the value.
        assertFalse(GeometryUtil.containsInt(2, Collections.emptyList()));
    }
}
