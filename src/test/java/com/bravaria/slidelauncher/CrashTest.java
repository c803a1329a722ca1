package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravaria.slidelauncher.utils.Crash;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** Job 19: an uncaught exception toasts and schedules the Crash screen, which closes or restarts. */
public class CrashTest extends AppTest {

	@Test
	public void uncaughtExceptionSchedulesTheCrashScreen() throws Exception {
		final Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler runtime = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				handedOn[0] = ex;
			}
		};
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			// Android's runtime handler is in place before the application starts.
			Thread.setDefaultUncaughtExceptionHandler(runtime);
			((SlideLauncher) app).onCreate();
			RuntimeException crash = new RuntimeException("crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(crash, handedOn[0]);
			AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
			ScheduledAlarm alarm = null;
			for (int i = 0; i < 500 && (alarm == null || ShadowToast.shownToastCount() < 3); i++) {
				Thread.sleep(10);
				alarm = shadowOf(alarms).peekNextScheduledAlarm();
			}
			assertNotNull(alarm);
			assertEquals(Crash.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			assertTrue(alarm.triggerAtTime - System.currentTimeMillis() > 2000);
			assertEquals(3, ShadowToast.shownToastCount());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void crashScreenClosesOrRestartsTheLauncher() throws Exception {
		Activity crash = open(new Intent(app, Crash.class));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(crash.isFinishing());

		crash = open(new Intent(app, Crash.class));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Launcher.class.getName(), shadowOf(crash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(crash.isFinishing());
	}
}
