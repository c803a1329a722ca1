/*
 * Lets Settings ask each loaded page to rebuild its preference screen.
 */
package com.bravaria.slidelauncher.settings;

interface SettingsFragment {
	public void reloadScreen();
}
