/*
 * Works directly on the targets table, the picker's save step, target loading and icon scaling,
 * building rows through DbConnTargets and reading them back. Ids and positions are separate:
 * getRows sorts by position, while nullRow and initializeTarget with an existing id keep both.
 */
package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.db.DbRow;
import com.bravaria.slidelauncher.icons.ScaleEngine;
import com.bravaria.slidelauncher.picker.SaveCommon;
import com.bravaria.slidelauncher.target.LoadTarget;
import com.bravaria.slidelauncher.target.Target;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The rules under the targets: storage order, reuse of a row, loading and icon density. */
public class TargetRulesTest extends AppTest {

	private DbConnTargets db() {
		return DbConnTargets.getInstance(app);
	}

	@Test
	public void rowsComeInPositionOrderAndNullRowKeepsIdAndPosition() {
		int first = db().addRow();
		int second = db().addRow();
		// A fresh table gives the first row id 1.
		assertEquals(1, first);
		db().setPosition(first, 5);
		db().setPosition(second, 2);
		// Positions 5 and 2 put the second row first.
		ArrayList<DbRow> rows = db().getRows();
		assertEquals(second, rows.get(0).getId());
		assertEquals(first, rows.get(1).getId());

		db().setType(first, 101);
		db().setData1(first, "com.example");
		db().setCustom_name_enable(first, true);
		db().setFloating(first, 302);
		// nullRow resets type 101 to 100, data1 to empty, the name flag to false and floating 302
		// to 300, yet the row keeps its id and its place.
		db().nullRow(first);
		DbRow row = db().getRow(first);
		assertEquals(100, row.getType());
		assertEquals("", row.getData1());
		assertEquals(false, row.getCustom_name_enable());
		assertEquals(300, row.getFloating());
		assertEquals(first, db().getRows().get(1).getId());
		db().removeRow(second);
		assertNull(db().getRow(second));
	}

	@Test
	public void saveCommonAddsANewTargetAtTheEndOrReusesTheRow() {
		Activity picker = Robolectric.buildActivity(Activity.class).get();
		db().setPosition(db().addRow(), 0);
		// Id -1 asks for a new row, placed after the existing one at position 0, and the picker's
		// result is 601 carrying the new id.
		int id = SaveCommon.initializeTarget(picker, -1);
		assertEquals(601, shadowOf(picker).getResultCode());
		assertEquals(id, shadowOf(picker).getResultIntent().getIntExtra("id", 0));
		assertEquals(id, db().getRows().get(1).getId());

		db().setIcon_source(id, 1301);
		db().setApply_theme(id, false);
		// Passing the id reuses that row: no row is added, the icon source returns from 1301 to
		// 1300, the theme is applied again and the position stays.
		assertEquals(id, SaveCommon.initializeTarget(picker, id));
		assertEquals(2, db().getSize());
		assertEquals(1300, db().getRow(id).getIcon_source());
		assertTrue(db().getRow(id).getApply_theme());
		assertEquals(id, db().getRows().get(1).getId());
	}

	@Test
	public void targetThatCannotLoadIsBroken() {
		installed();
		int gone = db().addRow();
		db().setType(gone, 101);
		db().setData1(gone, "com.example.gone");
		db().setData2(gone, "com.example.gone.Main");
		db().setCustom_name_enable(gone, true);
		db().setCustom_name(gone, "Mine");
		// The package is not installed, so the target loads as broken: the generic name instead of
		// the custom one, no intent, the theme applied, and still an icon.
		Target target = LoadTarget.load(app, gone, 100);
		assertEquals(app.getString(R.string.broken_target_name), target.name);
		assertNull(target.intent);
		assertTrue(target.applyTheme);
		assertNotNull(target.icon);
		// A new row with no type or data loads as broken too.
		assertEquals(app.getString(R.string.broken_target_name), LoadTarget.load(app, db().addRow(), 100).name);
	}

	@Test
	public void customNameReplacesTheLoadedOneAndBlankNamesStayVisible() {
		installed();
		int id = db().addRow();
		db().setType(id, 101);
		db().setData1(id, app.getPackageName());
		db().setData2(id, settingsComponent().getClassName());
		db().setFloating(id, 301);
		db().setIcon_source(id, 1301);
		// The loaded name is the activity's label, Settings, and floating mode 301 passes through
		// unchanged.
		Target target = LoadTarget.load(app, id, 100);
		assertEquals("Settings", target.name);
		assertEquals(301, target.floating_mode);
		assertEquals(settingsComponent(), target.intent.getComponent());
		db().setCustom_name_enable(id, true);
		db().setCustom_name(id, "Post");
		assertEquals("Post", LoadTarget.load(app, id, 100).name);
		db().setCustom_name(id, "");
		// An empty custom name loads as five spaces, so the target keeps a visible label.
		assertEquals("     ", LoadTarget.load(app, id, 100).name);
	}

	@Test
	public void iconDensityFollowsTheSizeRaisedByAThird() {
		final int[] asked = new int[1];
		// The subclass records each density requested, and asked[0] holds only the latest one, so
		// each assertion sees the request of its own call.
		Resources pack = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
			@Override
			public Drawable getDrawableForDensity(int id, int density) {
				asked[0] = density;
				return super.getDrawableForDensity(id, density);
			}
		};
		// Each pair is an icon size and the density it must request; 200 asks for 240, which is
		// lower than the density asked for 140.
		int[][] sizeToDensity = {{20, 120}, {30, 160}, {48, 320}, {60, 480}, {140, 640}, {200, 240}};
		for (int[] pair : sizeToDensity) {
			ScaleEngine.getIconForScale(pack, R.drawable.ic_launcher, pair[0]);
			assertEquals("size " + pair[0], pair[1], asked[0]);
		}
	}
}
