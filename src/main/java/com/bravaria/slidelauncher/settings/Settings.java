/*
 * Hosts the settings pages in a swipeable pager and tracks whether the icon cache must be rebuilt
 * before leaving. onCreate restores the last page, shows swipe hints until the user has moved past
 * the second page, flags the cache when the stored generation time is over ten minutes old, and
 * asks once which kind of settings to show. While the activity is resumed, a preference listener
 * also flags the cache whenever an icon-appearance key changes. Going up or back, opening the
 * target editor or opening the launcher preview rebuilds a flagged cache on a background thread
 * behind a progress dialog, then continues; onDestroy rebuilds synchronously if the flag is still
 * set.
 */
package com.bravaria.slidelauncher.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bravaria.slidelauncher.Launcher;
import com.bravaria.slidelauncher.LauncherEdit;
import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.icons.Cache;
import com.bravaria.slidelauncher.tutorial.Tutorial;

public class Settings extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private Context context;
	private Intent intent;
	private SharedPreferences prefs;
	private ProgressDialog wait_cache;
	/**
	 * Mirrors the stored preference. The hint arrows are looked up only while this is false, and
	 * onPageSelected touches them only under the same condition.
	 */
	private boolean settings_tutorial_ok;
	private ImageView tutorial_slide_left;
	private ImageView tutorial_slide_right;
	/**
	 * Set by the age check in onCreate or by onSharedPreferenceChanged. Cleared by
	 * show_waiting_cache or onDestroy, so each pending rebuild runs once.
	 */
	private boolean generate_cache = false;
	private MenuItem advancedSettingsMenuItem;
	private SettingsPagerAdapter mSettingsPagerAdapter;
    private ViewPager mViewPager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		this.context = this;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		
		// Title bar
		PagerTitleStrip pagerTitleStrip = (PagerTitleStrip) findViewById(R.id.pagerTitleStrip);
		pagerTitleStrip.setTextColor(Color.WHITE);
		pagerTitleStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		// Settings tutorial
		settings_tutorial_ok = prefs.getBoolean("settings_tutorial_ok", false);
		if (!settings_tutorial_ok) {
			tutorial_slide_left = (ImageView) findViewById(R.id.tutorial_slide_left);
			tutorial_slide_right = (ImageView) findViewById(R.id.tutorial_slide_right);
			tutorial_slide_left.setVisibility(View.VISIBLE);
			tutorial_slide_right.setVisibility(View.VISIBLE);
		}
		
		
        mSettingsPagerAdapter = new SettingsPagerAdapter(this, getFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSettingsPagerAdapter);
        // Reopens the page that was last selected, or the first page when nothing has been stored
        // yet.
        mViewPager.setCurrentItem(prefs.getInt("current_settings_fragment", 0));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				prefs.edit().putInt("current_settings_fragment", position).apply();
				// Reaching page index 2 or higher completes the tutorial: it is persisted, and
				// both arrows fade over 800 ms. setFillAfter keeps them transparent once the
				// animation ends.
				if (settings_tutorial_ok == false && position > 1) {
					prefs.edit().putBoolean("settings_tutorial_ok", true).apply();
					settings_tutorial_ok = true;
					AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0);
					fadeAnimation.setDuration(800);
					fadeAnimation.setFillAfter(true);
					tutorial_slide_left.startAnimation(fadeAnimation);
					tutorial_slide_right.startAnimation(fadeAnimation);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		
		// Generate icon cache if needed
        long last_cache = prefs.getLong("last_cache_time", 0);
        long time_now = System.currentTimeMillis();
        // 600000 ms is ten minutes. When no timestamp is stored, last_cache is 0, so the
        // difference is huge and the first visit always flags a rebuild.
        if (Math.abs(time_now - last_cache) > 600000)
        	this.generate_cache = true;		
        
        // Ask user what kind of settings use (Eventually)
        if (prefs.contains("show_advanced_settings") == false) {
        	AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
	        dialog.setCancelable(false);
	        dialog.setIcon(R.drawable.ic_helper_exclamation);
	        dialog.setTitle(context.getResources().getString(R.string.dialog_user_kind_title));
	        dialog.setMessage(context.getResources().getText(R.string.dialog_user_kind_message));
	        dialog.setNegativeButton(context.getResources().getString(R.string.dialog_user_kind_advanced), new DialogInterface.OnClickListener() {
	        	@Override
				public void onClick(DialogInterface dialog, int which) {
		            prefs.edit().putBoolean("show_advanced_settings", true).apply();
		            // Keeps the menu checkbox captured in onCreateOptionsMenu in step, then
		            // rebuilds the loaded pages so advanced entries appear.
		            advancedSettingsMenuItem.setChecked(true);
 		        	refreshAllPreferences();
				}
	        });
	        dialog.setPositiveButton(context.getResources().getString(R.string.dialog_user_kind_normal), new DialogInterface.OnClickListener() {
	        	@Override
				public void onClick(DialogInterface dialog, int which) {
		            // No refresh is needed here, because pages already read false as the default
		            // for this key.
		            prefs.edit().putBoolean("show_advanced_settings", false).apply();
				}
	        });
	        dialog.create().show();
        }
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.settings, menu);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Advanced settings menu item
        advancedSettingsMenuItem = menu.getItem(2).getSubMenu().getItem(0);
        advancedSettingsMenuItem.setChecked(prefs.getBoolean("show_advanced_settings", false));
        return true;
    }
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) {
			case android.R.id.home:
			exit();
			break;
			
			case R.id.show_advanced_settings:
				// Flips the checked state; the new state is stored and every loaded page is
				// rebuilt to add or drop advanced entries.
				item.setChecked(!item.isChecked() ? true : false);
				prefs.edit().putBoolean("show_advanced_settings", item.isChecked()).apply();
				refreshAllPreferences();
			break;
		
			case R.id.edit_targets:
				this.intent = new Intent(this, LauncherEdit.class);
				// With a rebuild pending, the cache is generated off the UI thread and the editor
				// starts only after it finishes. Without one, the editor starts at once.
				if (this.generate_cache) {
					show_waiting_cache();
					new Thread(new Runnable() {
	                    public void run() {
	                        Cache.getInstance(context).update().generateCache();
	                        wait_cache.dismiss();
			    			startActivity(intent);
	                    }
	                }).start();
				} else
	    			startActivity(this.intent);
			break;
				
			case R.id.launcher_preview:
				this.intent = new Intent(this, Launcher.class);
				this.intent.putExtra("is_preview", true);
				if (this.generate_cache) {
					show_waiting_cache();
					new Thread(new Runnable() {
	                    public void run() {
	                        Cache.getInstance(context).update().generateCache();
	                        wait_cache.dismiss();
			    			startActivity(intent);
	                    }
	                }).start();
				} else
	    			startActivity(this.intent);
			break;
			
			case R.id.start_tour:
				Intent intent = new Intent(this.context, Tutorial.class);
				intent.putExtra("first_start", false);
				this.context.startActivity(intent);
	        break;
		}
	    // Every case falls through to the superclass result rather than returning true itself.
	    return super.onOptionsItemSelected(item); 
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}
	
	private void exit() {
		// Same rule as opening the editor: a pending rebuild must finish before the activity
		// closes.
		if (this.generate_cache) {
			show_waiting_cache();
			new Thread(new Runnable() {
                public void run() {
                    Cache.getInstance(context).update().generateCache();
                    wait_cache.dismiss();
                    finish();
                }
            }).start();
		} else
			finish();
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		// Registered only while resumed and removed in onPause, so changes made while paused do
		// not set the flag.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Catches a rebuild that is still pending when the activity is destroyed without going
		// through exit, and runs it on the calling thread.
		if (this.generate_cache) {
			this.generate_cache = false;
			Cache.getInstance(this.context).update().generateCache();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	private void show_waiting_cache() {
		// Cleared before the work starts so that onDestroy or a second menu action does not
		// schedule the same rebuild again.
		this.generate_cache = false;
		wait_cache = ProgressDialog.show(this, "", getResources().getText(R.string.generating_cache), true, false);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only these keys change how target icons are drawn; any other key leaves the flag
		// untouched.
		if (key.equals("targets_size") || key.equals("theme_package") || key.equals("target_frame") ||
				key.equals("frame_on_themed_icons") || key.equals("target_shape") || key.equals("target_border_size") || key.equals("target_border_color") ||
				key.equals("target_bg_color_1") || key.equals("target_bg_gradient_style") || key.equals("target_bg_color_2") || key.equals("target_padding")) {
			this.generate_cache = true;
		}
	}
	
	public void refreshAllPreferences() {
		// getLoadedItem returns null for pages the adapter has not created yet, and those pages
		// are skipped.
		for (int i = 0; i < mSettingsPagerAdapter.getCount(); ++i) {
			SettingsFragment fragment = (SettingsFragment) mSettingsPagerAdapter.getLoadedItem(i);
			if (fragment != null)
				fragment.reloadScreen();
        }
	}
	
	public void refreshFragmentFrame() {
		for (int i = 0; i < mSettingsPagerAdapter.getCount(); ++i) {
            SettingsFragment fragment = (SettingsFragment) mSettingsPagerAdapter.getLoadedItem(i);
            // Reloads only the loaded page that is a SettingsFragmentFrame.
            if (fragment instanceof SettingsFragmentFrame && fragment != null)
            	fragment.reloadScreen();
        }
	}
}
