/*
 * Immutable value for one time_chunk row. It rejects a null package name and is equal to any
 * TimeChunk with the same four values.
 */
package com.zendeno.gesture.db;

/**
 * TimeChunk的不可变值对象实现.
 *
 */
final class TimeChunkImpl extends TimeChunk {

    private final long startTime;
    private final long endTime;
    private final long duration;
    private final String packageName;

    /**
     * duration is stored as given and is not checked against endTime minus startTime.
     */
    TimeChunkImpl(long startTime, long endTime, long duration, String packageName) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        // Rejecting null here lets equals and hashCode dereference packageName without a guard.
        if (packageName == null) {
            throw new NullPointerException("Null package_name");
        }
        this.packageName = packageName;
    }

    @Override
    public long startTime() {
        return startTime;
    }

    @Override
    public long endTime() {
        return endTime;
    }

    @Override
    public long duration() {
        return duration;
    }

    @Override
    public String packageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "TimeChunk{"
                + "start_time=" + startTime + ", "
                + "end_time=" + endTime + ", "
                + "duration=" + duration + ", "
                + "package_name=" + packageName
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any TimeChunk subclass and compares through its accessors.
        if (o instanceof TimeChunk) {
            TimeChunk that = (TimeChunk) o;
            return (this.startTime == that.startTime())
                    && (this.endTime == that.endTime())
                    && (this.duration == that.duration())
                    && (this.packageName.equals(that.packageName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each long is folded to int by XORing its upper and lower 32 bits, then mixed with a
        // multiply by 1000003 before the next field, so the field order matters. Objects that are
        // equal under equals get equal hashes.
        int h = 1;
        h *= 1000003;
        h ^= (startTime >>> 32) ^ startTime;
        h *= 1000003;
        h ^= (endTime >>> 32) ^ endTime;
        h *= 1000003;
        h ^= (duration >>> 32) ^ duration;
        h *= 1000003;
        h ^= packageName.hashCode();
        return h;
    }

}
