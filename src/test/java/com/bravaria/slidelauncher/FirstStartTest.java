/*
 * Tests the first-run tour. tourToTheEnd opens Tutorial, checks that it has eight pages and pages
 * through them one at a time. The tests then check what the last page leaves behind: the default
 * preferences, the next activity started and whether the tour finishes. One test sets a device
 * brand so a dialog appears at the end; another rebuilds the tour midway through.
 */
package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bravaria.slidelauncher.tutorial.Tutorial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Job 1: a fresh install opens the tour, whose last page writes the defaults. */
public class FirstStartTest extends AppTest {

	/**
	 * Drains the looper after every page change, so each change is handled before the next;
	 * reaching index 7 is what ends the tour.
	 */
	private Tutorial tourToTheEnd(Intent tour) throws Exception {
		Tutorial tutorial = (Tutorial) open(tour);
		ViewPager pager = tutorial.findViewById(R.id.tutorialPager);
		assertEquals(8, pager.getAdapter().getCount());
		// Child views exist, so the pager has built pages before paging starts.
		assertTrue(pager.getChildCount() > 0);
		for (int page = 1; page < 8; page++) {
			pager.setCurrentItem(page);
			idle();
		}
		return tutorial;
	}

	@Test
	public void tourEndWritesDefaultsAndOpensTheLauncher() throws Exception {
		// The package's launch intent opens Launcher. On a fresh install it finishes and starts
		// the tour with first_start set.
		Launcher first = (Launcher) open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertTrue(first.isFinishing());
		Intent tour = shadowOf(first).getNextStartedActivity();
		assertTrue(tour.getBooleanExtra("first_start", false));
		Tutorial tutorial = tourToTheEnd(tour);
		// These are the defaults the tour's end must write; the second arguments are only
		// fallbacks for missing keys.
		assertEquals(100, prefs.getInt("targets_size", 0));
		assertEquals("800", prefs.getString("arrangement_style", ""));
		assertEquals(1, prefs.getInt("current_version", 0));
		Intent launcher = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), launcher.getComponent().getClassName());
		assertTrue(tutorial.isFinishing());
		// Opened again, now that the defaults exist, Launcher stays open.
		assertFalse(open(launcher).isFinishing());
	}

	@Test
	public void samsungFirstGetsTheDialog() throws Exception {
		// With this brand set, the tour's end shows a dialog before anything else is started.
		ShadowBuild.setBrand("Samsung");
		Intent tour = new Intent(app, Tutorial.class).putExtra("first_start", true);
		Tutorial tutorial = tourToTheEnd(tour);
		assertEquals(app.getString(R.string.dialog_touchwiz_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		// The positive button opens the store listing through a market URI and finishes the tour.
		assertEquals("market://details?id=com.bravaria.slidelaunchertouchwiz", shadowOf(tutorial).getNextStartedActivity().getDataString());
		assertTrue(tutorial.isFinishing());

		// The tour is walked again with the same intent to try the dialog's other button.
		tutorial = tourToTheEnd(tour);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Launcher.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());

		// With no store app, Download says so and the tour still closes.
		shadowOf(app).checkActivities(true);
		tutorial = tourToTheEnd(tour);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.no_store), ShadowToast.getTextOfLatestToast());
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void tourRebuiltMidwayGoesOnToTheEnd() throws Exception {
		ActivityController<Tutorial> tour = Robolectric.buildActivity(Tutorial.class, new Intent(app, Tutorial.class)).setup();
		ViewPager pager = tour.get().findViewById(R.id.tutorialPager);
		for (int page = 1; page <= 3; page++) {
			pager.setCurrentItem(page);
			idle();
		}
		// Android rebuilds the tour, for example on rotation; the pages after the third are new.
		Tutorial tutorial = tour.recreate().get();
		pager = tutorial.findViewById(R.id.tutorialPager);
		// The recreated pager resumes at index 3, so paging goes on from 4 to 7.
		assertEquals(3, pager.getCurrentItem());
		for (int page = 4; page < 8; page++) {
			pager.setCurrentItem(page);
			idle();
		}
		// Reaching the last page in the rebuilt tour still finishes it.
		assertTrue(tutorial.isFinishing());
	}
}
