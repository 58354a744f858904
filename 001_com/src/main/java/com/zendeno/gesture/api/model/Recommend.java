/*
 * Plain data holder for one recommendation with name, icon, uri and appUri strings; toString
 * prints the last one under the key app_uri.
 */
package com.zendeno.gesture.api.model;

/**
 * 手势识别结果Bean中的Recommend.
 *
 */
public class Recommend {

    @Override
    public String toString() {
        return "Recommend{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", uri='" + uri + '\'' +
                ", app_uri='" + appUri + '\'' +
                '}';
    }

    public String name;
    public String icon;
    public String uri;
    public String appUri;
}
