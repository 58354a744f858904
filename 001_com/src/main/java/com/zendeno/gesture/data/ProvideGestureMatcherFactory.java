/*
 * Dagger factory that builds a GestureMatcher by calling AppDataModule.provideGestureMatcher with
 * fresh values from four providers. create only forwards to the constructor. get delegates to
 * provideGestureMatcher, which reads each provider once per call and passes the results in order.
 * A null from the module is turned into a NullPointerException rather than handed on.
 */
package com.zendeno.gesture.data;

import com.zendeno.gesture.api.GestureApi;
import com.zendeno.gesture.recognition.matcher.GestureMatcher;

import javax.inject.Provider;

/**
 * Feeds four providers into AppDataModule.provideGestureMatcher. Nothing is cached, so each get pulls
 * the store, repository, gson and API providers again.
 */
public final class ProvideGestureMatcherFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  private final Provider<GestureStore> storeProvider;

  private final Provider<GestureActionRepository> repositoryProvider;

  private final Provider<com.google.gson.Gson> gsonProvider;

  private final Provider<GestureApi> apiServiceProvider;

  public ProvideGestureMatcherFactory(
      AppDataModule module,
      Provider<GestureStore> storeProvider,
      Provider<GestureActionRepository> repositoryProvider,
      Provider<com.google.gson.Gson> gsonProvider,
      Provider<GestureApi> apiServiceProvider) {
    // With assertions disabled, nulls are stored and fail only when get dereferences them.
    assert module != null;
    this.module = module;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public Object get() {
    // Returns Object because the raw Factory type is implemented; the value is the same matcher
    // that provideGestureMatcher returns.
    return provideGestureMatcher();
  }

  /**
   * Preconditions.checkNotNull throws NullPointerException with the given message when the module
   * returns null, so a caller never receives a null matcher.
   */
  public GestureMatcher provideGestureMatcher() {
    // Providers are read in argument order: store, repository, gson, then API.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideGestureMatcher(
            storeProvider.get(),
            repositoryProvider.get(),
            gsonProvider.get(),
            apiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Typed entry point that only forwards to the constructor, so the asserts there apply here too.
   */
  public static dagger.internal.Factory<GestureMatcher> create(
      AppDataModule module,
      Provider<GestureStore> storeProvider,
      Provider<GestureActionRepository> repositoryProvider,
      Provider<com.google.gson.Gson> gsonProvider,
      Provider<GestureApi> apiServiceProvider) {
    return new ProvideGestureMatcherFactory(
        module, storeProvider, repositoryProvider, gsonProvider, apiServiceProvider);
  }
}
