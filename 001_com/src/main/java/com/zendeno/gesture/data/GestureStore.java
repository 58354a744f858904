package com.zendeno.gesture.data;

import com.zendeno.gesture.data.model.AppInfo;

import java.util.List;

public interface GestureStore {
    List<AppInfo> getSamples();

    List<AppInfo> getSamplesOf(String groupName);

    /**
     * Takes an action order string, not a group or sample name.
     */
    AppInfo getSample(String actionOrder);

    List<AppInfo> getAllSamples();

    List<String> getGroupNames();

    void clear();

    List<String> getSampleNames();
}
