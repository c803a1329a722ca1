/*
 * Tests the Launcher overlay on stored app targets. launch builds it with window focus and runs
 * queued work, target reads slot views from the container, and touch makes a single-pointer event.
 * The tests tap, long-press, press Back and use the action bar. They then check the started intent
 * and its flags, the vibration, the tooltips, the background, the cache time kept in preferences
 * and whether the overlay finishes.
 */
package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.settings.Settings;
import com.bravaria.slidelauncher.target.Target;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileOutputStream;
import java.time.Duration;

/** Jobs 2 and 3: the overlay, its action bar, and the rules of launching and closing. */
public class LauncherTest extends AppTest {

	private Launcher launch(Intent intent) {
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, intent).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}

	private Launcher launch() {
		return launch(new Intent(app, Launcher.class));
	}

	private static ImageView target(Launcher launcher, int slot) {
		return (ImageView) ((RelativeLayout) launcher.findViewById(R.id.launcher_container)).getChildAt(slot);
	}

	/**
	 * Down time and event time are both now, with one pointer at (1, 1) and no meta state.
	 */
	private static MotionEvent touch(int action) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0);
	}

	@Test
	public void overlayDrawsTargetsAndStartsTheTappedOne() throws Exception {
		installed();
		int id = storeAppTarget(settingsComponent());
		Launcher launcher = launch();
		RelativeLayout container = launcher.findViewById(R.id.launcher_container);
		assertEquals(1, container.getChildCount());
		ImageView image = target(launcher, 0);
		assertEquals(id, ((Target) image.getTag()).id);
		assertNotNull(image.getDrawable());
		// With no background preference set, the background is a solid opaque black ColorDrawable.
		assertEquals(0xff000000, ((ColorDrawable) ((ImageView) launcher.findViewById(R.id.background)).getDrawable()).getColor());

		// The name shows while the target is pressed.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		ToolTipRelativeLayout tooltips = launcher.findViewById(R.id.activity_main_tooltip);
		// Pressing shows exactly one tooltip, which holds the target's cached name.
		assertEquals(1, tooltips.getChildCount());
		assertEquals("Settings", ((TextView) tooltips.getChildAt(0).findViewById(com.nhaarman.supertooltips.R.id.tooltip_contenttv)).getText().toString());
		// Once its animation has run, it stands at the target, not at the top of the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View tooltip = tooltips.getChildAt(0);
		int[] imageAt = new int[2], tooltipAt = new int[2];
		image.getLocationInWindow(imageAt);
		tooltip.getLocationInWindow(tooltipAt);
		// The target sits lower than one tooltip height, so a tooltip left at the top would fail
		// the next check; the tooltip must end within one of its own heights of the target.
		assertTrue(imageAt[1] > tooltip.getHeight());
		assertTrue(Math.abs(tooltipAt[1] - imageAt[1]) <= tooltip.getHeight());

		image.performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(settingsComponent(), started.getComponent());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// A tap vibrates for 25 ms and then finishes the overlay.
		assertEquals(25, shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void floatingFlagFollowsTheTargetOrTheGlobalSetting() throws Exception {
		installed();
		int global = storeAppTarget(settingsComponent());
		int floating = storeAppTarget(settingsComponent());
		int normal = storeAppTarget(settingsComponent());
		// Slot 0 keeps its default floating value, slot 1 is set to 301 and slot 2 to 302.
		DbConnTargets.getInstance(app).setFloating(floating, 301);
		DbConnTargets.getInstance(app).setFloating(normal, 302);
		prefs.edit().putBoolean("floating_mode", false).commit();
		// With the global setting off, only the target set to 301 adds flag bit 8192. The target
		// set to 302 and the one left at its default do not.
		boolean[] expected = {false, true, false};
		for (int slot = 0; slot < 3; slot++) {
			// Each tap gets a fresh Launcher, because a tap finishes the overlay.
			Launcher launcher = launch();
			target(launcher, slot).performClick();
			assertEquals(expected[slot], (shadowOf(launcher).getNextStartedActivity().getFlags() & 8192) != 0);
		}
		// With the global setting on, the slot 0 target, still at its default, takes the flag too.
		prefs.edit().putBoolean("floating_mode", true).commit();
		Launcher launcher = launch();
		target(launcher, 0).performClick();
		assertTrue((shadowOf(launcher).getNextStartedActivity().getFlags() & 8192) != 0);
		// Slot 0 still holds the first stored target, so its flag came from the global setting.
		assertEquals(global, ((Target) target(launcher, 0).getTag()).id);
	}

	@Test
	public void tapElsewhereOrBackCloses() throws Exception {
		installed();
		Launcher launcher = launch();
		// A click on the container outside any target closes the overlay.
		launcher.findViewById(R.id.main_container).performClick();
		assertTrue(launcher.isFinishing());
		launcher = launch();
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void withNoTargetsTheHandPointsAtTheHandle() throws Exception {
		installed();
		Launcher launcher = launch();
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.tutorial_showActionBar).getVisibility());
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.showActionBar).getVisibility());
		// With is_preview set, no animation is attached to the hand view.
		assertNull(launch(new Intent(app, Launcher.class).putExtra("is_preview", true)).findViewById(R.id.tutorial_showActionBar).getAnimation());
	}

	@Test
	public void customBackgroundImageIsShown() throws Exception {
		installed();
		// With background_type true and a PNG written to custom_background.png, the background
		// view must show a bitmap.
		prefs.edit().putBoolean("background_type", true).commit();
		Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		FileOutputStream out = app.openFileOutput("custom_background.png", 0);
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Launcher launcher = launch();
		assertTrue(((ImageView) launcher.findViewById(R.id.background)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void staleCacheIsRebuiltAfterOpening() throws Exception {
		installed();
		storeAppTarget(settingsComponent());
		// A cache time of 0 is as old as it can be. After 7 s of looper time, the stored time must
		// be less than a minute before now.
		prefs.edit().putLong("last_cache_time", 0).commit();
		launch();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertTrue(System.currentTimeMillis() - prefs.getLong("last_cache_time", 0) < 60000);

		// With caching_interval at -1, the same wait leaves the stale time untouched.
		prefs.edit().putLong("last_cache_time", 0).putString("caching_interval", "-1").commit();
		launch();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(0, prefs.getLong("last_cache_time", 0));
	}

	@Test
	public void actionBarMenuOpensEditorAndSettingsAndRedrawsOnReturn() throws Exception {
		installed();
		Launcher launcher = launch();
		launcher.findViewById(R.id.showActionBar).performClick();
		assertTrue(launcher.getActionBar().isShowing());

		shadowOf(launcher).clickMenuItem(R.id.edit_targets);
		// Choosing the editor hides the bar before LauncherEdit is asked for.
		assertFalse(launcher.getActionBar().isShowing());
		IntentForResult edit = request(launcher);
		assertEquals(LauncherEdit.class.getName(), edit.intent.getComponent().getClassName());
		// Stopping while the editor is open must not finish the overlay, unlike Back or a tap
		// elsewhere.
		launcher.onStop();
		assertFalse(launcher.isFinishing());
		// A target stored while the editor was open appears once its result arrives, here result
		// code 0 with no data.
		storeAppTarget(settingsComponent());
		answer(launcher, edit, 0, null);
		assertEquals(1, ((RelativeLayout) launcher.findViewById(R.id.launcher_container)).getChildCount());
		// The redraw also sets the background to 80% opacity.
		assertEquals(0.8f, launcher.findViewById(R.id.background).getAlpha(), 0.01f);

		shadowOf(launcher).clickMenuItem(R.id.go_settings);
		assertEquals(Settings.class.getName(), request(launcher).intent.getComponent().getClassName());
	}

	@Test
	public void longPressShowsTheBarThenEditsTheTarget() throws Exception {
		installed();
		int id = storeAppTarget(settingsComponent());
		Launcher launcher = launch();
		// While the bar is hidden, a long press on a target is not consumed. A long press on the
		// container shows the bar instead.
		assertFalse(target(launcher, 0).performLongClick());
		launcher.findViewById(R.id.main_container).performLongClick();
		assertTrue(launcher.getActionBar().isShowing());
		// A tap elsewhere now hides the bar instead of closing.
		launcher.findViewById(R.id.main_container).performClick();
		assertFalse(launcher.getActionBar().isShowing());
		assertFalse(launcher.isFinishing());

		launcher.findViewById(R.id.showActionBar).performClick();
		// With the bar showing, a long press on a target is consumed and asks EditTarget for that
		// target's id.
		assertTrue(target(launcher, 0).performLongClick());
		IntentForResult edit = request(launcher);
		assertEquals(EditTarget.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(id, edit.intent.getIntExtra("id", 0));
	}
}
