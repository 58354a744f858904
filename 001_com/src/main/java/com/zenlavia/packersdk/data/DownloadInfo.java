/*
 * Mutable holder describing one update download: a nested Diff, package name, version, URI, MD5,
 * and the execute and info strings. The sample Application's success callback reads its MD5 once a
 * download finishes. The accessors only get and set fields, without checks, so unset fields stay
 * null.
 */
package com.zenlavia.packersdk.data;

public class DownloadInfo
{
    /**
     * Null until setDiff is called; getDiff returns this same object, not a copy.
     */
    private Diff diff;
    private String execute;
    private String info;
    private String md5;
    private String package_name;
    private String uri;
    private String version;

    public Diff getDiff()
    {
        return diff;
    }

    public String getExecute()
    {
        return execute;
    }


    public String getInfo()
    {
        return info;
    }

    public String getMd5()
    {
        return md5;
    }

    public String getPackage_name()
    {
        return package_name;
    }

    public String getUri()
    {
        return uri;
    }

    public String getVersion()
    {
        return version;
    }

    public void setDiff(Diff diff)
    {
        this.diff = diff;
    }

    public void setExecute(String execute)
    {
        this.execute = execute;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public void setPackage_name(String package_name)
    {
        this.package_name = package_name;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
