/*
 * Binds gestures to action names, matches a drawn gesture against the stored ones and lists the
 * actions; getMatchedAction reports state that matchActions leaves behind.
 */
package com.zendeno.gesture.data;

import com.zendeno.gesture.data.model.GestureSummary;
import com.zendeno.gesture.learn.Gesture;

import java.util.ArrayList;
import java.util.List;

public interface GestureActionRepository {

    List<String> matchActions(Gesture gesture);

    void putGesture(String actionName, Gesture gesture);

    void removeAction(String actionName);

    Gesture getGesture(String actionName);

    String getMatchedAction();

    ArrayList<GestureSummary> getDistinctActions();

    List<String> findSimilarActions(Gesture gesture);
}
