package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.c.c_2;
import com.umeng.socialize.media.k;

/**
 * Stand-in for Umeng's ShareAction: open() hands the text and link to Android's share chooser.
 */
public class ShareAction {

    private final Activity activity;
    private String text = "";
    private String targetUrl;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(c_2... platforms) {
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(k image) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, targetUrl == null ? text : text + " " + targetUrl);
        activity.startActivity(Intent.createChooser(send, null));
    }
}
