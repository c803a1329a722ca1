/*
 * Lets the user pick either a launchable app or any main-entry activity through the system
 * activity chooser, then saves the choice as a target. onCreate builds the chooser from the "type"
 * extra. onActivityResult, on success, calls SaveCommon.initializeTarget, writes the type and the
 * chosen package and class into DbConnTargets, and then calls SaveCommon.afterSave. Every path
 * ends in finish().
 */
package com.bravaria.slidelauncher.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.utils.Constants;

public class AppAndActivityPicker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.transparent);

        Intent picker_intent = new Intent(Intent.ACTION_PICK_ACTIVITY);

        // A type that matches neither constant closes the activity without opening a chooser.
        switch(getIntent().getIntExtra("type", 0)){
            case Constants.TYPE_APP: // app target
                Intent appPicker = new Intent(Intent.ACTION_MAIN);
                // CATEGORY_LAUNCHER limits the list to apps with a launcher entry. The activity
                // case leaves it out, so every ACTION_MAIN activity is offered.
                appPicker.addCategory(Intent.CATEGORY_LAUNCHER);
                picker_intent.putExtra(Intent.EXTRA_INTENT, appPicker);
                break;
            case Constants.TYPE_ACTIVITY: // activity target
                Intent activityPicker = new Intent(Intent.ACTION_MAIN);
                picker_intent.putExtra(Intent.EXTRA_INTENT, activityPicker);
                break;
            default:
                finish();
                return;
        }
        startActivityForResult(picker_intent, Constants.SELECT_APP_AND_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode){

                case Constants.SELECT_APP_AND_ACTIVITY:
                    // The returned intent names the chosen component. Its package goes to data1
                    // and its class to data2.
                    String package_name = data.resolveActivity(getPackageManager()).getPackageName();
                    String activity_name = data.resolveActivity(getPackageManager()).getClassName();
                    // An id of -1 asks initializeTarget for a new row; it returns the id actually
                    // used.
                    int id = getIntent().getIntExtra("id", 0);

                    id = SaveCommon.initializeTarget(this, id);
                    DbConnTargets.getInstance(this).setType(id, getIntent().getIntExtra("type", 0));
                    DbConnTargets.getInstance(this).setData1(id, package_name);
                    DbConnTargets.getInstance(this).setData2(id, activity_name);
                    SaveCommon.afterSave(this, id);
                    break;
            }
        }

        // This is also reached on cancel, so a cancelled choice leaves the database untouched.
        finish();
    }
}
