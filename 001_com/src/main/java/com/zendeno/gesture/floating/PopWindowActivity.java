/*
 * A deprecated activity whose whole content is a PopupWindowView built with itself as context; it
 * also declares a public string key for other code to use.
 */
package com.zendeno.gesture.floating;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

@Deprecated
public class PopWindowActivity extends AppCompatActivity {

    public static final String OPEN_GESTURE_PANEL = "open_gesture_panel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PopupWindowView popupWindowView =  new PopupWindowView(this);
        setContentView(popupWindowView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
