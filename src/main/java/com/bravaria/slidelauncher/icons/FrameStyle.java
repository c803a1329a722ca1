/*
 * Holds the seven drawing parameters that Cache.getCroppedBitmap consumes: a shape code (900-903),
 * a border width, a padding, a gradient style code (1100-1104) and three ARGB colours. The
 * parameters are either given directly or chosen by a frame code. Code 700 gives a borderless
 * transparent square, 701 reads the user's custom settings from preferences, and 702-715 are
 * built-in presets. All sizes are in pixels, derived as fractions of the bitmap side.
 */
package com.bravaria.slidelauncher.icons;

import android.content.SharedPreferences;

public class FrameStyle {

	/**
	 * All fields are written only by a constructor; the class has no setters.
	 */
	private int target_shape;
	private int target_border_size;
	private int target_padding;
	private int target_bg_gradient_style;
	private int target_bg_color_1;
	private int target_bg_color_2;
	private int target_border_color;

	public int getTarget_shape() {
		return target_shape;
	}
	public int getTarget_border_size() {
		return target_border_size;
	}

	public int getTarget_padding() {
		return target_padding;
	}
	public int getTarget_bg_gradient_style() {
		return target_bg_gradient_style;
	}
	public int getTarget_bg_color_1() {
		return target_bg_color_1;
	}
	public int getTarget_bg_color_2() {
		return target_bg_color_2;
	}
	public int getTarget_border_color() {
		return target_border_color;
	}

	public FrameStyle(int target_shape, int target_border_size, int target_padding, int target_bg_gradient_style, int target_bg_color_1, int target_bg_color_2, int target_border_color) {
		this.target_shape = target_shape;
		this.target_border_size = target_border_size;
		this.target_padding = target_padding;
		this.target_bg_gradient_style = target_bg_gradient_style;
		this.target_bg_color_1 = target_bg_color_1;
		this.target_bg_color_2 = target_bg_color_2;
		this.target_border_color = target_border_color;
	}

	/**
	 * A frame code outside 700-715 leaves every field 0. Cache then finds no matching shape, so no
	 * background or border is drawn.
	 */
	public FrameStyle(int target_frame, SharedPreferences prefs, int targets_size) {
		switch (target_frame) {
		// Transparent colours with the Full style make Cache draw the icon over the whole square
		// unclipped.
		case 700: //From Theme
			target_shape = 901;
			target_border_color = 0x00000000;
			target_border_size = 0;
			target_bg_color_1 = 0x00000000;
			target_bg_gradient_style = 1100; //Full
			target_bg_color_2 = 0x00000000;
			target_padding = 0;
			break;
		case 701: //Custom
			// Throws NumberFormatException if the shape or gradient preference is missing, because
			// the default is an empty string.
			target_shape = Integer.valueOf(prefs.getString("target_shape", ""));
			// The border and padding preferences are percentages of the side; for example, 5% of
			// 96 gives 4.8, truncated to 4.
			target_border_size = (int) ((prefs.getInt("target_border_size", 0) / 100.0) * targets_size);
			target_padding = (int) (prefs.getInt("target_padding", 0) / 100.0 * targets_size);
			target_bg_color_1 = prefs.getInt("target_bg_color_1", 0x00000000);
			target_bg_gradient_style = Integer.valueOf(prefs.getString("target_bg_gradient_style", ""));
			target_bg_color_2 = prefs.getInt("target_bg_color_2", 0x00000000);
			target_border_color = prefs.getInt("target_border_color", 0x00000000);
			break;
		// The preset colours are ARGB values, with alpha in the top byte, so a border can be
		// partly transparent.
		case 702: //TipoA1 - Circle
			target_shape = 900;
			target_border_color = 0x670091FF;
			target_border_size = (int) (0.08 * targets_size);
			target_bg_color_1 = 0xFFF1F1F1;
			target_bg_gradient_style = 1101; //Flat
			target_bg_color_2 = 0x00000000;
			// Negative paddings let the icon overflow its inset area and be clipped by the shape.
			// For example, -0.03 × 96 = -2.88 truncates toward zero to -2.
			target_padding = (int) (-0.03 * targets_size);
			break;
		case 703: //TipoA2
			target_shape = 900;
			target_border_color = 0x8EFF1C00;
			target_border_size = (int) (0.06 * targets_size);
			target_bg_color_1 = 0xFF3A3A3A;
			target_bg_gradient_style = 1101; //Flat
			target_bg_color_2 = 0x00000000;
			target_padding = (int) (-0.09 * targets_size);
			break;
		case 704: //TipoA3
			target_shape = 900;
			target_border_color = 0x7766E200;
			target_border_size = (int) (0.08 * targets_size);
			target_bg_color_1 = 0xFFF4F4F4;
			target_bg_gradient_style = 1101; //Flat
			target_bg_color_2 = 0x00000000;
			target_padding = (int) (0.12 * targets_size);
			break;
		case 705: //TipoA4
			target_shape = 900;
			target_border_color = 0xFFCC95FF;
			target_border_size = (int) (0.08 * targets_size);
			target_bg_color_1 = 0xFF003B66;
			target_bg_gradient_style = 1101; //Flat
			target_bg_color_2 = 0x00000000;
			target_padding = (int) (-0.06 * targets_size);
			break;
		case 706: //TipoB1 - Square
			target_shape = 901;
			target_border_color = 0xDF373737;
			target_border_size = (int) (0.04 * targets_size);
			target_bg_color_1 = 0xFF232323;
			target_bg_gradient_style = 1102; //Vertical Gradient
			target_bg_color_2 = 0xFF535353;
			target_padding = (int) (0.09 * targets_size);
			break;
		case 707: //TipoB2
			target_shape = 901;
			target_border_color = 0xA8628BFF;
			target_border_size = (int) (0.06 * targets_size);
			target_bg_color_1 = 0xFF1140AC;
			target_bg_gradient_style = 1104; //Radial Gradient
			target_bg_color_2 = 0xFF000C54;
			target_padding = (int) (0.06 * targets_size);
			break;
		case 708: //TipoB3
			target_shape = 902;
			target_border_color = 0x8515214C;
			target_border_size = (int) (0.06 * targets_size);
			target_bg_color_1 = 0xFFDADADA;
			target_bg_gradient_style = 1104; //Radial Gradient
			target_bg_color_2 = 0xFFF3F3F3;
			target_padding = (int) (0.09 * targets_size);
			break;
		case 709: //TipoB4
			target_shape = 902;
			target_border_color = 0x92FF8300;
			target_border_size = (int) (0.08 * targets_size);
			target_bg_color_1 = 0xFFFFE000;
			target_bg_gradient_style = 1104; //Radial Gradient
			target_bg_color_2 = 0xFFFFB700;
			target_padding = (int) (0.12 * targets_size);
			break;
		case 710: //TipoC1 - Octagon
			target_shape = 903;
			target_border_color = 0xDB363636;
			target_border_size = (int) (0.04 * targets_size);
			target_bg_color_1 = 0xFF4E4E4E;
			target_bg_gradient_style = 1102; //Vertical Gradient
			target_bg_color_2 = 0xFF303030;
			target_padding = (int) (-0.06 * targets_size);
			break;
		case 711: //TipoB2
			target_shape = 903;
			target_border_color = 0xFFA16700;
			target_border_size = (int) (0.04 * targets_size);
			target_bg_color_1 = 0xFFC88218;
			target_bg_gradient_style = 1104; //Radial Gradient
			target_bg_color_2 = 0xFF4A2D00;
			target_padding = (int) (0.06 * targets_size);
			break;
		case 712: //TipoC3
			target_shape = 900;
			target_border_color = 0xC3247D00;
			target_border_size = (int) (0.08 * targets_size);
			target_bg_color_1 = 0xFF12FF00;
			target_bg_gradient_style = 1104; //Radial Gradient
			target_bg_color_2 = 0xFF20BA00;
			target_padding = 0;
			break;
		case 713: //TipoC4
			target_shape = 903;
			target_border_color = 0xBBBF1600;
			target_border_size = (int) (0.06 * targets_size);
			target_bg_color_1 = 0xFFFFCC00;
			target_bg_gradient_style = 1102; //Vertical Gradient
			target_bg_color_2 = 0xFFFF1C00;
			target_padding = 0;
			break;
		case 714: //TipoB4
			target_shape = 900;
			target_border_color = 0x9DFF00D7;
			target_border_size = (int) (0.04 * targets_size);
			target_bg_color_1 = 0xFFF988EE;
			target_bg_gradient_style = 1104; //Radial Gradient
			target_bg_color_2 = 0xFFDE9ADA;
			target_padding = (int) (0.12 * targets_size);
			break;
		case 715: //TipoC2
			target_shape = 901;
			target_border_color = 0x5700A0FF;
			target_border_size = (int) (0.06 * targets_size);
			target_bg_color_1 = 0xFF2475E5;
			target_bg_gradient_style = 1102; //Vertical Gradient
			target_bg_color_2 = 0xFFF5C7F3;
			target_padding = (int) (0.12 * targets_size);
			break;
		}

	}

}
