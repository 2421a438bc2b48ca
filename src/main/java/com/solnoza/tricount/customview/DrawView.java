/*
 * A custom Android view that shows a shared set of line segments kept in PolylineStore and lets
 * the user draw new segments, or pick existing ones for removal, by touch. onTouchEvent sends each
 * event to one of four handlers. The removal handler wins when DrawSettings.removeEnabled is set;
 * otherwise drawMode picks one of three drawing handlers. Each drawing handler builds a two-point
 * currentLine on ACTION_DOWN and reshapes it on ACTION_MOVE using the anchor state held by the
 * PathSnapper singleton. On ACTION_UP it either drops the line or appends it to PolylineStore and
 * then calls addIntersections. onDraw paints every stored segment, with the indices in
 * selectedIndices in red, and then paints the line in progress; helper methods add preset outlines
 * that go into the same store.
 */
package com.solnoza.tricount.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solnoza.tricount.R;
import com.solnoza.tricount.activity.MainActivity;
import com.solnoza.tricount.model.PathSnapper;
import com.solnoza.tricount.model.Point;
import com.solnoza.tricount.model.PolylineStore;
import com.solnoza.tricount.storage.DensityUtils;
import com.solnoza.tricount.storage.DrawMode;
import com.solnoza.tricount.storage.DrawSettings;
import com.solnoza.tricount.storage.GeometryUtil;
import com.solnoza.tricount.storage.RadioMode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * currentLine is either null or a list whose first and last elements are drawn as the line in
 * progress; the move handlers check for exactly two elements before changing it. selectedIndices
 * holds positions in PolylineStore.getPolylines(), so it only means something while that list
 * keeps its order.
 */
public class DrawView extends View {
    //用于绘制图形
    private Paint linePaint;
    //高亮显示选中第图形
    private Paint highlightPaint;
    //当前正在绘制的线段，包含起点和终点
    LinkedList<Point> currentLine;
    //确认是否删除弹出框
    private AlertDialog confirmDialog;
    //在删除模式时，手势选中多边形的边放入到这个容器内，后续高亮显示使用。
    List<Integer> selectedIndices = new ArrayList<Integer>();
    //删除模式时多边形点击模式
    private RadioMode removeMode = RadioMode.CLICK_RADIO;
    //绘制模式：默认模式、锁定角度模式、锁定中点模式
    private DrawMode drawMode = DrawMode.DEFAULT_DRAW_RADIO;
    //当开启手势绘图时用于在最左边触摸判定
    private boolean gestureDrawer;

    /**
     * Every constructor ends in initPaints, so both paints and the confirm dialog exist before the
     * first draw or touch reaches this view.
     */
    public DrawView(Context context) {
        super(context);
        initPaints();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The four-argument View constructor exists only from API level 21, which this annotation
     * declares.
     */
    @TargetApi(21)
    public DrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }


    /**
     * 根据删除模式分析
     *
     * @param event
     */
    private void handleRemoveEvent(MotionEvent event) {
        // Touch coordinates are cut to whole pixels by the int cast, so an x of 12.7 becomes 12.
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The selection from the previous gesture is dropped on every lift, so a new tap
                // or swipe never adds to an older selection.
                selectedIndices.clear();
                if (removeMode == RadioMode.CLICK_RADIO) {
                    // The scan runs from the last index down and stops at the first hit, so a tap
                    // over overlapping segments selects only the most recently added one. Each
                    // stored list is tested as the straight segment from its first to its last
                    // point.
                    for (int i = PolylineStore.getPolylines().size() - 1; i >= 0; i--) {
                        // Only a result of 0 from locatePointOnSegment counts as a hit; any other
                        // value moves on to the next segment.
                        if (GeometryUtil.
                                locatePointOnSegment(
                                        PolylineStore.getPolylines().get(i).getFirst()
                                        , PolylineStore.getPolylines().get(i).getLast()
                                        , point
                                        , getContext()) == 0) {
                            selectedIndices.add(i);
                            invalidate();
                            // invalidate is requested before the dialog opens, so the chosen
                            // segment is repainted in the highlight colour behind the dialog.
                            confirmDialog.show();
                            break;
                        }
                    }
                } else if (removeMode == RadioMode.LINE_RADIO) {
                    // In swipe mode, the line dragged since ACTION_DOWN is tested against every
                    // stored segment, and every one it crosses is selected, in ascending index
                    // order.
                    if (currentLine != null && currentLine.size() == 2) {
                        int size = PolylineStore.getPolylines().size();
                        for (int i = 0; i < size; i++) {
                            Point start = PolylineStore.getPolylines().get(i).getFirst();
                            Point end = PolylineStore.getPolylines().get(i).getLast();
                            if (GeometryUtil.
                                    segmentsIntersect(currentLine.get(0)
                                            , currentLine.get(1)
                                            , start
                                            , end
                                            , getContext())) {
                                selectedIndices.add(i);
                            }
                        }
                        // The swipe line is cleared whether or not anything was hit, and the
                        // dialog opens only when at least one index was collected.
                        currentLine = null;
                        invalidate();
                        if (selectedIndices.size() > 0) {
                            confirmDialog.show();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (removeMode == RadioMode.LINE_RADIO) {
                    // Both slots start out as the same touch point, so the swipe line begins with
                    // zero length until ACTION_MOVE replaces the second slot.
                    currentLine = new LinkedList<Point>();
                    currentLine.add(0, point);
                    currentLine.add(1, point);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (removeMode == RadioMode.LINE_RADIO) {
                    if (currentLine != null && currentLine.size() == 2) {
                        // Only the end follows the finger; the start stays where the finger went
                        // down.
                        currentLine.set(1, point);
                        invalidate();
                    }
                }
                break;
        }
    }

    /**
     * 默认绘制模式下的触摸处理，线段端点会吸附到已有的点和线段上
     *
     * @param event
     */
    private void handleDrawEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With gestureDrawer on, a touch that starts less than 30 pixels from the left
                // edge does not start a line. For example, x = 12 is skipped and x = 30 is
                // accepted; with gestureDrawer off, every x is accepted.
                if (!gestureDrawer || !(event.getX() < 30)) {
                    currentLine = new LinkedList<Point>();
                    //start point of new line
                    currentLine.add(0, point);
                    // The start is replaced by the snapPoint result, and that same point fills
                    // both slots, so the preview begins with zero length at the snapped spot.
                    Point anchor = PathSnapper.getInstance(getContext()).snapPoint(currentLine.get(0));
                    currentLine.set(0, anchor);
                    currentLine.add(1, anchor);
                    invalidate();
                    // MainActivity receives the raw touch position, not the snapped start.
                    MainActivity.updateTouchPosition(point.x, point.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // If ACTION_DOWN was skipped, currentLine is null here and the lift does nothing;
                // every branch below sets currentLine to null, so a lift never leaves a line
                // behind.
                if (currentLine != null) {
                    // A list with fewer than two points is dropped without being saved.
                    if (currentLine.size() < 2) {
                        currentLine = null;
                    } else {
                        // The final end point is chosen in one of three ways, depending on which
                        // anchors PathSnapper holds; an anchor whose x and y are both -1 counts as
                        // unset.
                        Point anchor = PathSnapper.getInstance(getContext()).getAnchor();
                        if (anchor.x == -1 && anchor.y == -1) {
                            //没有瞄点时，终点吸附到最近的线段上
                            anchor = PathSnapper.getInstance(getContext()).nearestOnSegment(currentLine.get(1));
                            currentLine.set(1, anchor);
                        } else {
                            Point lastAnchor = PathSnapper.getInstance(getContext()).getLastAnchor();
                            if (lastAnchor.x == -1 && lastAnchor.y == -1) {
                                //没有第二个瞄点时，将终点投影到线段上
                                Point projected = PathSnapper.getInstance(getContext()).projectOntoSegments(currentLine.get(1));
                                // When projection gives null, the fallback searches from the raw
                                // lift point rather than from the current end of the line.
                                if (projected == null) {
                                    currentLine.set(1, PathSnapper.getInstance(getContext()).findNearPoint(point));
                                } else {
                                    currentLine.set(1, projected);
                                    //起点替换为与覆盖线段的交点
                                    if (!PathSnapper.getInstance(getContext()).isDirect()) {
                                        Point intersection = GeometryUtil.lineIntersection(projected
                                                , anchor
                                                , PathSnapper.getInstance(getContext()).getStart()
                                                , PathSnapper.getInstance(getContext()).getEnd());
                                        if (intersection != null) {
                                            currentLine.set(0, intersection);
                                        }
                                    }
                                }
                            } else {
                                //一般情况下使用更接近的点设置为替换的目标
                                Point nearPoint = PathSnapper.getInstance(getContext()).findNearPoint(currentLine.get(1));
                                // findNearPoint giving back a point equal to its argument is read
                                // as "no snap target", the same rule noted in the move branch
                                // below; in that case the end is projected onto the segments
                                // instead.
                                if (nearPoint.equals(currentLine.get(1))) {
                                    Point point1 = PathSnapper.getInstance(getContext()).projectOntoSegments(nearPoint);
                                    if (point1 == null) {
                                        currentLine.set(1, PathSnapper.getInstance(getContext()).findNearPoint(point));
                                    } else {
                                        currentLine.set(1, point1);
                                    }
                                } else {
                                    // A real snap target becomes the end, and the start is moved
                                    // onto the covering segment along the line from that target
                                    // through the anchor.
                                    currentLine.set(1, nearPoint);
                                    //起点替换为与覆盖线段的交点
                                    Point intersection = GeometryUtil.lineIntersection(nearPoint
                                            , anchor
                                            , PathSnapper.getInstance(getContext()).getStart()
                                            , PathSnapper.getInstance(getContext()).getEnd());
                                    if (intersection != null) {
                                        currentLine.set(0, intersection);
                                    }
                                }
                            }
                        }
                        //吸附完成，释放瞄点
                        PathSnapper.getInstance(getContext()).reset();
                        // The line is thrown away if it is shorter than 10 dp, as converted by
                        // DensityUtils, or if crossesAnyLine reports that it crosses a stored
                        // line. PathSnapper has already been reset above, so a rejected line
                        // leaves no anchor behind either.
                        if (GeometryUtil.distance(currentLine.get(0), currentLine.get(1)) < DensityUtils.dpToPx(getContext(), 10.0F)
                                || GeometryUtil.
                                crossesAnyLine(currentLine.get(0)
                                        , currentLine.get(1)
                                        , getContext())) {
                            currentLine = null;
                            invalidate();
                        } else {
                            //保存新线段
                            PolylineStore.getPolylines().add(currentLine);
                            // The same list object now lives in the store, and nulling the field
                            // keeps later moves from changing a stored segment. The segment is
                            // added before addIntersections runs, so the new line is part of that
                            // pass.
                            currentLine = null;
                            invalidate();
                            //在线段中插入交点
                            PathSnapper.getInstance(getContext()).addIntersections();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a live two-point line, for example after a skipped ACTION_DOWN,
                // is ignored.
                if (currentLine != null && currentLine.size() == 2) {
                    //2.捕获吸附点，对其目标点。
                    if (PathSnapper.getInstance(getContext()).isDirect()) {
                        Point anchor = PathSnapper.getInstance(getContext()).findNearPoint(point);
                        if (anchor.equals(point)) {
                            Point point2 = PathSnapper.getInstance(getContext()).getAnchor();
                            // Here the anchor is applied only when neither coordinate is -1.
                            if (point2.x != -1 && point2.y != -1) {
                                //对准瞄点
                                anchor = PathSnapper.getInstance(getContext()).applyAnchor(currentLine.get(0), anchor);
                            }
                        } else {
                            // A snap target within 10 dp of the start is not stored as the anchor,
                            // though the end still moves to it.
                            if (GeometryUtil.distance(anchor, currentLine.get(0)) > DensityUtils.dpToPx(getContext(), 10.0F)) {
                                PathSnapper.getInstance(getContext()).setAnchor(anchor);
                            }
                        }
                        currentLine.set(1, anchor);
                    } else {
                        // Outside direct mode, the target is taken from findNearPoint, unless an
                        // anchor is set and isNearerSegment reports false for the touch; then the
                        // raw touch point is used as the target.
                        Point anchor = PathSnapper.getInstance(getContext()).getAnchor();
                        Point target;
                        if (anchor.x == -1 && anchor.y == -1) {
                            target = PathSnapper.getInstance(getContext()).findNearPoint(point);
                        } else {
                            boolean isNear = GeometryUtil.isNearerSegment(anchor, PathSnapper.getInstance(getContext()).getStart()
                                    , PathSnapper.getInstance(getContext()).getEnd(), point);
                            if (isNear) {
                                target = PathSnapper.getInstance(getContext()).findNearPoint(point);
                            } else {
                                //不在覆盖范围附近时直接使用触摸点
                                target = point;
                            }
                        }


                        // A target equal to the touch point means no snap target this move.
                        if (target.equals(point)) {
                            //2.2.1瞄点不存在时，直接采用该点就行。
                            Point anchorBack = PathSnapper.getInstance(getContext()).getLastAnchor();
                            // With no last anchor and no anchor, the end simply follows the
                            // finger.
                            if (anchorBack.x == -1 && anchorBack.y == -1) {
                                if (anchor.x == -1 && anchor.y == -1) {
                                    currentLine.set(1, target);
                                } else {
                                    boolean isNear = GeometryUtil.isNearerSegment(anchor, PathSnapper.getInstance(getContext()).getStart()
                                            , PathSnapper.getInstance(getContext()).getEnd(), target);
                                    // With an anchor but a touch that is not near the covering
                                    // segment, this move leaves currentLine unchanged.
                                    if (isNear) {
                                        currentLine.set(1, target);
                                        // When the touch is near, the start slides onto the
                                        // covering segment along the line from the touch through
                                        // the anchor.
                                        Point intersection = GeometryUtil.lineIntersection(target
                                                , anchor
                                                , PathSnapper.getInstance(getContext()).getStart()
                                                , PathSnapper.getInstance(getContext()).getEnd());
                                        if (intersection != null) {
                                            currentLine.set(0, intersection);
                                        }
                                    }
                                }

                            } else {
                                //对准瞄点
                                Point point2 = PathSnapper.getInstance(getContext()).applyAnchor(anchorBack, target);
                                // With both anchors set, the end comes from applyAnchor on the
                                // last anchor. The start is placed where the line between the two
                                // anchors meets the covering segment, so the start no longer
                                // depends on the touch.
                                currentLine.set(1, point2);
                                Point intersection = GeometryUtil.lineIntersection(anchorBack
                                        , PathSnapper.getInstance(getContext()).getAnchor()
                                        , PathSnapper.getInstance(getContext()).getStart()
                                        , PathSnapper.getInstance(getContext()).getEnd());
                                if (intersection != null) {
                                    currentLine.set(0, intersection);
                                }
                            }
                        } else {
                            //如果瞄点不存在就将该点设为瞄点
                            if (anchor.x == -1 && anchor.y == -1) {
                                // The first real snap target of a drag becomes the anchor.
                                PathSnapper.getInstance(getContext()).setAnchor(target);
                                currentLine.set(1, target);
                            } else {
                                // Later targets become the last anchor only when they are more
                                // than 10 dp from the anchor, so the two anchors are never within
                                // 10 dp of each other. The end and start are updated in either
                                // case.
                                if (GeometryUtil.distance(target, anchor) > DensityUtils.dpToPx(getContext(), 10.0F)) {
                                    PathSnapper.getInstance(getContext()).setLastAnchor(target);
                                }
                                currentLine.set(1, target);
                                Point intersection = GeometryUtil.lineIntersection(target
                                        , anchor
                                        , PathSnapper.getInstance(getContext()).getStart()
                                        , PathSnapper.getInstance(getContext()).getEnd());
                                if (intersection != null) {
                                    currentLine.set(0, intersection);
                                }
                            }

                        }
                    }
                    // One redraw per accepted move, whichever branch ran.
                    invalidate();
                    MainActivity.updateTouchPosition(point.x, point.y);
                }
                break;
        }
    }

    /**
     * 锁定角度模式下的触摸处理
     *
     * @param event
     */
    private void handleDegreeLockEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Same left-edge rule as the default handler: with gestureDrawer on, touches
                // starting at x below 30 do not begin a line.
                if (!gestureDrawer || !(event.getX() < 30)) {
                    currentLine = new LinkedList<Point>();
                    //start point of new line
                    currentLine.add(0, point);
                    Point anchor = PathSnapper.getInstance(getContext()).snapPoint(currentLine.get(0));
                    currentLine.set(0, anchor);
                    currentLine.add(1, anchor);
                    invalidate();
                    MainActivity.updateTouchPosition(point.x, point.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentLine != null) {
                    if (currentLine.size() < 2) {
                        currentLine = null;
                    } else {
                        PathSnapper.getInstance(getContext()).getAnchor();
                        // The end is replaced only when findClosestPoint returns a non-null point
                        // that differs from the current end; otherwise the locked end from the
                        // last move is kept.
                        Point anchor = PathSnapper.getInstance(getContext()).findClosestPoint(currentLine.
                                get(1), currentLine.get(0));
                        if (anchor != null && !anchor.equals(currentLine.get(1))) {
                            currentLine.set(1, anchor);
                        }
                        //吸附完成，释放瞄点
                        PathSnapper.getInstance(getContext()).reset();
                        // Same rejection rule as the default mode: shorter than 10 dp, or crossing
                        // a stored line, discards the line.
                        if (GeometryUtil.distance(currentLine.get(0), currentLine.get(1)) < DensityUtils.dpToPx(getContext(), 10.0F)
                                || GeometryUtil.
                                crossesAnyLine(currentLine.get(0)
                                        , currentLine.get(1)
                                        , getContext())) {
                            currentLine = null;
                            invalidate();
                        } else {
                            //保存新线段
                            PolylineStore.getPolylines().add(currentLine);
                            currentLine = null;
                            invalidate();
                            //在线段中插入交点
                            PathSnapper.getInstance(getContext()).addIntersections();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentLine != null && currentLine.size() == 2) {
                    //2.捕获吸附点，对其目标点。
                    if (PathSnapper.getInstance(getContext()).isDirect()) {
                        // Touches within 4 dp of the start leave the end where it was, so a
                        // direction is only taken from a drag of some length.
                        if (GeometryUtil.distance(currentLine.get(0), point) > DensityUtils.dpToPx(getContext(), 4.0F)) {
                            // The direction cosine is compared with cos(pi/8), about 0.924, and
                            // cos(3pi/8), about 0.383. For example, |cos| = 0.95 locks the end to
                            // the start's y, 0.2 locks it to the start's x, and 0.6 falls through
                            // to a diagonal.
                            double cos = GeometryUtil.directionCosine(currentLine.get(0), point);
                            if (Math.abs(cos) > Math.cos(Math.PI / 8)) {
                                currentLine.set(1, new Point(point.x, currentLine.get(0).y));
                            } else if (Math.abs(cos) < Math.cos(3 * Math.PI / 8)) {
                                currentLine.set(1, new Point(currentLine.get(0).x, point.y));
                            } else {
                                // For a diagonal, touches right-and-below or left-and-above the
                                // start are projected onto the line toward (+100, +100); all other
                                // diagonal touches use (+100, -100). A touch 50 right and 30 below
                                // thus uses the first line, and 50 right and 30 above uses the
                                // second.
                                if ((point.x > currentLine.get(0).x && point.y > currentLine.get(0).y) || (point.x < currentLine.get(0).x && point.y < currentLine.get(0).y)) {
                                    Point project = GeometryUtil
                                            .projectPoint(currentLine.get(0), new Point(currentLine.get(0).x + 100, currentLine.get(0).y + 100), point);
                                    currentLine.set(1, project);
                                } else {
                                    Point project = GeometryUtil
                                            .projectPoint(currentLine.get(0), new Point(currentLine.get(0).x + 100, currentLine.get(0).y - 100), point);
                                    currentLine.set(1, project);
                                }

                            }
                        }
                    } else {
                        //重新定位第二个点
                        Point anchor = PathSnapper.getInstance(getContext()).getAnchor();

                        // Before any anchor exists, the split is at 45 degrees: |cos| above
                        // cos(pi/4), about 0.707, keeps the start's y, and anything else keeps the
                        // start's x. An anchor is stored only under the conditions commented
                        // below.
                        if (anchor.x == -1 && anchor.y == -1) {
                            Point project;
                            // directionCosine is taken from the start toward the raw touch point,
                            // not toward the current end.
                            double cos = GeometryUtil.directionCosine(currentLine.get(0), point);

                            /*
                            平行垂直投影
                             */
                            if (Math.abs(cos) > Math.cos(Math.PI / 4)) {
                                //水平方向的覆盖线段投影
                                //重新定位第二个点为垂直投影，重新定位瞄点
                                project = new Point(point.x, currentLine.get(0).y);
                                // The touch y must lie strictly between the covering segment's end
                                // y values, in either order, and a snap target must exist. Only
                                // then is the target stored as anchor, and horizontal set true.
                                if ((point.y > PathSnapper.getInstance(getContext()).getStart().y
                                        && point.y < PathSnapper.getInstance(getContext()).getEnd().y
                                        || point.y < PathSnapper.getInstance(getContext()).getStart().y
                                        && point.y > PathSnapper.getInstance(getContext()).getEnd().y)
                                        && !point.equals(PathSnapper.getInstance(getContext()).findNearPoint(point))) {
                                    PathSnapper.getInstance(getContext()).setAnchor(PathSnapper.getInstance(getContext()).findNearPoint(point));
                                    PathSnapper.getInstance(getContext()).setHorizontal(true);
                                }
                            } else {
                                project = new Point(currentLine.get(0).x, point.y);
                                // This is the vertical counterpart: the touch x must lie strictly
                                // between the segment's x values. Horizontal false marks vertical mode.
                                if ((point.x > PathSnapper.getInstance(getContext()).getStart().x
                                        && point.x < PathSnapper.getInstance(getContext()).getEnd().x
                                        || point.x < PathSnapper.getInstance(getContext()).getStart().x
                                        && point.x > PathSnapper.getInstance(getContext()).getEnd().x)
                                        && !point.equals(PathSnapper.getInstance(getContext()).findNearPoint(point))) {
                                    PathSnapper.getInstance(getContext()).setAnchor(PathSnapper.getInstance(getContext()).findNearPoint(point));
                                    PathSnapper.getInstance(getContext()).setHorizontal(false);
                                }
                            }
                            // The end takes the axis-locked projection even when no anchor was set
                            // on this move.
                            currentLine.set(1, project);
                        } else {
                            // Once anchored, horizontal, as set with the anchor, decides the
                            // axis for the rest of the drag.
                            if (PathSnapper.getInstance(getContext()).isHorizontal()) {
                                //水平方向的覆盖线段投影
                                //重新定位第二个点为垂直投影，重新定位瞄点
                                if ((point.y > PathSnapper.getInstance(getContext()).getStart().y
                                        && point.y < PathSnapper.getInstance(getContext()).getEnd().y
                                        || point.y < PathSnapper.getInstance(getContext()).getStart().y
                                        && point.y > PathSnapper.getInstance(getContext()).getEnd().y)
                                        && !point.equals(PathSnapper.getInstance(getContext()).findNearPoint(point))) {
                                    // The anchor moves only when the touch again meets the range
                                    // test; otherwise the earlier anchor is kept for this move.
                                    anchor = PathSnapper.getInstance(getContext()).findNearPoint(point);
                                    PathSnapper.getInstance(getContext()).setAnchor(anchor);
                                }
                                // The start becomes the meeting point of a horizontal line through
                                // the anchor, built from the anchor and a point 100 px to its
                                // right, with the covering segment. The end then shares the
                                // anchor's y, so the drawn line stays horizontal at the anchor's
                                // height rather than at the original start.
                                currentLine.set(0, GeometryUtil.lineIntersection(anchor
                                        , new Point(anchor.x + 100, anchor.y)
                                        , PathSnapper.getInstance(getContext()).getStart()
                                        , PathSnapper.getInstance(getContext()).getEnd()));

                                currentLine.set(1, new Point(point.x, anchor.y));
                            } else {
                                if ((point.x > PathSnapper.getInstance(getContext()).getStart().x
                                        && point.x < PathSnapper.getInstance(getContext()).getEnd().x
                                        || point.x < PathSnapper.getInstance(getContext()).getStart().x
                                        && point.x > PathSnapper.getInstance(getContext()).getEnd().x)
                                        && !point.equals(PathSnapper.getInstance(getContext()).findNearPoint(point))) {
                                    // Vertical counterpart: the anchor moves only when the touch x
                                    // passes the range test.
                                    anchor = PathSnapper.getInstance(getContext()).findNearPoint(point);
                                    PathSnapper.getInstance(getContext()).setAnchor(anchor);
                                }
                                // Here the helper point lies 100 px below the anchor, so the start
                                // sits where a vertical line through the anchor meets the covering
                                // segment, and the end keeps the anchor's x.
                                currentLine.set(0, GeometryUtil.lineIntersection(anchor
                                        , new Point(anchor.x, anchor.y + 100)
                                        , PathSnapper.getInstance(getContext()).getStart()
                                        , PathSnapper.getInstance(getContext()).getEnd()));

                                currentLine.set(1, new Point(anchor.x, point.y));
                            }
                        }
                    }
                    // One redraw and one position update per accepted move in every branch.
                    invalidate();
                    MainActivity.updateTouchPosition(point.x, point.y);
                }
                break;
        }
    }

    /**
     * 中点吸附模式下的触摸处理
     */
    private void handleMidPointLockEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!gestureDrawer || !(event.getX() < 30)) {
                    currentLine = new LinkedList<Point>();
                    currentLine.add(0, point);
                    // In direct mode the start takes snapToSegment's result. Otherwise it takes
                    // the midpoint of the segment from getStart() and getEnd(), with integer
                    // division truncating. For example, x values 3 and 8 give 5.
                    Point anchor = PathSnapper.getInstance(getContext()).snapToSegment(currentLine.get(0));
                    if (PathSnapper.getInstance(getContext()).isDirect()) {
                        currentLine.set(0, anchor);
                    } else {
                        Point start = PathSnapper.getInstance(getContext()).getStart();
                        Point end = PathSnapper.getInstance(getContext()).getEnd();
                        currentLine.set(0, new Point((start.x + end.x) / 2, (start.y + end.y) / 2));
                    }
                    // The end starts at the snapToSegment result, not at the chosen start, so
                    // outside direct mode the first preview runs from the midpoint to the snapped
                    // point.
                    currentLine.add(1, anchor);
                    invalidate();
                    MainActivity.updateTouchPosition(point.x, point.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentLine != null) {
                    if (currentLine.size() < 2) {
                        currentLine = null;
                    } else {
                        // The end follows the same rule as the start. For example, a segment from
                        // (10, 20) to (31, 41) gives a midpoint of (20, 30), because 41/2 and 61/2
                        // truncate.
                        Point anchor = PathSnapper.getInstance(getContext()).snapToSegment(currentLine.get(1));
                        if (PathSnapper.getInstance(getContext()).isDirect()) {
                            currentLine.set(1, anchor);
                        } else {
                            Point start = PathSnapper.getInstance(getContext()).getStart();
                            Point end = PathSnapper.getInstance(getContext()).getEnd();
                            anchor = new Point((start.x + end.x) / 2, (start.y + end.y) / 2);
                            currentLine.set(1, anchor);
                        }
                        //吸附完成，释放瞄点
                        PathSnapper.getInstance(getContext()).reset();
                        // Same rejection rule as the other modes, applied after the end has
                        // snapped.
                        if (GeometryUtil.distance(currentLine.get(0), currentLine.get(1)) < DensityUtils.dpToPx(getContext(), 10.0F)
                                || GeometryUtil.
                                crossesAnyLine(currentLine.get(0)
                                        , currentLine.get(1)
                                        , getContext())) {
                            currentLine = null;
                            invalidate();
                        } else {
                            //保存新线段
                            PolylineStore.getPolylines().add(currentLine);
                            currentLine = null;
                            invalidate();
                            //在线段中插入交点
                            PathSnapper.getInstance(getContext()).addIntersections();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, the end follows the finger with no snapping; the midpoint rule
                // is applied only on lift.
                if (currentLine != null && currentLine.size() == 2) {
                    //仅更新第二点
                    currentLine.set(1, point);
                    invalidate();
                    MainActivity.updateTouchPosition(point.x, point.y);
                }
                break;
        }
    }

    /**
     * 绘制视图时使用笔刷初始化
     */
    private void initPaints() {
        // Ensures that View calls onDraw for this view.
        setWillNotDraw(false);
        // Every new view resets the shared static layout counter, restarting the onLayout sequence
        // that seeds the default triangle.
        DrawSettings.layoutCount = 0;
        linePaint = new Paint();
        // Opaque grey in ARGB form; the highlight paint below uses opaque red.
        linePaint.setColor(0xFF808080);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0F));

        // The copy keeps anti-aliasing and style from linePaint; only the colour and the thicker 3
        // dp stroke differ.
        highlightPaint = new Paint(linePaint);
        highlightPaint.setColor(0xFFFF0000);
        highlightPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 3.0F));
        createConfirmDialog();
    }

    /**
     * 删除确认框
     */
    private void createConfirmDialog() {
        // The dialog is built once per view and reused for every removal prompt.
        if (confirmDialog == null) {
            // The positive button, the negative button and a cancel each get their own listener,
            // all given this view.
            confirmDialog = new AlertDialog.Builder(getContext(), R.style.DialogLightTheme)
                    .setMessage(R.string.ensureRemove)
                    .setPositiveButton(R.string.positive, new RemoveSelectedListener(this)).
                            setNegativeButton(R.string.negative, new ClearOnClickListener(this)).
                            setOnCancelListener(new ClearOnCancelListener(this)).create();
            Window window = confirmDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // An alpha of 0.8 makes the dialog window 80 percent opaque, so the highlighted lines
            // stay faintly visible behind it.
            layoutParams.alpha = 0.8f;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * The count comes entirely from PathSnapper, which is given the caller's handler.
     */
    public int countTriangles(Handler handler) {
        return PathSnapper.getInstance(getContext()).countTriangles(handler);
    }

    /**
     * 清空点映射
     */
    public void clearMarks() {
        // Clears the map and then drops it; when it is already null, nothing happens, so repeated
        // calls are harmless.
        if (PathSnapper.getInstance(getContext()).getPointMap() != null) {
            PathSnapper.getInstance(getContext()).getPointMap().clear();
            PathSnapper.getInstance(getContext()).setPointMap(null);
        }
    }

    /**
     * 在绘图framelayout中画一个三角形
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void addTriangle(int left, int top, int right, int bottom) {
        // Same as addTriangleAndRedraw with a redraw requested.
        addTriangleAndRedraw(left, top, right, bottom, true);
    }

    public void addTriangleAndRedraw(int left, int top, int right, int bottom, boolean redraw) {
        // The triangle's apex sits at the horizontal centre, 60 px below the top, and its base
        // corners are inset 60 px from the sides and the bottom. For left 0, top 0, right 600 and
        // bottom 800, that gives (300, 60), (60, 740) and (540, 740). Each side is stored as its
        // own two-point list.
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point((left + right) / 2
                , top + 60));
        currentLine.add(1, new Point(left + 60, bottom - 60));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point((left + right) / 2
                , top + 60));
        currentLine.add(1, new Point(right - 60, bottom - 60));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(left + 60, bottom - 60));
        currentLine.add(1, new Point(right - 60, bottom - 60));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        // onLayout passes false so the seeded triangle is added without requesting a redraw from
        // inside layout.
        if (redraw)
            invalidate();
    }

    public void clearLockedLines() {
        // Clears the segment list and then drops it; when it is already null, nothing happens.
        if (PathSnapper.getInstance(getContext()).getSegments() != null) {
            PathSnapper.getInstance(getContext()).getSegments().clear();
            PathSnapper.getInstance(getContext()).setSegments(null);
        }
    }

    /**
     * 在绘图framelayout中居中画一个等边三角形
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void addEquilateralTriangle(int left, int top, int right, int bottom) {
        // The triangle is centred in the box, with distance as half the side length. The width is
        // compared with the height times 2/sqrt(3); the narrower limit decides distance, less a 60
        // px margin.
        int xOffset = (left + right) / 2;
        int yOffset = (top + bottom) / 2;
        int distance = 0;
        int xMax = (right - left);
        int yMax = (bottom - top);
        // For a 600 by 800 box, 800 * 2 * sqrt(3) / 3 truncates to 923. Since 600 < 923, distance
        // = 240 and sqrtDistance = 207, giving the apex (300, 193) and the base (60, 607) to (540,
        // 607).
        if (xMax < (int) ((bottom - top) * 2 * Math.sqrt(3) / 3))
            distance = xMax / 2 - 60;
        else
            distance = yMax / 2 - 60;
        // sqrtDistance is half the triangle's height, truncated to int; apex and base sit that far
        // above and below the centre.
        int sqrtDistance = (int) (distance * Math.sqrt(3) / 2);
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(xOffset, yOffset - sqrtDistance));
        currentLine.add(1, new Point(xOffset - distance, yOffset + sqrtDistance));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(xOffset, yOffset - sqrtDistance));
        currentLine.add(1, new Point(xOffset + distance, yOffset + sqrtDistance));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(xOffset - distance, yOffset + sqrtDistance));
        currentLine.add(1, new Point(distance + xOffset, yOffset + sqrtDistance));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        invalidate();
    }

    /**
     * Only the store is emptied; there is no redraw, and selectedIndices is left as it was.
     */
    public void clearLines() {
        PolylineStore.getPolylines().clear();
    }

    /**
     * The rectangle is inset 60 px from each edge, stored as four two-point sides: left, bottom,
     * top and right. For a 600 by 800 box, the corners are (60, 60) and (540, 740).
     */
    public void addRectangle(int left, int top, int right, int bottom) {
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(left + 60, top + 60));
        currentLine.add(1, new Point(left + 60, bottom - 60));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(left + 60, bottom - 60));
        currentLine.add(1, new Point(right - 60, bottom - 60));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(left + 60, top + 60));
        currentLine.add(1, new Point(right - 60, top + 60));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(right - 60, top + 60));
        currentLine.add(1, new Point(right - 60, bottom - 60));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        invalidate();
    }

    /**
     * Drops the line in progress without a redraw, so the preview stays on screen until the next
     * invalidate.
     */
    public void cancelCurrentLine() {
        currentLine = null;
    }

    /**
     * 在绘图framelayout中画一个正方形
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void addSquare(int left, int top, int right, int bottom) {
        // The square is centred in the box, with distance as half its side, taken from the smaller
        // dimension less 60 px. For a 600 by 800 box, distance = 240, and the corners run from
        // (60, 160) to (540, 640).
        int xOffset = (left + right) / 2;
        int yOffset = (top + bottom) / 2;
        int distance = 0;
        int xMax = (right - left);
        int yMax = (bottom - top);
        if (xMax < yMax)
            distance = xMax / 2 - 60;
        else
            distance = yMax / 2 - 60;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(xOffset - distance, yOffset - distance));
        currentLine.add(1, new Point(xOffset + distance, yOffset - distance));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(xOffset - distance, yOffset - distance));
        currentLine.add(1, new Point(xOffset - distance, yOffset + distance));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(xOffset - distance, yOffset + distance));
        currentLine.add(1, new Point(xOffset + distance, yOffset + distance));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        currentLine = new LinkedList<Point>();
        currentLine.add(0, new Point(xOffset + distance, yOffset - distance));
        currentLine.add(1, new Point(xOffset + distance, yOffset + distance));
        PolylineStore.getPolylines().add(currentLine);
        currentLine = null;
        invalidate();
    }

    /**
     * 重建路径吸附器的状态
     */
    public void resetDrawState() {
        // All snapping state is rebuilt by PathSnapper itself.
        PathSnapper.getInstance(getContext()).rebuild();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each stored list is drawn as one straight line from its first to its last point, so any
        // points in between are not drawn. Indices found in selectedIndices get the red, thicker
        // paint.
        for (int j = 0; j < PolylineStore.getPolylines().size(); j++) {
            if (GeometryUtil.containsInt(j, selectedIndices))
                canvas.drawLine(PolylineStore.getPolylines().get(j).getFirst().x
                        , PolylineStore.getPolylines().get(j).getFirst().y
                        , PolylineStore.getPolylines().get(j).getLast().x
                        , PolylineStore.getPolylines().get(j).getLast().y
                        , highlightPaint);
            else
                canvas.drawLine(PolylineStore.getPolylines().get(j).getFirst().x
                        , PolylineStore.getPolylines().get(j).getFirst().y
                        , PolylineStore.getPolylines().get(j).getLast().x
                        , PolylineStore.getPolylines().get(j).getLast().y
                        , linePaint);

        }
        // The line in progress is drawn after the stored segments, with the normal grey paint.
        if (currentLine != null)
            canvas.drawLine(currentLine.getFirst().x, currentLine.getFirst().y, currentLine.getLast().x, currentLine.getLast().y, linePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The counter goes up on each layout pass until it reaches 2. Passes 0 and 1 count up, and
        // only the pass that sees 1, the second since initPaints, seeds a triangle. It does so
        // only if the store is null or empty, using this pass's layout bounds.
        if (DrawSettings.layoutCount == 1 && (PolylineStore.getPolylines() == null || PolylineStore.getPolylines().size() == 0)) {
            addTriangleAndRedraw(left, top, right, bottom, false);
        }
        if (DrawSettings.layoutCount < 2)
            DrawSettings.layoutCount++;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Removal takes precedence over every draw mode. Returning true claims every event, so
        // this view keeps getting the MOVE and UP events of each gesture.
        if (DrawSettings.removeEnabled) {
            handleRemoveEvent(event);
        } else if (drawMode == DrawMode.LOCK_DEGREE_RADIO) {
            handleDegreeLockEvent(event);
        } else if (drawMode == DrawMode.LOCK_MID_POINT_RADIO) {
            handleMidPointLockEvent(event);
        } else {
            handleDrawEvent(event);
        }
        return true;
    }

    /**
     * Set the state of the draw mode
     *
     * @param drawMode
     */
    public void setDrawMode(DrawMode drawMode) {
        // The new mode applies from the next touch event; a switch in mid-drag hands the live
        // currentLine to a different handler.
        this.drawMode = drawMode;
    }

    public void setGestureDrawer(boolean gestureDrawer) {
        // Turns the rule on or off by which touches that start at x below 30 do not begin a line.
        this.gestureDrawer = gestureDrawer;
    }

    public void setRemoveMode(RadioMode removeMode) {
        // Chooses between tap and swipe selection for the next removal gesture.
        this.removeMode = removeMode;
    }
}
