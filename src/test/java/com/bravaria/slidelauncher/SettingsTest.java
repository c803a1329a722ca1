/*
 * Drives the settings activity under Robolectric through its pager. openSettings stores the
 * user-kind choice and a fresh cache stamp before opening, and page moves the pager and returns
 * the loaded fragment. list, row and slide then turn that fragment into taps and drags on real
 * list rows. Each test acts on one page and checks the preferences written, the summaries and
 * enabled states shown, and the activities, dialogs and toasts that follow. Steps run in order on
 * the main looper, and idle lets posted work finish before each check.
 */
package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.picker.ImagePicker;
import com.bravaria.slidelauncher.picker.ThemePicker;
import com.bravaria.slidelauncher.prefcolor.ColorPickerView;
import com.bravaria.slidelauncher.settings.Settings;
import com.bravaria.slidelauncher.settings.SettingsPagerAdapter;
import com.bravaria.slidelauncher.tutorial.Tutorial;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 13 to 18: the settings screen and its five pages. */
public class SettingsTest extends AppTest {

	/**
	 * Set by openSettings or by the test itself; page and the menu clicks need it set first.
	 */
	private Settings settings;

	private void openSettings(boolean advanced) throws Exception {
		installed();
		// firstOpenAsksTheUserKindAndTheMenuActs leaves show_advanced_settings unset and meets the
		// user-kind dialog, while the tests that use this helper store it and go straight to the
		// pages. The cache stamp of now is the baseline that iconChangesRebuildTheCacheOnLeaving
		// compares against.
		prefs.edit().putBoolean("show_advanced_settings", advanced).putLong("last_cache_time", System.currentTimeMillis()).commit();
		settings = (Settings) open(new Intent(app, Settings.class));
	}

	private PreferenceFragment page(int index) {
		ViewPager pager = settings.findViewById(R.id.pager);
		// Moving to the page and idling first lets the pager build that fragment before the
		// adapter is asked for it.
		pager.setCurrentItem(index);
		idle();
		return (PreferenceFragment) ((SettingsPagerAdapter) pager.getAdapter()).getLoadedItem(index);
	}

	private static ListView list(PreferenceFragment page) {
		// A preference fragment holds its rows in the list with the platform id android.R.id.list.
		return page.getView().findViewById(android.R.id.list);
	}

	/** The row of a preference, bound and laid out as the list shows it. */
	private static View row(PreferenceFragment page, String key) {
		ListView list = list(page);
		// Each adapter item, category headers included, is cast to Preference and compared by key;
		// the first match is built as a fresh view rather than taken from the screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				View row = list.getAdapter().getView(i, null, list);
				// A fixed width of 480 and an open height give the row and its children real
				// sizes, so slide can compute touch positions from the seek bar's width.
				row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
				return row;
			}
		}
		// A missing key fails the test with the key named, instead of returning null.
		throw new AssertionError("no row " + key);
	}

	/** Drags a slider to a fraction of its length and lets go. */
	private static void slide(SeekBar bar, float fraction) {
		// The touch lands on the track between the paddings: with width 200 and paddings of 16,
		// fraction 0.5 gives x = 16 + 0.5 * 168 = 100, and fraction 0 gives the track's left end.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point and time make a tap on the track, and the vertical middle
		// keeps it inside the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		// Idling lets the change listeners write the preference before the caller checks it.
		idle();
	}

	@Test
	public void firstOpenAsksTheUserKindAndTheMenuActs() throws Exception {
		installed();
		prefs.edit().putLong("last_cache_time", System.currentTimeMillis()).commit();
		settings = (Settings) open(new Intent(app, Settings.class));
		// With show_advanced_settings unset, opening shows the user-kind dialog first.
		assertEquals(app.getString(R.string.dialog_user_kind_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The positive button chooses the basic settings, which hides category_spacing on the
		// layout page.
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs.getBoolean("show_advanced_settings", true));
		assertNull(page(0).findPreference("category_spacing"));

		// The slide hint shows until the tutorial is marked done; reaching page 1 does not mark
		// it, reaching page 2 does.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.tutorial_slide_left).getVisibility());
		page(1);
		assertFalse(prefs.getBoolean("settings_tutorial_ok", false));
		page(2);
		assertTrue(prefs.getBoolean("settings_tutorial_ok", false));

		// The menu switches to advanced settings, and page 0 then holds the spacing category.
		shadowOf(settings).clickMenuItem(R.id.show_advanced_settings);
		assertTrue(prefs.getBoolean("show_advanced_settings", false));
		assertNotNull(page(0).findPreference("category_spacing"));

		// Each menu item starts an activity: the target editor, the launcher with is_preview true,
		// and the tutorial with first_start false, so a tour started from settings is not a first
		// start.
		shadowOf(settings).clickMenuItem(R.id.edit_targets);
		assertEquals(LauncherEdit.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		shadowOf(settings).clickMenuItem(R.id.launcher_preview);
		assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("is_preview", false));
		shadowOf(settings).clickMenuItem(R.id.start_tour);
		Intent tour = shadowOf(settings).getNextStartedActivity();
		assertEquals(Tutorial.class.getName(), tour.getComponent().getClassName());
		assertFalse(tour.getBooleanExtra("first_start", true));
	}

	@Test
	public void iconChangesRebuildTheCacheOnLeaving() throws Exception {
		openSettings(true);
		// A stored app target gives the cache an icon to rebuild at the new size.
		int id = storeAppTarget(settingsComponent());
		long before = prefs.getLong("last_cache_time", 0);
		// Changing targets_size counts as an icon change, and the short sleep keeps the next stamp
		// from equalling the old one.
		prefs.edit().putInt("targets_size", 60).commit();
		SystemClock.sleep(5);
		settings.onBackPressed();
		// Each round runs the main looper and then waits 10 ms of real time, so finishing may
		// depend on work off the main thread. After 500 rounds the loop gives up and the assertion
		// below fails.
		for (int i = 0; i < 500 && !settings.isFinishing(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(settings.isFinishing());
		assertTrue(prefs.getLong("last_cache_time", 0) > before);
		// The rebuilt icon takes the new size of 60.
		assertEquals(60, cache(id).getWidth());
	}

	@Test
	public void layoutPageAppliesTheRecommendedSettingsAndTheSize() throws Exception {
		openSettings(true);
		PreferenceFragment layout = page(0);
		tap(list(layout), "arrangement_style");
		// The style dialog offers five choices.
		assertEquals(5, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getCount());
		// Option 1 stores 801, summarised as Arc, and opens a dialog of recommended settings
		// naming Red halo. Accepting writes frame 703, size 85 and row distance 35, and unlinks
		// the distances.
		chooseInDialog(1);
		assertEquals("801", prefs.getString("arrangement_style", ""));
		assertEquals("Arc", layout.findPreference("arrangement_style").getSummary());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Red halo"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("703", prefs.getString("target_frame", ""));
		assertEquals(85, prefs.getInt("targets_size", 0));
		assertEquals(35, prefs.getInt("rows_distance", 0));
		assertFalse(prefs.getBoolean("link_distances", true));

		// Dragging the size slider to its left end stores 40, so 40 is the lowest size it offers.
		slide((SeekBar) row(page(0), "targets_size").findViewById(R.id.seekBar), 0f);
		assertEquals(40, prefs.getInt("targets_size", 0));
	}

	@Test
	public void lookPagePicksThemeBackgroundAndColours() throws Exception {
		openSettings(true);
		// installCropper comes before the background pick, which asks for a crop.
		installCropper();
		PreferenceFragment look = page(1);
		// Tapping the theme row shows a hint dialog, and its positive button asks for the
		// ThemePicker with type 1200.
		tap(list(look), "icons_theme");
		press(DialogInterface.BUTTON_POSITIVE);
		IntentForResult themes = request(settings);
		assertEquals(ThemePicker.class.getName(), themes.intent.getComponent().getClassName());
		assertEquals(1200, themes.intent.getIntExtra("type", 0));

		// The background_type switch decides whether the image or the colour is enabled; tapping
		// it turns the image on and the colour off.
		assertFalse(look.findPreference("background_image").isEnabled());
		tap(list(look), "background_type");
		assertTrue(prefs.getBoolean("background_type", false));
		assertTrue(look.findPreference("background_image").isEnabled());
		assertFalse(look.findPreference("background_color").isEnabled());

		// Option 1 starts the image picker with type 1001. Opening it makes it ask for a crop,
		// writeImage provides the cropped image, and the OK answer makes the picker save
		// custom_background.png.
		tap(list(look), "background_image");
		chooseInDialog(1);
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(1001, pick.getIntExtra("type", 0));
		Activity picker = open(pick);
		IntentForResult crop = request(picker);
		writeImage(crop, 0xff336699);
		answer(picker, crop, Activity.RESULT_OK, null);
		assertTrue(new File(app.getFilesDir(), "custom_background.png").exists());

		tap(list(look), "tooltip_bg_color");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ColorPickerView picker1 = dialog.findViewById(R.id.color_picker_view);
		((SeekBar) picker1.getChildAt(1)).setProgress(0x12);
		// Cancelling keeps the stored colour 0xff33b5e5 even though the slider moved.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0xff33b5e5, prefs.getInt("tooltip_bg_color", 0));
		tap(list(look), "tooltip_bg_color");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) ((LinearLayout) dialog.findViewById(R.id.color_picker_view)).getChildAt(1)).setProgress(0x12);
		// Accepting stores the slider's value: the second child drives the byte after alpha, so
		// 0x33 becomes 0x12 and the colour reads 0xff12b5e5.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0xff12b5e5, prefs.getInt("tooltip_bg_color", 0));
	}

	@Test
	public void framePageRefusesCustomUnlessAdvancedAndEnablesItsControls() throws Exception {
		// Basic settings hide the custom frame category and refuse the custom frame.
		openSettings(false);
		PreferenceFragment frame = page(2);
		assertNull(frame.findPreference("category_custom_frame"));
		tap(list(frame), "target_frame");
		// Option 1 is the custom frame; in basic mode it only shows a toast, target_frame stays
		// 702, and that frame's preview still has an image.
		chooseInDialog(1);
		assertEquals(app.getString(R.string.toast_cant_set_custom_frame), ShadowToast.getTextOfLatestToast());
		assertEquals("702", prefs.getString("target_frame", ""));
		assertNotNull(((ImageView) row(frame, "preview").findViewById(R.id.preview_image)).getDrawable());

		// A vertical gradient stored from an earlier custom frame.
		prefs.edit().putString("target_bg_gradient_style", "1102").commit();
		// After the switch to advanced the page is fetched again, so the checks see a fragment
		// that has the custom frame controls.
		shadowOf(settings).clickMenuItem(R.id.show_advanced_settings);
		frame = page(2);
		// Shape and second colour stay disabled until the custom frame 701 is chosen. The second
		// colour also needs a gradient other than 1101, which the stored 1102 is.
		assertFalse(frame.findPreference("target_shape").isEnabled());
		assertFalse(frame.findPreference("target_bg_color_2").isEnabled());
		tap(list(frame), "target_frame");
		chooseInDialog(1);
		assertEquals("701", prefs.getString("target_frame", ""));
		assertTrue(frame.findPreference("target_shape").isEnabled());
		assertTrue(frame.findPreference("target_bg_color_2").isEnabled());
		tap(list(frame), "target_bg_gradient_style");
		chooseInDialog(1);
		assertEquals("1101", prefs.getString("target_bg_gradient_style", ""));
		assertFalse(frame.findPreference("target_bg_color_2").isEnabled());
		// Flat stays without a second colour when the custom frame is picked again.
		tap(list(frame), "target_frame");
		// Leaving the custom frame and choosing it again enables the shape, but the second colour
		// stays off because it follows the stored gradient 1101.
		chooseInDialog(2);
		tap(list(frame), "target_frame");
		chooseInDialog(1);
		assertTrue(frame.findPreference("target_shape").isEnabled());
		assertFalse(frame.findPreference("target_bg_color_2").isEnabled());
	}

	@Test
	public void behaviorPageSetsVibrationAndCaching() throws Exception {
		openSettings(true);
		PreferenceFragment behavior = page(3);
		SeekBar haptic = row(behavior, "haptic_feedback_duration").findViewById(R.id.seekBar);
		// At the left end the duration is 0, which the summary shows as off.
		slide(haptic, 0f);
		assertEquals(0, prefs.getInt("haptic_feedback_duration", -1));
		assertEquals(app.getString(R.string.pref_summary_haptic_feedback_off), behavior.findPreference("haptic_feedback_duration").getSummary());
		// Halfway stores 50, switches the summary to on, and vibrates for 50 ms.
		slide(haptic, 0.5f);
		assertEquals(50, prefs.getInt("haptic_feedback_duration", -1));
		assertEquals(app.getString(R.string.pref_summary_haptic_feedback_on), behavior.findPreference("haptic_feedback_duration").getSummary());
		assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		tap(list(behavior), "caching_interval");
		// Option 0 stores -1, summarised as Never.
		chooseInDialog(0);
		assertEquals("-1", prefs.getString("caching_interval", ""));
		assertTrue(behavior.findPreference("caching_interval").getSummary().toString().endsWith("Never"));
	}

	@Test
	public void aboutPageRatesAsksMailsResetsAndInforms() throws Exception {
		openSettings(true);
		// A stored target gives reset something to remove.
		storeAppTarget(settingsComponent());
		PreferenceFragment about = page(4);
		// While activity checks are off every start is recorded, so rating starts the store page
		// and shows thanks. With checks on, nothing resolves the market intent and no_store shows
		// instead.
		tap(list(about), "rate_on_market");
		assertEquals("market://details?id=com.bravaria.slidelauncher", shadowOf(settings).getNextStartedActivity().getDataString());
		assertEquals(app.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
		shadowOf(app).checkActivities(true);
		tap(list(about), "rate_on_market");
		assertEquals(app.getString(R.string.no_store), ShadowToast.getTextOfLatestToast());
		// Checks go off again so the later starts are recorded.
		shadowOf(app).checkActivities(false);
		tap(list(about), "faq");
		assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
		// Contact wraps a mailto SENDTO intent in the started intent's EXTRA_INTENT, with device
		// details in the text.
		tap(list(about), "contact_us");
		Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("DEVICE: "));

		// A changed size shows that reset restores the default 100 as well as emptying the targets
		// table.
		prefs.edit().putInt("targets_size", 60).commit();
		tap(list(about), "reset");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, DbConnTargets.getInstance(app).getSize());
		assertEquals(100, prefs.getInt("targets_size", 0));

		// The about row opens the information dialog.
		tap(list(about), "about");
		assertEquals(app.getString(R.string.dialog_info_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
