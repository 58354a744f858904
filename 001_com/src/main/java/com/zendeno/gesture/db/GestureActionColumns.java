/*
 * Defines the table of weighted links between gestures and actions: its table and column names,
 * its SQL, and the accessors each row type exposes. It also holds a mapper that reads one cursor
 * row through a factory and a chaining builder that fills ContentValues for writes. The mapper and
 * the builder use the same column constants as the SQL, so reads and writes share keys.
 */
package com.zendeno.gesture.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 手势和点击动作表的表定义.
 *
 */
public interface GestureActionColumns {
    String tableName = "geture_action";
    String gestureIdColumn = "gesture_id";
    String actionNameColumn = "action_name";
    String weightColumn = "weight";
    /**
     * The table has no primary key or uniqueness constraint, so the same gesture and action pair
     * can be stored more than once.
     */
    String createTableSql = "CREATE TABLE  geture_action(\n" +
            "  gesture_id INTEGER NOT NULL ,\n" +
            "  action_name TEXT NOT NULL,\n" +
            "  weight REAL NOT NULL\n" +
            ")";
    /**
     * The ? is bound to an action name, and all columns are selected so each row fits fromCursor.
     */
    String selectByNameSql = "SELECT *\n" +
            "FROM geture_action\n" +
            "WHERE geture_action.action_name = ?";
    /**
     * The ? is bound to a gesture id, and all columns are selected so each row fits fromCursor.
     */
    String selectByIdSql = "SELECT *\n" +
            "FROM geture_action\n" +
            "WHERE geture_action.gesture_id = ?";

    long getGestureId();
    String getActionName();
    double getWeight();

    final class GestureActionMapper<T extends GestureActionColumns> {

        private final GestureActionFactory<T> factory;

        protected GestureActionMapper(GestureActionFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * Reads only the current row, so the cursor must already be positioned on a row that has
         * all three columns.
         */
        public T fromCursor(Cursor cursor) {
            return factory.create(cursor.getLong(cursor.getColumnIndex(gestureIdColumn)),
                    cursor.getString(cursor.getColumnIndex(actionNameColumn)),
                    cursor.getDouble(cursor.getColumnIndex(weightColumn)));
        }

        public interface GestureActionFactory<R extends GestureActionColumns> {
            R create(long gestureId, String actionName, double weight);
        }
    }

    /**
     * Self-typed builder in which T is the concrete subclass so each setter returns it for
     * chaining, e.g. new GestureActionBuilder().setGestureId(3).setWeight(0.5).build().
     */
    class GestureActionValues<T extends GestureActionValues<T>> {
        protected ContentValues values = new ContentValues();

        public GestureActionValues() {
        }

        /**
         * Copies all three values from an existing row object.
         */
        public GestureActionValues(GestureActionColumns gestureAction) {
            setGestureId(gestureAction.getGestureId());
            setActionName(gestureAction.getActionName());
            setWeight(gestureAction.getWeight());
        }

        /**
         * Returns the live ContentValues, not a copy, so setters called afterwards still change
         * it.
         */
        public final ContentValues build() {
            return values;
        }

        public T setGestureId(long gestureId) {
            this.values.put(gestureIdColumn, gestureId);
            return (T) this;
        }
        public T setActionName(String actionName) {
            this.values.put(actionNameColumn, actionName);
            return (T) this;
        }
        public T setWeight(double weight) {
            this.values.put(weightColumn, weight);
            return (T) this;
        }
    }
}
