package com.zendeno.gesture.data.stats;

/**
 * A chunk of usage statistics in an upload (StatsResult.chunk). Nothing fills or sends one yet.
 */
public class StatsChunk {
}
