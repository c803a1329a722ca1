package com.bravaria.slidelauncher;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

/**
 * Plays the contacts provider: contact 7, "Ada Lovelace", lookup key "ada", with phone row 12
 * holding 555-0100.
 */
public class ContactsProvider extends PlayedProvider {

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		String path = uri.getPath();
		if (path.startsWith("/data/phones")) {
			// By phone row (_ID) or by contact (CONTACT_ID).
			boolean byRow = selection.startsWith(Phone._ID);
			if (selectionArgs[0].equals(byRow ? "12" : "7"))
				cursor.addRow(row(projection));
		} else if (path.startsWith("/contacts/lookup/ada") && projection.length == 2)
			cursor.addRow(row(projection));
		return cursor;
	}

	private static Object[] row(String[] projection) {
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			switch (projection[i]) {
				case Contacts._ID: case Phone.CONTACT_ID: row[i] = "7"; break;
				case Contacts.DISPLAY_NAME: row[i] = "Ada Lovelace"; break;
				case Phone.NUMBER: row[i] = "555-0100"; break;
				case Phone.LOOKUP_KEY: row[i] = "ada"; break;
			}
		}
		return row;
	}
}
