/*
 * Shows a dialog of installed theme packages and then either returns the chosen theme or opens
 * that pack's icon chooser. The "type" extra selects the mode. In theme mode a "no theme" entry
 * with an empty package is inserted first, and a click returns the package and label with
 * RESULT_OK. In icon-pack mode a click starts ThemeIconsDialog with the target id and the package.
 * Labels and icons are copied into parallel arrays, so dialog position n always matches
 * allThemes.get(n).
 */
package com.bravaria.slidelauncher.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.customviews.ImageListArrayAdapter;
import com.bravaria.slidelauncher.customviews.ThemeIconsDialog;
import com.bravaria.slidelauncher.icons.ThemeManagerStatic;
import com.bravaria.slidelauncher.icons.ThemePackage;
import com.bravaria.slidelauncher.utils.Constants;

import java.util.ArrayList;

public class ThemePicker extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.transparent);

        // Callers must pass extras, because "type" is read directly from getExtras().
        final int type = getIntent().getExtras().getInt("type"); //type of dialog

        //Retrieve available themes
        final ArrayList<ThemePackage> allThemes = ThemeManagerStatic.getThemes(this);
        // Inserting at index 0 puts "no theme" first while click positions still index allThemes
        // directly.
        if (type == Constants.THEME_PICKER_TYPE_THEME){
            //add no choice for theme
            allThemes.add(0, new ThemePackage("",
                    null, getResources().getString(R.string.pref_summary_no_theme)));
        }

        final String items[] = new String[allThemes.size()];
        Drawable itemsIcons[] = new Drawable[allThemes.size()];
        // Only icon-pack mode can reach an empty list, since theme mode has already added the "no
        // theme" entry.
        if (allThemes.size() == 0){
            //Show Message
            Toast.makeText(this, getResources().getString(R.string.no_themes_found),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            for (int i=0; i<allThemes.size(); i++) {
                items[i] = allThemes.get(i).getPackageLabel();
                itemsIcons[i] = allThemes.get(i).getPackageIcon();
            }
        }

        ImageListArrayAdapter imageListAdapter =
                new ImageListArrayAdapter(this, R.layout.image_list, items, itemsIcons, -1, false);

        AlertDialog.Builder theme_picker = new AlertDialog.Builder(this)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setAdapter(imageListAdapter, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface d, int n){
                        switch (type) {
                            case Constants.THEME_PICKER_TYPE_THEME: // theme select
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("result_theme_package", allThemes.get(n).getPackageName());
                                returnIntent.putExtra("result_theme_name", items[n]);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                                break;
                            case Constants.THEME_PICKER_TYPE_ICON: // icon pack select
                                // The picker stays open behind ThemeIconsDialog until
                                // onActivityResult closes it.
                                Intent intent = new Intent(ThemePicker.this, ThemeIconsDialog.class);
                                intent.putExtra("id", getIntent().getExtras().getInt("id"));
                                intent.putExtra("package", allThemes.get(n).getPackageName());
                                startActivityForResult(intent, Constants.SELECT_THEME_ICON);
                                break;
                        }
                    }
                });

        theme_picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from ThemeIconsDialog, including a cancel, ends this picker. Nothing from it
        // is passed on to the caller.
        finish();
    }
}
