/*
 * Fills a preference screen from the pref_reminder_setting XML resource when created;
 * PreferenceFragment handles showing and saving those preferences.
 */
package com.zendeno.gesture.main;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zenlavia.gesture.R;

public class ReminderSettingFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_reminder_setting);
    }

}
