/*
 * Supplies the Gson instance straight from AppDataModule.provideGson, which needs no other
 * dependency.
 */
package com.zendeno.gesture.data;

public final class ProvideGsonFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  public ProvideGsonFactory(AppDataModule module) {
    // Checked only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideGson();
  }

  /**
   * Each call asks the module again; a null from it throws NullPointerException.
   */
  public com.google.gson.Gson provideGson() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<com.google.gson.Gson> create(AppDataModule module) {
    return new ProvideGsonFactory(module);
  }
}
