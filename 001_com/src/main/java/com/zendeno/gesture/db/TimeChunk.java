/*
 * Supplies the shared mapper that builds immutable TimeChunkImpl values from time_chunk cursor
 * rows. It also provides TimeChunkBuilder, a concrete chaining builder of ContentValues for that
 * table.
 */
package com.zendeno.gesture.db;

/**
 * 用户使用时长bean.
 *
 */
public abstract class TimeChunk
        implements TimeChunkColumns {

    public final static TimeChunkMapper<TimeChunk> mapper = new TimeChunkMapper<>(new TimeChunkMapper.TimeChunkFactory<TimeChunk>() {
        @Override
        public TimeChunk create(long startTime, long endTime, long duration, String packageName) {
            return newTimeChunk(startTime, endTime, duration, packageName);
        }

        public TimeChunk newTimeChunk(long startTime, long endTime, long duration, String packageName) {
            return new TimeChunkImpl(startTime, endTime, duration, packageName);
        }
    });

    /**
     * Fixes the self type, so chained setters return TimeChunkBuilder.
     */
    public static final class TimeChunkBuilder extends TimeChunkValues<TimeChunkBuilder> {
    }
}
