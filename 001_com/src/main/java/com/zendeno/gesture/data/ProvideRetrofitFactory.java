/*
 * Supplies the Retrofit instance straight from AppDataModule.provideRetrofit, which needs no other
 * dependency.
 */
package com.zendeno.gesture.data;

import retrofit2.Retrofit;

public final class ProvideRetrofitFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  public ProvideRetrofitFactory(AppDataModule module) {
    // Checked only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideRetrofit();
  }

  /**
   * Each call asks the module again; a null from it throws NullPointerException.
   */
  public Retrofit provideRetrofit() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<Retrofit> create(AppDataModule module) {
    return new ProvideRetrofitFactory(module);
  }
}
