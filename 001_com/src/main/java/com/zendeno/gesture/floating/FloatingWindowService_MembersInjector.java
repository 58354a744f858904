package com.zendeno.gesture.floating;

import android.content.SharedPreferences;

import com.zendeno.gesture.db.GestureDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills a FloatingWindowService's fields from the two providers. Each inject call asks the
 * providers again.
 */
public final class FloatingWindowService_MembersInjector implements MembersInjector<FloatingWindowService> {
  private final Provider<GestureDbHelper> repositoryProvider;
  private final Provider<SharedPreferences> preferencesProvider;

  @Override
public void injectMembers(FloatingWindowService source) {
    injectFields(source);
  }

  /**
   * These asserts only run when assertions are enabled.
   */
  public FloatingWindowService_MembersInjector(Provider<GestureDbHelper> repositoryProvider, Provider<SharedPreferences> preferencesProvider) {  assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<FloatingWindowService> create(Provider<GestureDbHelper> repositoryProvider, Provider<SharedPreferences> preferencesProvider) { 
      return new FloatingWindowService_MembersInjector(repositoryProvider, preferencesProvider);
  }

  public void injectFields(FloatingWindowService instance) {
    // A null instance throws NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The appComponent field receives the GestureDbHelper.
    instance.appComponent = repositoryProvider.get();
    instance.preferences = preferencesProvider.get();
  }

  public static void injectRepository(FloatingWindowService instance, Provider<GestureDbHelper> repositoryProvider) {
    instance.appComponent = repositoryProvider.get();
  }

  public static void injectPreferences(FloatingWindowService instance, Provider<SharedPreferences> preferencesProvider) {
    instance.preferences = preferencesProvider.get();
  }
}
