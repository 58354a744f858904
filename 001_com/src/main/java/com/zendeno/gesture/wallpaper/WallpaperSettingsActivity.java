/*
 * Shows the wallpaper preference screen, storing its values in the shared-preferences file named
 * wallpaper_settings.
 */
package com.zendeno.gesture.wallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.zenlavia.gesture.R;

public class WallpaperSettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PreferenceManager prefMgr = getPreferenceManager();
        // The name must be set before addPreferencesFromResource so the loaded preferences read
        // and write that file rather than the default one.
        prefMgr.setSharedPreferencesName("wallpaper_settings");
        addPreferencesFromResource(R.xml.wallpaper_settings);

        setContentView(R.layout.act_wallpaper_settings);
    }

}
