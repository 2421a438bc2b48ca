package com.solnoza.tricount.model;

import java.util.ArrayList;

/**
 * Process-wide list of polylines, each a LinkedList of Point.
 */
public class PolylineStore {
	/** 所有已绘制的线，每条线为一个点链表 */
	private static volatile ArrayList polylines;
	
	private PolylineStore() {}
	
	public static ArrayList getPolylines() {
		if (polylines == null) {
			synchronized (PolylineStore.class) {
				if (polylines == null) {
					polylines = new ArrayList();
				}
			}
		}  
		return polylines;
	}
	
	/**
	 * Null is allowed; the next getPolylines call creates an empty list.
	 */
	public static void setPolylines(ArrayList polylines) {
		PolylineStore.polylines = polylines;
	}
}
