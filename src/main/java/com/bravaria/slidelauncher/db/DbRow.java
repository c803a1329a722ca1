/*
 * Copies every column of the cursor's current row into fields when it is built, so later writes
 * through DbConnTargets don't change a DbRow that already exists. The constructor is
 * package-private, and DbConnTargets builds rows from queries with a null projection, which select
 * all columns. The position column is not copied.
 */
package com.bravaria.slidelauncher.db;

import android.database.Cursor;

/**
 * The values of one stored target, read once from the database.
 */
public class DbRow {

	private int id, type, icon_source, icon_theme_resource, floating;
	private String data1, data2, data3, data4, custom_name, icon_theme_package, cache_name, cache_intent;
	private boolean custom_name_enable, apply_theme;

	/**
	 * Reads the row the cursor is on without moving the cursor. Each column is found by name, and
	 * getColumnIndexOrThrow throws IllegalArgumentException if the query left that column out.
	 */
	DbRow(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
		type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
		// Text columns written as null come back as null, while rows built from newRowValues hold
		// empty strings instead.
		data1 = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
		data2 = cursor.getString(cursor.getColumnIndexOrThrow("data2"));
		data3 = cursor.getString(cursor.getColumnIndexOrThrow("data3"));
		data4 = cursor.getString(cursor.getColumnIndexOrThrow("data4"));
		// Any non-zero integer reads as true, matching the 1 and 0 that the setters store.
		custom_name_enable = cursor.getInt(cursor.getColumnIndexOrThrow("custom_name_enable")) != 0;
		custom_name = cursor.getString(cursor.getColumnIndexOrThrow("custom_name"));
		icon_source = cursor.getInt(cursor.getColumnIndexOrThrow("icon_source"));
		icon_theme_package = cursor.getString(cursor.getColumnIndexOrThrow("icon_theme_package"));
		icon_theme_resource = cursor.getInt(cursor.getColumnIndexOrThrow("icon_theme_resource"));
		apply_theme = cursor.getInt(cursor.getColumnIndexOrThrow("apply_theme")) != 0;
		floating = cursor.getInt(cursor.getColumnIndexOrThrow("floating"));
		cache_name = cursor.getString(cursor.getColumnIndexOrThrow("cache_name"));
		cache_intent = cursor.getString(cursor.getColumnIndexOrThrow("cache_intent"));
	}

	public int getId() { return id; }
	public int getType() { return type; }
	public String getData1() { return data1; }
	public String getData2() { return data2; }
	public String getData3() { return data3; }
	public String getData4() { return data4; }
	public boolean getCustom_name_enable() { return custom_name_enable; }
	public String getCustom_name() { return custom_name; }
	public int getIcon_source() { return icon_source; }
	public String getIcon_theme_package() { return icon_theme_package; }
	public int getIcon_theme_resource() { return icon_theme_resource; }
	public boolean getApply_theme() { return apply_theme; }
	public int getFloating() { return floating; }
	public String getCache_name() { return cache_name; }
	public String getCache_intent() { return cache_intent; }
}
