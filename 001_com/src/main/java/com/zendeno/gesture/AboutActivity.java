/*
 * Shows the installed app's version on the about screen, prefixed with "v".
 */
package com.zendeno.gesture;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.text_version)
    TextView mTextVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Must follow setContentView, since binding looks up text_version in the inflated layout;
        // before this call mTextVersion is null.
        ButterKnife.bind(this);

        try {
            // Flag 0 asks for no extra package data, and only versionName is read, so "1.2" is
            // shown as "v1.2". If the lookup fails, the text keeps its layout value.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            mTextVersion.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
