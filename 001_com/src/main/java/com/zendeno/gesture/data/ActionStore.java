package com.zendeno.gesture.data;

import com.zendeno.gesture.data.model.ActionItem;

import java.util.List;

public interface ActionStore{
    List<String> getInitials();

    /**
     * Keyed by contact _ID, while getInitials lists the contacts' initials.
     */
    ActionItem getAction(String contactId);

    void load();

    List<ActionItem> getActions();

    List<String> getActionKeys();
}
