/*
 * Exposes the download policy string as stored. It has no default, so it is null until assigned.
 */
package com.zenlavia.packersdk.data;

/**
 * The config of a v2 inquiry reply: how the update may be downloaded ("all", "wifi", "wifi-diff").
 */
public class DownloadConfig
{
    private String policy_download;

    public String getPolicy_download()
    {
        return policy_download;
    }
}
