/*
 * Shows the web_guide WebView and loads a fixed guide page into it on creation. No WebViewClient
 * is set, so link handling follows the WebView's defaults.
 */
package com.zendeno.gesture;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.zenlavia.gesture.R;

public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.web_guide);
        webView.loadUrl("http://.../system/guide/index?device=");
    }
}
