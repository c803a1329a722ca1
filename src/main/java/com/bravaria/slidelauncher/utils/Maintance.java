/*
 * Static helpers for target cleanup and first-run setup. delete_target removes a target's database
 * row and its two per-id image files. reset applies that to every row and then rewrites the
 * defaults through first_start. first_start stores current_version, and install_check reads it: 0
 * means the app was never set up, so the tutorial is opened instead.
 */
package com.bravaria.slidelauncher.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.db.DbRow;
import com.bravaria.slidelauncher.tutorial.Tutorial;

import java.util.ArrayList;

public class Maintance {

    public static void delete_target(Context context, int target_id) {
        DbConnTargets.getInstance(context).removeRow(target_id);
        // Per-target files live in app-private storage and are named by target id.
        context.deleteFile("target_cache_" + target_id + ".png");
        context.deleteFile("target_custom_" + target_id + ".png");

    }

    public static void reset(Context context){
        DbConnTargets dbConn = DbConnTargets.getInstance(context);
        // The rows are fetched once before deleting, so the loop walks a list that does not change
        // as rows are removed.
        ArrayList<DbRow> dbRow = dbConn.getRows();
        for(int i = 0 ; i< dbRow.size() ; i++){
            delete_target(context,dbRow.get(i).getId());
        }
        first_start(context);

    }

    public static void first_start(Context context){
        SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared_preferences.edit();

        editor.putInt("targets_size", 100);
        editor.putInt("targets_distance", 15);
        editor.putInt("rows_distance", 15);

        editor.putBoolean("link_distances", true);
        editor.putBoolean("show_title", true);
        editor.putBoolean("floating_mode", true);
        editor.putBoolean("background_type", false);
        editor.putBoolean("frame_on_themed_icons", false);
        editor.putInt("haptic_feedback_duration", 25);

        // Codes are stored as strings so that TargetsArrangement.loadArrangement can parse them
        // with Integer.valueOf.
        editor.putString("arrangement_style", String.valueOf(Constants.TARGETS_ARRANGEMENT_CIRCLE));
        editor.putString("target_frame", String.valueOf(Constants.TARGET_FRAME_HALO));
        editor.putString("target_shape", String.valueOf(Constants.SHAPE_CIRCLE));
        editor.putString("target_bg_gradient_style", String.valueOf(Constants.GRADIENT_STYLE_SOLID));
        editor.putString("theme_package", "");
        editor.putString("theme_name", context.getResources().getString(R.string.pref_summary_no_theme));
        editor.putString("caching_interval", "3600000");

        editor.putInt("target_bg_color_1", 0xffffffff);
        editor.putInt("target_bg_color_2", 0xffffffff);
        editor.putInt("target_border_color", 0xff000000);
        editor.putInt("target_padding", 0);
        editor.putInt("target_border_size", 2);

        editor.putInt("targets_alpha", 100);
        editor.putInt("background_alpha", 80);

        editor.putInt("background_color", 0xff000000);

        editor.putInt("tooltip_bg_color", 0xff33b5e5);
        editor.putInt("tooltip_text_color", 0xffffffff);

        // If the package lookup throws, current_version is not written, so install_check keeps
        // seeing 0.
        try {
            editor.putInt("current_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception ex) {
        }

        editor.apply();
    }

    /**
     * Returns true only when a nonzero stored version exists. On a first run it starts the
     * tutorial and returns false.
     */
    public static boolean install_check(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        boolean start_launcher = false;

        int old_version = settings.getInt("current_version", 0);
        int new_version = 0;
        try {
            new_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
        }

        if (old_version == 0) {
            Intent startTutorial = new Intent(context, Tutorial.class);
            startTutorial.putExtra("first_start", true);
            context.startActivity(startTutorial);
        } else {
            // A stored version that differs from the installed one triggers upgrade before the
            // launcher starts.
            if (old_version != new_version) {
                upgrade(context);
            }
            start_launcher = true;
        }

        return start_launcher;
    }

    private static void upgrade(Context context) {

    }

}
