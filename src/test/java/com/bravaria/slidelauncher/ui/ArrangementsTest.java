/*
 * Stores a number of targets at positions 0 upward, then for each style 800 to 804 loads the
 * arrangement for a container size and checks every slot it returns. checkSlots does the checking;
 * the tests differ only in target count, size preferences, container size and orientation.
 */
package com.bravaria.slidelauncher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravaria.slidelauncher.AppTest;
import com.bravaria.slidelauncher.db.DbConnTargets;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The slots of each arrangement: one per target, inside the container, apart, scaled to fit. */
public class ArrangementsTest extends AppTest {

	private void targets(int count) {
		// Each new row gets its loop index as position, so slot i should belong to the row at
		// position i.
		for (int i = 0; i < count; i++)
			DbConnTargets.getInstance(app).setPosition(DbConnTargets.getInstance(app).addRow(), i);
	}

	/** Checks every style's slots for the stored targets; returns the smallest slot size. */
	private int checkSlots(int width, int height) throws InterruptedException {
		int smallest = Integer.MAX_VALUE;
		int count = DbConnTargets.getInstance(app).getSize();
		for (int style = 800; style <= 804; style++) {
			prefs.edit().putString("arrangement_style", String.valueOf(style)).commit();
			final TargetsArrangement arrangement = TargetsArrangement.loadArrangement(app, width, height);
			final ArrayList<ArrayList<TargetToDraw>> done = new ArrayList<ArrayList<TargetToDraw>>();
			// A layout that never ends fails here instead of hanging the run.
			Thread layout = new Thread() {
				@Override
				public void run() {
					done.add(arrangement.getXYandSize());
				}
			};
			// The daemon flag keeps a stuck thread from holding the JVM open; join gives up after
			// five seconds and the size check then fails.
			layout.setDaemon(true);
			layout.start();
			layout.join(5000);
			assertEquals(style + " ends", 1, done.size());
			ArrayList<TargetToDraw> slots = done.get(0);
			assertEquals(count, slots.size());
			for (int i = 0; i < count; i++) {
				TargetToDraw slot = slots.get(i);
				assertEquals(i, slot.getPosition());
				int half = slot.getSize() / 2;
				// Each slot's square, half its size on each side of the centre, must lie inside
				// the container, with 1 pixel of slack for rounding.
				assertTrue(style + " slot " + i, slot.getX() - half >= -1 && slot.getX() + half <= width + 1);
				assertTrue(style + " slot " + i, slot.getY() - half >= -1 && slot.getY() + half <= height + 1);
				// Centres at least the size minus 2 apart keep slots from overlapping: with size
				// 60, two centres must be at least 58 pixels apart.
				for (int j = 0; j < i; j++)
					assertTrue(style + " slots " + j + ", " + i, Math.hypot(slot.getX() - slots.get(j).getX(), slot.getY() - slots.get(j).getY()) >= slot.getSize() - 2);
				smallest = Math.min(smallest, slot.getSize());
			}
		}
		return smallest;
	}

	@Test
	public void fewTargetsKeepTheirSize() throws Exception {
		installed();
		prefs.edit().putInt("targets_size", 60).commit();
		targets(4);
		// Four targets of size 60 keep that size in every style.
		assertEquals(60, checkSlots(320, 470));
	}

	@Test
	public void manyTargetsShrinkToFit() throws Exception {
		installed();
		targets(24);
		// Twenty-four targets shrink below 100 in at least one style.
		assertTrue(checkSlots(320, 470) < 100);
	}

	@Test
	public void targetsWiderThanTheContainerStillGetSlots() throws Exception {
		installed();
		targets(3);
		// Only the checks inside checkSlots matter here; the smallest size is ignored.
		checkSlots(100, 100);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeSlotsFitToo() throws Exception {
		installed();
		// Unlinked distances with a row distance of 30 are checked in a wide container.
		prefs.edit().putBoolean("link_distances", false).putInt("rows_distance", 30).commit();
		targets(9);
		checkSlots(470, 320);
	}
}
