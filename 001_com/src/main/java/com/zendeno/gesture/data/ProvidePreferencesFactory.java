/*
 * Supplies the SharedPreferences by passing the Application from its provider to
 * AppDataModule.providePreferences.
 */
package com.zendeno.gesture.data;

import android.app.Application;
import android.content.SharedPreferences;

import javax.inject.Provider;

public final class ProvidePreferencesFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  private final Provider<Application> applicationProvider;

  public ProvidePreferencesFactory(
      AppDataModule module, Provider<Application> applicationProvider) {
    // Both arguments are asserted non-null, which the JVM checks only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    return providePreferences();
  }

  /**
   * Each call asks the module again, with no result kept by the factory, and a null from the
   * module throws NullPointerException with the message below.
   */
  public SharedPreferences providePreferences() {
    return dagger.internal.Preconditions.checkNotNull(
        module.providePreferences(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point returning a new factory typed for SharedPreferences.
   */
  public static dagger.internal.Factory<SharedPreferences> create(
      AppDataModule module, Provider<Application> applicationProvider) {
    return new ProvidePreferencesFactory(module, applicationProvider);
  }
}
