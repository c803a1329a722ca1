/*
 * Supplies the five settings pages to a view pager, creating each fragment on its first request
 * and keeping it in a field, so later calls return the same instance. getLoadedItem reads those
 * fields without creating anything, and getPageTitle maps the same indexes 0 to 4 to string
 * resources.
 */
package com.bravaria.slidelauncher.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.bravaria.slidelauncher.R;

public class SettingsPagerAdapter extends FragmentPagerAdapter {
	private Fragment settingsFragmentLayout = null;
	private Fragment settingsFragmentLook= null;
	private Fragment settingsFragmentFrame = null;
	private Fragment settingsFragmentBehavior = null;
	private Fragment settingsFragmentAbout = null;
	/**
	 * Used only to resolve page titles.
	 */
	private Context context;

	public SettingsPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions outside 0 to 4 fall through to default and return null.
		Fragment fragment = null;
		switch (position) {
			case 0:
				if(settingsFragmentLayout == null) {
					settingsFragmentLayout = new SettingsFragmentLayout();
				}
				fragment = settingsFragmentLayout;
			break;
			case 1:
				if(settingsFragmentLook == null) {
					settingsFragmentLook = new SettingsFragmentLook();
				}
				fragment = settingsFragmentLook;
			break;
			case 2:
				if(settingsFragmentFrame == null) {
					settingsFragmentFrame = new SettingsFragmentFrame();
				}
				fragment = settingsFragmentFrame;
			break;
			case 3:
				if(settingsFragmentBehavior == null) {
					settingsFragmentBehavior = new SettingsFragmentBehavior();
				}
				fragment = settingsFragmentBehavior;
			break;
			case 4:
				if(settingsFragmentAbout== null) {
					settingsFragmentAbout = new SettingsFragmentAbout();
				}
				fragment = settingsFragmentAbout;
			break;
			default:
			break;
		}
		return fragment;
	}
	
	//Used to access already instantiated fragment in viewpage
	public Fragment getLoadedItem(int position) {
		// Never creates a fragment, so null means that page has not yet been requested through
		// getItem or the index is outside 0 to 4.
		Fragment fragment = null;
		switch (position) {
		case 0: fragment = settingsFragmentLayout;
		break;
		case 1: fragment = settingsFragmentLook;
		break;
		case 2: fragment = settingsFragmentFrame;
		break;
		case 3: fragment = settingsFragmentBehavior;
		break;
		case 4: fragment = settingsFragmentAbout;
		break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the number of cases in getItem, getLoadedItem and getPageTitle.
		return 5;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		switch (position) {
		case 0: title = context.getString(R.string.pref_header_title_layout);
			break;
		case 1: title = context.getString(R.string.pref_header_title_look);
			break;
		case 2: title = context.getString(R.string.pref_header_title_frame);
			break;
		case 3: title = context.getString(R.string.pref_header_title_behavior);
			break;
		case 4: title = context.getString(R.string.pref_header_title_about);
		}
		return title;	
	}
}
