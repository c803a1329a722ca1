/*
 * Turns app icons into themed bitmaps using an icon pack chosen in the default shared preferences
 * under "theme_package". One shared instance holds the pack's parsed appfilter and its Resources,
 * and reads the "targets_size" preference. The static update methods reload either part after the
 * preferences change. applyTheme first looks for a pack drawable mapped to the exact package and
 * activity. Otherwise it layers the pack's mask, back and upon images around the original icon,
 * picking each layer with a generator seeded by the target id so that a given target keeps the
 * same look.
 */
package com.bravaria.slidelauncher.icons;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import java.util.Random;

public class ThemeManager {
	/**
	 * Created by the first getInstance call and then reused, so later calls ignore their context
	 * argument.
	 */
	private static ThemeManager instance=null;
	
	private Context context;
	private SharedPreferences prefs;
	private String themePackageName;
	
	private int targets_size;
	private int targets_sizePx;

	private AppFilter appFilter = null;
	private Resources themeRes = null;
	
	public static ThemeManager getInstance(Context context){
		if (instance==null){
			instance = new ThemeManager(context);
		}
		return instance;
	}
	
	/**
	 * prefs must be set before the two update calls, because both read it.
	 */
	public ThemeManager(Context context){
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		updatePackageNamePrivate();
		updateTargetsSizePrivate();
	}

	
	/**
	 * Does nothing until getInstance has created the instance.
	 */
	public static void updatePackageName(){
		if (instance != null) instance.updatePackageNamePrivate();
	}
	
	private void updatePackageNamePrivate(){
		themePackageName = prefs.getString("theme_package","");
		// An empty name means no pack is selected, which clears both the filter and the resources
		// so that applyTheme returns null.
		if (!themePackageName.equals("")) {
			appFilter = ThemeManagerStatic.getAppfilter(context,themePackageName);
			try {
				themeRes = context.getPackageManager().getResourcesForApplication(themePackageName);
			} catch (Exception e) {
				e.printStackTrace();
				themeRes = null;
			}
		} else {
			appFilter = null;
			themeRes = null;
		}
	}
	
	public static void updateTargetsSize(){
		if (instance != null) instance.updateTargetsSizePrivate();
	}
	
	/**
	 * targets_sizePx keeps the stored preference value unchanged and is passed to ScaleEngine for
	 * pack drawables. targets_size is that value times the display density and sizes the composed
	 * bitmap, e.g. 48 at density 2.0 gives 96.
	 */
	private void updateTargetsSizePrivate(){
		float density_scale = context.getResources().getDisplayMetrics().density; // for Density Independent Pixel
		targets_sizePx = prefs.getInt("targets_size", 0);
        targets_size = (int) (targets_sizePx*density_scale); 
	}
	
	/**
	 * Returns null when no pack is loaded, or a pack drawable when a component row matches both
	 * names. Failing both, it returns the globally composed icon, which can itself be null.
	 */
	public Bitmap applyTheme(String packageName, String activityName, BitmapDrawable originalIcon, int targetId){
		if (appFilter != null) {
			for (int i=0;i<appFilter.icons.size();i++){
				try{
				String tempComponent = appFilter.icons.get(i)[0];
				// Component strings are cut as the text after "{" up to "/" for the package, and
				// after "/" up to "}" for the activity. For example, "X{com.a/com.a.Main}" yields
				// com.a and com.a.Main. A row lacking any of these marks throws and is skipped by
				// the empty catch.
				String tempPackageName = tempComponent.substring(tempComponent.indexOf("{")+1);
				tempPackageName = tempPackageName.substring(0,tempPackageName.indexOf("/"));
				String tempActivityName = tempComponent.substring(tempComponent.indexOf("/")+1);
				tempActivityName = tempActivityName.substring(0,tempActivityName.indexOf("}"));
				if (tempPackageName.equals(packageName) && tempActivityName.equals(activityName)) {
					int iconResId = themeRes.getIdentifier(appFilter.icons.get(i)[1], "drawable",themePackageName);
					// An id of 0 means the pack lacks that drawable, so the search goes on with
					// later rows.
					if (iconResId != 0) {
						return ((BitmapDrawable) (ScaleEngine.getIconForScale(themeRes, iconResId, targets_sizePx))).getBitmap();
					}
				}
				} catch (Exception e){}
			}
			return applyGlobalTheme(originalIcon,targetId);
		}
		return null;
	}
	public Bitmap applyTheme(BitmapDrawable originalIcon, int targetId){
		return (appFilter == null) ? null : applyGlobalTheme(originalIcon,targetId);
	}

	private Bitmap applyGlobalTheme(BitmapDrawable originalIcon, int targetId){
		Bitmap output = null;

		// Seeding with targetId makes the layer choices repeatable, so the same target gets the
		// same mask, back and upon on every call.
		Random random = new Random(targetId);

		// With no layers at all, output stays null and the original icon is not drawn.
		if (appFilter.iconback.size() != 0 || appFilter.iconmask.size() != 0 || appFilter.iconupon.size() != 0) {
			output = Bitmap.createBitmap(targets_size, targets_size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			canvas.drawARGB(0, 0, 0, 0);

			Rect rectCanvas = new Rect(0,0,targets_size,targets_size);
			// Centers the icon in a square whose side is scale times the canvas side. For example,
			// targets_size 96 and scale 0.8 give left/top 9 and right/bottom 86 after truncation.
			Rect rectIcon = new Rect((int)(((float)targets_size/2f)*(1f-appFilter.scale)),(int)(((float)targets_size/2f)*(1f-appFilter.scale)),(int)((float)targets_size/2f*(1f+appFilter.scale)),(int)((float)targets_size/2f*(1f+appFilter.scale)));

			Paint iconPaint = new Paint();
			iconPaint.setAntiAlias(true);
			iconPaint.setFilterBitmap(true);
			iconPaint.setDither(true);
			// SRC copies the icon's pixels, alpha included, onto the transparent canvas.
			iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

			canvas.drawBitmap(originalIcon.getBitmap(), null, rectIcon, iconPaint);
			int temp;



			//icon mask

			if (appFilter.iconmask.size() > 0) {
				temp = random.nextInt(appFilter.iconmask.size());
				int iconmaskResId = themeRes.getIdentifier(appFilter.iconmask.get(temp), "drawable",themePackageName);
				if (iconmaskResId != 0) {
					Bitmap iconmask = ((BitmapDrawable) (ScaleEngine.getIconForScale(themeRes, iconmaskResId, targets_sizePx))).getBitmap();
					Paint iconmaskPaint = new Paint();
					iconmaskPaint.setAntiAlias(true);
					iconmaskPaint.setFilterBitmap(true);
					iconmaskPaint.setDither(true);
					// DST_OUT erases the drawn icon wherever the mask is opaque. The mask is
					// applied before the back layer, which would otherwise be erased as well.
					iconmaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
					canvas.drawBitmap(iconmask, null, rectCanvas, iconmaskPaint);
				}
			} else  {
				// Consumes a value even without masks, so the back and upon picks are not taken
				// from earlier positions of the seeded sequence.
				random.nextInt();
			}
			//icon back
			if (appFilter.iconback.size() > 0) {
				temp = random.nextInt(appFilter.iconback.size());
				int iconbackResId = themeRes.getIdentifier(appFilter.iconback.get(temp), "drawable",themePackageName);
				if (iconbackResId != 0) {
					Bitmap iconback = ((BitmapDrawable) (ScaleEngine.getIconForScale(themeRes, iconbackResId, targets_sizePx))).getBitmap();
					Paint iconbackPaint = new Paint();
					iconbackPaint.setAntiAlias(true);
					iconbackPaint.setFilterBitmap(true);
					iconbackPaint.setDither(true);
					// DST_OVER paints the back only behind the pixels already present, so it shows
					// where the mask cut the icon away and around the icon's edges.
					iconbackPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
					canvas.drawBitmap(iconback, null, rectCanvas, iconbackPaint);
				}
			} else  {
				random.nextInt();
			}



			//icon upon
			if (appFilter.iconupon.size() > 0) {
				temp = random.nextInt(appFilter.iconupon.size());
				int iconuponResId = themeRes.getIdentifier(appFilter.iconupon.get(temp), "drawable",themePackageName);
				if (iconuponResId != 0) {
					Bitmap iconupon = ((BitmapDrawable) (ScaleEngine.getIconForScale(themeRes, iconuponResId, targets_sizePx))).getBitmap();
					Paint iconuponPaint = new Paint();
					iconuponPaint.setAntiAlias(true);
					iconuponPaint.setFilterBitmap(true);
					iconuponPaint.setDither(true);
					// SRC_OVER draws the upon layer on top of everything composed so far.
					iconuponPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
					canvas.drawBitmap(iconupon, null, rectCanvas, iconuponPaint);
				}
			} else  {
				random.nextInt();
			}
		}
		return output;
	}
}
