/*
 * Plain holder with public mutable fields: three lists of strings, one list of string arrays, and
 * a scale factor that starts at 1.0. It has no behaviour of its own.
 */
package com.bravaria.slidelauncher.icons;

import java.util.ArrayList;

public class AppFilter {
	public ArrayList<String[]> icons = new ArrayList<String[]>();
	public ArrayList<String> iconback = new ArrayList<String>();
	public ArrayList<String> iconmask = new ArrayList<String>();
	public ArrayList<String> iconupon = new ArrayList<String>();
	public float scale = 1.0f;

}
