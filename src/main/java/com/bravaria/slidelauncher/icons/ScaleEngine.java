/*
 * Loads a drawable resource from the density bucket that best matches a requested pixel size.
 */
package com.bravaria.slidelauncher.icons;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ScaleEngine {

	final static int mdpi = 160;
	final static int hdpi = 240;
	final static int xhdpi = 320;
	final static int xxhdpi = 480;
	final static int xxxhdpi = 640;
	final static int ldpi = 120;

	final static int mdpi_icon = 48;
	final static int hdpi_icon = 72;
	final static int xhdpi_icon = 96;
	final static int xxhdpi_icon = 144;
	final static int xxxhdpi_icon = 192;
	final static int ldpi_icon = 36;

	final static double multipier = 1.3;

	public static Drawable getIconForScale (Resources res, int id, int finalSize) {
		Drawable icon = null;
		int finalDensity = hdpi;

		// Pads the request by 30% before bucketing, so 48 becomes 62. That is at most 72, which
		// selects xhdpi (320).
		finalSize = (int) (finalSize * multipier);

		// Thresholds are checked in ascending order, and each range from 49 to 192 picks one
		// density step above its nominal bucket. Requests above 192 after padding keep the hdpi
		// default.
		if (finalSize <= ldpi_icon)
			finalDensity = ldpi;
		else if (finalSize <= mdpi_icon)
			finalDensity = mdpi;
		else if (finalSize <= hdpi_icon)
			finalDensity = xhdpi;
		else if (finalSize <= xhdpi_icon)
			finalDensity = xxhdpi;
		else if (finalSize <= xxhdpi_icon)
			finalDensity = xxhdpi;
		else if (finalSize <= xxxhdpi_icon)
			finalDensity = xxxhdpi;

		icon = res.getDrawableForDensity(id, finalDensity);

		return icon;
	}

}
