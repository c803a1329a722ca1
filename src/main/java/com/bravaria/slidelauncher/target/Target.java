/*
 * Plain holder for one target's display, launch and theme data, filled by the loaders.
 */
package com.bravaria.slidelauncher.target;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

public class Target {
	public int id;
	
	public String name;
	public Intent intent;
	public BitmapDrawable icon;
	
	public int floating_mode;
	public boolean applyTheme;
	
	public String packageForTheme;
	public String activityForTheme;
}
