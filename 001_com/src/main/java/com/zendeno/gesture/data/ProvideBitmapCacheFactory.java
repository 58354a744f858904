/*
 * Supplies the BitmapCache by passing the Application from its provider to
 * AppDataModule.provideBitmapCache.
 */
package com.zendeno.gesture.data;

import android.app.Application;

import javax.inject.Provider;

public final class ProvideBitmapCacheFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  private final Provider<Application> applicationProvider;

  public ProvideBitmapCacheFactory(
      AppDataModule module, Provider<Application> applicationProvider) {
    // Both arguments are asserted non-null, which the JVM checks only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    return provideBitmapCache();
  }

  /**
   * Each call asks the module again, with no result kept by the factory, and a null from the
   * module throws NullPointerException with the message below.
   */
  public BitmapCache provideBitmapCache() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideBitmapCache(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point returning a new factory typed for BitmapCache.
   */
  public static dagger.internal.Factory<BitmapCache> create(
      AppDataModule module, Provider<Application> applicationProvider) {
    return new ProvideBitmapCacheFactory(module, applicationProvider);
  }
}
