package com.zendeno.gesture.data;

import com.zendeno.gesture.data.model.ActionItem;

import java.util.List;

public interface ActionStore{
    List<String> getActionNames();

    /**
     * Keyed by gesture id, while getActionNames lists action names.
     */
    ActionItem getAction(String gestureId);

    void clear();

    List<ActionItem> getActions();

    List<String> getGestureIds();
}
