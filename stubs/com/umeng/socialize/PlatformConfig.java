package com.umeng.socialize;

/**
 * Stand-in for Umeng share's PlatformConfig: the keys are not needed, because the share goes
 * through Android's share chooser (ShareAction).
 */
public class PlatformConfig {

    /**
     * Keys are dropped; Umeng's PlatformConfig stores them.
     */
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
