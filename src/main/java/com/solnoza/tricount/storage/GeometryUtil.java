/*
 * Provides static integer-coordinate geometry on Point: distances, direction cosines,
 * perpendicular projection, segment and line intersection, and nearness tests whose dp tolerances
 * DensityUtils converts to pixels with the caller's Context. crossesAnyLine combines these tests
 * against the polylines in PolylineStore. Formulas that divide by a segment length yield NaN or
 * infinity, not exceptions, when two points coincide.
 */
package com.solnoza.tricount.storage;

import android.content.Context;

import com.solnoza.tricount.model.Point;
import com.solnoza.tricount.model.PolylineStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GeometryUtil {

    public static double distance(Point pointA, Point pointB) {
        return Math.hypot(pointB.y - pointA.y, pointB.x - pointA.x);
    }

    /**
     * Each element is unboxed as an Integer, so the list may hold only Integers; an empty list
     * gives false.
     */
    public static boolean containsInt(int value, List list) {
        for (Object obj : list) {
            if (value == ((Integer) obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when segment scanPoint–lastPoint crosses, or has an endpoint within 4 dp of,
     * the first-to-last chord of a stored polyline that runs nearly parallel to it in either
     * direction. Middle points and steeper lines are ignored.
     */
    public static boolean crossesAnyLine(Point scanPoint, Point lastPoint, Context context) {
        for (LinkedList lineList : PolylineStore.getPolylines()) {
            Point firstPoint = (Point) lineList.getFirst();
            Point secondPoint = (Point) lineList.getLast();
            // only lines within about 2 degrees of the given segment's direction are checked
            if (Math.abs(dotCosine(firstPoint, secondPoint, scanPoint, lastPoint)) > Math.cos(
                    0.03490658503988659)) {
                if (segmentsIntersect(firstPoint, secondPoint, scanPoint, lastPoint, context)) {
                    return true;
                }
                // A miss by segmentsIntersect still counts when either endpoint of one segment
                // lies within 4 dp of the other.
                if (!(0 == locatePointOnSegmentTight(firstPoint, secondPoint, scanPoint, context)
                        || 0 == locatePointOnSegmentTight(firstPoint, secondPoint, lastPoint,
                        context)
                        || 0 == locatePointOnSegmentTight(scanPoint, lastPoint, firstPoint, context)
                        || 0 == locatePointOnSegmentTight(scanPoint, lastPoint, secondPoint,
                        context))) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the foot of the perpendicular from lastPoint onto the line through start and end,
     * rounded. Vertical and horizontal lines get their own branches because a slope would divide
     * by zero there.
     */
    public static Point projectPoint(Point start, Point end, Point lastPoint) {
        Point res = new Point();
        if (end.x == start.x) {
            res.x = start.x;
            res.y = lastPoint.y;
        } else if (end.y == start.y) {
            res.x = lastPoint.x;
            res.y = start.y;
        } else {
            double slope = (end.y - start.y) * 1.0 / (end.x - start.x);
            double inverseSlope = (end.x - start.x) * 1.0 / (end.y - start.y);
            // Intersects the line with the perpendicular through lastPoint, whose slope is
            // -inverseSlope; e.g. start (0,0), end (4,4), lastPoint (4,0) gives footX =
            // (0+4-0+0)/2 = 2 and footY = 2.
            double footX = (start.x * slope + lastPoint.x * inverseSlope - start.y
                    + lastPoint.y) / (inverseSlope + slope);
            double footY = slope * (footX - start.x) + start.y;
            res.x = (int) Math.round(footX);
            res.y = (int) Math.round(footY);
        }
        return res;
    }

    /**
     * Compares cosines, not angles: true when B→A against C→A has a smaller cosine, and so a wider
     * angle, than both B→A and C→A against A→D.
     */
    public static boolean isNearerSegment(Point pointA, Point pointB, Point pointC, Point pointD) {
        double angleA = dotCosine(pointB, pointA, pointC, pointA);
        double angleB = dotCosine(pointB, pointA, pointA, pointD);
        double angleC = dotCosine(pointC, pointA, pointA, pointD);

        return angleA < angleB && angleA < angleC;
    }

    /**
     * Tests whether the closed segments AB and CD share a point; parallel segments count only when
     * C is within 4 dp of line AB and their extents overlap.
     */
    public static boolean segmentsIntersect(Point pointA, Point pointB, Point pointC, Point pointD,
                                            Context context) {

        // An exact integer cross-product comparison; a zero-length segment makes both sides zero
        // and also takes this branch.
        boolean parallel = (pointB.x - pointA.x) * (pointD.y - pointC.y) == (pointB.y
                - pointA.y) * (pointD.x - pointC.x);
        if (parallel) {
            if (scorePointToLine(pointA, pointB, pointC, context) == 0) {
                // distance1 and distance2 become the largest x and y gaps between an endpoint of
                // AB and an endpoint of CD, and the two segments' own extents must cover these
                // gaps; e.g. A(0,0) B(4,0) C(3,0) D(8,0) gives 4+5 ≥ 8, so true.
                int distance1 = 0;
                int distance2 = 0;
                if (Math.abs(pointA.x - pointC.x) > 0) {
                    distance1 = Math.abs(pointA.x - pointC.x);
                }
                if (Math.abs(pointA.x - pointD.x) > distance1) {
                    distance1 = Math.abs(pointA.x - pointD.x);
                }
                if (Math.abs(pointB.x - pointC.x) > distance1) {
                    distance1 = Math.abs(pointB.x - pointC.x);
                }
                if (Math.abs(pointB.x - pointD.x) > distance1) {
                    distance1 = Math.abs(pointB.x - pointD.x);
                }
                if (Math.abs(pointA.y - pointC.y) > 0) {
                    distance2 = Math.abs(pointA.y - pointC.y);
                }
                if (Math.abs(pointA.y - pointD.y) > distance2) {
                    distance2 = Math.abs(pointA.y - pointD.y);
                }
                if (Math.abs(pointB.y - pointC.y) > distance2) {
                    distance2 = Math.abs(pointB.y - pointC.y);
                }
                if (Math.abs(pointB.y - pointD.y) > distance2) {
                    distance2 = Math.abs(pointB.y - pointD.y);
                }

                return Math.abs(pointA.x - pointB.x) + Math.abs(pointC.x - pointD.x) >= distance1
                        && Math.abs(
                        pointA.y - pointB.y) + Math.abs(pointC.y - pointD.y) >= distance2;
            }
            return false;
        }
        // Ratio from point A to B
        double ratioAB = ((pointA.y - pointC.y) * (pointD.x - pointC.x) - (pointA.x
                - pointC.x) * (pointD.y - pointC.y)) * 1.0 / ((pointB.x - pointA.x) * (pointD.y
                - pointC.y) - (pointB.y - pointA.y) * (pointD.x - pointC.x));
        // Ratio from point C to D
        double ratioCD = ((pointA.y - pointC.y) * (pointB.x - pointA.x) - (pointA.x
                - pointC.x) * (pointB.y - pointA.y)) * 1.0 / ((pointB.x - pointA.x) * (pointD.y
                - pointC.y) - (pointB.y - pointA.y) * (pointD.x - pointC.x));

        // Both ratios share the cross-product denominator, which is nonzero here because the
        // parallel case has already returned. Each ratio must lie in [0,1], endpoints included;
        // e.g. A(0,0) B(2,2) C(0,2) D(2,0) give -4/-8 = 0.5 for both, crossing at (1,1).
        return ratioAB >= 0 && ratioAB <= 1 && ratioCD >= 0
                && ratioCD <= 1;
    }

    /**
     * Cosine of the angle from the positive x axis to start→end; e.g. (0,0) to (3,4) gives 0.6,
     * and equal points give NaN.
     */
    public static double directionCosine(Point startPoint, Point endPoint) {
        return (endPoint.x - startPoint.x) / distance(endPoint, startPoint);
    }

    /**
     * Returns 0 when C is within 4 dp of segment AB, and 100 otherwise.
     */
    public static int locatePointOnSegmentTight(Point pointA, Point pointB, Point pointC,
                                                Context context) {
        double distanceAC = Math.hypot(pointC.x - pointA.x, pointC.y - pointA.y);
        double distanceBC = Math.hypot(pointC.x - pointB.x, pointC.y - pointB.y);
        // do two dot products (get the cosine of the two angles of the triangle ABC)
        int dotproductA = (pointB.x - pointA.x) * (pointC.x - pointA.x) + (pointB.y - pointA.y) * (
                pointC.y - pointA.y);
        int dotproductB = (pointA.x - pointB.x) * (pointC.x - pointB.x) + (pointA.y - pointB.y) * (
                pointC.y - pointB.y);
        double cosA = dotproductA * 1.0 / Math.hypot(pointB.x - pointA.x,
                pointB.y - pointA.y) / distanceAC;
        double cosB = dotproductB * 1.0 / Math.hypot(pointB.x - pointA.x,
                pointB.y - pointA.y) / distanceBC;

        // C passes only if both base angles of triangle ABC are acute or one is exactly right, so
        // that its perpendicular foot lies on AB; distanceAC·sinA is then its distance from the
        // line. E.g. A(0,0) B(10,0) C(5,3): cosA ≈ 0.857, and √34·0.514 ≈ 3 px.
        if (cosA > 0 && cosB > 0 || dotproductA == 0 || dotproductB == 0) {
            if (distanceAC * Math.sqrt(1 - Math.pow(cosA, 2)) < DensityUtils.dpToPx(context, 4)) {
                return 0;
            }
            return 100;
        }
        return 100;
    }

    /**
     * Same test as locatePointOnSegmentTight, with a looser 10dp threshold.
     */
    public static int locatePointOnSegment(Point pointA, Point pointB, Point pointC,
                                           Context context) {
        double distanceAC = Math.hypot(pointC.x - pointA.x, pointC.y - pointA.y);
        double distanceBC = Math.hypot(pointC.x - pointB.x, pointC.y - pointB.y);
        // do two dot products (get the cosine of the two angles of the triangle ABC)
        int dotproductA = (pointB.x - pointA.x) * (pointC.x - pointA.x) + (pointB.y - pointA.y) * (
                pointC.y - pointA.y);
        int dotproductB = (pointA.x - pointB.x) * (pointC.x - pointB.x) + (pointA.y - pointB.y) * (
                pointC.y - pointB.y);
        double cosA = dotproductA * 1.0 / Math.hypot(pointB.x - pointA.x,
                pointB.y - pointA.y) / distanceAC;
        double cosB = dotproductB * 1.0 / Math.hypot(pointB.x - pointA.x,
                pointB.y - pointA.y) / distanceBC;

        if (cosA > 0 && cosB > 0 || dotproductA == 0 || dotproductB == 0) {
            if (distanceAC * Math.sqrt(1 - Math.pow(cosA, 2)) < DensityUtils.dpToPx(context, 10)) {
                return 0;
            }
            return 100;
        }
        return 100;
    }

    /**
     * Returns where the infinite lines through AB and CD meet, rounded to integers, or null when
     * the lines are parallel or either segment has zero length, since the cross product is then
     * zero.
     */
    public static Point lineIntersection(Point pointA, Point pointB, Point pointC, Point pointD) {
        Point point = null;
        if ((pointB.x - pointA.x) * (pointD.y - pointC.y) != (pointB.y - pointA.y) * (
                pointD.x - pointC.x)) {
            point = new Point();
            // Numerator products are widened to long so triple products of pixel coordinates do
            // not overflow int; the 1.0f makes the division float, so Math.round returns an int.
            // E.g. A(0,0) B(2,2) C(0,2) D(2,0) give x = -8/-8 = 1 and y = 8/8 = 1.
            point.x = Math.round(
                    ((long) (pointB.x - pointA.x) * (pointD.y - pointC.y) * pointC.x
                            - (long) (pointB.y - pointA.y) * (pointD.x - pointC.x) * pointA.x
                            - (long) (pointC.y - pointA.y) * (pointD.x - pointC.x) * (pointB.x
                            - pointA.x)) * 1.0f
                            / ((pointB.x - pointA.x) * (pointD.y - pointC.y) - (pointB.y
                            - pointA.y) * (pointD.x - pointC.x)));
            point.y = Math.round(
                    ((long) (pointB.y - pointA.y) * (pointD.x - pointC.x) * pointC.y
                            - (long) (pointB.x - pointA.x) * (pointD.y - pointC.y) * pointA.y
                            - (long) (pointC.x - pointA.x) * (pointD.y - pointC.y) * (pointB.y
                            - pointA.y)) * 1.0f
                            / ((pointB.y - pointA.y) * (pointD.x - pointC.x) - (pointB.x
                            - pointA.x) * (pointD.y - pointC.y)));
        }
        return point;
    }

    /**
     * Cosine between vectors A→B and C→D: 1 for the same direction, -1 for opposite and 0 for
     * perpendicular.
     */
    private static double dotCosine(Point pointA, Point pointB, Point pointC, Point pointD) {
        return ((pointB.x - pointA.x) * (pointD.x - pointC.x) + (pointB.y - pointA.y) * (pointD.y
                - pointC.y)) / (distance(pointB, pointA) * distance(pointD, pointC));
    }

    /**
     * Returns 0 when lastPoint is within 4 dp of the infinite line through startPoint and
     * endPoint, and 100 otherwise. The numerator is the cross product, twice the triangle's area,
     * so dividing by the base gives the perpendicular distance; e.g. line (0,0)-(10,0) and point
     * (5,3) give 30/10 = 3 px.
     */
    private static int scorePointToLine(Point startPoint, Point endPoint, Point lastPoint,
                                        Context context) {
        if (Math.abs((startPoint.x * endPoint.y - startPoint.x * lastPoint.y - startPoint.y
                * endPoint.x + startPoint.y * lastPoint.x + endPoint.x * lastPoint.y - lastPoint.x
                * endPoint.y)
                / Math.hypot(startPoint.x - endPoint.x,
                startPoint.y - endPoint.y)) < DensityUtils.dpToPx(context, 4)) {
            return 0;
        }
        return 100;
    }
}
