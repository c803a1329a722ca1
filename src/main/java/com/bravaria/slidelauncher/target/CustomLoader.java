/*
 * Fills a custom Target with a fixed name resource, the default custom icon and an intent parsed
 * from data2; an empty or unparsable string leaves the intent null, and the load always reports
 * success.
 */
package com.bravaria.slidelauncher.target;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.db.DbRow;
import com.bravaria.slidelauncher.icons.ScaleEngine;

public class CustomLoader {
	public static boolean load(Context context, DbRow dbRow, Target target, int targetsSizePx) {
		target.name = context.getResources().getString(R.string.custom_target_name);
		String intent_string = dbRow.getData2();
		target.intent = null;
		try {
			if(!intent_string.equals(""))
				target.intent = Intent.parseUri(intent_string, 0);
		}
		catch(Exception e) {
			//Invalid intent, it stays null
		}
		BitmapDrawable icon = (BitmapDrawable) ScaleEngine.getIconForScale(context.getResources(), R.drawable.custom_target, targetsSizePx);
		target.icon = icon;
		return true;
	}
}
