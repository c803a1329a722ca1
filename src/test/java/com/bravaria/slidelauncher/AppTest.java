/*
 * Base for Robolectric tests that drive the app's activities by hand. freshApp resets the app's
 * static singletons before each test. open builds and resumes an activity from an intent, request
 * takes the intent that an activity started for a result, and answer or returnTo feeds a result
 * back. Each of these steps idles the main looper so that posted work has run. The install helpers
 * register packages, an icon pack and a crop activity with the shadow package manager, and cache
 * reads back the icon files that Cache wrote.
 */
package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.icons.Cache;
import com.bravaria.slidelauncher.icons.ThemeManager;
import com.bravaria.slidelauncher.picker.AppAndActivityPicker;
import com.bravaria.slidelauncher.settings.Settings;
import com.bravaria.slidelauncher.utils.Maintance;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Common ground of the tests: a fresh app for each test, and the parts of Android and of the
 * other programs that the app hands over to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected Application app;
	protected SharedPreferences prefs;

	@Before
	public void freshApp() throws Exception {
		// The app keeps these in static fields; a new test is a new process.
		for (Class<?> type : new Class<?>[] {Cache.class, ThemeManager.class, DbConnTargets.class}) {
			// getDeclaredField throws if a class lacks a static field named instance, which fails
			// every test.
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			// A held database helper is closed first, so its connection does not outlive the test
			// once the reference is dropped. The next getInstance then opens a new connection.
			if (instance.get(null) instanceof SQLiteOpenHelper)
				((SQLiteOpenHelper) instance.get(null)).close();
			instance.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** The state after the tour: the defaults that its last page writes. */
	protected void installed() {
		Maintance.first_start(app);
	}

	protected static void idle() {
		// Runs the tasks posted to the main looper so far, so that whatever a click or a result
		// posts has happened before the test checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts, as Android does, the activity of the app that caller asked for. */
	protected static Activity open(Intent intent) throws Exception {
		// The component's class name picks the activity class. setup runs create, start and resume
		// before the activity is returned.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected static IntentForResult request(Activity caller) {
		// Takes the next intent that the activity started for a result, or null when there is
		// none.
		return shadowOf(caller).getNextStartedActivityForResult();
	}

	/** Runs the picker that edit asked for; system answers what the picker asks of Android. */
	protected static Activity pick(EditTarget edit, Class<?> pickerType, Intent system) throws Exception {
		IntentForResult toPicker = request(edit);
		assertEquals(pickerType.getName(), toPicker.intent.getComponent().getClassName());
		Activity picker = open(toPicker.intent);
		// The picker's own request is answered before its result is handed back to edit, so
		// returnTo reads what the picker set after that answer.
		if (system != null)
			answer(picker, request(picker), Activity.RESULT_OK, system);
		returnTo(edit, toPicker, picker);
		return picker;
	}

	/** Hands caller the result of the activity that it started for request. */
	protected static void answer(Activity caller, IntentForResult request, int resultCode, Intent data) {
		// The request code comes from the recorded request, so the caller can match the result to
		// its own call.
		shadowOf(caller).callOnActivityResult(request.requestCode, resultCode, data);
		idle();
	}

	protected static void returnTo(Activity caller, IntentForResult request, Activity callee) {
		// Passes on whatever code and intent callee last set through setResult.
		answer(caller, request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Presses a button of the dialog on top. */
	protected static void press(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** Taps a row of the list dialog on top. */
	protected static void chooseInDialog(int row) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		idle();
	}

	/** Taps the row of the preference key in a preference list. */
	protected static void tap(ListView list, String key) {
		// Rows can be headers or other items, so only Preference items are matched by key. The row
		// view is built fresh for the click.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + key);
	}

	/** Stores an app target through the app picker, the system's picker answering with component. */
	protected int storeAppTarget(ComponentName component) throws Exception {
		Activity picker = open(new Intent(app, AppAndActivityPicker.class).putExtra("type", 101).putExtra("id", -1));
		answer(picker, request(picker), Activity.RESULT_OK, new Intent().setComponent(component));
		// Returns -1 when the picker set no id in its result.
		return shadowOf(picker).getResultIntent().getIntExtra("id", -1);
	}

	protected ComponentName settingsComponent() {
		return new ComponentName(app, Settings.class);
	}

	/** Installs the test icon pack (target/iconpack.apk), listed under the launcher theme intent. */
	protected void installIconPack() throws Exception {
		// The AssetManager is made by reflection and pointed at the built pack. Its Resources are
		// then registered with the shadow package manager under the pack's package name.
		AssetManager assets = AssetManager.class.newInstance();
		assets.addAssetPath(new File("target/iconpack.apk").getAbsolutePath());
		ShadowPackageManager.resources.put(ICON_PACK, new Resources(assets, app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()));
		// The package and its activity must be installed before getActivityInfo below can find
		// them.
		installActivity(new ComponentName(ICON_PACK, ICON_PACK + ".Main"), "Test Pack");
		ResolveInfo theme = new ResolveInfo();
		theme.activityInfo = app.getPackageManager().getActivityInfo(new ComponentName(ICON_PACK, ICON_PACK + ".Main"), 0);
		// From here on, resolving the theme action with the default category yields the pack's
		// activity.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES").addCategory(Intent.CATEGORY_DEFAULT), theme);
	}

	protected static final String ICON_PACK = "com.example.iconpack";

	/** Installs a package holding one activity with the given label. */
	protected void installActivity(ComponentName component, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = component.getPackageName();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		// Both the application and the activity get the label, so either lookup returns it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
	}

	/** Installs the crop screen that ImagePicker hands images to. */
	protected ComponentName installCropper() {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ComponentName cropper = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
		installActivity(cropper, "Crop");
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("image/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, filter);
		return cropper;
	}

	/** Plays a camera or crop screen: writes a square of colour where the request asks. */
	protected static void writeImage(IntentForResult request, int color) throws Exception {
		// The path of the output Uri is opened as a plain file, so it must be a writable file
		// path.
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap image = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		FileOutputStream out = new FileOutputStream(output.getPath());
		// PNG is lossless, so the quality of 100 has no effect and every pixel keeps the colour.
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A target's cached icon, as Cache wrote it. */
	protected Bitmap cache(int id) {
		// decodeFile returns null when the file is missing.
		return BitmapFactory.decodeFile(new File(app.getFilesDir(), "target_cache_" + id + ".png").getPath());
	}

	/** The colour at the centre of a target's cached icon. */
	protected int cacheCentre(int id) {
		Bitmap cache = cache(id);
		// The halves use integer division, so a 100-pixel icon is sampled at (50, 50).
		return cache.getPixel(cache.getWidth() / 2, cache.getHeight() / 2);
	}
}
