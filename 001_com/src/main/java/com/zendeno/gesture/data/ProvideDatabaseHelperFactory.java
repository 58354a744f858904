/*
 * Supplies the GestureDbHelper by passing the Application from its provider to
 * AppDataModule.provideDatabaseHelper.
 */
package com.zendeno.gesture.data;

import android.app.Application;

import com.zendeno.gesture.db.GestureDbHelper;

import javax.inject.Provider;

public final class ProvideDatabaseHelperFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  private final Provider<Application> applicationProvider;

  public ProvideDatabaseHelperFactory(
      AppDataModule module, Provider<Application> applicationProvider) {
    // Both arguments are asserted non-null, which the JVM checks only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    return provideDatabaseHelper();
  }

  /**
   * Each call asks the module again, with no result kept by the factory, so any single instance is
   * up to the module; a null from it throws NullPointerException with the message below.
   */
  public GestureDbHelper provideDatabaseHelper() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideDatabaseHelper(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point returning a new factory typed for GestureDbHelper.
   */
  public static dagger.internal.Factory<GestureDbHelper> create(
      AppDataModule module, Provider<Application> applicationProvider) {
    return new ProvideDatabaseHelperFactory(module, applicationProvider);
  }
}
