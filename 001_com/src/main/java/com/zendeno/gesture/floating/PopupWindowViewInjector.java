/*
 * Copies three dependencies from Dagger providers into the fields of a PopupWindowView.
 * injectMembers hands the view to injectFields, which rejects a null view and then calls get() on
 * the gesture matcher, bitmap cache and store providers in that order. The static inject methods
 * each fill one field from a caller-supplied provider and need no injector instance.
 */
package com.zendeno.gesture.floating;

import com.zendeno.gesture.recognition.matcher.GestureMatcher;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PopupWindowViewInjector
  implements MembersInjector<PopupWindowView>
{
  private final Provider<GestureMatcher> gestureMatcher;
  private final Provider<BitmapCache> bitmapCache;
  private final Provider<GestureStore> appRepository;

  @Override
  public void injectMembers(PopupWindowView instance)
  {
    injectFields(instance);
  }

  /**
   * The asserts only run when the JVM has assertions enabled; otherwise a null provider is stored
   * and the failure appears later, at the first get() in injectFields.
   */
  public PopupWindowViewInjector(Provider<GestureMatcher> gestureMatcherProvider, Provider<BitmapCache> bitmapCacheProvider, Provider<GestureStore> appRepositoryProvider)
  {
    assert gestureMatcherProvider != null;
    this.gestureMatcher = gestureMatcherProvider;
    assert bitmapCacheProvider != null;
    this.bitmapCache = bitmapCacheProvider;
    assert appRepositoryProvider != null;
    this.appRepository = appRepositoryProvider;
  }

  public static MembersInjector<PopupWindowView> create(Provider<GestureMatcher> gestureMatcherProvider, Provider<BitmapCache> bitmapCacheProvider, Provider<GestureStore> appRepositoryProvider)
  {
    return new PopupWindowViewInjector(gestureMatcherProvider, bitmapCacheProvider, appRepositoryProvider);
  }

  public void injectFields(PopupWindowView view)
  {
    // The null check comes before any provider is asked, so a null view never triggers a get()
    // call.
    if (view == null)
      throw new NullPointerException("Cannot inject members into a null reference");
    // If a get() call throws, the fields after it keep their previous values, so the view can be
    // left partly filled.
    view.gestureMatcher = this.gestureMatcher.get();
    view.bitmapCache = this.bitmapCache.get();
    view.appRepository = this.appRepository.get();
  }

  /**
   * Each static setter sets a single field from one get() call.
   */
  public static void injectGestureMatcher(PopupWindowView view, Provider<GestureMatcher> provider)
  {
    // Unlike injectFields, these setters do no null check, so a null view fails with a plain
    // NullPointerException when the field is written.
    view.gestureMatcher = provider.get();
  }

  public static void injectBitmapCache(PopupWindowView view, Provider<BitmapCache> provider)
  {
    view.bitmapCache = provider.get();
  }

  public static void injectAppRepository(PopupWindowView view, Provider<GestureStore> provider)
  {
    view.appRepository = provider.get();
  }
}
