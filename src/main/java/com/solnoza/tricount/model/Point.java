/*
 * Integer 2D point used as a polyline vertex, compared by value and passed through a Parcel or
 * Java serialization.
 */
package com.solnoza.tricount.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Point implements Parcelable, Serializable {
	/**
	 * A fixed id keeps serialized Points readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 2;
	public int x, y;
	
	public Point() {}
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes x then y; readFromParcel reads in that order, so the two must stay aligned.
		dest.writeInt(x);
		dest.writeInt(y);
	}
	public void readFromParcel(Parcel source) {
		x = source.readInt();
		y = source.readInt();
	}
	/**
	 * Android looks up this static CREATOR to rebuild Points from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new PointCreator();
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		// 返回是否相等，相等是需要多个域相等，即多个域的equals都返回true才是true
		Point point = (Point) o;

		// Equality by x and y matches hashCode, so LinkedList.remove(Object) and hash maps treat
		// equal coordinates as one point.
		if (x != point.x) return false;
		return y == point.y;

	}

	@Override
	public int hashCode() {
		// 两个相等的对象的hashCode相等
		int result = x;
		// Example: (2, 3) hashes to 31 * 2 + 3 = 65.
		result = 31 * result + y;
		return result;
	}
	
	@Override
	public String toString() {
		return "Point(" + x + ", " + y + ")";
	}
}
