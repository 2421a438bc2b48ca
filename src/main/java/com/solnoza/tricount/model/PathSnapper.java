/*
 * Snaps touch points to the drawn polylines held in PolylineStore and counts the triangles those
 * lines form. A single instance made by getInstance holds pixel radii converted from dp, the last
 * snap target (start, end, direct) and an anchor point used by the projection helpers. Counting
 * needs rebuild first: it merges vertices closer than snapRadius into numbered points and turns
 * each polyline into a list of those numbers. countTriangles then picks a split point, counts the
 * triangles with that apex, deletes the point from every list and posts progress to a Handler,
 * using up the segment lists as it goes. addIntersections and removeSharedPoints edit the stored
 * polylines in place.
 */
package com.solnoza.tricount.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnoza.tricount.storage.DensityUtils;
import com.solnoza.tricount.storage.DrawSettings;
import com.solnoza.tricount.storage.GeometryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class PathSnapper {
	private Context context;
	/**
	 * Distance in pixels (10dp) within which a touch snaps onto an existing vertex.
	 */
	private int touchRadius;
	/**
	 * Distance in pixels (8dp) below which two vertices count as the same numbered point in
	 * pointMap.
	 */
	private int snapRadius;
	/**
	 * Pixel tolerances (4dp each); marginX loosens the intersection tests and marginY the endpoint
	 * and interior-vertex tests.
	 */
	private int marginX, marginY;
	/**
	 * False only after snapPoint or snapToSegment projected onto a line instead of snapping to a
	 * vertex; start and end then hold that line's points.
	 */
	private boolean direct = true;
	/**
	 * (-1, -1) marks an unset point; reset restores it in place, so references handed out by the
	 * getters see the change.
	 */
	private Point start, end, anchor, lastAnchor;
	/**
	 * Maps consecutive Integer keys from 0 to a representative Point; filled by buildPointMap.
	 */
	private HashMap pointMap;
	/**
	 * One LinkedList of pointMap keys per polyline, in drawing order; countTriangles reverses,
	 * shrinks and removes these lists.
	 */
	private LinkedList segments;
	private boolean horizontal;
	/**
	 * volatile so the double-checked lock in getInstance publishes a fully configured instance.
	 */
	private static volatile PathSnapper instance = null;

	private final ArrayList leftSegments = new ArrayList(); // 分割后左边的线段
	private final ArrayList rightSegments = new ArrayList(); // 分割后右边的线段
	/**
	 * Progress divisor set by buildPointMap to the merged point count minus three, never below 1.
	 */
	private int iterations = 0; // 迭代次数
	
	/**
	 * Private so instances come only from getInstance, which also sets the radii.
	 */
	private PathSnapper(Context context) {
		start = new Point(-1, -1);
		end = new Point(-1, -1);
		anchor = new Point(-1, -1);
		lastAnchor = new Point(-1, -1);
		this.context = context;
	}
	
	/**
	 * 重新构建点集和线段
	 */
	public void rebuild() {
		// 将所有线段的顶点放入一个HashMap中
		buildPointMap();
		// 将每一条已有线段转换为一个链表
		buildSegments();
	}
	
	/**
	 * 将所有线段的顶点放入一个HashMap中
	 */
	private void buildPointMap() {
		// Keys are handed out in insertion order, so the map always holds keys 0 to index-1
		// without gaps.
		int index = 0;
		
		if (pointMap == null) {
			pointMap = new HashMap();
		} else {
			pointMap.clear();
		}
		
		Iterator it1 = PolylineStore.getPolylines().iterator();
		Iterator it2;
		LinkedList list;
		Point point;
		
		while (it1.hasNext()) {
			list = (LinkedList) it1.next();
			it2 = list.iterator();
			
			while (it2.hasNext()) {
				point = (Point) it2.next();
				
				// A vertex within snapRadius of an already stored point is merged into it, so only
				// the first of such a cluster gets a key. Example with snapRadius 8: vertices
				// (0,0), (3,0) and (20,0) yield two keys.
				if (!hasNearbyPoint(point)) {
					pointMap.put(index, point);
					index++;
				}
			}
		}
		
		// Example: 7 merged points give 4 iterations; 3 or fewer give 1, which also keeps the
		// progress formula from dividing by zero.
		iterations = index - 3;
		if (iterations < 1) iterations = 1;
	}
	
	
	/**
	 * 将每一条已有线段转换为一个链表
	 */
	private void buildSegments() {
		if (segments == null) {
			segments = new LinkedList();
		} else {
			segments.clear();
		}
		
		// Reads the pointMap built just before, so rebuild must run buildPointMap first.
		Iterator it1 = PolylineStore.getPolylines().iterator();
		Iterator it2;
		LinkedList list1, list2;
		Point point;
		int index;
		
		while (it1.hasNext()) {
			list1 = (LinkedList) it1.next();
			list2 = new LinkedList();
			it2 = list1.iterator();
			// DrawSettings.segmentSize serves as the size of list2 and is reset for each polyline.
			// It ends holding the size of the last list built.
			DrawSettings.segmentSize = 0;
			
			while (it2.hasNext()) {
				point = (Point) it2.next();
				
				if (list2.size() == 0) {
					// While the polylines are unchanged since buildPointMap a key is found here,
					// since every vertex was either stored or had a stored point within
					// snapRadius; otherwise -1 is stored.
					list2.add(index = findMatchIndex(point));
					DrawSettings.segmentSize ++;
				} else {
					index = findMatchIndex(point);
					
					// Consecutive vertices that merge into the same key are collapsed, so a list
					// never repeats a key back to back; a polyline whose vertices all merge keeps
					// a single key.
					if (index != (Integer) list2.get(DrawSettings.segmentSize - 1)) {
						list2.add(index);
						DrawSettings.segmentSize ++;
					}
				}
			}
			
			segments.add(list2);
		}
		
	}
	
	
	/**
	 * 查找匹配的数组索引，找不到则返回-1
	 */
	private int findMatchIndex(Point target) {
		// Returns the first key met in the map's iteration order whose point is closer than
		// snapRadius, not necessarily the closest one.
		int index = -1;
		Iterator it = pointMap.entrySet().iterator();
		Map.Entry entry;
		Point point;
		double distance;
		
		while (it.hasNext()) {
			entry = (Map.Entry) it.next();
			point = (Point) entry.getValue();
			distance = GeometryUtil.distance(point, target);
			if (distance < snapRadius) {
				index = (Integer) entry.getKey();
				break;
			}
		}
		
		return index;
	}
	
	
	/**
	 * 判断pointMap中是否包含附近的点
	 */
	private boolean hasNearbyPoint(Point target) {
		// Same distance test as findMatchIndex, but only reports whether any stored point matches.
		boolean result = false;
		Iterator it = pointMap.entrySet().iterator();
		Map.Entry entry;
		Point point;
		double distance;
		
		while (it.hasNext()) {
			entry = (Map.Entry) it.next();
			point = (Point) entry.getValue();
			distance = GeometryUtil.distance(point, target);
			if (distance < snapRadius) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	
	/** 
	 * 查找切分点
	 * @return 切分点的index编号，若找不到则返回-1
	 */
	private int findSplitPoint() {
		// A key qualifies when it ends some list and never appears at an interior position (1 to
		// size-2) of any list, meaning no line passes through it. Lists are tried in order, each
		// list's first key before its last, and the first qualifying key wins.
		int index, value;
		int numSegs = segments.size();
		LinkedList seg;
		
		for (LinkedList list : (LinkedList<LinkedList>) segments) {
			int i, j, size;
			
			index = (Integer) list.getFirst(); // 默认以每条线的第一个点为切分点
			
			for (i = 0; i < numSegs; i++) {
				seg = (LinkedList) segments.get(i);
				size = seg.size();
								
				for (j = 1; j < size - 1; j++) {
					value = (Integer) seg.get(j);
					if (index == value) {
						break;
					}
				}
				// j stops before size-1 only when the key was found inside this list, so the
				// candidate is rejected.
				if (j < size - 1) break;
			}
			// i reaching numSegs means no list holds the candidate at an interior position.
			if (i == numSegs) return index;
			
			index = (Integer) list.getLast(); // 然后以每条线的最后一个点为切分点
			
			for (i = 0; i < numSegs; i++) {
				seg = (LinkedList) segments.get(i);
				size = seg.size();
								
				for (j = 1; j < size - 1; j++) {
					value = (Integer) seg.get(j);
					if (index == value) {
						break;
					}
				}
				if (j < size - 1) break;
			}
			if (i == numSegs) return index;
		}
		
		// With -1, splitSegments matches nothing and that round adds no triangles.
		return -1;
	}
	
	
	/**
	 * 将线段运算和动画绘制集中在一起，用handler来实现动画效果
	 */
	public int countTriangles(Handler handler) {
		int result = 0, index, size, s1, s2, counter = 0;
		Message msg;
		
		// 循环计算线段
		do {
			// 查找切分点
			index = findSplitPoint();
			// 切分线段，以切分点为首的线段放入leftSegments，其余放入rightSegments
			splitSegments(index);
			// 统计以切分点为端点的线段两两之间的交点数
			size = leftSegments.size();
			
			// Two lines leaving the split point plus a third line joining a point on each enclose
			// a triangle whose apex is the split point, so every pair of left lists is checked
			// against the right ones.
			for (s1 = 0; s1 < size - 1; s1++) {
				LinkedList seg1 = (LinkedList) leftSegments.get(s1);
				
				for (s2 = s1 + 1; s2 < size; s2++) {
					LinkedList seg2 = (LinkedList) leftSegments.get(s2);					
					result += countIntersections(seg1, seg2);
				}
			}
			
			// 清除列表
			leftSegments.clear();
			rightSegments.clear();
			
			// 从Segments中删除相关索引值
			for (LinkedList list : (LinkedList<LinkedList>) segments) {
				// The Integer cast selects remove(Object), deleting the key by value rather than
				// by position; dropping the apex keeps later rounds from counting its triangles
				// again.
				list.remove((Integer) index);
			}
            
            // 删除只剩下一个或0个线段的列表
            size = segments.size();
            // Walking backwards keeps positions valid while removing; a list with fewer than two
            // keys can no longer be a side.
            for (s1 = size - 1; s1 >= 0; s1--) {
                if (((LinkedList) segments.get(s1)).size() < 2) segments.remove(s1);
            }
			
			counter++;
			msg = Message.obtain();
			msg.what = 4;
			// The percentage follows a cubic in counter that equals exactly 100 when counter
			// reaches iterations. Example with iterations 4: counter 1 gives (-27/16 + 4) * 100 /
			// 4 = 57, counter 4 gives 100 and counter 5 gives 101, which ends the loop.
			msg.arg1 = (int) ((Math.pow(counter - iterations, 3.0) / Math.pow(iterations, 2.0) + iterations) * 100.0 / iterations);
			handler.sendMessage(msg);
		} while (segments.size() >= 3 && msg.arg1 <= 100);
		// 直到剩余线段少于3条或进度超过100为止
		
		return result;
	}

	/**
	 * 以切分点为端点的线段放入leftSegments（切分点调整到首位），其余线段放入rightSegments
	 */
	private void splitSegments(int index) {
		// Lists are reversed in place, so segments shares the reversed lists and every left list
		// starts with the split point afterwards.
		for (LinkedList list : (LinkedList<LinkedList>) segments) {
			if ((Integer) list.getFirst() == index) {
				leftSegments.add(list);
			} else if ((Integer) list.getLast() == index) {
				Collections.reverse(list);
				leftSegments.add(list);
			} else {
				rightSegments.add(list);
			}
		}
	}

	/** 计算每个线段中的交点数 */
	private int countIntersections(LinkedList seg1, LinkedList seg2) {
		int result = 0, i = 0, j = 0, size1 = seg1.size(), size2 = seg2.size();
		Integer index1, index2;
		int counter = 0;

		// Position 0 is skipped in both lists because splitSegments put the split point there.
		for (i = 1; i < size1; i++) {
			index1 = (Integer) seg1.get(i);

			for (j = 1; j < size2; j++) {
				index2 = (Integer) seg2.get(j);
                
                // 每条同时包含这两个点的右侧线段计为一个交点
				
				for (LinkedList list : (ArrayList<LinkedList>) rightSegments) {
					// counter restarts for each right-hand list, and the break keeps one list from
					// adding more than one per pair.
					counter = 0;
					for (Integer index : (LinkedList<Integer>) list) {
						if (index != null && (index.equals(index1) || index.equals(index2)) && ++counter == 2) {
							result ++;
							break;
						}
					}
				}
			}
		}

		return result;
	}
	
	
	/**
	 * 查找需要被删除的交点并将其删除
	 */
	public void removeSharedPoints(LinkedList points) {
		Iterator it = points.iterator();
		int index, size, size2, counter, index1, index2;
		LinkedList list;
		Point point, curr;
		
		outer:
		while (it.hasNext()) {
			point = (Point) it.next();
			counter = 0;
			index1 = 0;
			index2 = 0;
			size = PolylineStore.getPolylines().size();
			
			for (index = 0; index < size; index++) {
				list = (LinkedList) PolylineStore.getPolylines().get(index);
				
				// 靠近任一条线的端点时不删除
				curr = (Point) list.getFirst();
				// A point within marginY, on both axes, of any polyline's first or last point is
				// never removed; marginY serves for both x and y.
				if (Math.abs(curr.x - point.x) <= marginY && Math.abs(curr.y - point.y) <= marginY) continue outer;
				curr = (Point) list.getLast();
				if (Math.abs(curr.x - point.x) <= marginY && Math.abs(curr.y - point.y) <= marginY) continue outer;
				size2 = list.size();
				// Only interior vertices are compared, remembering which polyline and position
				// matched last.
				for (int index3 = 1; index3 < size2 - 1; index3++) {
					curr = (Point) list.get(index3);
					if (Math.abs(curr.x - point.x) <= marginY && Math.abs(curr.y - point.y) <= marginY) {
						counter++;
						// A point near two interior vertices, on one line or two, is a real
						// crossing and is kept.
						if (counter == 2) continue outer;
						index1 = index;
						index2 = index3;
					}
				}
			}
			
			// With exactly one nearby interior vertex, that vertex is taken out of its polyline.
			if (counter == 1) {
				list = (LinkedList) PolylineStore.getPolylines().get(index1);
				// index2 is an int, so remove(int) deletes by position rather than by value.
				list.remove(index2);
			}
		}
	}
	
	/**
	 * 求最后一条线与其他各条线的交点，并把交点插入到相交的两条线中
	 */
	public void addIntersections() {
		int size1, x1, y1, x2, y2, x3, y3, x4, y4, d1, d2, xi, yi;
		LinkedList list1, list2;
		
		// Only the last polyline is intersected with each earlier one, and each line is treated as
		// the straight line through its first and last points.
		size1 = PolylineStore.getPolylines().size();
		list1 = (LinkedList) PolylineStore.getPolylines().get(size1 - 1);
		x1 = ((Point) list1.getFirst()).x;
		y1 = ((Point) list1.getFirst()).y;
		x2 = ((Point) list1.getLast()).x;
		y2 = ((Point) list1.getLast()).y;

		for (int i = 0; i < size1 - 1; i++) {
			list2 = (LinkedList) PolylineStore.getPolylines().get(i);
			x3 = ((Point) list2.getFirst()).x;
			y3 = ((Point) list2.getFirst()).y;
			x4 = ((Point) list2.getLast()).x;
			y4 = ((Point) list2.getLast()).y;
			
			// d1 equals d2 exactly when (y1-y2)/(x1-x2) equals (y3-y4)/(x3-x4), including vertical
			// cases, so equal values mean parallel or coinciding lines.
			d1 = (y1 - y2) * (x3 - x4);
			d2 = (y3 - y4) * (x1 - x2);
			
			if (d1 != d2) { // 如果分母不为0则两直线相交
				// Products are widened to long before the float division so triple coordinate
				// products cannot overflow int. Example: (0,0)-(10,10) against (0,10)-(10,0) gives
				// d1 = 100, d2 = -100, xi = (2000 - 1000) / 200 = 5 and yi = -1000 / -200 = 5.
				xi = Math.round(((long) x2 * d1 - (long) x4 * d2 - (long) (y2 - y4) * (x1 - x2) * (x3 - x4)) * 1.0F / (d1 - d2));
				yi = Math.round(((long) y2 * d2 - (long) y4 * d1 - (long) (x2 - x4) * (y1 - y2) * (y3 - y4)) * 1.0F / (d2 - d1));
				
				// 检测交点是否在两条线段的X或Y范围内，范围各放宽marginX的一半
				if (((xi > x3 - marginX / 2 && xi < marginX / 2 + x4) || (xi < x3 + marginX / 2 && xi > x4 - marginX / 2) || 
					 (yi > y3 - marginX / 2 && yi < marginX / 2 + y4) || (yi < marginX / 2 + y3 && yi > y4 - marginX / 2)) &&
					((xi > x1 - marginX / 2 && xi < marginX / 2 + x2) || (xi < marginX / 2 + x1 && xi > x2 - marginX / 2) || 
				    (yi > y1 - marginX / 2 && yi < marginX / 2 + y2) || (yi < marginX / 2 + y1 && yi > y2 - marginX / 2))) {
					
					// 在各线段中查找交点所在的相邻两点，并在两点中间插入交点
					int size2 = list2.size();
					// The point goes after the first pair of adjacent vertices it lies strictly
					// between, with more than marginX clearance, on x or on y; if no pair passes,
					// this line gets no new vertex.
					for (int j = 0; j < size2 - 1; j++) {
						if ((xi > ((Point) list2.get(j)).x + marginX && xi < ((Point) list2.get(j + 1)).x - marginX) || 
							(xi < ((Point) list2.get(j)).x - marginX && xi > ((Point) list2.get(j + 1)).x + marginX) ||
							(yi > ((Point) list2.get(j)).y + marginX && yi < ((Point) list2.get(j + 1)).y - marginX) || 
							(yi < ((Point) list2.get(j)).y - marginX && yi > ((Point) list2.get(j + 1)).y + marginX)) {
							
							// size2 was read before the insertion, which is why the loop breaks
							// right after adding.
							list2.add(j + 1, new Point(xi, yi));
							break;
						}
					}
					
					int size3 = list1.size();
					// Same insertion into the last polyline, done once for each earlier line it
					// crosses.
					for (int j = 0; j < size3 - 1; j++) {
						if ((xi > ((Point) list1.get(j)).x + marginX && xi < ((Point) list1.get(j + 1)).x - marginX) || 
							(xi < ((Point) list1.get(j)).x - marginX && xi > ((Point) list1.get(j + 1)).x + marginX) ||
							(yi > ((Point) list1.get(j)).y + marginX && yi < ((Point) list1.get(j + 1)).y - marginX) || 
							(yi < ((Point) list1.get(j)).y - marginX && yi > ((Point) list1.get(j + 1)).y + marginX)) {
							
							list1.add(j + 1, new Point(xi, yi));
							break;
						}
					}
					
				}
			}
			
			
		}
	}
	
	/**
	 * Double-checked locking: the instance is configured in a local before it is published to the
	 * volatile field. The Context of the first call is kept for later GeometryUtil calls; later
	 * arguments are ignored.
	 */
	public static PathSnapper getInstance(Context context) {
		if (instance == null) {
			synchronized (PathSnapper.class) {
				if (instance == null) {
					PathSnapper snapper = new PathSnapper(context);
					snapper.touchRadius = DensityUtils.dpToPx(context, 10f);
					snapper.snapRadius = DensityUtils.dpToPx(context, 8f);
					snapper.marginX = DensityUtils.dpToPx(context, 4f);
					snapper.marginY = DensityUtils.dpToPx(context, 4f);
					instance = snapper;
				}
			}
		}
		return instance;
	}
	
	/**
	 * 吸附到附近的已有点，否则投影到所在的线上
	 */
	public Point nearestOnSegment(Point point) {
		Point result = new Point();
		int numPoints;
		double distance;
		Point start, end;
		
		// Polylines are tried in store order; for each, a vertex within touchRadius wins first,
		// then, if locatePointOnSegment returns 0, the projection onto the line through its
		// endpoints, so a projection on an earlier polyline beats a vertex of a later one.
		for (LinkedList polyline : PolylineStore.getPolylines()) {
			if (polyline != null) {
				numPoints = polyline.size();
				start = (Point) polyline.getFirst();
				end = (Point) polyline.getLast();
				
				for (int i = 0; i < numPoints; i++) {
					distance = GeometryUtil.distance((Point) polyline.get(i), point);
					if (distance < touchRadius) {
						// A copy is returned, so callers can change it without moving a stored
						// vertex.
						result.x = ((Point) polyline.get(i)).x;
						result.y = ((Point) polyline.get(i)).y;
						return result;
					}
				}
				
				for (int i = 0; i < numPoints; i++) {
					if (GeometryUtil.locatePointOnSegment(start, end, point, context) == 0) {
						return GeometryUtil.projectPoint(start, end, point);
					}
				}
			}
		}
		
		// No match: a copy of the input.
		result.x = point.x;
		result.y = point.y;
		return result;
	}
	
	
	/**
	 * Vertex-only snap: the first vertex within touchRadius in store order, else a copy of the
	 * input.
	 */
	public Point findNearPoint(Point point) {
		Point result = new Point();
		int numPoints;
		double distance;
		
		for (LinkedList polyline : PolylineStore.getPolylines()) {
			if (polyline != null) {
				numPoints = polyline.size();
				
				for (int i = 0; i < numPoints; i++) {
					distance = GeometryUtil.distance((Point) polyline.get(i), point);
					if (distance < touchRadius) {
						result.x = ((Point) polyline.get(i)).x;
						result.y = ((Point) polyline.get(i)).y;
						return result;
					}
				}
			}
		}
		
		result.x = point.x;
		result.y = point.y;
		return result;
	}
	
	public Point applyAnchor(Point src, Point dst) {
		// An anchor of (-1, -1) means none is set, and dst itself is returned, not a copy;
		// otherwise dst is projected onto the line through src and anchor.
		if (anchor.x == -1 && anchor.y == -1) {
			return dst;
		} else {
			Point result = GeometryUtil.projectPoint(src, anchor, dst);
			return result;
		}
	}
	
	
	public Point projectOntoSegments(Point point) {
		Point result = new Point();
		int numPoints;
		Point start, end;
		
		for (LinkedList polyline : PolylineStore.getPolylines()) {
			if (polyline != null) {
				numPoints = polyline.size();
				start = (Point) polyline.getFirst();
				end = (Point) polyline.getLast();
				
				for (int i = 0; i < numPoints; i++) {
					// On the first polyline that locatePointOnSegment places the point on, the
					// result is where that polyline's endpoint line meets the line from the anchor
					// through the point.
					if (GeometryUtil.locatePointOnSegment(start, end, point, context) == 0) {
						result = GeometryUtil.lineIntersection(start, end, anchor, point);
						return result;
					}
				}
			}
		}
		
		result.x = point.x;
		result.y = point.y;
		return result;
	}
	
	
	public Point findClosestPoint(Point target, Point sender) {
		int numPoints;
		Point start, end;
		Point result;
		
		result = new Point();
		
		for (LinkedList polyline : PolylineStore.getPolylines()) {
			if (polyline != null) {
				numPoints = polyline.size();
				start = (Point) polyline.getFirst();
				end = (Point) polyline.getLast();
				
				for (int i = 0; i < numPoints; i++) {
					// Same test as projectOntoSegments, but the second line runs from target to
					// sender.
					if (GeometryUtil.locatePointOnSegment(start, end, target, context) == 0) {
						result = GeometryUtil.lineIntersection(start, end, target, sender);
						return result;
					}
				}
			}
		}
		
		result.x = target.x;
		result.y = target.y;
		return result;
	}
	
	
	
	public Point snapPoint(Point point) {
		Point result = new Point();
		int numPoints;
		double distance;
		Point start, end;
		
		// Like nearestOnSegment, but a projection also copies the polyline's endpoints into start
		// and end and clears direct; a vertex snap or no match leaves direct true and start and
		// end unchanged.
		direct = true;
		
		for (LinkedList polyline : PolylineStore.getPolylines()) {
			if (polyline != null) {
				numPoints = polyline.size();
				start = (Point) polyline.getFirst();
				end = (Point) polyline.getLast();
				
				for (int i = 0; i < numPoints; i++) {
					distance = GeometryUtil.distance((Point) polyline.get(i), point);
					if (distance < touchRadius) {
						result.x = ((Point) polyline.get(i)).x;
						result.y = ((Point) polyline.get(i)).y;
						return result;
					}
				}
				
				for (int i = 0; i < numPoints; i++) {
					if (GeometryUtil.locatePointOnSegment(start, end, point, context) == 0) {
						result = GeometryUtil.projectPoint(start, end, point);
						direct = false;
						this.start.x = start.x;
						this.start.y = start.y;
						this.end.x = end.x;
						this.end.y = end.y;
						return result;
					}
				}
			}
		}
		
		// 未找到任何目标
		result.x = point.x;
		result.y = point.y;
		return result;
	}
	
	
	/**
	 * 吸附到附近的已有点，否则吸附到线中相邻两点之间
	 */
	public Point snapToSegment(Point point) {
		Point result = new Point();
		int numPoints;
		double distance;
		Point start, end, curr;
		
		direct = true;
		
		for (LinkedList polyline : PolylineStore.getPolylines()) {
			if (polyline != null) {
				numPoints = polyline.size();
				start = (Point) polyline.getFirst();
				end = (Point) polyline.getLast();
				
				for (int i = 0; i < numPoints; i++) {
					distance = GeometryUtil.distance((Point) polyline.get(i), point);
					if (distance < touchRadius) {
						result.x = ((Point) polyline.get(i)).x;
						result.y = ((Point) polyline.get(i)).y;
						return result;
					}
				}
				
				// The projection is kept only if it lies strictly between two adjacent vertices by
				// more than marginY on x or on y, and that pair, not the polyline's endpoints,
				// goes into start and end. Example with marginY 10: vertices (0,0) and (100,0)
				// accept x = 50 but not x = 5, and the search then moves to the next polyline.
				for (int i = 0; i < numPoints; i++) {
					if (GeometryUtil.locatePointOnSegment(start, end, point, context) == 0) {
						result = GeometryUtil.projectPoint(start, end, point);
						
						for (int j = 0; j < numPoints - 1; j++) {
							curr = (Point) polyline.get(j);
							Point next = (Point) polyline.get(j+1);
	
							if ((result.x > curr.x + marginY && result.x < next.x - marginY) ||
								(result.x < curr.x - marginY && result.x > next.x + marginY) ||
								(result.y > curr.y + marginY && result.y < next.y - marginY) ||
								(result.y < curr.y - marginY && result.y > next.y + marginY)) {
								
								// 如果选中的点处于线段的中段，则吸附到线段上去
								direct = false;
								this.start.x = curr.x;
								this.start.y = curr.y;
								this.end.x = next.x;
								this.end.y = next.y;
								return result;
							}
						}
					}
				}
				
			}
		}
		
		// 未找到任何目标
		result.x = point.x;
		result.y = point.y;
		return result;
	}
	
	
	public void reset() {
		// Restores the (-1, -1) markers in place and direct to true; after setAnchor or
		// setLastAnchor it is the replacing objects that get reset.
		direct = true;
		start.x = -1;
		start.y = -1;
		end.x = -1;
		end.y = -1;
		anchor.x = -1;
		anchor.y = -1;
		lastAnchor.x = -1;
		lastAnchor.y = -1;
	}
	
	public HashMap getPointMap() {
		// Returns the live map, so changes by callers affect later findMatchIndex calls.
		return pointMap;
	}
	public void setPointMap(HashMap pointMap) {
		this.pointMap = pointMap;
	}
	public LinkedList getSegments() {
		// The live lists that countTriangles consumes; rebuild must run again before another
		// count.
		return segments;
	}
	public void setSegments(LinkedList segments) {
		this.segments = segments;
	}
	public boolean isHorizontal() {
		return horizontal;
	}
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
	public Point getAnchor() {
		return anchor;
	}
	public void setAnchor(Point anchor) {
		this.anchor = anchor;
	}
	public Point getLastAnchor() {
		return lastAnchor;
	}
	public void setLastAnchor(Point lastAnchor) {
		this.lastAnchor = lastAnchor;
	}
	public Point getStart() {
		return start;
	}
	public Point getEnd() {
		return end;
	}
	public boolean isDirect() {
		return direct;
	}
}
