package com.zendeno.gesture.overlay;

import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureActionRepository;
import com.zendeno.gesture.data.GestureStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for ExpandView; each injection call asks each of the four providers for
 * a value once.
 */
public final class ExpandViewInjector
  implements MembersInjector<ExpandView>
{
  private final Provider<ActionStore> gestureHistory;
  private final Provider<GestureActionRepository> appLauncher;
  private final Provider<BitmapCache> settingsStore;
  private final Provider<GestureStore> gestureRepository;

  @Override
  public void injectMembers(ExpandView instance)
  {
    injectExpandView(instance);
  }

  /**
   * The asserts only run when assertions are enabled. Otherwise a null provider is stored and
   * fails on get() during injection.
   */
  public ExpandViewInjector(Provider<ActionStore> gestureHistoryProvider, Provider<GestureActionRepository> appLauncherProvider, Provider<BitmapCache> settingsStoreProvider, Provider<GestureStore> gestureRepositoryProvider)
  {
    assert gestureHistoryProvider != null;
    this.gestureHistory = gestureHistoryProvider;
    assert appLauncherProvider != null;
    this.appLauncher = appLauncherProvider;
    assert settingsStoreProvider != null;
    this.settingsStore = settingsStoreProvider;
    assert gestureRepositoryProvider != null;
    this.gestureRepository = gestureRepositoryProvider;
  }

  public static MembersInjector<ExpandView> create(Provider<ActionStore> gestureHistoryProvider, Provider<GestureActionRepository> appLauncherProvider, Provider<BitmapCache> settingsStoreProvider, Provider<GestureStore> gestureRepositoryProvider)
  {
    return new ExpandViewInjector(gestureHistoryProvider, appLauncherProvider, settingsStoreProvider, gestureRepositoryProvider);
  }

  public void injectExpandView(ExpandView view)
  {
    if (view == null)
      throw new NullPointerException("Cannot inject members into a null reference");
    // Fields are paired with providers by type, not by name: ActionStore fills contactRepository,
    // GestureActionRepository fills gestureStore, BitmapCache fills configStore and GestureStore
    // fills appRepository.
    view.contactRepository = this.gestureHistory.get();
    view.gestureStore = this.appLauncher.get();
    view.configStore = this.settingsStore.get();
    view.appRepository = this.gestureRepository.get();
  }

  /**
   * Each static setter fills one field from a single get() call, under the provider-side names
   * listed above.
   */
  public static void injectGestureHistory(ExpandView view, Provider<ActionStore> provider)
  {
    view.contactRepository = provider.get();
  }

  public static void injectAppLauncher(ExpandView view, Provider<GestureActionRepository> provider)
  {
    view.gestureStore = provider.get();
  }

  public static void injectSettingsStore(ExpandView view, Provider<BitmapCache> provider)
  {
    view.configStore = provider.get();
  }

  public static void injectGestureRepository(ExpandView view, Provider<GestureStore> provider)
  {
    view.appRepository = provider.get();
  }
}
