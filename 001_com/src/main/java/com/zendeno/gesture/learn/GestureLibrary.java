/*
 * Wraps a platform gesture library and converts between its gestures and the project's Gesture
 * wrapper; load and save pass the platform result straight through. Lookups wrap every stored
 * gesture again on each call, so two calls return different Gesture objects for the same stored
 * gesture.
 */
package com.zendeno.gesture.learn;

import java.util.ArrayList;

/**
 * Named groups of gestures kept in one file, on the platform's gesture library format.
 */
public class GestureLibrary {
    private final android.gesture.GestureLibrary library;

    /**
     * Package-private: GestureLibraryLoader.load builds it.
     */
    GestureLibrary(android.gesture.GestureLibrary library) {
        this.library = library;
    }

    public boolean load() {
        return library.load();
    }

    public boolean save() {
        return library.save();
    }

    public void addGesture(String group, Gesture gesture) {
        // Stores the platform gesture the wrapper holds, not a copy made here.
        library.addGesture(group, gesture.gesture);
    }

    public void removeGesture(String group, Gesture gesture) {
        library.removeGesture(group, gesture.gesture);
    }

    /**
     * Null when the group holds no gesture.
     */
    public ArrayList<Gesture> getGestures(String group) {
        ArrayList<android.gesture.Gesture> stored = library.getGestures(group);
        if (stored == null) {
            return null;
        }
        ArrayList<Gesture> gestures = new ArrayList<>();
        for (android.gesture.Gesture gesture : stored) {
            gestures.add(new Gesture(gesture));
        }
        return gestures;
    }

    /**
     * Null when the group holds no gesture with that id.
     */
    public Gesture getGesture(String group, long id) {
        // A linear search over a freshly wrapped list; the first gesture with a matching id wins.
        ArrayList<Gesture> gestures = getGestures(group);
        if (gestures != null) {
            for (Gesture gesture : gestures) {
                if (gesture.getId() == id) {
                    return gesture;
                }
            }
        }
        return null;
    }
}
