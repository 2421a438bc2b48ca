/*
 * Holds the process-wide list of drawn polylines, each a LinkedList of Points, created lazily on
 * first access.
 */
package com.solnoza.tricount.model;

import java.util.ArrayList;
import java.util.LinkedList;

public class PolylineStore {
	/** 所有已绘制的线，每条线为一个点链表 */
	private static volatile ArrayList<LinkedList<Point>> polylines;
	
	private PolylineStore() {}
	
	public static ArrayList<LinkedList<Point>> getPolylines() {
		if (polylines == null) {
			synchronized (PolylineStore.class) {
				if (polylines == null) {
					polylines = new ArrayList<LinkedList<Point>>();
				}
			}
		}  
		return polylines;
	}
	
	public static void setPolylines(ArrayList<LinkedList<Point>> polylines) {
		// Replaces the list without locking; code still holding the old list keeps using it.
		PolylineStore.polylines = polylines;
	}
}
