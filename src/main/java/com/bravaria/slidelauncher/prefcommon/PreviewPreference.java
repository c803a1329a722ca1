/*
 * Shows a preview of the launcher icon rendered at the size stored under "targets_size", inside
 * the app's preview layout. Construction fixes the layout and loads the default shared
 * preferences. Each bind looks up the image view and rebuilds the bitmap through the icon cache,
 * so the preview follows whatever size value is stored when the row is bound.
 */
package com.bravaria.slidelauncher.prefcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.icons.Cache;
import com.bravaria.slidelauncher.icons.ScaleEngine;

public class PreviewPreference extends Preference {
	private ImageView preview_image;
	private Context context;
	private SharedPreferences prefs;

	public PreviewPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPreference(context, attrs);
	}

	public PreviewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPreference(context, attrs);
	}

	private void initPreference(Context context, AttributeSet attrs) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// This layout must contain preview_image, because onBindView looks it up and writes the
		// bitmap into it.
		setLayoutResource(R.layout.preview_preference);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		preview_image = (ImageView) view.findViewById(R.id.preview_image);

		refreshPreview();
	}

	private void refreshPreview() {
		// ScaleEngine picks the launcher drawable for the stored size (0 when unset), the result
		// is cast to BitmapDrawable, and the cache chain turns it into the bitmap that is
		// displayed.
		Bitmap icon_preview = Cache.getInstance(context).update().generateCache((BitmapDrawable)ScaleEngine.getIconForScale(context.getResources(), R.drawable.ic_launcher, prefs.getInt("targets_size", 0)));
		preview_image.setImageBitmap(icon_preview);
	}
}
