/*
 * Keeps the colour in value, persisted as an int. The dialog binds the old panel and the picker
 * from value, and the picker reports each slider move through onColorChanged to repaint the new
 * panel. The picker's colour is read and persisted only when the dialog closes.
 */
package com.bravaria.slidelauncher.prefcolor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.bravaria.slidelauncher.R;

/**
 * An int ARGB colour preference. Its row shows a swatch of the stored colour; its dialog shows the
 * old and the new colour and the picker. OK stores the new colour, Cancel changes nothing.
 */
public class ColorPickerPreference extends DialogPreference implements ColorPickerView.OnColorChangedListener {

	private int value;
	private ColorPickerView picker;
	private View newPanel;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.color_picker_dialog);
		setWidgetLayoutResource(R.layout.color_picker_preview);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is a colour string such as #ff33b5e5. Color.parseColor throws
		// IllegalArgumentException on anything it can't parse.
		return Color.parseColor(a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the current value (0 at first) is only the fallback if nothing is
		// persisted. A default from XML is written at once, so later reads find it.
		value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
		if (!restorePersistedValue)
			persistInt(value);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		view.findViewById(R.id.preference_preview_color_panel).setBackgroundColor(value);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		view.findViewById(R.id.color_panel_old).setBackgroundColor(value);
		newPanel = view.findViewById(R.id.color_panel_new);
		picker = (ColorPickerView) view.findViewById(R.id.color_picker_view);
		// The listener is set before setColor, so the slider changes that setColor causes already
		// repaint the new panel with the stored colour.
		picker.setOnColorChangedListener(this);
		picker.setColor(value);
	}

	@Override
	public void onColorChanged(int color) {
		newPanel.setBackgroundColor(color);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		int color = picker.getColor();
		// A change listener can veto the colour. notifyChanged rebinds the row, so its swatch
		// shows the new value.
		if (positiveResult && callChangeListener(color)) {
			value = color;
			persistInt(value);
			notifyChanged();
		}
	}
}
