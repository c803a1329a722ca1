/*
 * Renders each launcher target's icon into a square bitmap with a background shape, an optional
 * gradient and a border, then saves it as a private PNG. A single shared instance reads its sizes
 * and frame choice from default preferences in update(), and that call must come before any
 * generateCache call. The batch and per-id entry points load targets from the database and write
 * the cached name, intent and image. The BitmapDrawable entry point uses id 0 to render a preview
 * without touching the database or files.
 */
package com.bravaria.slidelauncher.icons;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.db.DbRow;
import com.bravaria.slidelauncher.target.LoadTarget;
import com.bravaria.slidelauncher.target.Target;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class Cache {

	private static Cache instance = null;
	private Context context;
	private SharedPreferences prefs;

	private float density_scale;
	private int targets_sizePx;
	private int targets_size;

	private int target_frame;
	private boolean frame_on_themed_icons;

	/**
	 * Lazily creates one shared instance and keeps the Context from the first call; later calls
	 * ignore their argument.
	 */
	public static Cache getInstance(Context context) {
		if (instance == null)
			instance = new Cache(context);
		return instance;
	}

	public Cache(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		density_scale = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Until this runs, targets_size is 0, so getCroppedBitmap's createBitmap throws and
	 * generateImageCache returns null.
	 */
	public Cache update() {
		frame_on_themed_icons = prefs.getBoolean("frame_on_themed_icons", true);
		targets_sizePx = prefs.getInt("targets_size", 0);
		// The stored preference is scaled by screen density, for example 48 at density 2.0 gives a
		// 96 px bitmap side.
		targets_size = (int) (targets_sizePx * density_scale);
		// If the preference is missing, the empty-string default makes Integer.valueOf throw
		// NumberFormatException.
		target_frame = Integer.valueOf(prefs.getString("target_frame", ""));
		return instance;
	}

	/**
	 * Regenerates every row's image in turn, passing the unscaled size to LoadTarget. The
	 * timestamp is stored only after the loop finishes.
	 */
	public void generateCache() {
		ArrayList<DbRow> rawTargets = DbConnTargets.getInstance(context).getRows();
		for (int i = 0; i < rawTargets.size(); i++) {
			Target target = LoadTarget.load(context, rawTargets.get(i).getId(), targets_sizePx);
			generateCache(target);
		}

		long now = System.currentTimeMillis();
		prefs.edit().putLong("last_cache_time", now).apply();
	}

	public void generateCache(int id) {
		Target target = LoadTarget.load(context, DbConnTargets.getInstance(context).getRow(id).getId(), targets_sizePx);
		generateCache(target);
	}

	/**
	 * Id 0 marks a preview, so the private overload skips the database writes and
	 * generateImageCache skips the file.
	 */
	public Bitmap generateCache(BitmapDrawable icon) {
		Target target = new Target();
		target.id = 0;
		target.icon = icon;
		target.applyTheme = true;
		return generateCache(target);
	}

	private Bitmap generateCache(Target target) {

		int id = target.id;

		// When the intent cannot be turned into a URI (for example, a null intent), an empty
		// string is stored instead.
		if (id != 0) { //Creo un target temporaneo se lo scopo è generare il tema da mostrare a schermo
			DbConnTargets.getInstance(context).setCache_name(id, target.name);
			try {
				DbConnTargets.getInstance(context).setCache_intent(id, target.intent.toUri(0));
			} catch (Exception e) {
				DbConnTargets.getInstance(context).setCache_intent(id, "");
			}
		}

		BitmapDrawable icon = target.icon;
		Bitmap bmp;
		boolean themed = false;

		if (target.applyTheme) {
			if ( (target.packageForTheme != null) && (target.activityForTheme != null) )
				bmp = ThemeManager.getInstance(context).applyTheme(target.packageForTheme, target.activityForTheme, icon, target.id);
			else
				bmp = ThemeManager.getInstance(context).applyTheme(icon, target.id);

			// If the theme produces no bitmap, the raw icon is used and marked unthemed, so the
			// user's frame still applies.
			if (bmp == null) {
				themed = false;
				bmp = icon.getBitmap();
			} else
				themed = true;

		} else
			bmp = icon.getBitmap();

		return generateImageCache(bmp, id, themed);
	}

	private Bitmap generateImageCache(Bitmap icon, int id, boolean themed) {

		Bitmap cropped = null;
		int target_frame_themed = target_frame;
		// Frame 700 is a transparent square with no border and no padding, so a themed icon fills
		// the whole bitmap.
		if ((!frame_on_themed_icons) && (themed))
			target_frame_themed = 700;

		try {
			FrameStyle style = new FrameStyle(target_frame_themed, prefs, targets_size);
			cropped = getCroppedBitmap(icon, style.getTarget_shape(), style.getTarget_border_size(), style.getTarget_padding(),
					style.getTarget_bg_color_1(), style.getTarget_bg_gradient_style(), style.getTarget_bg_color_2(), style.getTarget_border_color());

			if (id != 0) {
				FileOutputStream fout;
				fout = context.openFileOutput("target_cache_" + id + ".png", Context.MODE_PRIVATE);
				try {
					// PNG is lossless, so the quality argument of 90 has no effect.
					cropped.compress(Bitmap.CompressFormat.PNG, 90, fout);
				} finally {
					fout.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			cropped = null;
		}

		return cropped;
	}

	private Bitmap getCroppedBitmap(Bitmap icon, int shape, int stroke_width, int padding,
			int bg_color_1, int gradient_style, int bg_color_2, int stroke_color) {

		Bitmap output = Bitmap.createBitmap(targets_size, targets_size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		canvas.drawARGB(0, 0, 0, 0);

		// Uses integer division. For size 96 and stroke 8, radius is 40, so shapes span 8..88 and
		// the circle is centred at 48.
		float radius = targets_size / 2 - stroke_width;

		Path shape_path = new Path();
		shape_path.reset();

		int numberAngles = 0;
		switch (shape) {
		case 900: //Circle
			shape_path.addCircle(radius + stroke_width, radius + stroke_width, radius, Path.Direction.CW);
			break;
		case 901: //Square
			shape_path.moveTo(stroke_width, stroke_width);
			shape_path.lineTo(stroke_width + radius * 2, stroke_width);
			shape_path.lineTo(stroke_width + radius * 2, stroke_width + radius * 2);
			shape_path.lineTo(stroke_width, stroke_width + radius * 2);
			shape_path.lineTo(stroke_width, stroke_width);
			break;
		// Falls through on purpose: 903 adds 2 and 902 adds 6, giving 8 vertices for an octagon
		// and 6 for a hexagon.
		case 903: //Octagon
			numberAngles = 2 + numberAngles;
		case 902: //Hexagon
			numberAngles = 6 + numberAngles;
			double angle = Math.PI * 2 / numberAngles;
			shape_path.moveTo(radius + stroke_width, stroke_width);
			// Vertices start at top centre and step clockwise by 2π/n around the centre. The sine
			// term is negated because canvas y grows downward.
			for (int i = 1; i < numberAngles; i++)
				shape_path.lineTo((float) (radius * Math.cos(Math.PI / 2 - angle * i) + radius + stroke_width), (float) (-radius * Math.sin(Math.PI / 2 - angle * i)) + radius + stroke_width);
			shape_path.lineTo(radius + stroke_width, stroke_width);
			break;
		}

		//Setting background
		Paint paint_source = new Paint();
		paint_source.setAntiAlias(true);
		paint_source.setFilterBitmap(true);
		paint_source.setDither(true);

		// An unknown style leaves the paint at its default colour with no shader.
		switch (gradient_style) {
		case 1100: //Full
		case 1101: //Flat
			paint_source.setColor(bg_color_1);
			break;
		case 1102: //Vertical Gradient
			paint_source.setShader(new LinearGradient(0f, stroke_width, 0f, targets_size-stroke_width, bg_color_1, bg_color_2, Shader.TileMode.CLAMP));
			break;
		case 1103: //Horizontal Gradient
			paint_source.setShader(new LinearGradient(stroke_width, 0f, targets_size-stroke_width, 0f, bg_color_1, bg_color_2, Shader.TileMode.CLAMP));
			break;
		case 1104: //Radial Gradient
			paint_source.setShader(new RadialGradient(targets_size/2, targets_size/2, (targets_size-stroke_width)/2, bg_color_1, bg_color_2, Shader.TileMode.CLAMP));
			break;
		}

		paint_source.setStyle(Paint.Style.FILL);
		// SRC replaces the transparent canvas pixels inside the shape with the background.
		paint_source.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		canvas.drawPath(shape_path, paint_source);

		//Setting icon
		final Rect icon_area = new Rect(padding + stroke_width, padding + stroke_width, targets_size - padding - stroke_width, targets_size - padding - stroke_width);
		paint_source = new Paint();
		paint_source.setAntiAlias(true);
		paint_source.setFilterBitmap(true);
		paint_source.setDither(true);

		// With style 1100 the icon overwrites its whole rectangle, ignoring the shape. Every other
		// style uses SRC_ATOP, which clips the icon to the painted background.
		if (gradient_style != 1100)
			paint_source.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		else
			paint_source.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		paint_source.setAlpha(0xFF);
		canvas.drawBitmap(icon, null, icon_area, paint_source);

		//Setting stroke
		paint_source = new Paint();
		paint_source.setAntiAlias(true);
		paint_source.setFilterBitmap(true);
		paint_source.setDither(true);
		paint_source.setColor(stroke_color);
		paint_source.setStyle(Paint.Style.STROKE);
		// Doubled because the stroke is centred on the path, so its outer half reaches exactly to
		// the canvas edge.
		paint_source.setStrokeWidth(stroke_width * 2);
		paint_source.setStrokeCap(Paint.Cap.ROUND);
		paint_source.setStrokeJoin(Paint.Join.ROUND);
		// DST_OVER paints only beneath existing pixels. The inner half of the stroke therefore
		// stays hidden behind opaque background or icon, and only the outer ring shows.
		paint_source.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

		canvas.drawPath(shape_path, paint_source);

		return output;
	}

}
