/*
 * Builds the app's data providers for tests, in dependency order. Each ScopedProvider wraps a
 * factory and keeps the first instance it makes, so every get returns one shared object. Factories
 * receive the providers they need rather than their values, so nothing is built until it is first
 * asked for. Tests read the public providers, call awaitBackground to let queued AsyncTask work
 * finish, and use gesture to make input for the matcher.
 */
package com.zendeno.gesture;

import android.app.Application;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.zendeno.gesture.api.GestureApi;
import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.data.AppDataModule;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureActionRepository;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.data.ProvideActionStoreFactory;
import com.zendeno.gesture.data.ProvideApiServiceFactory;
import com.zendeno.gesture.data.ProvideBitmapCacheFactory;
import com.zendeno.gesture.data.ProvideDatabaseHelperFactory;
import com.zendeno.gesture.data.ProvideGestureActionRepositoryFactory;
import com.zendeno.gesture.data.ProvideGestureLibraryFactory;
import com.zendeno.gesture.data.ProvideGestureStoreFactory;
import com.zendeno.gesture.data.ProvideGsonFactory;
import com.zendeno.gesture.data.ProvideRetrofitFactory;
import com.zendeno.gesture.data.ProvideGestureMatcherFactory;
import com.zendeno.gesture.db.GestureDbHelper;
import com.zendeno.gesture.learn.Gesture;
import com.zendeno.gesture.learn.GestureLibrary;
import com.zendeno.gesture.recognition.matcher.GestureMatcher;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import dagger.internal.ScopedProvider;
import retrofit2.Retrofit;

/**
 * The data part of the graph, built with the factories and in the order of
 * DaggerAppComponent.initialize, so that a test reaches the matcher and stores that the component
 * only injects into views; plus the gestures and waits the tests share.
 */
public class DataGraph {
    public final Provider<Application> application;
    public final Provider<GestureStore> gestureStore;
    public final Provider<GestureLibrary> gestureLibrary;
    public final Provider<GestureDbHelper> database;
    public final Provider<GestureActionRepository> gestureActions;
    public final Provider<ActionStore> actionStore;
    public final Provider<GestureMatcher> matcher;

    public DataGraph(Application app) {
        AppDataModule module = new AppDataModule();
        // Every other provider depends on this one, directly or through others, so it is created
        // first.
        application = ScopedProvider.create(ApplicationFactory.create(new AppModule(app)));
        Provider<BitmapCache> cache = ScopedProvider.create(ProvideBitmapCacheFactory.create(module, application));
        gestureStore = ScopedProvider.create(ProvideGestureStoreFactory.create(module, application, cache));
        gestureLibrary = ScopedProvider.create(ProvideGestureLibraryFactory.create(module, application));
        database = ScopedProvider.create(ProvideDatabaseHelperFactory.create(module, application));
        // The repository joins the gesture library and the database, so both providers must exist
        // before this line.
        gestureActions = ScopedProvider.create(
                ProvideGestureActionRepositoryFactory.create(module, gestureLibrary, database));
        actionStore = ScopedProvider.create(ProvideActionStoreFactory.create(module, application));
        Provider<Gson> gson = ScopedProvider.create(ProvideGsonFactory.create(module));
        Provider<Retrofit> retrofit = ScopedProvider.create(ProvideRetrofitFactory.create(module));
        Provider<GestureApi> api = ScopedProvider.create(ProvideApiServiceFactory.create(module, retrofit));
        // The matcher comes last because it needs the store, the repository, Gson and the API
        // service; retrofit feeds only the API service.
        matcher = ScopedProvider.create(
                ProvideGestureMatcherFactory.create(module, gestureStore, gestureActions, gson, api));
    }

    /**
     * Waits for the loads queued on AsyncTask's serial executor so far.
     */
    public static void awaitBackground() throws Exception {
        // SERIAL_EXECUTOR runs one task at a time in the order given, so this empty task completes
        // only after every task queued before it. get throws TimeoutException after 10 seconds
        // instead of hanging the test.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
    }

    /**
     * A one-stroke gesture through the given x, y pairs, each pair interpolated into ten points.
     */
    public static Gesture gesture(float... corners) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        // Each pass takes two consecutive x, y points as one segment; a trailing odd value is
        // ignored, and fewer than four values give no segment.
        for (int i = 0; i + 3 < corners.length; i += 2) {
            for (int step = 0; step < 10; step++) {
                // Example: gesture(0, 0, 10, 0) gives x = 0, 1, ..., 9 at y = 0. step stops at 9,
                // so a segment's end is reached only as the start of the next segment, and the
                // last corner is never added. Timestamps rise by 10 per point: 0, 10, 20 and so
                // on.
                points.add(new GesturePoint(corners[i] + (corners[i + 2] - corners[i]) * step / 10,
                        corners[i + 1] + (corners[i + 3] - corners[i + 1]) * step / 10, points.size() * 10L));
            }
        }
        android.gesture.Gesture gesture = new android.gesture.Gesture();
        gesture.addStroke(new GestureStroke(points));
        // Wraps the platform gesture in the app's own Gesture type.
        return new Gesture(gesture);
    }
}
