/*
 * Supplies the GestureApi by passing the Retrofit instance from its provider to
 * AppDataModule.provideApiService.
 */
package com.zendeno.gesture.data;

import com.zendeno.gesture.api.GestureApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideApiServiceFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideApiServiceFactory(
      AppDataModule module, Provider<Retrofit> retrofitProvider) {
    // Both arguments are asserted non-null, which the JVM checks only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return provideApiService();
  }

  /**
   * Each call asks the module again, with no result kept by the factory, and a null from the
   * module throws NullPointerException with the message below.
   */
  public GestureApi provideApiService() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideApiService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point returning a new factory typed for GestureApi.
   */
  public static dagger.internal.Factory<GestureApi> create(
      AppDataModule module, Provider<Retrofit> retrofitProvider) {
    return new ProvideApiServiceFactory(module, retrofitProvider);
  }
}
