/*
 * Supplies the LegacyGestureFileStore by passing the Application from its provider to
 * AppDataModule.provideLegacyGestureFileStore.
 */
package com.zendeno.gesture.data;

import android.app.Application;

import javax.inject.Provider;

public final class ProvideLegacyStoreFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  private final Provider<Application> applicationProvider;

  public ProvideLegacyStoreFactory(
      AppDataModule module, Provider<Application> applicationProvider) {
    // Both arguments are asserted non-null, which the JVM checks only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    return provideLegacyStore();
  }

  /**
   * Each call asks the module again, with no result kept by the factory, and a null from the
   * module throws NullPointerException with the message below.
   */
  public LegacyGestureFileStore provideLegacyStore() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideLegacyGestureFileStore(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point returning a new factory typed for LegacyGestureFileStore.
   */
  public static dagger.internal.Factory<LegacyGestureFileStore> create(
      AppDataModule module, Provider<Application> applicationProvider) {
    return new ProvideLegacyStoreFactory(module, applicationProvider);
  }
}
