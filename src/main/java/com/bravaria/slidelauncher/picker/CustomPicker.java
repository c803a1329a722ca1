/*
 * Saves a custom target without asking the user anything. For the custom type it prepares the row
 * through SaveCommon, records the type and runs afterSave. The activity closes immediately in
 * every case.
 */
package com.bravaria.slidelauncher.picker;

import android.app.Activity;
import android.os.Bundle;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.utils.Constants;

public class CustomPicker extends Activity {
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.transparent);

        switch(getIntent().getIntExtra("type", 0)){
        	case Constants.TYPE_CUSTOM:
            	// -1 makes initializeTarget append a new row.
            	int id = getIntent().getIntExtra("id", 0);
    			
    			id = SaveCommon.initializeTarget(this, id);
    		    DbConnTargets.getInstance(this).setType(id, getIntent().getIntExtra("type", 0));
    		    
    			SaveCommon.afterSave(this, id);
    			finish();
        		break;
        	default:
        		break;
        }
        
        finish();
    }
}
