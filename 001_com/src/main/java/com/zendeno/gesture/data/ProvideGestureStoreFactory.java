/*
 * Supplies the GestureStore by taking the Application and a BitmapCache from their providers and
 * passing both to AppDataModule.provideGestureStore.
 */
package com.zendeno.gesture.data;

import android.app.Application;

import javax.inject.Provider;

public final class ProvideGestureStoreFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<BitmapCache> bitmapCacheProvider;

  public ProvideGestureStoreFactory(
      AppDataModule module,
      Provider<Application> applicationProvider,
      Provider<BitmapCache> bitmapCacheProvider) {
    // All three arguments are asserted non-null, which the JVM checks only when assertions are
    // enabled.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert bitmapCacheProvider != null;
    this.bitmapCacheProvider = bitmapCacheProvider;
  }

  @Override
  public Object get() {
    return provideGestureStore();
  }

  /**
   * The application provider is asked before the bitmap cache provider; each call asks the module
   * again, with no result kept, and a null from it throws NullPointerException with the message
   * below.
   */
  public GestureStore provideGestureStore() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideGestureStore(applicationProvider.get(), bitmapCacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point returning a new factory typed for GestureStore.
   */
  public static dagger.internal.Factory<GestureStore> create(
      AppDataModule module,
      Provider<Application> applicationProvider,
      Provider<BitmapCache> bitmapCacheProvider) {
    return new ProvideGestureStoreFactory(module, applicationProvider, bitmapCacheProvider);
  }
}
