/*
 * Fills a Target from a stored contact: data1 holds the lookup key and data2 the last known
 * contact id, and the contacts provider resolves them to the display name and current id. If the
 * id has changed, the new one is written back to the targets database. The photo comes from the
 * contacts provider, with a scaled default picture as fallback. The type picks an intent that
 * views the contact or messages or calls the number stored in data3.
 */
package com.bravaria.slidelauncher.target;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.db.DbRow;
import com.bravaria.slidelauncher.icons.ScaleEngine;
import com.bravaria.slidelauncher.utils.Constants;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class ContactLoader {
	public static boolean load(Context context, DbRow dbRow, Target target, int type, int targetsSizePx) {
		int id = dbRow.getId();
		String contact_lookup = dbRow.getData1();
		String old_contact_id = dbRow.getData2();
		
		Uri contactUri = Contacts.getLookupUri(Long.parseLong(old_contact_id), contact_lookup);
		Cursor cursor = context.getContentResolver().query(contactUri, new String[]{Contacts._ID,Contacts.DISPLAY_NAME}, null, null, null);
		
		// An empty result means the contact could not be resolved, so the caller gets false and
		// shows a broken target.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return false;
		}
			
		target.name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
		
		//Get the new contact id if it has changed
		String contact_id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
		cursor.close();
		// Writing the new id back keeps data2 current, so later lookups start from the right id.
		if(!old_contact_id.equals(contact_id)) {
			DbConnTargets.getInstance(context).setData2(id, contact_id);
		}
		
		BitmapDrawable contactPhoto = new BitmapDrawable(context.getResources(), getContactPhoto(context, contact_id, targetsSizePx));
		target.icon = contactPhoto;
		
		Intent intent = null;
		switch(type) {
			case Constants.TYPE_CONTACT_DETAILS:
				intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(contact_id));
				intent.setData(uri);
			break;
			case Constants.TYPE_DIRECT_MESSAGE:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("smsto:"+dbRow.getData3()));
			break;
			case Constants.TYPE_DIRECT_CALL:
				intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+dbRow.getData3()));
			break;
		}
		target.intent = intent;
		
		return true;
	}
	
	private static Bitmap getContactPhoto(Context context, String contactId, int targetsSizePx) {
	        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contactId));
	        // The true flag asks for the high-resolution photo when the contact has one.
	        InputStream photo_stream = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri, true); 
	        if (photo_stream != null ) {
	        	try {
	        		BufferedInputStream buf = new BufferedInputStream(photo_stream);
	        		Bitmap my_btmp = BitmapFactory.decodeStream(buf);
	        		buf.close();
	        		return my_btmp;
	        	}
	        	catch(Exception e) {
	        		//Do nothing, return default picture
	        	}
	        }
	        // Reached when there is no photo stream or when reading it throws.
	        BitmapDrawable icon = (BitmapDrawable) ScaleEngine.getIconForScale(context.getResources(), R.drawable.ic_contact_picture, targetsSizePx);
	        return icon.getBitmap();
	    }
}
