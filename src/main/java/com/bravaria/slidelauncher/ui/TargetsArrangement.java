/*
 * Base class for target layouts. The constructor captures the container size, the orientation and
 * the density-scaled size and distance settings from the default shared preferences, along with
 * the target count from the database. loadArrangement picks a subclass from the stored style code.
 * getXYandSize then asks that subclass's arrange to fill a fresh list.
 */
package com.bravaria.slidelauncher.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.utils.Constants;

import java.util.ArrayList;

public class TargetsArrangement {
    protected int container_width, container_height;
    /**
     * All lengths are in pixels: the preference values are in dp and are multiplied by the display
     * density.
     */
    protected double targets_size, targets_distance, rows_distance, margin, density_scale;
    protected int targets_number, orientation;

    public TargetsArrangement(Context context, int width, int height) {
        SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(context);

        density_scale = context.getResources().getDisplayMetrics().density;
        container_width = width;
        container_height = height;
        orientation = context.getResources().getConfiguration().orientation;

        // The size is truncated to whole pixels after scaling; the distances keep their fraction.
        targets_size = (int) (shared_preferences.getInt("targets_size", 0) * density_scale);
        margin = 13 * density_scale;
        targets_distance = shared_preferences.getInt("targets_distance", 0);
        targets_distance *= density_scale;

        // Links by default, so rows_distance equals targets_distance unless the preference is
        // explicitly false.
        boolean link_distances = shared_preferences.getBoolean("link_distances", true);
        if (link_distances)
            rows_distance = targets_distance;
        else {
            rows_distance = shared_preferences.getInt("rows_distance", 0);
            rows_distance *= density_scale;
        }
        targets_number = DbConnTargets.getInstance(context).getSize();
    }

    public static TargetsArrangement loadArrangement(Context context, int width, int height) {
        SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The style is stored as a numeric string, as written by Maintance.first_start, and must
        // parse as an int.
        int arrangement_style = Integer.valueOf(shared_preferences.getString("arrangement_style", ""));
        TargetsArrangement arrangement = null;

        switch (arrangement_style) {
            case Constants.TARGETS_ARRANGEMENT_CIRCLE:
                arrangement = new CircleArrangement(context, width, height);
                break;
            case Constants.TARGETS_ARRANGEMENT_ARC:
                arrangement = new ArcArrangement(context, width, height);
                break;
            case Constants.TARGETS_ARRANGEMENT_GRID:
                arrangement = new GridArrangement(context, width, height);
                break;
            case Constants.TARGETS_ARRANGEMENT_HIVE:
                arrangement = new HiveArrangement(context, width, height);
                break;
            case Constants.TARGETS_ARRANGEMENT_BAR:
                arrangement = new BarArrangement(context, width, height);
                break;
            default:
                // Any code without a case leaves the result null.
                break;
        }

        return arrangement;
    }

    public ArrayList<TargetToDraw> getXYandSize() {
        ArrayList<TargetToDraw> targets_ToDraw = new ArrayList<TargetToDraw>();
        arrange(targets_ToDraw);
        return targets_ToDraw;
    }

    /**
     * Subclasses append one TargetToDraw per target here; the base version adds nothing, so it
     * yields an empty list.
     */
    protected void arrange(ArrayList<TargetToDraw> targets_ToDraw) {
    }
}
