/*
 * Fills a Target from a stored package and activity name. It resolves the activity through the
 * package manager, takes its label as the name, loads its icon from the owning package's resources
 * scaled to the requested pixel size and builds an explicit ACTION_MAIN intent. Any exception,
 * such as an uninstalled package, leaves success false.
 */
package com.bravaria.slidelauncher.target;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import com.bravaria.slidelauncher.db.DbRow;
import com.bravaria.slidelauncher.icons.ScaleEngine;

public class AppAndActivityLoader {
	public static boolean load(Context context, DbRow dbRow, Target target, int targetsSizePx) {
		boolean success = false;
		String package_name = dbRow.getData1();
		String activity_name = dbRow.getData2();
		try {
			PackageManager pm = context.getPackageManager(); 
			ComponentName cn = new ComponentName(package_name, activity_name); 
			ActivityInfo act = pm.getActivityInfo(cn, 0); 
			String name = (String) act.loadLabel(pm); 
			int iconResId = act.getIconResource();
			Resources themeRes = context.getPackageManager().getResourcesForApplication(package_name);
			// The cast assumes the scaled icon is a BitmapDrawable; any other type throws, is
			// caught below and the load fails.
			BitmapDrawable icon = (BitmapDrawable) ScaleEngine.getIconForScale(themeRes, iconResId, targetsSizePx);
			Intent intent = new Intent();
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_MAIN);
			target.name = name;
			target.intent = intent;
			target.icon = icon;
			target.packageForTheme = package_name;
			target.activityForTheme = activity_name;
			success = true;
		}
		catch(Exception e) {
			//Target is broken, report failure to the caller
		}
		return success;
	}
}
