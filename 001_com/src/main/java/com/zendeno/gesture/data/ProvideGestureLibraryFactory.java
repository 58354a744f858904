/*
 * Supplies the GestureLibrary by passing the Application from its provider to
 * AppDataModule.provideGestureLibrary.
 */
package com.zendeno.gesture.data;

import android.app.Application;

import com.zendeno.gesture.learn.GestureLibrary;

import javax.inject.Provider;

public final class ProvideGestureLibraryFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  private final Provider<Application> applicationProvider;

  public ProvideGestureLibraryFactory(
      AppDataModule module, Provider<Application> applicationProvider) {
    // Both arguments are asserted non-null, which the JVM checks only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    return provideGestureLibrary();
  }

  /**
   * Each call asks the module again, with no result kept by the factory, so any single instance is
   * up to the module; a null from it throws NullPointerException with the message below.
   */
  public GestureLibrary provideGestureLibrary() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideGestureLibrary(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point returning a new factory typed for GestureLibrary.
   */
  public static dagger.internal.Factory<GestureLibrary> create(
      AppDataModule module, Provider<Application> applicationProvider) {
    return new ProvideGestureLibraryFactory(module, applicationProvider);
  }
}
