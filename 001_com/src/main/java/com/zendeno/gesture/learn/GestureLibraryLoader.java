/*
 * Opens a gesture library backed by a file; it builds the wrapper without reading anything yet.
 */
package com.zendeno.gesture.learn;

import android.gesture.GestureLibraries;

import java.io.File;

public class GestureLibraryLoader {

    /**
     * The library of that file; it reads the file on load().
     */
    public static GestureLibrary load(File file) {
        return new GestureLibrary(GestureLibraries.fromFile(file));
    }
}
