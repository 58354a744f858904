/*
 * Dagger members injector for ExpandView: create wraps the constructor, and injectMembers reads
 * each of the five providers once, in field order, and assigns the results to the view's
 * package-visible fields. The field names differ from their types: contactRepository holds an
 * ActionStore, gestureStore a GestureActionRepository and appRepository a GestureStore. The
 * constructor does not assert its providers, so a null provider fails only when injectMembers
 * calls get on it.
 */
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
  private final Provider<ActionStore> contactRepository;
  private final Provider<GestureActionRepository> gestureStore;
  private final Provider<GestureMatcher> gestureMatcher;
  private final Provider<BitmapCache> bitmapCache;
  private final Provider<GestureStore> appRepository;

  public ExpandViewInjector(Provider<ActionStore> contactRepository, Provider<GestureActionRepository> gestureStore,
      Provider<GestureMatcher> gestureMatcher, Provider<BitmapCache> bitmapCache, Provider<GestureStore> appRepository) {
    this.contactRepository = contactRepository;
    this.gestureStore = gestureStore;
    this.gestureMatcher = gestureMatcher;
    this.bitmapCache = bitmapCache;
    this.appRepository = appRepository;
  }

  public static MembersInjector<ExpandView> create(Provider<ActionStore> contactRepository,
      Provider<GestureActionRepository> gestureStore, Provider<GestureMatcher> gestureMatcher,
      Provider<BitmapCache> bitmapCache, Provider<GestureStore> appRepository) {
    return new ExpandViewInjector(contactRepository, gestureStore, gestureMatcher, bitmapCache, appRepository);
  }

  @Override
  public void injectMembers(ExpandView view) {
    // Rejects null before any provider is read, so no provider is asked for a value when the
    // target is missing.
    if (view == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are read on every injection, so two views get separate instances unless a provider
    // itself returns a shared one.
    view.contactRepository = contactRepository.get();
    view.gestureStore = gestureStore.get();
    view.gestureMatcher = gestureMatcher.get();
    view.bitmapCache = bitmapCache.get();
    view.appRepository = appRepository.get();
  }
}
