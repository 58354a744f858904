/*
 * Supplies the shared mapper that turns rows of the gesture/action table into immutable
 * GestureActionImpl values. It also provides GestureActionBuilder, a concrete builder of
 * ContentValues for the same columns.
 */
package com.zendeno.gesture.db;

/**
 * 手势和点击动作的对应关系表.
 *
 */
public abstract class GestureAction
        implements GestureActionColumns {

    public static final GestureActionMapper<GestureAction> mapper =
            new GestureActionMapper<>(new GestureActionMapper.GestureActionFactory<GestureAction>() {
                @Override
                public GestureAction create(long gestureId, String actionName, double weight) {
                    return newAction(gestureId, actionName, weight);
                }

                public GestureAction newAction(long gestureId, String actionName, double weight) {
                    return new GestureActionImpl(gestureId, actionName, weight);
                }
            });

    /**
     * Binds the self type of GestureActionValues, so chained setters return GestureActionBuilder.
     */
    public static final class GestureActionBuilder extends GestureActionValues<GestureActionBuilder> {
    }
}
