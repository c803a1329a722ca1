/*
 * Holds the save steps shared by every picker. initializeTarget prepares a target row before a
 * picker writes its own fields, and afterSave regenerates that target's cached icons afterwards.
 * Pickers therefore call them in that order.
 */
package com.bravaria.slidelauncher.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.icons.Cache;
import com.bravaria.slidelauncher.utils.Constants;

public class SaveCommon {
    /*
         * Does operations needed to do after the target is saved.
         */
    public static void afterSave(Context context, int id){
        //generate icons etc.
        Cache.getInstance(context).update().generateCache(id);
    }

    /**
     * For -1, appends a new row positioned after all existing targets; for example, with 5 targets
     * the new position is 5. Any other id has its row nulled so it can be reused. The id is set as
     * the activity result under REQUEST_TARGET_PICKER, so context must be an Activity. Floating,
     * icon source and theme flags are reset to their defaults.
     */
    public static int initializeTarget(Context context, int id){
        if (id == -1) { //new
            int targats_number = DbConnTargets.getInstance(context).getSize();
            id = DbConnTargets.getInstance(context).addRow();
            DbConnTargets.getInstance(context).setPosition(id, targats_number);
        }
        else { // old target to modify
            DbConnTargets.getInstance(context).nullRow(id);
        }

        Intent intent = new Intent();
        intent.putExtra("id", id);
        ((Activity)context).setResult(Constants.REQUEST_TARGET_PICKER,intent);

        DbConnTargets.getInstance(context).setFloating(id, Constants.FLOATING_GLOBAL);
        DbConnTargets.getInstance(context).setIcon_source(id, Constants.ICON_SOURCE_DEFAULT);
        DbConnTargets.getInstance(context).setApply_theme(id, true);

        return id;
    }
}
