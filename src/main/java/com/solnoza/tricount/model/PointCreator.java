/*
 * Rebuilds Points from a Parcel for Point.CREATOR by delegating to Point.readFromParcel.
 */
package com.solnoza.tricount.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PointCreator implements Parcelable.Creator {
	public Point readPoint(Parcel in) {
		Point point = new Point();
		point.readFromParcel(in);
		return point;
	}

	public Point[] newPointArray(int size) {
		return new Point[size];
	}

	public Object createFromParcel(Parcel source) {
		return readPoint(source);
	}

	public Object[] newArray(int size) {
		// Returns a Point[] so arrays read from a Parcel are typed.
		return newPointArray(size);
	}
}
