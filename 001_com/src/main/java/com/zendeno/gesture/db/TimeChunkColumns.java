/*
 * Defines the time_chunk table of per-package usage spans: its names, its creation and query SQL,
 * and the row accessors. It also holds a mapper that reads one cursor row through a factory and a
 * self-typed builder for ContentValues. The mapper and the builder use the same column constants
 * the SQL spells out, so reads and writes share keys.
 */
package com.zendeno.gesture.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 使用时长表的表定义.
 *
 */
public interface TimeChunkColumns {
    String tableName = "time_chunk";
    String startTimeColumn = "start_time";
    String endTimeColumn = "end_time";
    String durationColumn = "duration";
    String packageNameColumn = "package_name";
    String createTableSql = "CREATE TABLE  time_chunk(\n" +
            "  start_time INTEGER NOT NULL ,\n" +
            "  end_time INTEGER NOT NULL ,\n" +
            "  duration INTEGER NOT NULL,\n" +
            "  package_name TEXT NOT NULL\n" +
            ")";
    /**
     * The ? is bound to a package name, and all columns are selected so each row can be mapped.
     */
    String selectByPackageSql = "SELECT *\n" +
            "FROM time_chunk\n" +
            "WHERE time_chunk.package_name = ?";
    /**
     * Without GROUP BY this aggregate returns exactly one row, and when nothing matches, both
     * package_name and sum_duration come back NULL.
     */
    String selectSumByPackageSql = "SELECT package_name,sum(duration) AS sum_duration\n" +
            "FROM time_chunk\n" +
            "WHERE time_chunk.package_name = ?";
    /**
     * Totals only chunks lying wholly inside the range: the first ? is the start bound, checked
     * against start_time, and the second is the end bound, checked against end_time. For example,
     * bounds 100 and 200 include a chunk from 120 to 180 but not one from 90 to 150. Results run
     * from the smallest total upward.
     */
    String selectSumByRangeSql = "SELECT package_name,sum(duration) AS sum_duration\n" +
            "FROM time_chunk\n" +
            "WHERE time_chunk.start_time >= ? AND time_chunk.end_time <= ?\n" +
            "GROUP BY package_name\n" +
            "ORDER BY sum_duration";

    long startTime();
    long endTime();
    long duration();
    String packageName();

    final class TimeChunkMapper<T extends TimeChunkColumns> {

        private final TimeChunkFactory<T> factory;

        protected TimeChunkMapper(TimeChunkFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * Reads the current row, which must have all four columns, so rows from the sum queries
         * above, which carry only package_name and sum_duration, cannot be mapped.
         */
        public T map(Cursor cursor) {
            return factory.create(cursor.getLong(cursor.getColumnIndex(startTimeColumn)),
                    cursor.getLong(cursor.getColumnIndex(endTimeColumn)),
                    cursor.getLong(cursor.getColumnIndex(durationColumn)),
                    cursor.getString(cursor.getColumnIndex(packageNameColumn)));
        }

        public interface TimeChunkFactory<R extends TimeChunkColumns> {
            R create(long startTime, long endTime, long duration, String packageName);
        }
    }

    /**
     * Self-typed builder in which T is the concrete subclass so each setter can return it for
     * chaining.
     */
    class TimeChunkValues<T extends TimeChunkValues<T>> {
        protected ContentValues values = new ContentValues();

        public TimeChunkValues() {
        }

        /**
         * Copies all four values from an existing row object.
         */
        public TimeChunkValues(TimeChunkColumns timeChunk) {
            setStartTime(timeChunk.startTime());
            setEndTime(timeChunk.endTime());
            setDuration(timeChunk.duration());
            setPackageName(timeChunk.packageName());
        }

        /**
         * Returns the live ContentValues, so setters called afterwards still change it.
         */
        public final ContentValues getValues() {
            return values;
        }

        public T setStartTime(long startTime) {
            this.values.put(startTimeColumn, startTime);
            return (T) this;
        }
        public T setEndTime(long endTime) {
            this.values.put(endTimeColumn, endTime);
            return (T) this;
        }
        public T setDuration(long duration) {
            this.values.put(durationColumn, duration);
            return (T) this;
        }
        public T setPackageName(String packageName) {
            this.values.put(packageNameColumn, packageName);
            return (T) this;
        }
    }
}
