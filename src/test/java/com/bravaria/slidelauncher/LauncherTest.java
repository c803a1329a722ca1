package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravaria.slidelauncher.target.Target;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LauncherTest extends AppTest {

	private Launcher launch() {
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}

	@Test
	public void drawsStoredTargetsAndStartsTheTappedOne() throws Exception {
		installed();
		int id = storeAppTarget(settingsComponent());
		Launcher launcher = launch();
		RelativeLayout container = launcher.findViewById(R.id.launcher_container);
		assertEquals(1, container.getChildCount());
		ImageView image = (ImageView) container.getChildAt(0);
		assertEquals(id, ((Target) image.getTag()).id);
		assertNotNull(image.getDrawable());
		assertEquals(0xff000000, ((ColorDrawable) ((ImageView) launcher.findViewById(R.id.background)).getDrawable()).getColor());

		image.performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(settingsComponent(), started.getComponent());
		assertTrue((started.getFlags() & 8192) != 0);
		assertTrue(launcher.isFinishing());
	}
}
