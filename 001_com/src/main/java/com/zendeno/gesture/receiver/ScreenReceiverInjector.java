/*
 * Dagger members injector: create wraps the constructor, and injectMembers reads the helper from
 * the provider on every call and assigns it to the receiver's package-visible field.
 */
package com.zendeno.gesture.receiver;

import com.zendeno.gesture.db.GestureDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for ScreenReceiver: hands it the database helper.
 */
public final class ScreenReceiverInjector implements MembersInjector<ScreenReceiver> {
  private final Provider<GestureDbHelper> databaseProvider;

  public ScreenReceiverInjector(Provider<GestureDbHelper> databaseProvider) {
    // With assertions off, a null provider is stored and fails only inside injectMembers.
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<ScreenReceiver> create(Provider<GestureDbHelper> databaseProvider) {
    return new ScreenReceiverInjector(databaseProvider);
  }

  @Override
  public void injectMembers(ScreenReceiver instance) {
    // The null check comes first, so the provider is never read for a missing receiver.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.database = databaseProvider.get();
  }
}
