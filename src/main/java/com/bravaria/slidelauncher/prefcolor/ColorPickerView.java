/*
 * Builds four 0-255 sliders stacked vertically in alpha, red, green, blue order. setColor splits
 * an int across them and getColor packs them back, and every slider move reports the whole packed
 * colour to the listener.
 */
package com.bravaria.slidelauncher.prefcolor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Chooses any ARGB colour with four sliders, for alpha, red, green and blue.
 */
public class ColorPickerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Tints the sliders in channel order, with gray standing for alpha.
	 */
	private static final int[] CHANNEL_COLORS = {Color.GRAY, Color.RED, Color.GREEN, Color.BLUE};
	private SeekBar[] channels = new SeekBar[4];
	private OnColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new SeekBar(context);
			channels[i].setMax(255);
			channels[i].getProgressDrawable().setColorFilter(CHANNEL_COLORS[i], PorterDuff.Mode.SRC_IN);
			channels[i].setOnSeekBarChangeListener(this);
			addView(channels[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void setColor(int color) {
		// Slider i takes the byte starting at bit 24 - 8i: 0x80FF4000 gives alpha 128, red 255,
		// green 64 and blue 0. Each changed slider fires onProgressChanged, so a listener sees the
		// colour build up channel by channel.
		for (int i = 0; i < channels.length; i++)
			channels[i].setProgress((color >>> (24 - 8 * i)) & 0xFF);
	}

	public int getColor() {
		int color = 0;
		// Each step shifts the earlier channels up 8 bits, so alpha ends in the top byte. An alpha
		// of 128 or more gives a negative int, as ARGB ints do.
		for (SeekBar channel : channels)
			color = (color << 8) | channel.getProgress();
		return color;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (listener != null)
			listener.onColorChanged(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
