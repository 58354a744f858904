/*
 * Process-wide mutable settings that any class can read and assign.
 */
package org.zenlavia.pack;

import android.os.Environment;

import java.io.File;

public class PathConfig {
    public static boolean debugEnabled = false;
    public static String appId = "";
    public static String appSecret = "";
    public static String PUBLIC_KEY_NAME = "publickey";
    /**
     * Computed once, when the class loads, from the external storage directory. Downloaded plugin
     * files are cached here under their MD5 names.
     */
    public static String ZENLAVIA_DIR = Environment.getExternalStorageDirectory() + File.separator + "Zenlavia" + File.separator;
}
