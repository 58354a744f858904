/*
 * Mutable record of one plugin download's progress and identity. It holds bytes written and total
 * bytes, a percent, the local file path, MD5, plugin name and id, a state string, the source URL
 * and a version. Setters store values as given, with no range checks and no updates to other
 * fields.
 */
package com.zenlavia.packersdk.data;

public class PlugDownloadState
{
    private long byteWritted;
    private String filePath;
    private String md5;
    /**
     * Stored as given; nothing here computes it from byteWritted and totalByte, so the caller
     * keeps the three consistent.
     */
    private float percent;
    private String plug_name;
    private String pulgId;
    private String state;
    private long totalByte;
    private String url;
    private String version;

    public long getByteWritted()
    {
        return this.byteWritted;
    }

    public String getFilePath()
    {
        return this.filePath;
    }

    public String getMd5()
    {
        return this.md5;
    }

    public float getPercent()
    {
        return this.percent;
    }

    public String getPlug_name()
    {
        return this.plug_name;
    }

    public String getPulgId()
    {
        return this.pulgId;
    }

    public String getState()
    {
        return this.state;
    }

    public long getTotalByte()
    {
        return this.totalByte;
    }

    public String getUrl()
    {
        return this.url;
    }

    public String getVersion()
    {
        return this.version;
    }

    @Override
    public int hashCode()
    {
        // The hash depends on url alone, so states with equal URLs hash alike. url must be set
        // before the object is hashed, for example when added to a HashSet, or this throws
        // NullPointerException.
        return this.url.hashCode();
    }

    public void setByteWritted(long byteWritted)
    {
        this.byteWritted = byteWritted;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public void setPercent(float percent)
    {
        this.percent = percent;
    }

    public void setPlug_name(String plug_name)
    {
        this.plug_name = plug_name;
    }

    public void setPulgId(String pulgId)
    {
        this.pulgId = pulgId;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setTotalByte(long totalByte)
    {
        this.totalByte = totalByte;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
