/*
 * Value holder filled only at construction; getNumbers hands back the very list passed in, so
 * changes made through either reference show in both.
 */
package com.zendeno.gesture.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact that a gesture can call: its contacts _ID, name and phone numbers.
 */
public class ActionItem {
    private final String id;
    private final String name;
    /**
     * Kept as ArrayList, while getNumbers exposes it only as List.
     */
    private final ArrayList<String> numbers;

    public ActionItem(String id, String name, ArrayList<String> numbers) {
        this.id = id;
        this.name = name;
        this.numbers = numbers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getNumbers() {
        return numbers;
    }
}
