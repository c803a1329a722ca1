/*
 * Keeps launcher targets in one SQLite table behind a single shared helper that holds one writable
 * connection for its whole life. getRows and getRow turn rows into DbRow snapshots, addRow inserts
 * the values of a blank target, and the per-column setters each write one value by id. removeRow
 * shifts up the rows after the one it deletes, and nullRow resets a row in place.
 */
package com.bravaria.slidelauncher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravaria.slidelauncher.utils.Constants;

import java.util.ArrayList;

/**
 * The stored targets: one table, one row per target, ids given by the database from 1 up.
 */
public class DbConnTargets extends SQLiteOpenHelper {

	private static final String TABLE = "targets";
	private static DbConnTargets instance = null;
	private SQLiteDatabase db;

	/**
	 * The first caller's application context is kept, so passing an Activity doesn't keep that
	 * Activity alive. Contexts passed on later calls are ignored.
	 */
	public static DbConnTargets getInstance(Context context) {
		if (instance == null)
			instance = new DbConnTargets(context.getApplicationContext());
		return instance;
	}

	private DbConnTargets(Context context) {
		super(context, Constants.DB_NAME, null, 1);
		// Opening the writable database here runs onCreate when the database is first created, so
		// the table exists before any query.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, position INTEGER NOT NULL DEFAULT 0, "
				+ "type INTEGER, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, custom_name_enable INTEGER, custom_name TEXT, "
				+ "icon_source INTEGER, icon_theme_package TEXT, icon_theme_resource INTEGER, apply_theme INTEGER, floating INTEGER, "
				+ "cache_name TEXT, cache_intent TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The values of a new row: every text empty, no custom name, default icon, theme applied and
	 * the global floating mode.
	 */
	private static ContentValues newRowValues() {
		ContentValues values = new ContentValues();
		values.put("type", Constants.TYPE_BLANK);
		for (String column : new String[] {"data1", "data2", "data3", "data4", "custom_name", "icon_theme_package", "cache_name", "cache_intent"})
			values.put(column, "");
		values.put("custom_name_enable", 0);
		values.put("icon_source", Constants.ICON_SOURCE_DEFAULT);
		values.put("icon_theme_resource", 0);
		values.put("apply_theme", 1);
		values.put("floating", Constants.FLOATING_GLOBAL);
		return values;
	}

	public ArrayList<DbRow> getRows() {
		ArrayList<DbRow> rows = new ArrayList<DbRow>();
		// Rows are ordered by position, with id breaking ties, for example several new rows that
		// are all still at the default position 0.
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "position, id");
		while (cursor.moveToNext())
			rows.add(new DbRow(cursor));
		cursor.close();
		return rows;
	}

	public DbRow getRow(int id) {
		Cursor cursor = db.query(TABLE, null, "id = ?", new String[] {String.valueOf(id)}, null, null, null);
		// Returns null when no row has that id.
		DbRow row = cursor.moveToFirst() ? new DbRow(cursor) : null;
		cursor.close();
		return row;
	}

	public int getSize() {
		// COUNT(*) always yields exactly one row, so moveToFirst needs no check.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
		cursor.moveToFirst();
		int size = cursor.getInt(0);
		cursor.close();
		return size;
	}

	public int addRow() {
		// The position column isn't among the values, so the schema default of 0 applies. insert
		// returns the new id, or -1 when the insert fails.
		return (int) db.insert(TABLE, null, newRowValues());
	}

	/**
	 * Deletes the row; the rows after it move up one position, so positions stay slot indexes.
	 */
	public void removeRow(int id) {
		// The position is read before deleting, because afterwards the row is gone. An unknown id
		// leaves the table untouched.
		Cursor cursor = db.query(TABLE, new String[] {"position"}, "id = ?", new String[] {String.valueOf(id)}, null, null, null);
		if (cursor.moveToFirst()) {
			db.delete(TABLE, "id = ?", new String[] {String.valueOf(id)});
			// With positions 0, 1, 2 and 3, removing the row at 1 turns 2 and 3 into 1 and 2.
			db.execSQL("UPDATE " + TABLE + " SET position = position - 1 WHERE position > ?", new Object[] {cursor.getInt(0)});
		}
		cursor.close();
	}

	/**
	 * Keeps the id and position, and puts every other value back to that of a new row.
	 */
	public void nullRow(int id) {
		// The update values hold neither id nor position, so both survive. An unknown id updates
		// nothing.
		db.update(TABLE, newRowValues(), "id = ?", new String[] {String.valueOf(id)});
	}

	private void set(int id, String column, Object value) {
		// The value is bound as a parameter, but the column name goes into the SQL text, so it
		// must be one of the literal names that the setters below pass.
		db.execSQL("UPDATE " + TABLE + " SET " + column + " = ? WHERE id = ?", new Object[] {value, id});
	}

	public void setPosition(int id, int position) { set(id, "position", position); }
	public void setType(int id, int type) { set(id, "type", type); }
	public void setData1(int id, String data1) { set(id, "data1", data1); }
	public void setData2(int id, String data2) { set(id, "data2", data2); }
	public void setData3(int id, String data3) { set(id, "data3", data3); }
	public void setData4(int id, String data4) { set(id, "data4", data4); }
	/**
	 * Booleans are stored as 1 or 0, which DbRow turns back into booleans with != 0.
	 */
	public void setCustom_name_enable(int id, boolean custom_name_enable) { set(id, "custom_name_enable", custom_name_enable ? 1 : 0); }
	public void setCustom_name(int id, String custom_name) { set(id, "custom_name", custom_name); }
	public void setIcon_source(int id, int icon_source) { set(id, "icon_source", icon_source); }
	public void setIcon_theme_package(int id, String icon_theme_package) { set(id, "icon_theme_package", icon_theme_package); }
	public void setIcon_theme_resource(int id, int icon_theme_resource) { set(id, "icon_theme_resource", icon_theme_resource); }
	public void setApply_theme(int id, boolean apply_theme) { set(id, "apply_theme", apply_theme ? 1 : 0); }
	public void setFloating(int id, int floating) { set(id, "floating", floating); }
	public void setCache_name(int id, String cache_name) { set(id, "cache_name", cache_name); }
	public void setCache_intent(int id, String cache_intent) { set(id, "cache_intent", cache_intent); }
}
