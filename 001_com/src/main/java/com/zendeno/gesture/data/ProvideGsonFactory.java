package com.zendeno.gesture.data;

/**
 * Needs no providers. Every get calls AppDataModule.provideGson again.
 */
public final class ProvideGsonFactory implements dagger.a.e_2 {
  private final AppDataModule module;

  public ProvideGsonFactory(AppDataModule module) {
    // Runs only with assertions on.
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideGson();
  }

  public com.google.gson.f_2 provideGson() {
    return dagger.a.j.a(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.a.e_2<com.google.gson.f_2> create(AppDataModule module) {
    return new ProvideGsonFactory(module);
  }
}
