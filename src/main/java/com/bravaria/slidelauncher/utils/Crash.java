/*
 * Shows a non-cancelable alert over a transparent layout after a crash. One button only finishes
 * this activity. The other starts Launcher and then finishes.
 */
package com.bravaria.slidelauncher.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bravaria.slidelauncher.Launcher;
import com.bravaria.slidelauncher.R;

public class Crash extends Activity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transparent);

		this.getActionBar().hide();

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_launcher);
		alert.setTitle(getResources().getString(R.string.crash_dialog_title));
		alert.setMessage(getResources().getText(R.string.crash_dialog_text));
		alert.setNegativeButton(getResources().getString(R.string.crash_dialog_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		alert.setPositiveButton(getResources().getString(R.string.crash_dialog_restart),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent activity = new Intent(Crash.this, Launcher.class);
						startActivity(activity);
						finish();
					}
				});

		// Without this, back or an outside tap could dismiss the dialog and leave a blank
		// transparent activity open.
		alert.setCancelable(false);

		alert.create().show();
	}
}
