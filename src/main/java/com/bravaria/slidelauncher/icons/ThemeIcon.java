/*
 * Immutable pairing of a drawable with an integer id, both set once in the constructor.
 */
package com.bravaria.slidelauncher.icons;

import android.graphics.drawable.Drawable;

public class ThemeIcon {

	private Drawable icon;
	private int id;

	public ThemeIcon (Drawable icon, int id) {
		this.icon = icon;
		this.id = id;
	}

	public Drawable getIcon () {
		return icon;
	}

	public int getId () {
		return id;
	}

}
