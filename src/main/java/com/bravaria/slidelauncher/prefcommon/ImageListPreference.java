/*
 * Loads an array of drawables named by the entryImages attribute when it is built. It then
 * replaces the standard list dialog's items with ImageListArrayAdapter rows, so entries, entry
 * values and images must line up by index.
 */
package com.bravaria.slidelauncher.prefcommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.customviews.ImageListArrayAdapter;

/**
 * A ListPreference whose dialog shows each entry beside its image (entryImages, in the order of
 * the entries), the current value checked. A tap sets the value and closes the dialog.
 */
public class ImageListPreference extends ListPreference {

	private Drawable[] entryImages;

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
		// entryImages names an array resource. Each of its items is loaded as a drawable once,
		// here, and both typed arrays are recycled afterwards.
		TypedArray images = context.getResources().obtainTypedArray(a.getResourceId(R.styleable.ImageListPreference_entryImages, 0));
		entryImages = new Drawable[images.length()];
		for (int i = 0; i < entryImages.length; i++)
			entryImages[i] = images.getDrawable(i);
		images.recycle();
		a.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// findIndexOfValue returns -1 when the current value is not among the entry values, and in
		// that case no row is checked.
		ImageListArrayAdapter adapter = new ImageListArrayAdapter(getContext(), R.layout.image_list, getEntries(), entryImages, findIndexOfValue(getValue()), true);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String value = getEntryValues()[which].toString();
				if (callChangeListener(value))
					setValue(value);
				dialog.dismiss();
			}
		});
		// There is no OK button: a tap has already stored the value before dismissing, and a
		// vetoed tap just closes the dialog.
		builder.setPositiveButton(null, null);
	}
}
