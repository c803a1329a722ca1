/*
 * Builds the layout settings screen. Picking an arrangement style updates its summary, stores it,
 * and opens a dialog recommending a frame, target size and distances for that arrangement.
 * Applying the dialog writes those values in one editor batch and asks the hosting Settings
 * activity to refresh all preferences. Releasing the target size seek bar notifies ThemeManager.
 * As in the other settings screens, building happens on first view creation or on reloadScreen,
 * and advanced-only spacing is removed last.
 */
package com.bravaria.slidelauncher.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.icons.ThemeManager;
import com.bravaria.slidelauncher.prefcommon.ImageListPreference;
import com.bravaria.slidelauncher.prefcommon.SeekBarPreference;
import com.bravaria.slidelauncher.utils.Constants;

import java.util.Arrays;

public class SettingsFragmentLayout extends PreferenceFragment implements SettingsFragment {
	
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Starts true so the first onCreateView builds the screen; afterwards only reloadScreen sets
	 * it, when it clears the screen while hidden.
	 */
	private boolean shouldReloadScreen = true;
	
	/* Declaring preferences                              */
	private ImageListPreference arrangement_style;
	private SeekBarPreference targets_size;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = super.onCreateView(inflater, container, savedInstanceState);
	    
	    if (shouldReloadScreen) {
		    shouldReloadScreen = false;
		    initialize();
	    }
	    
	    return view; 
	}
	
	private void initialize() {
		 
		addPreferencesFromResource(R.xml.preference_settings_fragment_layout);
		
		// Initializing preferences
		arrangement_style = (ImageListPreference) getPreferenceScreen().findPreference("arrangement_style");
		targets_size = (SeekBarPreference) getPreferenceScreen().findPreference("targets_size");
		
		// Editing summary texts and bindings
		arrangement_style.setSummary(arrangement_style.getEntry());
		arrangement_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The summary is taken from newValue because the stored value is still the old one
				// while the listener runs; the index of newValue among the values selects the
				// matching label.
				arrangement_style.setSummary(arrangement_style.getEntries()[arrangement_style.findIndexOfValue(newValue.toString())]);
				// Store the new value right away, then offer the recommended settings for it
				prefs.edit().putString("arrangement_style", newValue.toString()).apply();
				// The value must parse as an integer; it selects which recommendations the dialog
				// shows and which values it applies.
				recommend_settings(Integer.parseInt(newValue.toString()));
				return true;
			}
		});
		
		// Editing bindings
		 targets_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Fires only on release, so a size change is pushed once per drag rather
						// than on every progress step.
						ThemeManager.updateTargetsSize();
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {}
					@Override
					public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {}
				});
		 
		// Deactivate or activate advanced preferences
		setAdvanced();
		
	}
	
	@Override
	public void reloadScreen() {
		// Clearing first keeps addPreferencesFromResource from adding a second copy; when not
		// visible, the rebuild waits for onCreateView.
		getPreferenceScreen().removeAll();
		if (isVisible()) initialize();
		else shouldReloadScreen = true;
	}

	private void setAdvanced() {
		boolean isAdvanced = prefs.getBoolean("show_advanced_settings", false);
		if (!isAdvanced) {
			PreferenceScreen ps = getPreferenceScreen();
			// Runs last in initialize so both lookups above still find their preferences.
			ps.removePreference(ps.findPreference("category_spacing"));
		}
	}
	
	private void recommend_settings(final int arrangement) {
		
		// Variables
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		CharSequence message ;
		// Only decides which lines the message lists; the apply button writes the distance values
		// either way.
		boolean isAdvanced = prefs.getBoolean("show_advanced_settings", false);
		
		// Dialog
		builder.setIcon(R.drawable.ic_helper_arrangement_style);
		builder.setTitle(context.getResources().getString(R.string.dialog_recommend_settings_title));
		// getText keeps any styling in the intro text, and TextUtils.concat keeps that styling
		// while the plain lines are appended.
		message = context.getResources().getText(R.string.dialog_recommend_settings_intro);
		
		// List the recommended settings for the chosen arrangement
		switch (arrangement) {
		case Constants.TARGETS_ARRANGEMENT_CIRCLE:
			// The frame label is found by locating the constant's string in target_frame_value and
			// reading the same index in target_frame, so the two arrays must stay in step. For
			// example, a value third in the value array gives the third label.
			message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_target_frame) + ": " + context.getResources().getStringArray(R.array.target_frame)[Arrays.asList(context.getResources().getStringArray(R.array.target_frame_value)).indexOf(String.valueOf(Constants.TARGET_FRAME_HALO))] + "\n");
			// The sizes shown are literal text and must match the numbers written in the apply
			// handler, here 100 for the circle.
			message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_targets_size) + ": " + "100dp" + "\n");
			if (isAdvanced == true) {
				message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_targets_distance) + ": " + "15dp" + "\n");
				message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_link_distances) + ": " + context.getResources().getString(R.string.yes) + "\n");
			}
			break;
		case Constants.TARGETS_ARRANGEMENT_ARC:
			message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_target_frame) + ": " + context.getResources().getStringArray(R.array.target_frame)[Arrays.asList(context.getResources().getStringArray(R.array.target_frame_value)).indexOf(String.valueOf(Constants.TARGET_FRAME_RED_HALO))] + "\n");
			message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_targets_size) + ": " + "85dp" + "\n");
			if (isAdvanced == true) {
				message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_targets_distance) + ": " + "5dp" + "\n");
				// The arc arrangement lists a rows distance instead of linked distances; applying
				// it also turns link_distances off, which the message does not mention.
				message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_rows_distance) + ": " + "35dp" + "\n");
			}
			break;
		case Constants.TARGETS_ARRANGEMENT_HIVE:
			message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_target_frame) + ": " + context.getResources().getStringArray(R.array.target_frame)[Arrays.asList(context.getResources().getStringArray(R.array.target_frame_value)).indexOf(String.valueOf(Constants.TARGET_FRAME_TECHNO_HEX))] + "\n");
			message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_targets_size) + ": " + "75dp" + "\n");
			if (isAdvanced == true) {
				message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_targets_distance) + ": " + "5dp" + "\n");
				message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_link_distances) + ": " + context.getResources().getString(R.string.yes) + "\n");
			}
			break;
		case Constants.TARGETS_ARRANGEMENT_GRID:
			message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_target_frame) + ": " + context.getResources().getStringArray(R.array.target_frame)[Arrays.asList(context.getResources().getStringArray(R.array.target_frame_value)).indexOf(String.valueOf(Constants.TARGET_FRAME_DARK_SQUARE))] + "\n");
			message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_targets_size) + ": " + "70dp" + "\n");
			if (isAdvanced == true) {
				message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_targets_distance) + ": " + "15dp" + "\n");
				message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_link_distances) + ": " + context.getResources().getString(R.string.yes) + "\n");
			}
			break;
		case Constants.TARGETS_ARRANGEMENT_BAR:
			message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_target_frame) + ": " + context.getResources().getStringArray(R.array.target_frame)[Arrays.asList(context.getResources().getStringArray(R.array.target_frame_value)).indexOf(String.valueOf(Constants.TARGET_FRAME_GREEN_HALO))] + "\n");
			message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_targets_size) + ": " + "85dp" + "\n");
			if (isAdvanced == true) {
				message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_targets_distance) + ": " + "20dp" + "\n");
				message = TextUtils.concat(message, context.getResources().getString(R.string.pref_title_link_distances) + ": " + context.getResources().getString(R.string.yes) + "\n");
			}
			break;
		}
		
		message = TextUtils.concat(message, context.getResources().getText(R.string.dialog_recommend_settings_end));
		builder.setMessage(message);
		// A null listener makes skip just close the dialog, leaving the newly stored arrangement
		// and all other settings as they are.
		builder.setNegativeButton(context.getResources().getString(R.string.dialog_recommend_settings_skip), null);
		builder.setPositiveButton(context.getResources().getString(R.string.dialog_recommend_settings_apply), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 // All values go through one editor, so they are stored together by a single apply
				 // call.
				 SharedPreferences.Editor editor = prefs.edit();
				switch (arrangement) {
				case Constants.TARGETS_ARRANGEMENT_CIRCLE:
					editor.putString("target_frame", String.valueOf(Constants.TARGET_FRAME_HALO));
					editor.putInt("targets_size", 100);
					editor.putInt("targets_distance", 15);
					editor.putBoolean("link_distances", true);					
					break;
				case Constants.TARGETS_ARRANGEMENT_ARC:
					editor.putString("target_frame", String.valueOf(Constants.TARGET_FRAME_RED_HALO));
					editor.putInt("targets_size", 85);
					editor.putInt("targets_distance", 5);
					editor.putBoolean("link_distances", false);
					editor.putInt("rows_distance", 35);
					break;
				case Constants.TARGETS_ARRANGEMENT_HIVE:
					editor.putString("target_frame", String.valueOf(Constants.TARGET_FRAME_TECHNO_HEX)); 
					editor.putInt("targets_size", 75);
					editor.putInt("targets_distance", 5);
					editor.putBoolean("link_distances", true);
					break;
				case Constants.TARGETS_ARRANGEMENT_GRID:
					editor.putString("target_frame", String.valueOf(Constants.TARGET_FRAME_DARK_SQUARE));
					editor.putInt("targets_size", 70);
					editor.putInt("targets_distance", 15);
					editor.putBoolean("link_distances", true);
					break;
				case Constants.TARGETS_ARRANGEMENT_BAR:
					editor.putString("target_frame", String.valueOf(Constants.TARGET_FRAME_GREEN_HALO));
					editor.putInt("targets_size", 85);
					editor.putInt("targets_distance", 20);
					editor.putBoolean("link_distances", true);
					break;
				}
				// apply updates the in-memory values at once and writes to disk later, so the
				// refresh that follows reads the new settings. context must be the Settings
				// activity, because it is cast to Settings for that refresh.
				editor.apply();
				((Settings) context).refreshAllPreferences();
			}
		});
		// The arrangement was already stored before this dialog opens, so dismissing it in any way
		// keeps the new style.
		builder.create().show();
	}
	 
}
