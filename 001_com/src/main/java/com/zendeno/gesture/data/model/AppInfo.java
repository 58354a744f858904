/*
 * Mutable record whose public fields are set by whoever lists the apps; getTarget derives the
 * binding key from packageName.
 */
package com.zendeno.gesture.data.model;

/**
 * An installed app as GestureStore lists it.
 */
public class AppInfo {
    public String label;
    public String packageName;
    public String versionName;
    public int versionCode;

    /**
     * The action key a gesture is bound to, for example "app/com.example.mail".
     */
    public String getTarget() {
        // A null packageName gives "app/null", since string concatenation prints null.
        return "app/" + packageName;
    }
}
