/*
 * Installs a test icon pack and checks it from three sides. The pack is chosen through the
 * settings look page and the theme picker, icons are drawn with it through ThemeManager and the
 * cache, and its appfilter and listing are read through ThemeManagerStatic. The chosen pack lives
 * in the theme_package preference, which the drawing calls read.
 */
package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bravaria.slidelauncher.icons.AppFilter;
import com.bravaria.slidelauncher.icons.Cache;
import com.bravaria.slidelauncher.icons.ThemeManager;
import com.bravaria.slidelauncher.icons.ThemeManagerStatic;
import com.bravaria.slidelauncher.icons.ThemePackage;
import com.bravaria.slidelauncher.settings.Settings;
import com.bravaria.slidelauncher.settings.SettingsPagerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Job 12: icon packs are listed, chosen in Settings and drawn from their appfilter. */
public class ThemesTest extends AppTest {

	@Test
	public void packChosenInSettingsDrawsTheMatchingIcon() throws Exception {
		installed();
		installIconPack();
		prefs.edit().putBoolean("show_advanced_settings", true).putLong("last_cache_time", System.currentTimeMillis()).commit();
		Settings settings = (Settings) open(new Intent(app, Settings.class));
		ViewPager pager = settings.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		idle();
		PreferenceFragment look = (PreferenceFragment) ((SettingsPagerAdapter) pager.getAdapter()).getLoadedItem(1);
		tap((ListView) look.getView().findViewById(android.R.id.list), "icons_theme");
		// The negative button on the hint stores theme_hint_dont_show and still goes on to request
		// the picker.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs.getBoolean("theme_hint_dont_show", false));
		IntentForResult toPicker = request(settings);
		Activity picker = open(toPicker.intent);
		// The picker's list shows no theme first, then the one installed pack.
		CharSequence[] packs = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals(2, packs.length);
		assertEquals(app.getString(R.string.pref_summary_no_theme), packs[0]);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The picker's result is passed straight to the fragment, which stores the package and
		// name and sets the summary.
		look.onActivityResult(toPicker.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(ICON_PACK, prefs.getString("theme_package", ""));
		assertEquals("Test Pack", prefs.getString("theme_name", ""));
		assertEquals("Test Pack", look.findPreference("icons_theme").getSummary());

		// Settings' own component has an icon in the pack, drawn whole with no frame.
		int id = storeAppTarget(settingsComponent());
		assertEquals(0xff00aa00, cache(id).getPixel(8, 8));
	}

	@Test
	public void otherIconsGetTheBackMaskAndUponOfThePack() throws Exception {
		installed();
		installIconPack();
		installActivity(new ComponentName("com.example.mail", "com.example.mail.Main"), "Mail");
		prefs.edit().putString("theme_package", ICON_PACK).commit();
		Bitmap icon = BitmapFactory.decodeResource(app.getResources(), R.drawable.custom_target);
		// Mail has no icon of its own in the pack, so applyTheme builds one from the pack's back,
		// mask and upon.
		Bitmap themed = ThemeManager.getInstance(app).applyTheme("com.example.mail", "com.example.mail.Main", new BitmapDrawable(app.getResources(), icon), 1);
		// Outside the half-size icon only the back shows: img1, as img3 follows a gap.
		assertEquals(0xff0000ff, themed.getPixel(10, 10));
		// The mask band erased the icon in the middle, where the back and the upon show.
		int middle = themed.getPixel(50, 50);
		assertTrue(Color.blue(middle) > 0xf0 && Color.red(middle) > 0x60);

		// Framing themed icons puts them in the frame's circle.
		prefs.edit().putBoolean("frame_on_themed_icons", true).commit();
		// With frame_on_themed_icons on, the cache frames the themed icon, so the corner pixel at
		// 5,5 is fully transparent.
		assertEquals(0, Color.alpha(Cache.getInstance(app).update().generateCache(new BitmapDrawable(app.getResources(), icon)).getPixel(5, 5)));

		prefs.edit().putString("theme_package", "").commit();
		// updatePackageName follows the preference change; with no pack chosen, the two-argument
		// applyTheme returns null.
		ThemeManager.updatePackageName();
		assertNull(ThemeManager.getInstance(app).applyTheme(new BitmapDrawable(app.getResources(), icon), 1));
	}

	@Test
	public void appfilterIsReadAndPacksAreListedOnceWhenValid() throws Exception {
		installIconPack();
		AppFilter filter = ThemeManagerStatic.getAppfilter(app, ICON_PACK);
		// The test pack's appfilter has three icon entries, one back and a scale of 0.5, and
		// getAllDrawables finds one drawable.
		assertEquals(3, filter.icons.size());
		assertEquals(1, filter.iconback.size());
		assertEquals(0.5f, filter.scale, 0);
		assertEquals(1, ThemeManagerStatic.getAllDrawables(app, ICON_PACK).size());

		// Listed under a second theme intent too, and a package with no appfilter.
		android.content.pm.ResolveInfo again = new android.content.pm.ResolveInfo();
		again.activityInfo = app.getPackageManager().getActivityInfo(new ComponentName(ICON_PACK, ICON_PACK + ".Main"), 0);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.MAIN").addCategory("com.fede.launcher.THEME_ICONPACK"), again);
		installActivity(new ComponentName("com.example.fake", "com.example.fake.Main"), "Fake");
		android.content.pm.ResolveInfo fake = new android.content.pm.ResolveInfo();
		fake.activityInfo = app.getPackageManager().getActivityInfo(new ComponentName("com.example.fake", "com.example.fake.Main"), 0);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.MAIN").addCategory("com.anddoes.launcher.THEME"), fake);
		// getThemes lists the pack once despite its two intents and drops the package that has no
		// appfilter.
		ArrayList<ThemePackage> themes = ThemeManagerStatic.getThemes(app);
		assertEquals(1, themes.size());
		assertEquals(ICON_PACK, themes.get(0).getPackageName());
		assertEquals("Test Pack", themes.get(0).getPackageLabel());
	}
}
