package com.zendeno.gesture.floating;

import com.zendeno.gesture.recognition.matcher.GestureMatcher;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for PopupWindowView; every injection call asks each provider for a value
 * once.
 */
public final class PopupWindowViewInjector
  implements MembersInjector<PopupWindowView>
{
  private final Provider<GestureMatcher> gestureMatcher;
  private final Provider<BitmapCache> settingsStore;
  private final Provider<GestureStore> gestureRepository;

  @Override
  public void injectMembers(PopupWindowView instance)
  {
    injectFields(instance);
  }

  /**
   * The asserts only run when assertions are enabled. Otherwise a null provider is accepted here
   * and fails later, when injectFields calls get() on it.
   */
  public PopupWindowViewInjector(Provider<GestureMatcher> gestureMatcherProvider, Provider<BitmapCache> settingsStoreProvider, Provider<GestureStore> gestureRepositoryProvider)
  {
    assert gestureMatcherProvider != null;
    this.gestureMatcher = gestureMatcherProvider;
    assert settingsStoreProvider != null;
    this.settingsStore = settingsStoreProvider;
    assert gestureRepositoryProvider != null;
    this.gestureRepository = gestureRepositoryProvider;
  }

  public static MembersInjector<PopupWindowView> create(Provider<GestureMatcher> gestureMatcherProvider, Provider<BitmapCache> settingsStoreProvider, Provider<GestureStore> gestureRepositoryProvider)
  {
    return new PopupWindowViewInjector(gestureMatcherProvider, settingsStoreProvider, gestureRepositoryProvider);
  }

  public void injectFields(PopupWindowView view)
  {
    if (view == null)
      throw new NullPointerException("Cannot inject members into a null reference");
    // Fields are paired with providers by type, not by name: the BitmapCache provider fills
    // appRepo and the GestureStore provider fills appProvider.
    view.gestureMatcher = this.gestureMatcher.get();
    view.appRepo = this.settingsStore.get();
    view.appProvider = this.gestureRepository.get();
  }

  /**
   * Despite its name, this static setter fills gestureMatcher. Each static setter sets a single
   * field from one get() call.
   */
  public static void injectOverlayService(PopupWindowView view, Provider<GestureMatcher> provider)
  {
    view.gestureMatcher = provider.get();
  }

  public static void injectSettingsStore(PopupWindowView view, Provider<BitmapCache> provider)
  {
    view.appRepo = provider.get();
  }

  public static void injectGestureRepository(PopupWindowView view, Provider<GestureStore> provider)
  {
    view.appProvider = provider.get();
  }
}
