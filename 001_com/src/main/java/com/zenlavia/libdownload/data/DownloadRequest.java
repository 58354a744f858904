/*
 * Mutable holder of one download's source URL, destination path and expected MD5, filled through
 * setters. Each field starts null and is stored without checks.
 */
package com.zenlavia.libdownload.data;

/**
 * One download for FileDownloader: the URL, where the file goes, and the MD5 it should have.
 */
public class DownloadRequest
{
    private String url;
    private String md5;
    private String destPath;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public String getDestPath()
    {
        return destPath;
    }

    public void setDestPath(String destPath)
    {
        this.destPath = destPath;
    }
}
