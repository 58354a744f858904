/*
 * Dagger module that declares how the data-layer singletons are built: bitmap cache, installed-app
 * and contact stores, Gson, Retrofit and its API service, gesture library, database helper,
 * gesture matcher and preferences. Each method is Singleton-scoped, so a component calls it at
 * most once and reuses the result. Dependencies arrive as parameters; this is how the bitmap cache
 * reaches AppRepository and how the library and database helper reach the action repository.
 */
package com.zendeno.gesture.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zendeno.gesture.api.GestureApi;
import com.zendeno.gesture.recognition.matcher.GestureMatcher;
import com.zendeno.gesture.recognition.matcher.GestureMatcherImpl;
import com.zendeno.gesture.db.GestureDbHelper;
import com.zendeno.gesture.learn.GestureLibrary;
import com.zendeno.gesture.learn.GestureLibraryLoader;

import dagger.Module;
import dagger.Provides;

import java.io.File;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class AppDataModule {

    @Singleton
    @Provides
    BitmapCache provideBitmapCache(Application application) {
        return new FileBitmapCache(application);
    }

    @Singleton
    @Provides
    GestureStore provideGestureStore(Application application, BitmapCache cache) {
        // AppRepository starts its background scan of installed apps in its constructor, so the
        // scan begins when the store is first requested.
        return new AppRepository(application, cache);
    }

    @Singleton
    @Provides
    ActionStore provideActionStore(Application application) {
        // Unlike the app store, ContactRepository does not load on construction; its contacts stay
        // empty until load is called.
        return new ContactRepository(application);
    }

    @Singleton
    @Provides
    com.google.gson.Gson provideGson() {
        return new com.google.gson.Gson();
    }

    @Singleton
    @Provides
    Retrofit provideRetrofit() {
        // Responses are converted with Gson, and calls are adapted to RxJava observables. The
        // system property gesture.api.url points the API elsewhere, such as at this machine.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("gesture.api.url", "http://192.168.0.45"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Singleton
    @Provides
    GestureApi provideApiService(Retrofit retrofit) {
        // Retrofit generates the GestureApi implementation from the interface's annotations, using
        // the converter and call adapter configured on this Retrofit instance.
        return retrofit.create(GestureApi.class);
    }

    @Singleton
    @Provides
    GestureActionRepository provideGestureActionRepository(GestureLibrary gestureLibrary,
            GestureDbHelper databaseHelper) {
        return new GestureActionRepositoryImpl(gestureLibrary, databaseHelper);
    }

    @Singleton
    @Provides
    GestureLibrary provideGestureLibrary(Application application) {
        // Reads the library from the file named gestures inside the app's private files directory.
        return GestureLibraryLoader.load(new File(application.getFilesDir(), "gestures"));
    }

    @Singleton
    @Provides
    GestureDbHelper provideDatabaseHelper(Application application) {
        return GestureDbHelper.getInstance(application);
    }

    @Deprecated
    @Singleton
    @Provides
    LegacyGestureFileStore provideLegacyGestureFileStore(Application application) {
        // Backed by the file name2weight in the app's private files directory.
        return new LegacyGestureFileStore(new File(application.getFilesDir(), "name2weight"));
    }

    @Deprecated
    @Singleton
    @Provides
    GestureMatcher provideGestureMatcher(
            GestureStore store, GestureActionRepository repo,
            com.google.gson.Gson gson, GestureApi api) {
        // The matcher combines the app store, the action repository, Gson and the remote API.
        return new GestureMatcherImpl(store, repo, gson, api);
    }

    @Singleton
    @Provides
    public SharedPreferences providePreferences(Application application) {
        // MODE_PRIVATE limits the preferences file to this app. Every consumer in the component
        // shares this one SharedPreferences object.
        return application.getSharedPreferences("miaozhi", Context.MODE_PRIVATE);
    }
}
