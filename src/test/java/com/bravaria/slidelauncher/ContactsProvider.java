/*
 * Answers contacts queries from a fixed two-contact table. query walks the table and keeps each
 * contact whose match fits the URI path and selection. row then fills only the columns named in
 * the projection, in projection order, so the cursor's shape always follows the caller's
 * projection.
 */
package com.bravaria.slidelauncher;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

/**
 * Plays the contacts provider: contact 7, "Ada Lovelace", lookup key "ada", with phone row 12
 * holding 555-0100, and contact 8, "Grace Hopper", lookup key "grace", with no number.
 */
public class ContactsProvider extends PlayedProvider {

	/**
	 * Each entry is {_ID, DISPLAY_NAME, LOOKUP_KEY}, and row reads the values by these indexes.
	 */
	private static final String[][] CONTACTS = {{"7", "Ada Lovelace", "ada"}, {"8", "Grace Hopper", "grace"}};

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// Each contact adds at most one row, in table order.
		for (String[] contact : CONTACTS) {
			boolean found;
			// Phone-data paths match only phone row 12, which belongs to contact 7, so row 99
			// gives an empty cursor. /contacts matches the id in selectionArgs[0], so both of
			// these branches need at least one selection argument. Any other path counts as a
			// lookup URI: it matches a key followed by a slash, and only when exactly two columns
			// are asked for.
			if (uri.getPath().startsWith("/data/phones"))
				found = selectionArgs[0].equals("12") && contact[0].equals("7");
			else if (uri.getPath().equals("/contacts"))
				found = selectionArgs[0].equals(contact[0]);
			else
				found = uri.getPath().startsWith("/contacts/lookup/" + contact[2] + "/") && projection.length == 2;
			if (found)
				cursor.addRow(row(projection, contact));
		}
		return cursor;
	}

	private static Object[] row(String[] projection, String[] contact) {
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			// Columns not listed here stay null. Contacts._ID and Phone.CONTACT_ID both take the
			// contact id.
			switch (projection[i]) {
				case Contacts._ID: case Phone.CONTACT_ID: row[i] = contact[0]; break;
				case Contacts.DISPLAY_NAME: row[i] = contact[1]; break;
				case Phone.NUMBER: row[i] = "555-0100"; break;
				case Contacts.LOOKUP_KEY: row[i] = contact[2]; break;
			}
		}
		return row;
	}
}
