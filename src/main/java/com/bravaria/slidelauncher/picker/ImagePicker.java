/*
 * Produces a square PNG, either for the launcher background or for one target's custom icon, by
 * chaining the camera and an external crop activity. In capture mode a photo is first taken into
 * temp_capture.png and then passed to the cropper. In gallery mode the cropper is opened with no
 * data, so it picks the image itself. The crop output goes to temp_icon.png and, on success, is
 * renamed to custom_background.png or target_custom_<id>.png. Icon mode also marks the target's
 * icon source as custom. A cancel at any step deletes both temp files and finishes.
 */
package com.bravaria.slidelauncher.picker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.utils.Constants;

import java.io.File;
import java.util.List;

public class ImagePicker extends Activity {

    /**
     * Both temp files live in getFilesDir(). The launch methods and onActivityResult share them
     * only by name.
     */
    private final String image_temp_name = "temp_icon.png";
    private final String capture_temp_name = "temp_capture.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();

        setContentView(R.layout.image_picker);

        switch(getIntent().getIntExtra("mode", 0)){
            case Constants.IMAGE_PICKER_MODE_CAPTURE: // capture
                launch_capture_image();
                break;
            case Constants.IMAGE_PICKER_MODE_GALLERY: // crop an already picked image
                if(!launch_crop_image(null))
                    finish();
                break;
            default:
                finish();
                break;

        }
    }

    private void launch_capture_image(){
        Intent capture_image_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The file is deleted and recreated empty so a capture left from an earlier run cannot
        // pass for a new one. It is then made writable by all, because the external camera app
        // writes into this private directory through a file URI.
        new File(getFilesDir(),capture_temp_name).delete();
        try {
            this.openFileOutput(capture_temp_name, Context.MODE_PRIVATE).close();
        } catch (Exception e){}
        File temp = new File(getFilesDir(),capture_temp_name);
        temp.setWritable(true, false);
        capture_image_intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(temp));
        capture_image_intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(capture_image_intent, Constants.CAPTURE_IMAGE);
    }

    private boolean launch_crop_image(Uri image_to_crop){
        final Intent crop_intent = new Intent("com.android.camera.action.CROP");

        // With an image, the cropper works on that file. With none, it is left to obtain the image
        // on its own.
        if(image_to_crop != null)
            crop_intent.setDataAndType(image_to_crop, "image/*");
        else
            crop_intent.setType("image/*");

        final List<ResolveInfo> list = getPackageManager().queryIntentActivities(crop_intent, 0);

        if(list.size() == 0) {
            //can't open anything to crop the image
            Toast.makeText(this, getResources().getString(R.string.cant_crop), Toast.LENGTH_LONG).show();
            return false;
        }

        //ratio
        crop_intent.putExtra("aspectX", 1);
        crop_intent.putExtra("aspectY", 1);

        //size
        switch(getIntent().getIntExtra("type", 0)){
            // The background output is a square as large as the longer screen side, and the
            // spotlight fractions mark the screen-shaped area inside it. For example, a 1080x1920
            // screen gives big_size 1920, spotlightX 0.5625 and spotlightY 1.0.
            case Constants.IMAGE_PICKER_TYPE_BACKGROUND: // background
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                int big_size = height;
                if(width>height)
                    big_size = width;
                crop_intent.putExtra("spotlightX",(float)width/big_size);
                crop_intent.putExtra("spotlightY",(float)height/big_size);
                crop_intent.putExtra("outputX", big_size);
                crop_intent.putExtra("outputY", big_size);
                crop_intent.putExtra("scale","true");
                break;
            case Constants.IMAGE_PICKER_TYPE_ICON: // icon
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                float density = getResources().getDisplayMetrics().density;
                // targets_size is stored in dp and converted to pixels here. For example, 48 at
                // density 2.0 gives 96 px. A missing preference gives 0.
                int targets_size = (int)(prefs.getInt("targets_size", 0)* density);
                crop_intent.putExtra("outputX", targets_size);
                crop_intent.putExtra("outputY", targets_size);
                crop_intent.putExtra("scale", "true");
                break;
        }

        // This is the same empty, writable file preparation as for the capture, here for the crop
        // output.
        new File(getFilesDir(),image_temp_name).delete();
        try {
            this.openFileOutput(image_temp_name, Context.MODE_PRIVATE).close();
        } catch (Exception e){}
        File temp = new File(getFilesDir(),image_temp_name);
        temp.setWritable(true, false);
        crop_intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(temp));
        crop_intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        // The copy is bound to the first matching crop activity, so no chooser is shown.
        final Intent i = new Intent(crop_intent);
        ResolveInfo res = list.get(0);
        i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        startActivityForResult(i, Constants.SELECT_IMAGE);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode){
                case Constants.CAPTURE_IMAGE: // image captured
                    // The photo is made readable by all so the external cropper can open it.
                    File temp = new File(getFilesDir(),capture_temp_name);
                    temp.setReadable(true, false);
                    // If no cropper exists, the photo is discarded and the picker closes without
                    // saving anything.
                    if(!launch_crop_image(Uri.fromFile(temp))) { //clean up
                        new File(getFilesDir(), capture_temp_name).delete();
                        finish();
                    }
                    break;
                case Constants.SELECT_IMAGE: // image cropped
                    // The capture is no longer needed once it has been cropped. In gallery mode
                    // this delete finds nothing.
                    new File(getFilesDir(),capture_temp_name).delete();
                    String dest_name = "";
                    switch(getIntent().getIntExtra("type", 0)){
                        case Constants.IMAGE_PICKER_TYPE_BACKGROUND:
                            dest_name = "custom_background.png";
                            break;
                        case Constants.IMAGE_PICKER_TYPE_ICON:
                            int id = getIntent().getIntExtra("id", 0);
                            DbConnTargets.getInstance(this).setIcon_source(id, Constants.ICON_SOURCE_CUSTOM);
                            dest_name = "target_custom_" + id +".png";
                            break;
                    }
                    File dest = new File(getFilesDir(), dest_name);
                    // The crop output is moved rather than copied, so temp_icon.png does not
                    // remain after success.
                    new File(getFilesDir(), image_temp_name).renameTo(dest);
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            //clean up
            new File(getFilesDir(), image_temp_name).delete();
            new File(getFilesDir(), capture_temp_name).delete();
            finish();
        }
    }
}
