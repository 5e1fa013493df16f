/*
 * Mutable x and y integer pair; the no-argument constructor leaves both at zero.
 */
package com.evvebex.ads;

/**
 * 
 * 平面中x轴和y轴的坐标
 */
public final class Point {

	public int x;
	public int y;
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
	public Point() {
	}

}
