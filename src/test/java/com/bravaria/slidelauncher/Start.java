/*
 * Follows the app's start-up chain under Robolectric with native graphics. Each activity is built
 * through setup from the intent it was given, the main looper is idled, and the decor view is
 * drawn and saved unless the activity already finished. The next intent is whatever that activity
 * started, and a null intent stops the chain.
 */
package com.bravaria.slidelauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the manifest's launch activity, then each activity that the app
 * asks to start (a few at most), saving every screen that shows as target/screens/<Activity>.png.
 * Run by the README's start command; its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		new File("target/screens").mkdirs();
		// At most four rounds keep activities that start one another from looping forever.
		for (int i = 0; i < 4 && intent != null; i++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Idling runs posted work, such as a start request, before the screen is drawn.
			ShadowLooper.idleMainLooper();
			if (!activity.isFinishing()) {
				View screen = activity.getWindow().getDecorView();
				// A window not yet laid out has zero size and createBitmap rejects zero, so each
				// side is at least 1.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
				screen.draw(new android.graphics.Canvas(bitmap));
				File file = new File("target/screens/" + type.getSimpleName() + ".png");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				System.out.println(type.getSimpleName() + ": " + file.getAbsolutePath());
			}
			intent = Shadows.shadowOf(activity).getNextStartedActivity();
		}
	}
}
