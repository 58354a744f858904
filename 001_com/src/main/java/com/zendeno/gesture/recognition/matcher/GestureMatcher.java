/*
 * Implemented by GestureMatcherImpl, whose match also reports the gesture in the background and
 * whose bindGesture stores the binding before reporting it.
 */
package com.zendeno.gesture.recognition.matcher;

import com.zendeno.gesture.data.model.AppInfo;
import com.zendeno.gesture.learn.Gesture;

import java.util.List;

/**
 * Matches a drawn gesture to the apps it is bound to, and binds gestures to targets.
 */
public interface GestureMatcher {

    List<AppInfo> match(Gesture gesture);

    /**
     * The app of the last match when it was certain, else null.
     */
    AppInfo getBestMatch();

    /**
     * target is an action key of the form AppInfo.getTarget returns.
     */
    void bindGesture(String target, Gesture gesture);
}
