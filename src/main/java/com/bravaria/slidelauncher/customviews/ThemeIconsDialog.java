/*
 * Lists the drawables that ThemeManagerStatic finds in one icon pack as 48 dp tap targets in a
 * grid. A tap writes three columns of the target's row (the icon source, the pack and the drawable
 * id) and then finishes with RESULT_OK.
 */
package com.bravaria.slidelauncher.customviews;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.icons.ThemeIcon;
import com.bravaria.slidelauncher.icons.ThemeManagerStatic;
import com.bravaria.slidelauncher.utils.Constants;

/**
 * Shows every icon of the icon pack given by the "package" extra. A tap stores that icon on the
 * target given by the "id" extra; Back changes nothing.
 */
public class ThemeIconsDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_icons_dialog);

		// With no id extra this is 0, which no stored row has because database ids start at 1, so
		// the updates below would change nothing.
		final int id = getIntent().getIntExtra("id", 0);
		final String themePackage = getIntent().getStringExtra("package");
		// 48 dp in pixels: at a density of 2.0 each icon cell is 96 by 96.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		GridLayout icons_container = (GridLayout) findViewById(R.id.icons_container);

		for (final ThemeIcon icon : ThemeManagerStatic.getAllDrawables(this, themePackage)) {
			ImageView image = new ImageView(this);
			image.setImageDrawable(icon.getIcon());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// These are three separate updates, each committed on its own and not in one
					// transaction. The result carries only the code and no data.
					DbConnTargets.getInstance(ThemeIconsDialog.this).setIcon_source(id, Constants.ICON_SOURCE_THEME);
					DbConnTargets.getInstance(ThemeIconsDialog.this).setIcon_theme_package(id, themePackage);
					DbConnTargets.getInstance(ThemeIconsDialog.this).setIcon_theme_resource(id, icon.getId());
					setResult(RESULT_OK);
					finish();
				}
			});
			icons_container.addView(image, new ViewGroup.LayoutParams(size, size));
		}
	}
}
