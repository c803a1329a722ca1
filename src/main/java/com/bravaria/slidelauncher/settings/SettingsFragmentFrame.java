/*
 * Builds the target frame settings screen and keeps its controls consistent with each other. The
 * frame choice gates the custom frame controls: only the custom frame enables the shape, border,
 * padding, first colour and gradient style controls. The second background colour is gated again
 * by the gradient style. Choosing the custom frame is refused with a toast while
 * show_advanced_settings is off. The screen builds on first view creation or on reloadScreen, and
 * advanced-only items are removed last.
 */
package com.bravaria.slidelauncher.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.prefcolor.ColorPickerPreference;
import com.bravaria.slidelauncher.prefcommon.ImageListPreference;
import com.bravaria.slidelauncher.prefcommon.SeekBarPreference;
import com.bravaria.slidelauncher.utils.Constants;

public class SettingsFragmentFrame extends PreferenceFragment implements SettingsFragment {

	private Context context;
	private SharedPreferences prefs;
	/**
	 * Starts true so the first onCreateView builds the screen; reloadScreen sets it again when it
	 * clears the screen while hidden.
	 */
	private boolean shouldReloadScreen = true;
	
	/* Declaring preferences                              */
	private ImageListPreference target_frame, target_shape, target_bg_gradient_style;
	private ColorPickerPreference target_border_color, target_bg_color_1, target_bg_color_2;
	private SeekBarPreference target_border_size, target_padding;
	 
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
		addPreferencesFromResource(R.xml.preference_settings_fragment_frame);
		
		// Initializing preferences
		target_frame = (ImageListPreference) getPreferenceScreen().findPreference("target_frame");
		target_shape = (ImageListPreference) getPreferenceScreen().findPreference("target_shape");
		target_bg_gradient_style = (ImageListPreference) getPreferenceScreen().findPreference("target_bg_gradient_style");
		target_border_color = (ColorPickerPreference) getPreferenceScreen().findPreference("target_border_color"); 
		target_border_size = (SeekBarPreference) getPreferenceScreen().findPreference("target_border_size");
		target_padding = (SeekBarPreference) getPreferenceScreen().findPreference("target_padding");
		target_bg_color_1 = (ColorPickerPreference) getPreferenceScreen().findPreference("target_bg_color_1");
		target_bg_color_2 = (ColorPickerPreference) getPreferenceScreen().findPreference("target_bg_color_2");
		 
		 // Editing summary texts and bindings
		target_frame.setSummary(target_frame.getEntry());
		target_frame.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning false keeps the stored frame unchanged, so a custom frame cannot be
				// saved while advanced settings are hidden; any other value is accepted.
				if (!prefs.getBoolean("show_advanced_settings", false) && Integer.parseInt(newValue.toString()) == Constants.TARGET_FRAME_CUSTOM) {
					Toast.makeText(context, getResources().getString(R.string.toast_cant_set_custom_frame), Toast.LENGTH_LONG).show();
					return false;
				} else {
					// newValue is used because this listener runs before the value is stored;
					// enable_custom_frame takes it directly rather than reading the frame from
					// prefs.
					target_frame.setSummary(target_frame.getEntries()[target_frame.findIndexOfValue(newValue.toString())]);
					enable_custom_frame(newValue.toString());
				}
				return true;
			}
		});
		target_shape.setSummary(target_shape.getEntry());
		target_shape.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				target_shape.setSummary(target_shape.getEntries()[target_shape.findIndexOfValue(newValue.toString())]);
				return true;
			}
		});
		target_bg_gradient_style.setSummary(target_bg_gradient_style.getEntry());
		target_bg_gradient_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				target_bg_gradient_style.setSummary(target_bg_gradient_style.getEntries()[target_bg_gradient_style.findIndexOfValue(newValue.toString())]);
				// Passes the new style, since prefs still holds the old one while this listener
				// runs.
				enable_bg_color_2(newValue.toString());
				return true;
			}
		});
		// Order matters: enable_bg_color_2 checks whether the gradient style is enabled, and
		// enable_custom_frame sets that first. Both read the stored values, which Integer.parseInt
		// needs to be numeric.
		enable_custom_frame(prefs.getString("target_frame", ""));
		enable_bg_color_2(prefs.getString("target_bg_gradient_style", ""));
		
		// Deactivate or activate advanced preferences
		setAdvanced();
	}
	
	@Override
	public void reloadScreen() {
		// Clears before rebuilding because addPreferencesFromResource adds to the current screen;
		// when hidden, the rebuild waits for the next onCreateView.
		getPreferenceScreen().removeAll();
		if (isVisible()) initialize();
		else shouldReloadScreen = true;
	}
	
	private void setAdvanced() {
		boolean isAdvanced = prefs.getBoolean("show_advanced_settings", false);
		if (!isAdvanced) {
			PreferenceScreen ps = getPreferenceScreen();
			((PreferenceCategory) ps.findPreference("category_frame")).removePreference(ps.findPreference("frame_on_themed_icons"));
			ps.removePreference(ps.findPreference("category_custom_frame"));
		}
	}
	
	/**
	 * Value 701 enables the seven custom frame controls, the second colour only as its gradient
	 * style allows, and any other value disables them. The value must be a numeric string.
	 */
	private void enable_custom_frame(String value) {
		if (Integer.parseInt(value) == Constants.TARGET_FRAME_CUSTOM) {
			// Enable all custom frame preferences
			target_shape.setEnabled(true);
			target_border_color.setEnabled(true);
			target_border_size.setEnabled(true);
			target_padding.setEnabled(true);
			target_bg_color_1.setEnabled(true);
			target_bg_gradient_style.setEnabled(true);
			// The second colour follows the stored gradient style instead of being switched on
			// outright; the gradient style was enabled just above, so that part of the check
			// inside passes.
			enable_bg_color_2(prefs.getString("target_bg_gradient_style", ""));
		} else {
			// Disable all custom frame preferences
			target_shape.setEnabled(false);
			target_border_color.setEnabled(false);
			target_border_size.setEnabled(false);
			target_padding.setEnabled(false);
			target_bg_color_1.setEnabled(false);
			target_bg_gradient_style.setEnabled(false);
			target_bg_color_2.setEnabled(false);
		}
	}

	/**
	 * Gradient style 1101 disables the second background colour, and so does a disabled gradient
	 * style, as with any frame but the custom one.
	 */
	private void enable_bg_color_2(String value) {
		// Both conditions are needed: a non-solid style alone would enable the second colour even
		// while the custom frame, and with it the gradient style, is off.
		if (Integer.parseInt(value) != Constants.GRADIENT_STYLE_SOLID && target_bg_gradient_style.isEnabled()) target_bg_color_2.setEnabled(true);
		else target_bg_color_2.setEnabled(false);
	}
}
