/*
 * Shows nothing itself. On creation it starts Main2Activity and finishes, so back from
 * Main2Activity does not return here.
 */
package com.zendeno.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zendeno.gesture.main.Main2Activity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Main2Activity.class));
        finish();
    }
}
