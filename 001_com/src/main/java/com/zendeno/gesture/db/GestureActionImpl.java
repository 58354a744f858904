/*
 * Immutable value for one gesture/action row. It rejects a null action name at construction and is
 * equal to any GestureAction with the same three values.
 */
package com.zendeno.gesture.db;

/**
 * GestureAction的不可变值对象实现.
 *
 */

final class GestureActionImpl extends GestureAction {

    private final long gestureId;
    private final String actionName;
    private final double weight;

    GestureActionImpl(long gestureId, String actionName, double weight) {
        this.gestureId = gestureId;
        // Rejecting null here lets equals and hashCode call methods on actionName without a guard.
        if (actionName == null) {
            throw new NullPointerException("Null action_name");
        }
        this.actionName = actionName;
        this.weight = weight;
    }

    @Override
    public long getGestureId() {
        return gestureId;
    }

    @Override
    public String getActionName() {
        return actionName;
    }

    @Override
    public double getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "GestureAction{"
                + "gesture_id=" + gestureId + ", "
                + "action_name=" + actionName + ", "
                + "weight=" + weight
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any GestureAction subclass and compares through its accessors.
        if (o instanceof GestureAction) {
            GestureAction that = (GestureAction) o;
            // Weight is compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ,
            // which keeps equals consistent with hashCode below.
            return (this.gestureId == that.getGestureId())
                    && (this.actionName.equals(that.getActionName()))
                    && (Double.doubleToLongBits(this.weight) == Double.doubleToLongBits(that.getWeight()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        // Multiplying by 1000003 before each XOR makes the field order matter to the hash.
        h *= 1000003;
        // Folds the 64-bit id into the hash by XORing its high and low halves; the compound
        // assignment narrows the long result to int.
        h ^= (gestureId >>> 32) ^ gestureId;
        h *= 1000003;
        h ^= actionName.hashCode();
        h *= 1000003;
        h ^= (Double.doubleToLongBits(weight) >>> 32) ^ Double.doubleToLongBits(weight);
        return h;
    }

}
