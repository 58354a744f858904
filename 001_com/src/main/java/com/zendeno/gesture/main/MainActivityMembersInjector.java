package com.zendeno.gesture.main;

import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.learn.GestureLibrary;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the five injected fields of MainActivity. It is reached through the app component's inject
 * call in onCreate.
 */
public final class MainActivityMembersInjector implements MembersInjector {
  private final Provider<MainPresenter> presenterProvider;
  private final Provider<BitmapCache> settingsRepositoryProvider;
  private final Provider<ActionStore> contactRepositoryProvider;
  private final Provider<GestureStore> appRepositoryProvider;
  private final Provider<GestureLibrary> gestureImageLoaderProvider;
  @Override
  public void injectMembers(Object instance) {
    injectActivity((MainActivity) instance);
  }

  public MainActivityMembersInjector(
      Provider<MainPresenter> presenterProvider,
      Provider<BitmapCache> settingsRepositoryProvider,
      Provider<ActionStore> contactRepositoryProvider,
      Provider<GestureStore> appRepositoryProvider,
      Provider<GestureLibrary> gestureImageLoaderProvider) {
    // The null checks are asserts, so they run only with assertions enabled. Otherwise a null
    // provider throws when get() is first called.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert settingsRepositoryProvider != null;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    assert contactRepositoryProvider != null;
    this.contactRepositoryProvider = contactRepositoryProvider;
    assert appRepositoryProvider != null;
    this.appRepositoryProvider = appRepositoryProvider;
    assert gestureImageLoaderProvider != null;
    this.gestureImageLoaderProvider = gestureImageLoaderProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> presenterProvider,
      Provider<BitmapCache> settingsRepositoryProvider,
      Provider<ActionStore> contactRepositoryProvider,
      Provider<GestureStore> appRepositoryProvider,
      Provider<GestureLibrary> gestureImageLoaderProvider) {    return new MainActivityMembersInjector(
        presenterProvider,
        settingsRepositoryProvider,
        contactRepositoryProvider,
        appRepositoryProvider,
        gestureImageLoaderProvider);
  }

  /**
   * A null instance is rejected before any field is written.
   */
  public void injectActivity(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection, in field order.
    instance.presenter = presenterProvider.get();
    instance.settingsRepository = settingsRepositoryProvider.get();
    instance.contactRepository = contactRepositoryProvider.get();
    instance.appRepository = appRepositoryProvider.get();
    instance.gestureImageLoader = gestureImageLoaderProvider.get();
  }

  /**
   * The static setters below each write a single field with no null check on instance. They let
   * one dependency be set on its own.
   */
  public static void injectPresenter(
      MainActivity instance, Provider<MainPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectSettingsRepository(
      MainActivity instance, Provider<BitmapCache> settingsRepositoryProvider) {
    instance.settingsRepository = settingsRepositoryProvider.get();
  }

  public static void injectContactRepository(
      MainActivity instance, Provider<ActionStore> contactRepositoryProvider) {
    instance.contactRepository = contactRepositoryProvider.get();
  }

  public static void injectAppRepository(
      MainActivity instance, Provider<GestureStore> appRepositoryProvider) {
    instance.appRepository = appRepositoryProvider.get();
  }

  public static void injectGestureImageLoader(
      MainActivity instance, Provider<GestureLibrary> gestureImageLoaderProvider) {
    instance.gestureImageLoader = gestureImageLoaderProvider.get();
  }
}
