package com.zendeno.gesture.misc;

import com.zendeno.gesture.data.ActionStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the package-visible actionStore field, so this class must stay in the scroller's package.
 */
public final class RecyclerViewFastScroller_MembersInjector implements MembersInjector {
  private final Provider<ActionStore> actionStoreProvider;

  @Override
  public void injectMembers(Object instance) {
    injectScroller((RecyclerViewFastScroller) instance);
  }

  public RecyclerViewFastScroller_MembersInjector(Provider<ActionStore> actionStoreProvider) {
    assert actionStoreProvider != null;
    this.actionStoreProvider = actionStoreProvider;
  }

  public static MembersInjector<RecyclerViewFastScroller> create(
      Provider<ActionStore> actionStoreProvider) {
    return new RecyclerViewFastScroller_MembersInjector(actionStoreProvider);
  }

  public void injectScroller(RecyclerViewFastScroller instance) {
    // Null is rejected with an explicit message. injectWithProvider has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls actionStoreProvider.get() once per injection. Whether instances are shared depends on
    // the provider.
    instance.actionStore = actionStoreProvider.get();
  }

  public static void injectWithProvider(
      RecyclerViewFastScroller instance, Provider<ActionStore> actionStoreProvider) {
    instance.actionStore = actionStoreProvider.get();
  }
}
