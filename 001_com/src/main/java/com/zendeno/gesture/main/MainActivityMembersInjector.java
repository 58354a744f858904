/*
 * Fills the five injected fields of a MainActivity (presenter, bitmapCache, contactRepository,
 * appRepository and gestureLibrary) from providers fixed at construction. injectMembers casts its
 * argument and delegates to injectActivity, which calls get once per provider in field order;
 * whether each call returns a new or a shared object is up to the provider. The static inject
 * methods each set a single field from a provider the caller supplies, without the null check.
 */
package com.zendeno.gesture.main;

import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.learn.GestureLibrary;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector {
  private final Provider<MainPresenter> presenterProvider;
  private final Provider<BitmapCache> bitmapCacheProvider;
  private final Provider<ActionStore> contactRepositoryProvider;
  private final Provider<GestureStore> appRepositoryProvider;
  private final Provider<GestureLibrary> gestureLibraryProvider;
  @Override
  public void injectMembers(Object instance) {
    // A wrong type throws ClassCastException before any field is set.
    injectActivity((MainActivity) instance);
  }

  public MainActivityMembersInjector(
      Provider<MainPresenter> presenterProvider,
      Provider<BitmapCache> bitmapCacheProvider,
      Provider<ActionStore> contactRepositoryProvider,
      Provider<GestureStore> appRepositoryProvider,
      Provider<GestureLibrary> gestureLibraryProvider) {
    // The asserts check only when assertions are enabled; otherwise a null provider is stored and
    // fails only when injectActivity calls get.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert bitmapCacheProvider != null;
    this.bitmapCacheProvider = bitmapCacheProvider;
    assert contactRepositoryProvider != null;
    this.contactRepositoryProvider = contactRepositoryProvider;
    assert appRepositoryProvider != null;
    this.appRepositoryProvider = appRepositoryProvider;
    assert gestureLibraryProvider != null;
    this.gestureLibraryProvider = gestureLibraryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> presenterProvider,
      Provider<BitmapCache> bitmapCacheProvider,
      Provider<ActionStore> contactRepositoryProvider,
      Provider<GestureStore> appRepositoryProvider,
      Provider<GestureLibrary> gestureLibraryProvider) {    return new MainActivityMembersInjector(
        presenterProvider,
        bitmapCacheProvider,
        contactRepositoryProvider,
        appRepositoryProvider,
        gestureLibraryProvider);
  }

  public void injectActivity(MainActivity instance) {
    if (instance == null) {
      // Throws before any provider is asked, so a null instance creates no dependencies.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is set here, but MainActivity attaches itself to it only after this whole call
    // returns in onCreate.
    instance.presenter = presenterProvider.get();
    instance.bitmapCache = bitmapCacheProvider.get();
    instance.contactRepository = contactRepositoryProvider.get();
    instance.appRepository = appRepositoryProvider.get();
    instance.gestureLibrary = gestureLibraryProvider.get();
  }

  /**
   * A null instance throws NullPointerException on the assignment, after get has already run.
   */
  public static void injectPresenter(
      MainActivity instance, Provider<MainPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectBitmapCache(
      MainActivity instance, Provider<BitmapCache> bitmapCacheProvider) {
    instance.bitmapCache = bitmapCacheProvider.get();
  }

  public static void injectContactRepository(
      MainActivity instance, Provider<ActionStore> contactRepositoryProvider) {
    instance.contactRepository = contactRepositoryProvider.get();
  }

  public static void injectAppRepository(
      MainActivity instance, Provider<GestureStore> appRepositoryProvider) {
    instance.appRepository = appRepositoryProvider.get();
  }

  public static void injectGestureLibrary(
      MainActivity instance, Provider<GestureLibrary> gestureLibraryProvider) {
    instance.gestureLibrary = gestureLibraryProvider.get();
  }
}
