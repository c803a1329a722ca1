/*
 * Builds Target objects from rows of the targets database in two ways. The cache path takes the
 * name and intent already stored in the row and sets no icon, while load dispatches on the row
 * type to the matching loader, which fetches a fresh name, intent and icon. After a successful
 * load, the row's icon choice and the common fields are applied; a failed load or unknown type
 * yields a broken placeholder instead. Both paths end with commonLoad for id, custom name and
 * floating mode.
 */
package com.bravaria.slidelauncher.target;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.db.DbRow;
import com.bravaria.slidelauncher.icons.ScaleEngine;
import com.bravaria.slidelauncher.utils.Constants;

import java.io.File;
import java.util.ArrayList;

public class LoadTarget {
	
	public static ArrayList<Target> loadAllCache(Context context) {
		ArrayList<DbRow> dbRows = DbConnTargets.getInstance(context).getRows();
		ArrayList<Target> targets = new ArrayList<Target>();
		for(int i=0; i<dbRows.size(); i++) {
			targets.add(loadCache(context, dbRows.get(i)));
		}
		return targets;
	}
	
	public static Target loadCache(Context context, DbRow dbRow) {
		Target target = new Target();
		target.name = dbRow.getCache_name();
		try {
			// A missing or invalid cached intent is ignored, leaving the intent null.
			target.intent = Intent.parseUri(dbRow.getCache_intent(), 0);
		}
		catch(Exception e) {}
		// Must follow the name assignment because commonLoad may override the name and replaces an
		// empty one.
		commonLoad(context, dbRow, target);
		return target;
	}
	
	public static Target loadCache(Context context, int id) {
		Target target = new Target();
	
		DbRow dbRow = DbConnTargets.getInstance(context).getRow(id);
		
		target.name = dbRow.getCache_name();
		try {
			target.intent = Intent.parseUri(dbRow.getCache_intent(), 0);
		}
		catch(Exception e) {}
		
		commonLoad(context, dbRow, target);
		
		return target;
	}
	
	public static Target load(Context context, int id, int targetsSizePx) {

		DbRow dbRow = DbConnTargets.getInstance(context).getRow(id);
		
		Target target = new Target();
		
		int type = dbRow.getType();
		boolean success_loading = false;
		
		switch(type) {
			case Constants.TYPE_APP:
			case Constants.TYPE_ACTIVITY:
				success_loading = AppAndActivityLoader.load(context, dbRow, target, targetsSizePx);
				break;
			case Constants.TYPE_SHORTCUT:
				success_loading = ShortcutLoader.load(context, dbRow, target, targetsSizePx);
				break;
			case Constants.TYPE_CONTACT_DETAILS:
			case Constants.TYPE_DIRECT_MESSAGE:
			case Constants.TYPE_DIRECT_CALL:
				success_loading = ContactLoader.load(context, dbRow, target, type, targetsSizePx);
				break;
			case Constants.TYPE_CUSTOM:
				success_loading = CustomLoader.load(context, dbRow, target, targetsSizePx);
				break;
			// Unknown types keep success_loading false and so end in loadError.
			default:
				break;
		}
		
		if(success_loading) {
			// Runs before commonLoad and only on success, so a chosen icon replaces the loader's
			// icon while a broken target keeps its broken icon.
			loadCustomIcon(context, dbRow, target, targetsSizePx);
			commonLoad(context, dbRow, target);
		}
		else {
			loadError(context, dbRow, target, targetsSizePx);
		}
		
		return target;
	}
	
	//You can read this as a generic Custom Target
	private static void loadError(Context context, DbRow dbRow, Target target, int targetsSizePx) {
		target.id = dbRow.getId();
		target.name = context.getResources().getString(R.string.broken_target_name);
		target.intent = null;
		
		BitmapDrawable icon = (BitmapDrawable) ScaleEngine.getIconForScale(context.getResources(), R.drawable.target_broken, targetsSizePx);
		target.icon = icon;
		
		// Broken targets always have the theme applied, whatever the row's apply_theme value.
		target.applyTheme = true;
	}
	
	private static void commonLoad(Context context, DbRow dbRow, Target target) {
		int id = dbRow.getId();
		
		target.id = id;
		if(dbRow.getCustom_name_enable()) {
			target.name = dbRow.getCustom_name(); 
		}
		//Empty names are replaced by blanks
		if(target.name.equals("")) {
			target.name = "     ";
		}
		
		int floating_mode = dbRow.getFloating();
		target.floating_mode = floating_mode;
	}
	
	private static void loadCustomIcon(Context context, DbRow dbRow, Target target, int targetsSizePx) {
		int id = dbRow.getId();
		
		switch(dbRow.getIcon_source()) {
			case Constants.ICON_SOURCE_CUSTOM:
				// Custom icons are files named by row id in the app's private files directory, so
				// row 7 reads target_custom_7.png; a missing file keeps the loader's icon.
				String custom_icon = "target_custom_"+id+".png";
				File file = context.getFileStreamPath(custom_icon);
				if(file.exists())
					target.icon = new BitmapDrawable(context.getResources(), context.getFilesDir() + "/" +custom_icon);
				break;
			case Constants.ICON_SOURCE_THEME:
				try {
					Resources themeRes = context.getPackageManager().getResourcesForApplication(dbRow.getIcon_theme_package());
					target.icon = (BitmapDrawable) ScaleEngine.getIconForScale(themeRes, dbRow.getIcon_theme_resource(), targetsSizePx);
				} catch (Exception e) {
					// A missing theme package or resource prints the trace and keeps the loader's
					// icon.
					e.printStackTrace();
				}
				break;
			default:
				//Keep the icon set by the target loader
				break;
		}
		// Taken from the row on every successful load, whatever the icon source.
		target.applyTheme = dbRow.getApply_theme();
	}
}
