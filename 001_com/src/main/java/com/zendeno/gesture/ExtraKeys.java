package com.zendeno.gesture;

/**
 * Fixed keys: the action-key groups ("app", "contact") and the grid's "padding" filler, the
 * preferences file "miaozhi" and its keys. Each must match its string exactly where it is read.
 */
public class ExtraKeys {
    public static final String KEY_APP = "app";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_PADDING = "padding";
    public static final String KEY_MIAOZHI = "miaozhi";
    public static final String KEY_IN_TOUR_GUIDE = "inTourGuide";
    public static final String KEY_STEPS = "steps";
}
