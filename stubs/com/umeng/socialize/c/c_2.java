package com.umeng.socialize.c;

/**
 * Stand-in for Umeng share's platform list, under the name the app calls.
 */
public enum c_2 {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
