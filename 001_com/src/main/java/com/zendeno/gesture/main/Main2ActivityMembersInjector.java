/*
 * Sets the prefs and contactRepository fields of a Main2Activity from two providers held since
 * construction. create builds the injector; injectMembers casts any object to Main2Activity and
 * hands it to injectActivity, which calls get on each provider once per injection. The two static
 * methods each set one field from a provider the caller passes in.
 */
package com.zendeno.gesture.main;

import android.content.SharedPreferences;

import com.zendeno.gesture.data.ActionStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills prefs and contactRepository of Main2Activity from the two providers.
 */
public final class Main2ActivityMembersInjector implements MembersInjector {
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<ActionStore> contactRepositoryProvider;
  @Override
  public void injectMembers(Object instance) {
    // An argument that is not a Main2Activity throws ClassCastException here, before any field is
    // set.
    injectActivity((Main2Activity) instance);
  }

  public Main2ActivityMembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ActionStore> contactRepositoryProvider) {
    // The asserts check only when the JVM runs with assertions enabled; otherwise a null provider
    // is stored and fails with a NullPointerException at the first injection.
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert contactRepositoryProvider != null;
    this.contactRepositoryProvider = contactRepositoryProvider;
  }

  public static MembersInjector<Main2Activity> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ActionStore> contactRepositoryProvider) {    return new Main2ActivityMembersInjector(
        sharedPreferencesProvider, contactRepositoryProvider);
  }

  public void injectActivity(Main2Activity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefs = sharedPreferencesProvider.get();
    instance.contactRepository = contactRepositoryProvider.get();
  }

  public static void injectSharedPreferences(
      Main2Activity instance, Provider<SharedPreferences> sharedPreferencesProvider) {
    instance.prefs = sharedPreferencesProvider.get();
  }

  public static void injectContactRepository(
      Main2Activity instance, Provider<ActionStore> contactRepositoryProvider) {
    instance.contactRepository = contactRepositoryProvider.get();
  }
}
