/*
 * Sets the GestureStore and BitmapCache fields of a GestureApplication from two providers.
 * injectMembers fills both fields in one call, while the two static helpers each fill one field
 * for a caller that has its own provider. Every assignment calls get, so with the scoped providers
 * built in DaggerAppComponent the application holds the shared instances.
 */
package com.zendeno.gesture;

import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GestureApplication_MembersInjector
    implements MembersInjector<GestureApplication> {
  private final Provider<GestureStore> repositoryProvider;
  private final Provider<BitmapCache> bitmapCacheProvider;

  public GestureApplication_MembersInjector(
      Provider<GestureStore> repositoryProvider, Provider<BitmapCache> bitmapCacheProvider) {
    // The assertions only run when the JVM enables assertions; otherwise a null provider surfaces
    // later, at the first injection.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert bitmapCacheProvider != null;
    this.bitmapCacheProvider = bitmapCacheProvider;
  }

  public static MembersInjector<GestureApplication> create(
      Provider<GestureStore> repositoryProvider, Provider<BitmapCache> bitmapCacheProvider) {
    return new GestureApplication_MembersInjector(repositoryProvider, bitmapCacheProvider);
  }

  @Override
  public void injectMembers(GestureApplication instance) {
    // Rejects a null target with an explicit message before either field is touched, so no partial
    // injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
    instance.bitmapCache = bitmapCacheProvider.get();
  }

  public static void injectRepository(
      GestureApplication instance, Provider<GestureStore> repositoryProvider) {
    // Unlike injectMembers, this helper checks neither the instance nor the provider for null.
    instance.repository = repositoryProvider.get();
  }

  public static void injectBitmapCache(
      GestureApplication instance, Provider<BitmapCache> bitmapCacheProvider) {
    instance.bitmapCache = bitmapCacheProvider.get();
  }
}
