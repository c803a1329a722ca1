/*
 * Builds the behaviour settings screen from XML the first time its view is created, and rebuilds
 * it when reloadScreen is called: at once if the screen is visible, otherwise at the next
 * onCreateView. Building looks up the caching interval list and the haptic feedback seek bar. It
 * writes their summaries from the current values and attaches listeners that keep those summaries
 * current. It then drops the advanced category when the shared show_advanced_settings flag is off.
 * The context, preferences and vibrator are captured in onCreate, before the screen is ever built.
 */
package com.bravaria.slidelauncher.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.prefcommon.SeekBarPreference;

public class SettingsFragmentBehavior extends PreferenceFragment implements SettingsFragment {
	
	private Context context;
	private SharedPreferences prefs;
	private Vibrator vibrator;
	/**
	 * Starts true so the first onCreateView builds the screen; later view recreations skip
	 * building because the screen already holds its preferences.
	 */
	private boolean shouldReloadScreen = true;
	
	/* Declaring preferences                              */
	private ListPreference caching_interval;
	private SeekBarPreference haptic_feedback_duration;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity(); 
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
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
		addPreferencesFromResource(R.xml.preference_settings_fragment_behavior);
		 
		 // Initializing preferences                                          //
		caching_interval = (ListPreference) getPreferenceScreen().findPreference("caching_interval");
		haptic_feedback_duration = (SeekBarPreference) getPreferenceScreen().findPreference("haptic_feedback_duration");
		 
		 // Editing summary texts and bindings
		 caching_interval.setSummary(context.getResources().getString(R.string.pref_summary_caching_interval) + " " + caching_interval.getEntry());
		 // The listener runs before the new value is stored, so the label comes from newValue: its
		 // index among the values picks the entry shown after the summary prefix.
		 caching_interval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			 
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				caching_interval.setSummary(context.getResources().getString(R.string.pref_summary_caching_interval) + " " + caching_interval.getEntries()[caching_interval.findIndexOfValue(newValue.toString())]);
				return true;
			}
		});
		 
		updateHapticFeedbackSummary();
		haptic_feedback_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				updateHapticFeedbackSummary();
				// Plays a vibration of the chosen length in milliseconds when the thumb is
				// released, so the user feels the setting they picked.
				vibrator.vibrate(haptic_feedback_duration.getValue());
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
		// Clears first because initialize adds the XML to whatever the screen already holds; when
		// hidden, the rebuild is deferred to onCreateView through the flag.
		getPreferenceScreen().removeAll();
		if (isVisible()) initialize();
		else shouldReloadScreen = true;
	}

	private void setAdvanced() {
		// Runs after the lookups in initialize, so findPreference still sees every preference from
		// the XML.
		boolean isAdvanced = prefs.getBoolean("show_advanced_settings", false);
		if (!isAdvanced) {
			PreferenceScreen ps = getPreferenceScreen();
			ps.removePreference(ps.findPreference("category_advanced"));
		} 
	}
	
	private void updateHapticFeedbackSummary() {
		// Any value above zero reads as on; zero or less reads as off.
		if (haptic_feedback_duration.getValue() > 0) haptic_feedback_duration.setSummary(context.getResources().getString(R.string.pref_summary_haptic_feedback_on));
		else haptic_feedback_duration.setSummary(context.getResources().getString(R.string.pref_summary_haptic_feedback_off));
	}
	 
}
