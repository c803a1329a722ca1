/*
 * Picks a whole contact, or one phone number of a contact, with the system picker and saves it as
 * a target. The "type" extra chooses the source: the Contacts list for contact details, or the
 * Phone data list for direct call and direct message. On success, the last segment of the returned
 * URI is either the contact id or a phone row id. A phone row id is resolved through
 * getContactIdAndNumber into its contact id and number. The row then gets the lookup key in data1
 * and the contact id in data2, plus the number in data3 for the phone types.
 */
package com.bravaria.slidelauncher.picker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.utils.Constants;

public class ContactPicker extends Activity {
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.transparent);

        Intent intent = null;
        
        switch(getIntent().getIntExtra("type", 0)){
        	case Constants.TYPE_CONTACT_DETAILS: // contact target
        		intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        		break;
        	// Call and message share the phone-row picker because both need one specific number
        	// rather than the whole contact.
        	case Constants.TYPE_DIRECT_MESSAGE: // message target
        	case Constants.TYPE_DIRECT_CALL: // call target
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        		break;
        	default:
        		finish();
        		return;
        }
        
        startActivityForResult(intent, Constants.SELECT_CONTACT);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	
	    if (resultCode == Activity.RESULT_OK) {
	    	
	    	switch (requestCode) {
	    		case Constants.SELECT_CONTACT:
			    	Uri result = data.getData();
			    	String number_id;
			    	String contact_id;
			    	String[] ids;
			    	String contact_number;
			    	// initializeTarget runs before the type-specific reads, so the row already
			    	// exists if the number lookup below fails.
			    	int id = getIntent().getIntExtra("id", 0);
			    	
			    	id = SaveCommon.initializeTarget(this, id);
		            DbConnTargets.getInstance(this).setType(id, getIntent().getIntExtra("type", 0));
			    	
	    		
	    			switch(getIntent().getIntExtra("type", 0)){
	    		    	case Constants.TYPE_CONTACT_DETAILS:
	    		    		 // For a Contacts URI the last path segment is the contact _ID itself.
	    		    		 contact_id = result.getLastPathSegment();
	    		    		 break;
	    		    	case Constants.TYPE_DIRECT_CALL:
	    		    	case Constants.TYPE_DIRECT_MESSAGE:
	    			    	// For a Phone URI the last segment is the phone data row _ID, not the
	    			    	// contact id, which is why a second query is needed.
	    			    	number_id = result.getLastPathSegment();
	    			    	ids = getContactIdAndNumber(number_id);
	    			    	if (ids != null){
	    			    		contact_id = ids[0];
	    			    		contact_number = ids[1];
	    			    		DbConnTargets.getInstance(this).setData3(id,contact_number);
	    			    	} else {
               //TODO error msg - localize
	    			    		DbConnTargets.getInstance(this).removeRow(id);
	    			    		// The row prepared above is removed, and the result is overwritten
	    			    		// with id -1, so the caller sees that nothing was saved.
	    			    		setResult(Constants.REQUEST_TARGET_PICKER, new Intent().putExtra("id", -1));
	    			            Toast.makeText(this, getResources().getString(R.string.general_error) + " " + Constants.ERROR_NUMBER_NOT_FOUND, Toast.LENGTH_LONG).show();
	    			    		finish();
	    			    		return;
	    			    	}
	    			    	break;
	    		    	default:
	    		    		finish();
	    		    		return;
	    		    }
	    		    
	    		    // Both successful paths reach this point with contact_id set. The lookup key
	    		    // is stored next to the raw _ID so the contact can be found by either value.
	    		    DbConnTargets.getInstance(this).setData1(id, getLookupKey(contact_id));
	    		    DbConnTargets.getInstance(this).setData2(id, contact_id);
	    		    SaveCommon.afterSave(this, id);

	    		    break;
	    	}
	    }
	    finish();
    }
	
	/**
	 * Queries the Phone table for the single row with this _ID and returns {contact id, number}.
	 * It returns null when no row matches. The cursor is closed on both paths.
	 */
	private String[] getContactIdAndNumber(String number_id) {
		Cursor cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	            new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER },
	            ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[] { String.valueOf(number_id) }, null);
		
		if (cursor.moveToFirst()) {
	      String conctad_id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
	      String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	      cursor.close();
	      return new String[] {conctad_id,number};
	    } else {
	    	cursor.close();
	    	return null;
	    }
	}
	
	/**
	 * Reads the lookup key of the contact with the given _ID from the Contacts table.
	 * Phone.LOOKUP_KEY names the same column as Contacts.LOOKUP_KEY.
	 */
	private String getLookupKey(String contact_id) {
		Cursor cursor = this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
	            new String[] { ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY },
	            ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(contact_id) }, null);
		cursor.moveToFirst();
	    String lookup_key = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
	    cursor.close();
	    return lookup_key;
	}
}
