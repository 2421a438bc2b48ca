/*
 * Robolectric tests that drive the shared PathSnapper against polylines placed straight into
 * PolylineStore, checking its snapping, anchoring, intersection upkeep and triangle count. Each
 * test begins with an emptied store and a reset snapper, so no line, anchor or direct flag carries
 * over from an earlier test. Lines are added through a helper that both stores and returns them,
 * letting a test watch the snapper change them in place. Counting always runs rebuild before
 * countTriangles, and progress messages reach the test only once the main looper is idled.
 */
package com.solnoza.tricount.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PathSnapper's counting and upkeep of the stored lines, at density 1 (radii 10, 8 and 4 px).
 */
@RunWith(RobolectricTestRunner.class)
public class PathSnapperTest {
    private PathSnapper snapper;

    @Before
    public void emptyStore() {
        // Later calls to getPolylines().add rely on the store giving a usable empty list after
        // being set to null.
        PolylineStore.setPolylines(null);
        snapper = PathSnapper.getInstance(RuntimeEnvironment.getApplication());
        // getInstance hands back one shared snapper, so reset is needed to clear the anchor and
        // direct flag a previous test may have left.
        snapper.reset();
    }

    /**
     * Arguments are x, y pairs; an odd count throws ArrayIndexOutOfBoundsException at xy[i + 1].
     */
    private static LinkedList<Point> line(int... xy) {
        LinkedList<Point> line = new LinkedList<Point>();
        for (int i = 0; i < xy.length; i += 2) {
            line.add(new Point(xy[i], xy[i + 1]));
        }
        PolylineStore.getPolylines().add(line);
        return line;
    }

    /**
     * Collects each progress report's arg1 into the given list while returning the count directly
     * from countTriangles.
     */
    private int count(List<Integer> progress) {
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                assertEquals(4, msg.what);
                // ArrayList.add returns true, which marks the message as handled.
                return progress.add(msg.arg1);
            }
        });
        // Lines change between counts within one test, so rebuild runs every time before counting.
        snapper.rebuild();
        int result = snapper.countTriangles(handler);
        // Progress messages are only queued by countTriangles; idling the main looper delivers
        // them to the callback before the result is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void countTrianglesCountsAndReportsProgress() {
        List<Integer> progress = new ArrayList<Integer>();
        line(100, 50, 50, 250);
        line(100, 50, 150, 250);
        line(50, 250, 150, 250);
        // Three lines meeting at (100, 50), (50, 250) and (150, 250) close exactly one triangle,
        // reported by a single progress message of 100.
        assertEquals(1, count(progress));
        assertEquals(Arrays.asList(100), progress);

        // the apex joined to the middle of the base makes three
        progress.clear();
        // Splitting the base at (100, 250) and joining it to the apex gives the left half, the
        // right half and the whole triangle: three.
        PolylineStore.getPolylines().get(2).add(1, new Point(100, 250));
        line(100, 50, 100, 250);
        assertEquals(3, count(progress));

        // two triangles apart
        progress.clear();
        line(300, 50, 250, 250);
        line(300, 50, 350, 250);
        line(250, 250, 350, 250);
        assertEquals(4, count(progress));
        // A second separate triangle raises the count to four, with four progress reports ending
        // at 100.
        assertEquals(Arrays.asList(57, 87, 98, 100), progress);

        // lines that close no triangle
        progress.clear();
        // An open three-segment path closes nothing, so the count is 0.
        PolylineStore.setPolylines(null);
        line(0, 0, 100, 0);
        line(100, 0, 100, 100);
        line(100, 100, 200, 100);
        assertEquals(0, count(progress));
    }

    @Test
    public void addIntersectionsInsertsCrossingsButNotForParallels() {
        LinkedList<Point> first = line(0, 0, 100, 100);
        LinkedList<Point> second = line(0, 100, 100, 0);
        snapper.addIntersections();
        // The diagonals meet at (50, 50), which is inserted as the second point of each line.
        assertEquals(new Point(50, 50), first.get(1));
        assertEquals(new Point(50, 50), second.get(1));

        // long lines on a large screen, whose products pass the int range
        PolylineStore.setPolylines(null);
        // Coordinates of 3000 make cross products of around 9 million times 3000, past the int
        // range, yet the crossing must still land at (1500, 1500).
        LinkedList<Point> longLine = line(0, 0, 3000, 3000);
        line(0, 3000, 3000, 0);
        snapper.addIntersections();
        assertEquals(new Point(1500, 1500), longLine.get(1));

        PolylineStore.setPolylines(null);
        LinkedList<Point> lower = line(0, 0, 100, 0);
        LinkedList<Point> upper = line(0, 20, 100, 20);
        snapper.addIntersections();
        assertEquals(2, lower.size());
        assertEquals(2, upper.size());
    }

    @Test
    public void removeSharedPointsDropsTheCrossingOfARemovedLineUnlessAnEndIsThere() {
        LinkedList<Point> kept = line(0, 50, 50, 50, 100, 50);
        LinkedList<Point> removed = line(50, 0, 50, 50, 50, 100);
        // The line is taken out of the store before removeSharedPoints runs, so only the lines
        // left behind are searched for its end points.
        PolylineStore.getPolylines().remove(removed);
        snapper.removeSharedPoints(removed);
        assertEquals(2, kept.size());

        // The crossing point is put back and a new line now starts at (50, 50), so a stored line's
        // end keeps the point in place.
        kept.add(1, new Point(50, 50));
        line(50, 50, 50, 200);
        snapper.removeSharedPoints(removed);
        assertEquals(3, kept.size());
    }

    @Test
    public void snapPointTakesAVertexThenAProjectionThenThePoint() {
        line(0, 100, 100, 100, 200, 100);
        // (105, 106) is about 7.8 px from the vertex (100, 100), inside the 10 px radius, so the
        // vertex wins.
        assertEquals(new Point(100, 100), snapper.snapPoint(new Point(105, 106)));
        assertTrue(snapper.isDirect());
        // 6 px off the line, (150, 106) projects to (150, 100); start and end are then the
        // polyline's first and last points.
        assertEquals(new Point(150, 100), snapper.snapPoint(new Point(150, 106)));
        assertFalse(snapper.isDirect());
        assertEquals(new Point(0, 100), snapper.getStart());
        assertEquals(new Point(200, 100), snapper.getEnd());
        // At 30 px away nothing snaps and the point comes back unchanged.
        assertEquals(new Point(150, 130), snapper.snapPoint(new Point(150, 130)));
        assertTrue(snapper.isDirect());
    }

    @Test
    public void snapToSegmentTakesTheNeighbouringVertices() {
        line(0, 100, 100, 100, 200, 100);
        // Unlike snapPoint, start and end here are the vertices on either side of the hit, (100,
        // 100) and (200, 100).
        assertEquals(new Point(150, 100), snapper.snapToSegment(new Point(150, 106)));
        assertFalse(snapper.isDirect());
        assertEquals(new Point(100, 100), snapper.getStart());
        assertEquals(new Point(200, 100), snapper.getEnd());
        assertEquals(new Point(100, 100), snapper.snapToSegment(new Point(103, 104)));
        assertTrue(snapper.isDirect());
        assertEquals(new Point(150, 130), snapper.snapToSegment(new Point(150, 130)));
    }

    @Test
    public void nearestOnSegmentAndFindNearPoint() {
        line(0, 100, 200, 100);
        // (196, 95) is about 6.4 px from the end (200, 100), so the endpoint is taken rather than
        // the projection.
        assertEquals(new Point(200, 100), snapper.nearestOnSegment(new Point(196, 95)));
        assertEquals(new Point(120, 100), snapper.nearestOnSegment(new Point(120, 107)));
        assertEquals(new Point(120, 130), snapper.nearestOnSegment(new Point(120, 130)));
        // findNearPoint takes vertices only
        assertEquals(new Point(200, 100), snapper.findNearPoint(new Point(196, 95)));
        assertEquals(new Point(120, 107), snapper.findNearPoint(new Point(120, 107)));
    }

    @Test
    public void findClosestPointMeetsTheLineAlongTheSendersDirection() {
        line(0, 100, 200, 100);
        // from (0, 0) through (104, 96) the line reaches y 100 at x 108
        assertEquals(new Point(108, 100), snapper.findClosestPoint(new Point(104, 96), new Point(0, 0)));
        // (104, 50) is 50 px from the line, so it is returned unchanged.
        assertEquals(new Point(104, 50), snapper.findClosestPoint(new Point(104, 50), new Point(0, 0)));
    }

    @Test
    public void applyAnchorProjectsOntoTheAnchoredLineAndResetClearsTheAnchor() {
        Point dst = new Point(30, 40);
        // With no anchor set, the same dst object comes back.
        assertSame(dst, snapper.applyAnchor(new Point(0, 0), dst));
        Point anchor = new Point(100, 50);
        snapper.setAnchor(anchor);
        snapper.setLastAnchor(new Point(5, 5));
        // Projecting (30, 40) onto the line from (0, 0) through (100, 50): t = (3000 + 2000) /
        // 12500 = 0.4, giving (40, 20).
        assertEquals(new Point(40, 20), snapper.applyAnchor(new Point(0, 0), dst));
        snapper.reset();
        // reset writes (-1, -1) into the Point object that was passed to setAnchor, rather than
        // only dropping its reference.
        assertEquals(new Point(-1, -1), anchor);
        assertEquals(new Point(-1, -1), snapper.getLastAnchor());
        assertTrue(snapper.isDirect());
    }
}
