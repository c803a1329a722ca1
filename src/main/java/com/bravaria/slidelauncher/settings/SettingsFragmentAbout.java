/*
 * Builds the about page of settings from XML and wires its entries: rate in the store, open the
 * FAQ, email support with device details, reset to defaults, and an info dialog. The screen is
 * built lazily in onCreateView and only while shouldReloadScreen is set. reloadScreen empties it
 * and either rebuilds at once when visible or sets the flag for the next view creation. The reset
 * entry is removed unless advanced settings are on. Confirming a reset calls back into the hosting
 * Settings activity, which reloads every loaded page, this one included.
 */
package com.bravaria.slidelauncher.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.icons.ThemeManager;
import com.bravaria.slidelauncher.utils.Maintance;

public class SettingsFragmentAbout extends PreferenceFragment implements SettingsFragment {
    private Context context;
    private SharedPreferences prefs;
    private Preference rate_on_market;
    private Preference faq;
    private Preference contact_us;
    private Preference reset;
    private Preference about;
    /**
     * Starts true so the first onCreateView builds the screen, and is set again by reloadScreen
     * while the page is hidden.
     */
    private boolean shouldReloadScreen = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        context = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without this check, the XML preferences would be added again on every view recreation,
        // for example after paging away and back.
        if (shouldReloadScreen) {
        	shouldReloadScreen = false;
        	initialize();
        }
        return view;
    }
    
    private void initialize() {
    	addPreferencesFromResource(R.xml.preference_settings_fragment_about);
        
        // Each key must exist in the XML, because the listeners below are attached without null
        // checks.
        rate_on_market = getPreferenceScreen().findPreference("rate_on_market");
        faq = getPreferenceScreen().findPreference("faq");
        contact_us = getPreferenceScreen().findPreference("contact_us");
        reset = getPreferenceScreen().findPreference("reset");
        about = getPreferenceScreen().findPreference("about");
        
        // Rate on google play
        rate_on_market.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
            public boolean onPreferenceClick(Preference pref) {
				// Opens the store page for this app's own package. When no app can handle the
				// market: URI, the exception shows the no-store toast and skips the thanks toast.
				Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, context.getString(R.string.no_store), Toast.LENGTH_LONG).show();
					return true;
				}
				Toast.makeText(context, context.getString(R.string.thanks), Toast.LENGTH_LONG).show();
				return true;
          }
        });
        
        // Show FAQ
        faq.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
            public boolean onPreferenceClick(Preference pref) {
				Uri uri = Uri.parse("http://faq.example/");
				Intent openFaqs = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(openFaqs);
				return true;
          }
        });
        
        // Mailto
        contact_us.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
            public boolean onPreferenceClick(Preference pref) {
				// ACTION_SENDTO with a mailto URI limits the targets to email apps; the subject
				// line is fixed.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
				intent.putExtra(Intent.EXTRA_SUBJECT, "Slide Launcher feedback");
				// Data about the user's system (useful in a bug report)
				String log = context.getString(R.string.mail_debug_data_disclaimer);
				log += "\nDEVICE: " + Build.DEVICE;
				log += "\nBRAND: " + Build.BRAND;
				log += "\nBUILD_ID: " + Build.DISPLAY;
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				DisplayMetrics dm = new DisplayMetrics();
				// Width and height come out in pixels for the default display, and density is the
				// scale factor, such as 2.0.
				display.getMetrics(dm);
				log += "\nDISPLAY_WIDTH: " + dm.widthPixels;
				log += "\nDISPLAY_HEIGHT: " + dm.heightPixels;
				log += "\nDISPLAY_DENSITY: " + dm.density;
				log += "\nHARDWARE: " + Build.HARDWARE;
				log += "\nMANUFACTURER: " + Build.MANUFACTURER;
				log += "\nMODEL: " + Build.MODEL;
				log += "\nPRODUCT: " + Build.PRODUCT;
				log += "\nSDK: " + Build.VERSION.SDK_INT;
				log += "\nRELEASE: " + Build.VERSION.RELEASE;
				intent.putExtra(Intent.EXTRA_TEXT, log);
				// "Chooser" dialog
				startActivity(Intent.createChooser(intent, "Send Email"));
				return true;
          }
        });
        
        // Reset to defaults
        reset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
            public boolean onPreferenceClick(Preference pref) {
            	AlertDialog.Builder dialog = new AlertDialog.Builder(context);
    	        dialog.setTitle(context.getResources().getString(R.string.dialog_reset_title));
    	        dialog.setMessage(context.getResources().getText(R.string.dialog_reset_message));
    	        // Passing a null listener makes Cancel simply close the dialog.
    	        dialog.setNegativeButton(context.getResources().getString(R.string.dialog_reset_cancel), null);
    	        dialog.setPositiveButton(context.getResources().getString(R.string.dialog_reset_reset), new DialogInterface.OnClickListener() {
    	                 public void onClick(DialogInterface dialog, int id) {
    	             	// Clears the stored settings through Maintance, then refreshes the theme
    	             	// package name. The cast below requires the host activity to be Settings,
    	             	// which then reloads every loaded page so the defaults become visible.
    	             	Maintance.reset(context);
    	             	ThemeManager.updatePackageName();
    	             	dialog.dismiss();
    	             	Toast.makeText(context, context.getResources().getString(R.string.reset), Toast.LENGTH_LONG).show();
    	             	((Settings)context).refreshAllPreferences();
    	            }
    	        });
    	        dialog.create().show();
    	        return true;
          }
        });
        
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
            public boolean onPreferenceClick(Preference pref) {
            	AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            	dialog.setIcon(R.drawable.ic_helper_about);
     	        dialog.setTitle(context.getResources().getString(R.string.dialog_info_title));
     	        // The info text is parsed as HTML, so its markup renders as formatting.
     	        dialog.setMessage(Html.fromHtml(context.getResources().getString(R.string.dialog_info_message)));
     	        dialog.setNegativeButton(context.getResources().getString(R.string.close), null);
    	        dialog.create().show();
          	return true;
          }
        });
    		
		// Runs after every listener is attached, because it may remove one of those entries from
		// the screen.
		setAdvanced();
    }
    
    @Override
	public void reloadScreen() {
		// Empties the screen first. A hidden page defers the rebuild until its next onCreateView
		// through shouldReloadScreen.
		getPreferenceScreen().removeAll();
		if(isVisible())
			initialize();
		else
			shouldReloadScreen = true;
	}
    
    private void setAdvanced() {
		// Read on every build, so toggling advanced mode followed by a reload shows or hides the
		// reset entry.
		final boolean isAdvanced = prefs.getBoolean("show_advanced_settings", false) == true;
		if (isAdvanced == false) {
			// The reset entry must sit inside the category_info category for this removal to reach
			// it.
			PreferenceCategory list = (PreferenceCategory)getPreferenceScreen().findPreference("category_info");
			list.removePreference(reset);
		}
	}
}
