/*
 * Checks crash handling in two parts. After the application's onCreate, the default
 * uncaught-exception handler must still pass the exception to the handler that was in place
 * before. By the time it does, an alarm for the Crash screen and the toasts must already exist.
 * Then the Crash dialog's buttons must either just finish it or also start Launcher.
 */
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
		final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Filled inside the runtime handler with the exception, the next scheduled alarm and the
		// toast count, as they stand at that moment.
		final Object[] atHandOn = new Object[3];
		// Android's runtime handler ends the process: what is not done when it is called is lost.
		Thread.UncaughtExceptionHandler runtime = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				atHandOn[0] = ex;
				atHandOn[1] = shadowOf(alarms).peekNextScheduledAlarm();
				atHandOn[2] = ShadowToast.shownToastCount();
			}
		};
		// The process-wide default handler is put back in finally, so later tests never run with
		// the one onCreate installed.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			// Android's runtime handler is in place before the application starts.
			Thread.setDefaultUncaughtExceptionHandler(runtime);
			((SlideLauncher) app).onCreate();
			RuntimeException crash = new RuntimeException("crash");
			long start = System.currentTimeMillis();
			// Calls whatever handler onCreate left as the default. If it never reaches the runtime
			// handler, atHandOn stays null and the checks below fail.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(crash, atHandOn[0]);
			ScheduledAlarm alarm = (ScheduledAlarm) atHandOn[1];
			assertNotNull(alarm);
			assertEquals(Crash.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			// The alarm fires at least 3000 ms after start, which is read just before the crash is
			// raised.
			assertTrue(alarm.triggerAtTime - start >= 3000);
			// Three toasts must already have been shown when the runtime handler runs.
			assertEquals(3, atHandOn[2]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void crashScreenClosesOrRestartsTheLauncher() throws Exception {
		Activity crash = open(new Intent(app, Crash.class));
		// The negative button only finishes the screen; the positive one below also starts
		// Launcher.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(crash.isFinishing());

		crash = open(new Intent(app, Crash.class));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Launcher.class.getName(), shadowOf(crash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(crash.isFinishing());
	}
}
