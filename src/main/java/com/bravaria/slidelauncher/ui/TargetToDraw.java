/*
 * Immutable holder of one slot's index, centre and side, set once in the constructor and only read
 * back through the getters.
 */
package com.bravaria.slidelauncher.ui;

/**
 * One slot of an arrangement: its index, its centre and its side, in pixels.
 */
public class TargetToDraw {

	private int position, x, y, size;

	public TargetToDraw(int position, int x, int y, int size) {
		this.position = position;
		this.x = x;
		this.y = y;
		this.size = size;
	}

	public int getPosition() { return position; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getSize() { return size; }
}
