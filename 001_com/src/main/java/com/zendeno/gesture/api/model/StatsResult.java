/*
 * Data holder that pairs a StatsChunk with a title and a list of package names.
 */
package com.zendeno.gesture.api.model;

import com.zendeno.gesture.data.stats.StatsChunk;

import java.util.ArrayList;

/**
 * 监控数据上传时用到的数据bean.
 *
 */
public class StatsResult {

    public ArrayList<String> packageNames;

    public String title;

    public StatsChunk chunk;
}
