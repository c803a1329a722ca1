/*
 * Holds an int in value and persists it as the slider moves. onBindView maps value onto the slider
 * as a progress from 0 to max - min. onProgressChanged maps progress back, rounded down to a step
 * of interval, then persists and shows it. The listener set through setOnSeekBarChangeListener
 * then receives every slider event as well.
 */
package com.bravaria.slidelauncher.prefcommon;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravaria.slidelauncher.R;

/**
 * An int preference set with a slider from min to android:max in steps of interval. The value is
 * stored as the slider moves, and the listener set here is told of every move too.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String ANDROIDNS = "http://schemas.android.com/apk/res/android";
	private int max, min, interval, value;
	private String unitsLeft, unitsRight;
	private TextView valueText;
	private SeekBar.OnSeekBarChangeListener listener;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.seekbar_preference);
		// max is read from the android namespace attribute and defaults to 100. min, interval and
		// the unit strings come from the app's own styleable.
		max = attrs.getAttributeIntValue(ANDROIDNS, "max", 100);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
		min = a.getInt(R.styleable.SeekBarPreference_min, 0);
		// interval is kept at 1 or more, so the step rounding below never divides by zero.
		interval = Math.max(1, a.getInt(R.styleable.SeekBarPreference_interval, 1));
		unitsLeft = a.hasValue(R.styleable.SeekBarPreference_unitsLeft) ? a.getString(R.styleable.SeekBarPreference_unitsLeft) : "";
		unitsRight = a.hasValue(R.styleable.SeekBarPreference_unitsRight) ? a.getString(R.styleable.SeekBarPreference_unitsRight) : "";
		a.recycle();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the current value (0 at first) is only the fallback. A default from XML
		// is persisted at once.
		value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
		if (!restorePersistedValue)
			persistInt(value);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		valueText = (TextView) view.findViewById(R.id.seekbarPreferenceText);
		// The listener is removed while max and progress are set, so rebinding does not run
		// onProgressChanged and store a value the user never moved.
		seekBar.setOnSeekBarChangeListener(null);
		seekBar.setMax(max - min);
		seekBar.setProgress(value - min);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setEnabled(isEnabled());
		showValue();
	}

	private void showValue() {
		// With unitsLeft empty and unitsRight "%", a value of 20 reads 20%.
		valueText.setText(unitsLeft + value + unitsRight);
	}

	public int getValue() {
		return value;
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Integer division rounds down to a step: with min 10 and interval 5, progress 12 gives 10
		// + 2 * 5 = 20, and progress 14 also gives 20.
		int newValue = min + progress / interval * interval;
		if (newValue != value && callChangeListener(newValue)) {
			value = newValue;
			persistInt(value);
			showValue();
		}
		// The outer listener hears every move, including one that stays on the same step or that
		// callChangeListener vetoed.
		if (listener != null)
			listener.onProgressChanged(seekBar, progress, fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (listener != null)
			listener.onStartTrackingTouch(seekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (listener != null)
			listener.onStopTrackingTouch(seekBar);
	}
}
