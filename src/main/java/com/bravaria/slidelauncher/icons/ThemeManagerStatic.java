/*
 * Reads icon packs installed on the device by finding candidate packages through intent queries
 * and checking that each has an appfilter. It also parses that appfilter into an AppFilter and
 * loads every drawable it maps. The appfilter comes from the package's compiled xml resource named
 * "appfilter" when one exists, or otherwise from an "appfilter.xml" asset, and getAppfilter and
 * checkValidTheme use the same lookup. All methods are static and keep no state. Failures are
 * printed and turned into null, false or a shorter list rather than thrown.
 */
package com.bravaria.slidelauncher.icons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThemeManagerStatic {
	/**
	 * Returns one ThemeIcon per distinct drawable id named by the pack's item rows, in first-seen
	 * order. An unknown package or a failure midway returns the icons gathered so far, possibly
	 * none.
	 */
	public static ArrayList<ThemeIcon> getAllDrawables(Context context, String themePackageName){
		ArrayList<ThemeIcon> allIcons = new ArrayList<ThemeIcon>();
		ArrayList<Integer> addedIcons = new ArrayList<Integer>();
		Resources res ;
		try {
			res = context.getPackageManager().getResourcesForApplication(themePackageName);
			AppFilter appFilter = ThemeManagerStatic.getAppfilter(context, themePackageName);
			if (appFilter != null) {
				for (int i=0;i<appFilter.icons.size();i++){
					int iconResId = res.getIdentifier(appFilter.icons.get(i)[1], "drawable",themePackageName);
					// Several components can map to one drawable, and addedIcons keeps that
					// drawable from being loaded and listed twice.
					if (iconResId != 0 && !addedIcons.contains(iconResId)) {
						allIcons.add(new ThemeIcon(res.getDrawable(iconResId),iconResId));
						addedIcons.add(iconResId);
					}
				}
			} 
		} catch (Exception e) {e.printStackTrace();}

		return allIcons;
	}
	
	/**
	 * Returns null if the package or its appfilter cannot be opened. A parse failure part way
	 * through returns the partly filled filter instead.
	 */
	public static AppFilter getAppfilter(Context context, String themePackageName){
		Resources themeRes;
		AppFilter appfilter = null;
		try {
			themeRes = context.getPackageManager().getResourcesForApplication(themePackageName);
			XmlPullParser appFilterXml ;
			
			// An id of 0 means there is no compiled resource, so the raw asset is tried instead. A
			// missing asset throws, and the method then returns null.
			int appFilterId=themeRes.getIdentifier("appfilter", "xml",themePackageName);
			
			if (appFilterId == 0) {
				InputStream appFilterRawXml = themeRes.getAssets().open("appfilter.xml");
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				appFilterXml = factory.newPullParser();
				// A null encoding lets the parser detect the encoding from the stream.
				appFilterXml.setInput(appFilterRawXml,null);
			} else {
				appFilterXml = themeRes.getXml(appFilterId);
			}
			
			appfilter = new AppFilter();
			
			// Walks every event with next(). Only start tags are acted on, and tags with other
			// names are passed over.
			while (appFilterXml.getEventType() != XmlPullParser.END_DOCUMENT) {
				String temp_iconback;
				if (appFilterXml.getEventType() == XmlPullParser.START_TAG) {
					String rowName = appFilterXml.getName();
					if (rowName.equals("item")) {
						// Each item becomes a {component, drawable} pair, and either entry is null
						// when its attribute is absent.
						String[] appfilterRow = {appFilterXml.getAttributeValue(null, "component"),appFilterXml.getAttributeValue(null,"drawable")};
						appfilter.icons.add(appfilterRow);
					} else {
						if (rowName.equals("iconback")) {
							int i=1;
							// Reads img1, img2 and so on until the first missing number, so img1,
							// img2 and img4 yield only the first two.
							while ((temp_iconback = appFilterXml.getAttributeValue(null,"img"+i)) != null ){
								appfilter.iconback.add(temp_iconback);
								i++;
							}
						}
						if (rowName.equals("iconmask")){
							int i=1;
							while ((temp_iconback = appFilterXml.getAttributeValue(null,"img"+i)) != null ){
								appfilter.iconmask.add(temp_iconback);
								i++;
							}
						}
						if (rowName.equals("iconupon")){
							int i=1;
							while ((temp_iconback = appFilterXml.getAttributeValue(null,"img"+i)) != null ){
								appfilter.iconupon.add(temp_iconback);
								i++;
							}
						}
						if (rowName.equals("scale")){
							// A scale tag without factor makes parseFloat throw, which ends
							// parsing.
							appfilter.scale = Float.parseFloat(appFilterXml.getAttributeValue(null,"factor"));
						}
					}
				}
				appFilterXml.next();
			}
		} catch (Exception e){e.printStackTrace();}
		return appfilter;
	} 
	
	
	/**
	 * Only checks that the package's resources open and that an appfilter resource or asset
	 * exists. The file itself is not parsed.
	 */
	public static boolean checkValidTheme(Context context, String themePackageName){
		boolean validTheme = false;
		Resources themeRes;
		try {
			themeRes = context.getPackageManager().getResourcesForApplication(themePackageName);
			
			int appFilterId=themeRes.getIdentifier("appfilter", "xml",themePackageName);
			
			if (appFilterId == 0) {
				InputStream appFilterRawXml = themeRes.getAssets().open("appfilter.xml");
				// The stream is opened only to prove that the asset exists, and is then closed at
				// once.
				appFilterRawXml.close();
			}
			
			validTheme = true;
		} catch (Exception e) {e.printStackTrace();}
		return validTheme;
	} 
	
	/**
	 * Collects packages that answer any of four action/category queries into three parallel lists
	 * kept at the same indexes, then filters them.
	 */
	public static ArrayList<ThemePackage> getThemes(Context context){
		ArrayList<ThemePackage> allThemes = new ArrayList<ThemePackage>();
		ArrayList<String> packageName = new ArrayList<String>();
		ArrayList<String> packageLabel = new ArrayList<String>();
		ArrayList<Drawable> packageIcon = new ArrayList<Drawable>();
		
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		Intent adw_themeIntent = new Intent("org.adw.launcher.THEMES");
		adw_themeIntent.addCategory("android.intent.category.DEFAULT");
		List<ResolveInfo> list = packageManager.queryIntentActivities(adw_themeIntent, 0);
		for (ResolveInfo info : list){
			applicationInfo = info.activityInfo.applicationInfo;
			packageName.add(applicationInfo.packageName);
			packageLabel.add(applicationInfo.loadLabel(packageManager).toString());
			packageIcon.add(applicationInfo.loadIcon(packageManager));
		}
		
		Intent themeIntent = new Intent("android.intent.action.MAIN");
		themeIntent.addCategory("com.anddoes.launcher.THEME");
		list = packageManager.queryIntentActivities(themeIntent, 0);
		for (ResolveInfo info : list){
			applicationInfo = info.activityInfo.applicationInfo;
			packageName.add(applicationInfo.packageName);
			packageLabel.add(applicationInfo.loadLabel(packageManager).toString());
			packageIcon.add(applicationInfo.loadIcon(packageManager));
		}
		
		Intent themeexIntent = new Intent("android.intent.action.MAIN");
		themeexIntent.addCategory("com.gau.go.launcherex.theme");
		list = packageManager.queryIntentActivities(themeexIntent, 0);
		for (ResolveInfo info : list){
			applicationInfo = info.activityInfo.applicationInfo;
			packageName.add(applicationInfo.packageName);
			packageLabel.add(applicationInfo.loadLabel(packageManager).toString());
			packageIcon.add(applicationInfo.loadIcon(packageManager));
		}
		
		Intent iconpackIntent = new Intent("android.intent.action.MAIN");
		iconpackIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
		list = packageManager.queryIntentActivities(iconpackIntent, 0);
		for (ResolveInfo info : list){
			applicationInfo = info.activityInfo.applicationInfo;
			packageName.add(applicationInfo.packageName);
			packageLabel.add(applicationInfo.loadLabel(packageManager).toString());
			packageIcon.add(applicationInfo.loadIcon(packageManager));
		}
		
		// Drops packages without a valid appfilter. When a name is listed again later, the earlier
		// entry is dropped so the last one survives, e.g. A, B, A yields themes B then A.
		for (int i=0; i < packageName.size();i++){
			if (!checkValidTheme(context, packageName.get(i))){
				packageName.remove(i);
				packageLabel.remove(i);
				packageIcon.remove(i);
				// Stepping back after a removal re-examines the entry that has shifted into index
				// i.
				i--;
			} else {
				if (packageName.subList(i+1, packageName.size()).contains(packageName.get(i))) {
					packageName.remove(i);
					packageLabel.remove(i);
					packageIcon.remove(i);
					i--;
				} else {
					allThemes.add(new ThemePackage(packageName.get(i),packageIcon.get(i),packageLabel.get(i)));
				}
			}
		}
		return allThemes;
	}
}
