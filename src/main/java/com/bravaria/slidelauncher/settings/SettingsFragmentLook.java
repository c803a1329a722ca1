/*
 * Builds the look settings page from an XML preference resource and wires its entries: the
 * icon-theme entry opens a theme picker, after an optional hint dialog; the background switch
 * toggles which of the color and image entries is enabled; and the image entry offers camera
 * capture or gallery picking. The screen is built lazily in onCreateView behind the
 * shouldReloadScreen flag. reloadScreen clears the screen and either rebuilds it at once or leaves
 * the rebuild for the next view creation. Theme picker results return through onActivityResult,
 * which saves the chosen theme and asks the hosting Settings activity to refresh.
 */
package com.bravaria.slidelauncher.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.customviews.ImageListArrayAdapter;
import com.bravaria.slidelauncher.icons.ThemeManager;
import com.bravaria.slidelauncher.picker.ImagePicker;
import com.bravaria.slidelauncher.picker.ThemePicker;
import com.bravaria.slidelauncher.prefcolor.ColorPickerPreference;
import com.bravaria.slidelauncher.utils.Constants;

public class SettingsFragmentLook extends PreferenceFragment implements SettingsFragment {

	private Preference icons_theme;
	private SwitchPreference background_type;
	private ColorPickerPreference background_color;
	private Preference background_image;
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Starts true so the first onCreateView builds the screen; reloadScreen sets it again when the
	 * fragment is not visible, so the rebuild waits for the next view creation.
	 */
	private boolean shouldReloadScreen = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity and its default prefs are captured once here and used by every
		// listener below; onActivityResult later casts this context to Settings.
		context = this.getActivity();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//DO NOT REMOVE THIS
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Building only when the flag is set keeps a recreated view from adding the preference
		// resource again on top of the existing entries.
		if(shouldReloadScreen) { 
			shouldReloadScreen = false;
			initialize(); 
		}
		return v;
	}
	
	/**
	 * Inflates the preferences, finds the four entries by key and attaches listeners; the keys
	 * must match the XML resource or the casts and calls below fail. It ends by syncing enabled
	 * states with the stored background_type and stripping the advanced entries.
	 */
	private void initialize() {
		addPreferencesFromResource(R.xml.preference_settings_fragment_look);
		
		icons_theme = getPreferenceScreen().findPreference("icons_theme");
		background_type = (SwitchPreference) getPreferenceScreen().findPreference("background_type");
		background_color = (ColorPickerPreference) getPreferenceScreen().findPreference("background_color");
		background_image = getPreferenceScreen().findPreference("background_image");
		
		//Prepare the header
		icons_theme.setSummary(prefs.getString("theme_name", ""));
		
		//Intercept icon theme click
		icons_theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
				
					final Intent intent = new Intent(context, ThemePicker.class);
					intent.putExtra("type", Constants.THEME_PICKER_TYPE_THEME);
				
					// Once the user has picked the don't-show button, later clicks skip the hint
					// and open the picker directly.
					if(prefs.getBoolean("theme_hint_dont_show", false)) {
						startActivityForResult(intent, Constants.REQUEST_THEME_PICKER);
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setIcon(R.drawable.ic_helper_icons_theme);
						builder.setTitle(context.getResources().getString(R.string.dialog_theme_hint_title));
						builder.setMessage(context.getResources().getText(R.string.dialog_theme_hint_message));
						builder.setNegativeButton(context.getResources().getString(R.string.dialog_theme_hint_dont_show), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Both dialog buttons start the picker; this one also stores the
								// flag first.
								prefs.edit().putBoolean("theme_hint_dont_show",true).apply();
								startActivityForResult(intent, Constants.REQUEST_THEME_PICKER);
							}
						});			
						builder.setPositiveButton(context.getResources().getString(R.string.dialog_theme_hint_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivityForResult(intent, Constants.REQUEST_THEME_PICKER);
							}
						});			
						Dialog dh = builder.create();
						dh.show();
					}
					return true;
				}
		}); 
		
		//Background type on change listener intercepted
		background_type.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is read through its string form, so a Boolean true or false toggles the
				// color and image entries before the switch state is saved; returning true lets
				// the change be stored.
				background_type_switch(Boolean.parseBoolean(newValue.toString()));
				return true;
			}
		});

		//Background image capture or select from gallery
		background_image.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {	
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String[] items = {context.getResources().getString(R.string.image_picker_capture), context.getResources().getString(R.string.image_picker_gallery)};
				Drawable[] itemsIcons = {context.getResources().getDrawable(R.drawable.image_capture), context.getResources().getDrawable(R.drawable.image_gallery) };
				
				// Labels and icons are paired by index, so row 0 is capture and row 1 is gallery
				// in the click handler below.
				ImageListArrayAdapter imageListAdapter = new ImageListArrayAdapter (context, R.layout.image_list, items, itemsIcons, -1, false);
				
				AlertDialog.Builder choose_image_dialog = new AlertDialog.Builder(context)
					.setIcon(R.drawable.ic_helper_background_image)
					.setTitle(R.string.image_picker_from)
					.setAdapter(imageListAdapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									Intent intent = null;
									// whichButton is the tapped row index, in the same order as
									// items.
									switch(whichButton) {
										case 0:
												intent = new Intent(context, ImagePicker.class);
												intent.putExtra("type", Constants.IMAGE_PICKER_TYPE_BACKGROUND);
												intent.putExtra("mode", Constants.IMAGE_PICKER_MODE_CAPTURE);
										break;
										case 1:
												intent = new Intent(context, ImagePicker.class);
												intent.putExtra("type", Constants.IMAGE_PICKER_TYPE_BACKGROUND);
												intent.putExtra("mode", Constants.IMAGE_PICKER_MODE_GALLERY);
										break;
										default:
										break;
									}
									// Started with startActivity rather than
									// startActivityForResult, so the image picker's outcome does
									// not come back to onActivityResult here.
									startActivity(intent);
								}
						});
				choose_image_dialog.show();
				return true;
			}
		});
		
		//Prepare the view on refresh
		background_type_switch(prefs.getBoolean("background_type", false));
		// Advanced entries come back from the resource on every rebuild, so they are stripped
		// again each time unless show_advanced_settings is true.
		setAdvanced();
	}
	
	@Override
	public void reloadScreen() {
		// Clearing first matters because initialize adds the resource again; without removeAll
		// every entry would appear twice.
		getPreferenceScreen().removeAll();
		
		// A hidden fragment only sets the flag, and its next onCreateView does the rebuild.
		if(this.isVisible()) {
			initialize();
		}
		else {
			shouldReloadScreen = true;
		}
	}
	
	private void setAdvanced() {
		//Handle Advanced Settings
		boolean isAdvanced = prefs.getBoolean("show_advanced_settings", false);
		// With advanced settings off, targets_alpha and background_alpha are taken out of their
		// categories and the whole category_tooltip is removed from the screen.
		if(isAdvanced == false) {
			PreferenceScreen ps = getPreferenceScreen();
			((PreferenceCategory)ps.findPreference("category_icons_appearance")).removePreference(ps.findPreference("targets_alpha"));
			((PreferenceCategory)ps.findPreference("category_launcher_background")).removePreference(ps.findPreference("background_alpha"));
			ps.removePreference(ps.findPreference("category_tooltip"));
		}
	}
	
	/**
	 * True means an image background, so the image entry is enabled and the color entry disabled;
	 * false reverses both.
	 */
	private void background_type_switch(boolean background_type_on) {
		if(background_type_on) {
			background_color.setEnabled(false);
			background_image.setEnabled(true);
		}
		else {
			background_color.setEnabled(true);
			background_image.setEnabled(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing, and only REQUEST_THEME_PICKER is handled.
		if (resultCode == Activity.RESULT_OK) { 
			switch(requestCode) {
				case Constants.REQUEST_THEME_PICKER:
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("theme_package", data.getStringExtra("result_theme_package"));
					editor.putString("theme_name", data.getStringExtra("result_theme_name"));
					editor.apply();
					((Settings)context).onSharedPreferenceChanged(prefs, "theme_package");
					ThemeManager.updatePackageName();
					((Settings)context).refreshFragmentFrame();
					// The summary is set directly because the screen is not rebuilt here.
					icons_theme.setSummary(data.getStringExtra("result_theme_name"));
				break;
			}
		}
	}
}
