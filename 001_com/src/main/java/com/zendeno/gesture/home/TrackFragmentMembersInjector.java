/*
 * Fills TrackFragment's two injected fields, the app info store and the database helper, from
 * providers supplied at construction. injectMembers sets both fields in one call, while each of
 * the two static methods sets one field from a given provider.
 */
package com.zendeno.gesture.home;

import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.db.GestureDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackFragmentMembersInjector implements MembersInjector<TrackFragment> {
  private final Provider<GestureStore> repositoryProvider;
  private final Provider<GestureDbHelper> databaseHelperProvider;

  public TrackFragmentMembersInjector(
      Provider<GestureStore> repositoryProvider, Provider<GestureDbHelper> databaseHelperProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider fails later,
    // when injectMembers calls get.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  public static MembersInjector<TrackFragment> create(
      Provider<GestureStore> repositoryProvider, Provider<GestureDbHelper> databaseHelperProvider) {
    return new TrackFragmentMembersInjector(repositoryProvider, databaseHelperProvider);
  }

  @Override
  public void injectMembers(TrackFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again; whether that yields a shared or a new object depends on
    // how the provider is scoped.
    instance.usageRepository = repositoryProvider.get();
    instance.usageDatabaseHelper = databaseHelperProvider.get();
  }

  public static void injectUsageRepository(
      TrackFragment instance, Provider<GestureStore> repositoryProvider) {
    instance.usageRepository = repositoryProvider.get();
  }

  public static void injectDatabaseHelper(
      TrackFragment instance, Provider<GestureDbHelper> databaseHelperProvider) {
    instance.usageDatabaseHelper = databaseHelperProvider.get();
  }
}
