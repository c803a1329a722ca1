/*
 * Creates a shortcut target in two steps. First, the system chooser lists apps that handle
 * ACTION_CREATE_SHORTCUT. Second, the chosen app is started so it can build the shortcut. Its
 * reply carries a name, a shortcut intent, and either a bitmap or an icon resource. The name goes
 * to data1, the intent as a URI string to data2, the resource name to data3 and the resource
 * package to data4. A bitmap is written to target_shortcut_<id>.png instead.
 */
package com.bravaria.slidelauncher.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.utils.Constants;

import java.io.FileOutputStream;

public class ShortcutPicker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.transparent);

        Intent picker_intent;

        switch(getIntent().getIntExtra("type", 0)){
            case Constants.TYPE_SHORTCUT: // shortcut target
                picker_intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
                Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                picker_intent.putExtra(Intent.EXTRA_INTENT, shortcutIntent);
                startActivityForResult(picker_intent, Constants.SELECT_SHORTCUT);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode){
                case Constants.SELECT_SHORTCUT: // shortcut provider picked, ask it for the shortcut
                    // The chooser returns an intent aimed at the selected app, so starting it
                    // directly asks that app for its shortcut.
                    startActivityForResult(data, Constants.FINISH_SHORTCUT);
                    break;
                case Constants.FINISH_SHORTCUT:
                    int id = getIntent().getIntExtra("id", 0);

                    // The row is touched only after the second step, so a cancel in the first step
                    // leaves the database unchanged.
                    id = SaveCommon.initializeTarget(this, id);
                    DbConnTargets.getInstance(this).setType(id, getIntent().getIntExtra("type", 0));

                    String shortcut_name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                    DbConnTargets.getInstance(this).setData1(id, shortcut_name);

                    Intent shortcut_intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                    // toUri(0) turns the intent into a string that Intent.parseUri can rebuild. A
                    // missing intent makes the call throw, which leaves data2 empty.
                    try {
                        DbConnTargets.getInstance(this).setData2(id, shortcut_intent.toUri(0));
                    }
                    catch(Exception e) {
                        DbConnTargets.getInstance(this).setData2(id, "");
                    }

                    // This stays empty when a bitmap arrives or the resource extra is missing, so
                    // an empty data3 means no icon resource was stored.
                    String resource_id = "";
                    Bitmap shortcut_icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
                    if (shortcut_icon != null){
                        try {
                        //custom shortcut
                            FileOutputStream write_to = this.openFileOutput("target_shortcut_" + id +".png", Context.MODE_PRIVATE);
                            // PNG is lossless, so the quality value 90 has no effect.
                            shortcut_icon.compress(Bitmap.CompressFormat.PNG, 90, write_to);
                            write_to.close();
                        } catch(Exception e){}

                    } else {
                        Intent.ShortcutIconResource shortcut_icon_resource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                        try {
                            resource_id = shortcut_icon_resource.resourceName;
                            DbConnTargets.getInstance(this).setData4(id, shortcut_icon_resource.packageName);
                        } catch(Exception e){}
                    }

                    DbConnTargets.getInstance(this).setData3(id, resource_id);
                    SaveCommon.afterSave(this, id);
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            // A cancel at either step closes the picker without touching the database.
            finish();
        }

    }
}
