/*
 * Holds the process-wide wifi-only flag. FileDownloader checks it each time a download starts; it
 * stays false until set.
 */
package org.zenlavia.pack;

/**
 * The download policy from the server: when wifi only, FileDownloader downloads on WIFI alone.
 */
public class NetworkPolicyManager {
    private static final NetworkPolicyManager instance = new NetworkPolicyManager();
    /**
     * Volatile because the flag is set on one thread and read on the download worker thread.
     */
    private volatile boolean wifiOnly;

    public static NetworkPolicyManager getInstance() {
        return instance;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }
}
