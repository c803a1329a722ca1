/*
 * Binds each label of items and the icon at the same index into one inflated row, reusing recycled
 * rows, and shows the check view only on the row whose position equals checked while showCheck is
 * true. A dialog that receives the adapter calls getView once per visible row.
 */
package com.bravaria.slidelauncher.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravaria.slidelauncher.R;

/**
 * Rows of a list dialog, each with its image and label. The row at checked shows a check mark
 * when showCheck is set.
 */
public class ImageListArrayAdapter extends ArrayAdapter<CharSequence> {

	private int layout;
	private Drawable[] icons;
	private int checked;
	private boolean showCheck;

	public ImageListArrayAdapter(Context context, int layout, CharSequence[] items, Drawable[] icons, int checked, boolean showCheck) {
		super(context, layout, R.id.label, items);
		this.layout = layout;
		this.icons = icons;
		this.checked = checked;
		this.showCheck = showCheck;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the three views, so only their contents are reset below.
		// Every view is set on each call, so no reused row keeps a stale label, icon or check.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
		((TextView) row.findViewById(R.id.label)).setText(getItem(position));
		// A null icon leaves the image empty.
		((ImageView) row.findViewById(R.id.image)).setImageDrawable(icons[position]);
		// INVISIBLE rather than GONE keeps the check's space, so labels line up in every row. A
		// checked of -1 matches no row.
		row.findViewById(R.id.check).setVisibility(showCheck && position == checked ? View.VISIBLE : View.INVISIBLE);
		return row;
	}
}
