package com.zendeno.gesture.misc;

import com.zendeno.gesture.data.ActionStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the package-visible component field, so this class must stay in the scroller's package.
 */
public final class RecyclerViewFastScroller_MembersInjector implements MembersInjector {
  private final Provider<ActionStore> provider;

  @Override
  public void injectMembers(Object instance) {
    injectScroller((RecyclerViewFastScroller) instance);
  }

  public RecyclerViewFastScroller_MembersInjector(Provider<ActionStore> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<RecyclerViewFastScroller> create(
      Provider<ActionStore> provider) {
    return new RecyclerViewFastScroller_MembersInjector(provider);
  }

  public void injectScroller(RecyclerViewFastScroller instance) {
    // Null is rejected with an explicit message. injectWithProvider has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls provider.get() once per injection. Whether instances are shared depends on the
    // provider.
    instance.component = provider.get();
  }

  public static void injectWithProvider(
      RecyclerViewFastScroller instance, Provider<ActionStore> provider) {
    instance.component = provider.get();
  }
}
