package com.zendeno.gesture.data;

import com.zendeno.gesture.data.model.AppInfo;

import java.util.List;

public interface GestureStore {
    List<AppInfo> getSamples();

    List<AppInfo> getSamplesOf(String query);

    /**
     * Takes a package name, as sampleOf gives it from an "app/<package>" action.
     */
    AppInfo getSample(String packageName);

    List<AppInfo> getRecentSamples();

    List<String> getActionKeys();

    void load();

    List<String> getSampleNames();
}
