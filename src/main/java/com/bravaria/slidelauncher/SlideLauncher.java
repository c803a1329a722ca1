package com.bravaria.slidelauncher;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.bravaria.slidelauncher.utils.Crash;

public class SlideLauncher extends Application{
	
	private Context context;
	private Thread.UncaughtExceptionHandler defaultUEH;
	
	private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler =
	        new Thread.UncaughtExceptionHandler() {
	            @Override
	            public void uncaughtException(Thread thread, Throwable ex) {
	            	Thread toasty = new Thread() {
	            		@Override
	            		public void run() {
	            			// Toast needs a Looper on the calling thread, and this fresh thread
	            			// has none.
	            			Looper.prepare();
	            			Toast.makeText(context, context.getResources().getString(R.string.crash_toast_message), Toast.LENGTH_LONG).show();
	            			Toast.makeText(context, context.getResources().getString(R.string.crash_toast_message), Toast.LENGTH_LONG).show();
	            			Toast.makeText(context, context.getResources().getString(R.string.thanks), Toast.LENGTH_SHORT).show();
	            			// Schedules the Crash activity to start in 3 seconds
	            			PendingIntent myActivity = PendingIntent.getActivity(context, 123456, new Intent(context,Crash.class),PendingIntent.FLAG_ONE_SHOT);
	            	        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	            	        // The alarm is held by the system, so Crash starts 3000 ms later even
	            	        // if this process ends.
	            	        mgr.set( AlarmManager.RTC, System.currentTimeMillis() + 3000, myActivity );
	            			// Pumps the queue so the toasts can be shown; this call blocks for the
	            			// life of the thread.
	            			Looper.loop();
                        }
                    };
                    toasty.start();
	            // Gives the toasts and the alarm 3 seconds before the earlier handler ends the
	            // process; toasty never ends, so join waits the whole time.
	            try { toasty.join(3000); } catch (InterruptedException e) {}
	            // Hands the crash on to the earlier handler.
	            defaultUEH.uncaughtException(thread, ex);
	            }
	        };
 
	@Override
	public void onCreate() {
		super.onCreate();
		context = getBaseContext();
		// Saved before replacing so the new handler can hand the crash on to it.
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
	}
}
