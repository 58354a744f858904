/*
 * match asks the repository which actions the gesture fits and keeps those that name an installed
 * app. It also fires a scan call on the io scheduler, whose response sets strokesId. bindGesture
 * saves the binding in the repository, then fires performAction. The two calls are not chained:
 * bindGesture sends whatever strokesId holds at that moment, which is null before any scan has
 * answered.
 */
package com.zendeno.gesture.recognition.matcher;

import android.gesture.GestureStroke;
import android.os.Build;

import com.google.gson.Gson;
import com.zendeno.gesture.api.GestureApi;
import com.zendeno.gesture.api.model.RecognizeResult;
import com.zendeno.gesture.api.model.Response;
import com.zendeno.gesture.data.GestureActionRepository;
import com.zendeno.gesture.data.GestureActionRepositoryImpl;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.data.model.AppInfo;
import com.zendeno.gesture.learn.Gesture;
import com.zendeno.gesture.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Matches through the gesture-action repository and reports to the gesture API in the background:
 * each matched gesture's strokes go to scan, each binding to performAction with the strokes id that
 * the last scan returned.
 */
public class GestureMatcherImpl implements GestureMatcher {
    /**
     * Mode string sent with every API call.
     */
    private static final String MODE = "app";

    private final GestureStore store;
    private final GestureActionRepository repository;
    private final Gson gson;
    private final GestureApi api;
    /**
     * Written on an io thread by the scan callback and read by bindGesture on the caller's thread,
     * hence volatile.
     */
    private volatile String strokesId;

    public GestureMatcherImpl(GestureStore store, GestureActionRepository repository, Gson gson,
                              GestureApi api) {
        this.store = store;
        this.repository = repository;
        this.gson = gson;
        this.api = api;
    }

    @Override
    public List<AppInfo> match(Gesture gesture) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        // Keeps the repository's order and drops every action for which appOf returns null.
        for (String action : repository.matchActions(gesture)) {
            AppInfo app = appOf(action);
            if (app != null) {
                apps.add(app);
            }
        }
        // Fire and forget: the list is returned without waiting for this call. Build.SERIAL
        // identifies the device, and the two nulls leave two parameters unset.
        api.scan(Build.SERIAL, MODE, null, null, strokesOf(gesture), now())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Response<RecognizeResult>>() {
                    @Override
                    public void call(Response<RecognizeResult> response) {
                        // A response without returnMsg clears strokesId; an error goes to logError
                        // instead and leaves the previous id in place.
                        strokesId = response.returnMsg == null ? null : response.returnMsg.strokesId;
                    }
                }, logError("scan"));
        return apps;
    }

    @Override
    public AppInfo getBestMatch() {
        // Relies on the repository's record of the last match, so the result reflects whichever
        // match last ran on that repository.
        String action = repository.getMatchedAction();
        return action == null ? null : appOf(action);
    }

    @Override
    public void bindGesture(String target, Gesture gesture) {
        // Saved locally before the API call, so the binding stays even when performAction fails.
        repository.putGesture(target, gesture);
        api.performAction(Build.SERIAL, MODE, null, null, strokesOf(gesture), strokesId, target, now())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Response<String>>() {
                    @Override
                    public void call(Response<String> response) {
                    }
                }, logError("performAction"));
    }

    /**
     * The installed app an "app/<package>" action names; null for other actions.
     */
    private AppInfo appOf(String action) {
        // Only actions in the "app" group are looked up; getSample may still return null, which
        // match filters out.
        return "app".equals(GestureActionRepositoryImpl.groupOf(action))
                ? store.getSample(GestureActionRepositoryImpl.sampleOf(action)) : null;
    }

    /**
     * The strokes as JSON, one array of x, y pairs per stroke.
     */
    private String strokesOf(Gesture gesture) {
        ArrayList<float[]> strokes = new ArrayList<>();
        for (GestureStroke stroke : gesture.getStrokes()) {
            // Each points array is flat x, y, x, y, so a two-point stroke becomes [x1,y1,x2,y2] in
            // the JSON.
            strokes.add(stroke.points);
        }
        return gson.toJson(strokes);
    }

    private static String now() {
        // Epoch milliseconds as a decimal string, the timestamp format both API calls take.
        return String.valueOf(System.currentTimeMillis());
    }

    private static Action1<Throwable> logError(final String call) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Errors are only logged: nothing is retried, and the caller is not told.
                Logger.error("%s failed: %s", call, e);
            }
        };
    }
}
