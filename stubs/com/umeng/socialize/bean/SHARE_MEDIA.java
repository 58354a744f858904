package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform list.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
