package com.zendeno.gesture.floatjj.old;

import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureActionRepository;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.recognition.matcher.GestureMatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for the old ExpandView, filling its five fields like the injector of its
 * twin in overlay.
 */
public final class ExpandViewInjector implements MembersInjector<ExpandView> {
  private final Provider<ActionStore> settingsStore;
  private final Provider<GestureActionRepository> gestureStore;
  private final Provider<GestureMatcher> gestureMatcher;
  private final Provider<BitmapCache> shortcutStore;
  private final Provider<GestureStore> appRepository;

  public ExpandViewInjector(Provider<ActionStore> settingsStore, Provider<GestureActionRepository> gestureStore,
      Provider<GestureMatcher> gestureMatcher, Provider<BitmapCache> shortcutStore, Provider<GestureStore> appRepository) {
    this.settingsStore = settingsStore;
    this.gestureStore = gestureStore;
    this.gestureMatcher = gestureMatcher;
    this.shortcutStore = shortcutStore;
    this.appRepository = appRepository;
  }

  public static MembersInjector<ExpandView> create(Provider<ActionStore> settingsStore,
      Provider<GestureActionRepository> gestureStore, Provider<GestureMatcher> gestureMatcher,
      Provider<BitmapCache> shortcutStore, Provider<GestureStore> appRepository) {
    return new ExpandViewInjector(settingsStore, gestureStore, gestureMatcher, shortcutStore, appRepository);
  }

  @Override
  public void injectMembers(ExpandView view) {
    if (view == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    view.settingsStore = settingsStore.get();
    view.gestureStore = gestureStore.get();
    view.gestureMatcher = gestureMatcher.get();
    view.shortcutStore = shortcutStore.get();
    view.appRepository = appRepository.get();
  }
}
