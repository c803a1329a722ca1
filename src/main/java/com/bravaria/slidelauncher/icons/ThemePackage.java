/*
 * Holds the name, icon and label of one installed icon pack as found by getThemes, set once at
 * construction and read only through getters.
 */
package com.bravaria.slidelauncher.icons;

import android.graphics.drawable.Drawable;

public class ThemePackage {
	private String packageName;
	private Drawable packageIcon;
	private String packageLabel;
	public ThemePackage(String packageName, Drawable packageIcon, String packageLabel) {
		this.packageName = packageName;
		this.packageIcon = packageIcon;
		this.packageLabel = packageLabel;
	}
	public String getPackageName() {
		return packageName;
	}
	public Drawable getPackageIcon() {
		return packageIcon;
	}
	public String getPackageLabel() {
		return packageLabel;
	}
	
}
