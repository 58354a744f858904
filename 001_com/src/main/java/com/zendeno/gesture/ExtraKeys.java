package com.zendeno.gesture;

/**
 * Intent extra keys. Sender and receiver must use the same constant, since the strings are matched
 * exactly.
 */
public class ExtraKeys {
    public static final String KEY_APP = "app";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_PADDING = "padding";
    public static final String KEY_MIAOZHI = "miaozhi";
    public static final String KEY_IN_TOUR_GUIDE = "inTourGuide";
    public static final String KEY_STEPS = "steps";
}
