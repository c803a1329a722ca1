/*
 * Fills a shortcut Target from its row: data1 is the name, data2 an intent URI, and data3 an icon
 * resource name in the package named by data4; an empty data3 means the icon is a saved file named
 * by row id. A bad intent or missing icon resource returns false, while an empty intent string
 * leaves the intent null but still succeeds.
 */
package com.bravaria.slidelauncher.target;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import com.bravaria.slidelauncher.db.DbRow;
import com.bravaria.slidelauncher.icons.ScaleEngine;

public class ShortcutLoader {
	public static boolean load(Context context, DbRow dbRow, Target target, int targetsSizePx) {
		boolean success = false;
		target.name = dbRow.getData1();
		String intent_string = dbRow.getData2();
		target.intent = null;
		try {
			if(!intent_string.equals(""))
				target.intent = Intent.parseUri(intent_string, 0);
		}
		catch(Exception e) {
			//Target is broken, report failure to the caller
			return success;
		}
		BitmapDrawable icon;
		String shortcut_resource_string = dbRow.getData3();
		if(shortcut_resource_string.equals("")) {
			//No icon resource, load the saved shortcut icon file
			icon = new BitmapDrawable(context.getResources(), context.getFilesDir() + "/" + "target_shortcut_" + dbRow.getId()+".png");
		}
		else {
			try {
				Resources resources = context.getPackageManager().getResourcesForApplication(dbRow.getData4());
				// With no type or package passed, data3 must hold a fully qualified resource name.
				int resource_id = resources.getIdentifier(shortcut_resource_string, null, null);
				icon = (BitmapDrawable) ScaleEngine.getIconForScale(resources, resource_id, targetsSizePx);
			}
			catch(Exception e) {
				//Target is broken, use default broken image
				return success;
			}
		}
		target.icon = icon;
		return true;
	}
}
