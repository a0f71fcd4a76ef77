/*
 * Rectangle given by two corner points, with hit tests and size helpers. The min and max helpers
 * order the corners, so width, height and the corner points come out right whichever corner is
 * larger. contains, and the bounds isInsideArea takes from this rectangle, use mBegin as the lower
 * corner and mEnd as the upper corner directly. A rectangle that equals the shared empty one, with
 * both corners at the origin, contains nothing and lies inside nothing.
 */
package com.renrovo.ui;

import android.graphics.Point;

public class Coordinates2D {
	public static final Coordinates2D empty = new Coordinates2D();
	private Point mBegin;
	private Point mEnd;
	
	
	@Override
	public String toString() {
		return "Coordinates2D(mBegin=" + getBegin()
		+ ", mEnd=" + getEnd()
		+ ")";
	}


	public Point getBegin() {
		return mBegin;
	}

	public void setBegin(Point mBegin) {
		this.mBegin = mBegin;
	}

	public Point getEnd() {
		return mEnd;
	}

	public void setEnd(Point mEnd) {
		this.mEnd = mEnd;
	}

	public Coordinates2D() {
		mBegin = new Point();
		mEnd = new Point();
	}

	public Coordinates2D(Point aB, Point aE) {
		mBegin = aB;
		mEnd = aE;
	}
	
	/**
	 * Both edges are inclusive. For example, with begin (0,0) and end (10,5), the point (10,5) is
	 * inside and (11,5) is not. If mBegin is the larger corner on either axis, no point matches.
	 */
	public boolean contains(Point pos) {
		if (equals(empty))
			return false;
		return (
				pos.x >= mBegin.x &&
				pos.x <= mEnd.x &&
				pos.y >= mBegin.y &&
				pos.y <= mEnd.y
		); 
	}
	
	/**
	 * The bounds of pos are ordered through its min and max helpers. For example, this (2,2)-(4,4)
	 * lies inside a pos given as (5,5)-(0,0).
	 */
	public boolean isInsideArea(Coordinates2D pos) {
		if (equals(empty))
			return false;
		return (
				mBegin.x >= pos.getMinimumX() &&
				mEnd.x <= pos.getMaximumX() &&
				mBegin.y >= pos.getMinimumY() &&
				mEnd.y <= pos.getMaximumY()
		); 
	}
	
	public int getMinimumX() {
		return Math.min(mBegin.x, mEnd.x);
	}
	
	public int getMaximumX() {
		return Math.max(mBegin.x, mEnd.x);
	}
	
	public int getMinimumY() {
		return Math.min(mBegin.y, mEnd.y);
	}
	
	public int getMaximumY() {
		return Math.max(mBegin.y, mEnd.y);
	}	
	
	public int getWidth(){
		// Adding 1 counts both edges, so x running from 3 to 7 gives a width of 5.
		return getMaximumX()-getMinimumX()+1;
	}
	
	public int getHeight(){
		return getMaximumY()-getMinimumY()+1;
	}
	
	public Point getMinimumCoord(){
		// A new Point is made on each call, so a caller can change it without touching this
		// rectangle.
		return new Point(getMinimumX(), getMinimumY());
	}
	
	public Point getMaximumCoord(){
		return new Point(getMaximumX(), getMaximumY());
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Coordinates2D other = (Coordinates2D) obj;
		// Point.equals compares x and y, so rectangles match by corner values, and a null corner
		// matches only another null corner.
		if (mBegin == null) {
			if (other.mBegin != null)
				return false;
		} else if (!mBegin.equals(other.mBegin))
			return false;
		if (mEnd == null) {
			if (other.mEnd != null)
				return false;
		} else if (!mEnd.equals(other.mEnd))
			return false;
		return true;
	}
	
}
