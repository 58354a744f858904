/*
 * Fills four fields of an ExpandView from Dagger providers. injectMembers passes the view to
 * injectExpandView, which rejects null and then calls get() on each provider in the order the
 * fields are declared. The static inject methods set one field each from a provider passed by the
 * caller. Several field names differ from their types: the ActionStore provider sits in
 * contactRepository, the GestureActionRepository provider in gestureStore, and the GestureStore
 * provider in appRepository, and each view field of the same name receives the matching type.
 */
package com.zendeno.gesture.overlay;

import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureActionRepository;
import com.zendeno.gesture.data.GestureStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExpandViewInjector
  implements MembersInjector<ExpandView>
{
  private final Provider<ActionStore> contactRepository;
  private final Provider<GestureActionRepository> gestureStore;
  private final Provider<BitmapCache> bitmapCache;
  private final Provider<GestureStore> appRepository;

  @Override
  public void injectMembers(ExpandView instance)
  {
    injectExpandView(instance);
  }

  /**
   * Constructor arguments follow the field order, and create passes them through unchanged. The
   * asserts only check for null when assertions are enabled.
   */
  public ExpandViewInjector(Provider<ActionStore> contactRepositoryProvider, Provider<GestureActionRepository> gestureStoreProvider, Provider<BitmapCache> bitmapCacheProvider, Provider<GestureStore> appRepositoryProvider)
  {
    assert contactRepositoryProvider != null;
    this.contactRepository = contactRepositoryProvider;
    assert gestureStoreProvider != null;
    this.gestureStore = gestureStoreProvider;
    assert bitmapCacheProvider != null;
    this.bitmapCache = bitmapCacheProvider;
    assert appRepositoryProvider != null;
    this.appRepository = appRepositoryProvider;
  }

  public static MembersInjector<ExpandView> create(Provider<ActionStore> contactRepositoryProvider, Provider<GestureActionRepository> gestureStoreProvider, Provider<BitmapCache> bitmapCacheProvider, Provider<GestureStore> appRepositoryProvider)
  {
    return new ExpandViewInjector(contactRepositoryProvider, gestureStoreProvider, bitmapCacheProvider, appRepositoryProvider);
  }

  public void injectExpandView(ExpandView view)
  {
    // Throwing before any get() means a null view never makes the providers build anything.
    if (view == null)
      throw new NullPointerException("Cannot inject members into a null reference");
    // Assignments run in declaration order; if a provider throws, the fields after it stay unset.
    view.contactRepository = this.contactRepository.get();
    view.gestureStore = this.gestureStore.get();
    view.bitmapCache = this.bitmapCache.get();
    view.appRepository = this.appRepository.get();
  }

  /**
   * Each static setter fills one field from a single get() call.
   */
  public static void injectContactRepository(ExpandView view, Provider<ActionStore> provider)
  {
    // These setters skip the null check, so a null view fails on the field write.
    view.contactRepository = provider.get();
  }

  public static void injectGestureStore(ExpandView view, Provider<GestureActionRepository> provider)
  {
    view.gestureStore = provider.get();
  }

  public static void injectBitmapCache(ExpandView view, Provider<BitmapCache> provider)
  {
    view.bitmapCache = provider.get();
  }

  public static void injectAppRepository(ExpandView view, Provider<GestureStore> provider)
  {
    view.appRepository = provider.get();
  }
}
