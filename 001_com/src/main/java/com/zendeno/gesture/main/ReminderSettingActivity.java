/*
 * Shows the reminder preferences in a fragment, together with a step count read from the injected
 * shared preferences.
 */
package com.zendeno.gesture.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.GestureApplication;

import javax.inject.Inject;

public class ReminderSettingActivity extends AppCompatActivity {


    @BindView(R.id.steps)
    TextView steps;
    @Inject
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_setting);

        // Must run before sharedPreferences is read below.
        GestureApplication.getAppComponent().inject(this);

        ButterKnife.bind(this);

        // replace puts the preference fragment into the fragment_setting container; commit is
        // asynchronous, so the fragment appears after onCreate returns.
        getFragmentManager().beginTransaction().replace(R.id.fragment_setting, new ReminderSettingFragment()).commit();


        //get steps, 0 by default
        final int total = sharedPreferences.getInt("steps", 0);
        // A stored 12 displays as "12步"; with no stored value it shows "0步".
        steps.setText(total+"步");
    }
}
