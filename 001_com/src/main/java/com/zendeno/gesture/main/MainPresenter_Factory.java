/*
 * Builds a new MainPresenter on each get, asking the repository provider for its dependency every
 * time; whether that repository is shared depends on the provider.
 */
package com.zendeno.gesture.main;

import com.zendeno.gesture.data.GestureActionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory {
  private final Provider<GestureActionRepository> repositoryProvider;
  @Override
  public Object get() {
    return createInstance();
  }

  public MainPresenter_Factory(
      Provider<GestureActionRepository> repositoryProvider) {
    // The assert checks only when assertions are enabled.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public MainPresenter createInstance() {
    return new MainPresenter(
        repositoryProvider.get());
  }

  public static Factory<MainPresenter> create(
      Provider<GestureActionRepository> repositoryProvider) {    return new MainPresenter_Factory(
        repositoryProvider);
  }
}
