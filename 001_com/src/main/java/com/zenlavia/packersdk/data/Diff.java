/*
 * Mutable holder for the description of a diff download: an algorithm name, two identification
 * strings, an MD5 value and a URI. It is nested inside DownloadInfo. The accessors only read and
 * write their fields, without checks, so any field may be null.
 */
package com.zenlavia.packersdk.data;

public class Diff
{
    private String algorithm;
    private String base_identification;
    private String identification;
    private String md5;
    private String uri;

    public String getAlgorithm()
    {
        return algorithm;
    }

    public String getBase_identification()
    {
        return base_identification;
    }

    public String getIdentification()
    {
        return identification;
    }

    public String getMd5()
    {
        return md5;
    }

    public String getUri()
    {
        return uri;
    }

    public void setAlgorithm(String algorithm)
    {
        this.algorithm = algorithm;
    }

    public void setBase_identification(String base_identification)
    {
        this.base_identification = base_identification;
    }

    public void setIdentification(String identification)
    {
        this.identification = identification;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }
}
