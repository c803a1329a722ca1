/*
 * Shared integer codes used across the app. Each group occupies its own number range, such as 700s
 * for frames, 800s for arrangements and 100s for target types, and every int value here is
 * distinct. Arrangement, frame, shape and gradient codes are stored in preferences as strings, as
 * Maintance.first_start shows, and parsed back with Integer.valueOf.
 */
package com.bravaria.slidelauncher.utils;

/**
 * Class for static global constants
 */
public class Constants {
    /**
     * String constants: the targets database file name, the log tag and three result keys.
     */
    public static final String DB_NAME = "targets.db", LOG_TAG = "SlideLauncher",
            RESULT_THEME_NAME = "result_theme_name",
            RESULT_THEME_PACKAGE = "result_theme_package",
            RESULT_THEME_ICON_ID = "result_theme_name";

    /**
     * Groups are separated by blank lines but share a single declaration. The arrangement codes
     * must stay in step with the switch in TargetsArrangement.loadArrangement, which returns null
     * for a code it has no case for.
     */
    public static final int TARGET_FRAME_NONE = 700,
            TARGET_FRAME_CUSTOM = 701,
            TARGET_FRAME_HALO = 702,
            TARGET_FRAME_RED_HALO = 703,
            TARGET_FRAME_GREEN_HALO = 704,
            TARGET_FRAME_STREET_VIOLET = 705,
            TARGET_FRAME_DARK_SQUARE = 706,
            TARGET_FRAME_BLUE_SEA = 707,
            TARGET_FRAME_TECHNO_HEX = 708,
            TARGET_FRAME_BEE_HONEY = 709,
            TARGET_FRAME_GEAR = 710,
            TARGET_FRAME_WOOD = 711,
            TARGET_FRAME_GRASS = 712,
            TARGET_FRAME_FIRE = 713,
            TARGET_FRAME_LADY = 714,
            TARGET_FRAME_SUNRISE = 715,

    TARGETS_ARRANGEMENT_CIRCLE = 800,
            TARGETS_ARRANGEMENT_ARC = 801,
            TARGETS_ARRANGEMENT_HIVE = 802,
            TARGETS_ARRANGEMENT_GRID = 803,
            TARGETS_ARRANGEMENT_BAR = 804,

    SHAPE_CIRCLE = 900,
            SHAPE_SQUARE = 901,
            SHAPE_HEXAGON = 902,
            SHAPE_OCTAGON = 903,

    GRADIENT_STYLE_TRANSPARENT = 1100,
            GRADIENT_STYLE_SOLID = 1101,
            GRADIENT_STYLE_VERTICAL = 1102,
            GRADIENT_STYLE_HORIZONTAL = 1103,
            GRADIENT_STYLE_RADIAL = 1104,

    IMAGE_PICKER_TYPE_ICON = 1000,
            IMAGE_PICKER_TYPE_BACKGROUND = 1001,

    IMAGE_PICKER_MODE_CAPTURE = 1050,
            IMAGE_PICKER_MODE_GALLERY = 1051,

    THEME_PICKER_TYPE_THEME = 1200,
            THEME_PICKER_TYPE_ICON = 1201,

    ICON_SOURCE_DEFAULT = 1300,
            ICON_SOURCE_CUSTOM = 1301,
            ICON_SOURCE_THEME = 1302,

    FLOATING_GLOBAL = 300,
            FLOATING_ENABLED = 301,
            FLOATING_DISABLED = 302,


    ERROR_NUMBER_NOT_FOUND = 2000,

    REQUEST_EDIT_TARGET = 600,
            REQUEST_TARGET_PICKER = 601,
            REQUEST_IMAGE_PICKER = 602,
            REQUEST_LAUNCHER_CONFIGURATION = 603,
            REQUEST_THEME_PICKER = 604,

    FLAG_FLOATING = 0x00002000,

    SELECT_IMAGE = 200,
            CAPTURE_IMAGE = 201,
            SELECT_APP_AND_ACTIVITY = 202,
            SELECT_CONTACT = 203,
            SELECT_SHORTCUT = 204,
            FINISH_SHORTCUT = 205,
            SELECT_THEME_ICON = 206,

    TYPE_BLANK = 100,
            TYPE_APP = 101,
            TYPE_CONTACT_DETAILS = 102,
            TYPE_DIRECT_MESSAGE = 103,
            TYPE_DIRECT_CALL = 104,
            TYPE_SHORTCUT = 105,
            TYPE_ACTIVITY = 106,
            TYPE_CUSTOM = 107;
}
