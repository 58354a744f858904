/*
 * Fills FloatingWindowService's dbHelper and preferences fields from two Providers, as Dagger's
 * MembersInjector for that service. create builds the injector. injectMembers and injectFields
 * call get() on each provider every time they run. The static inject methods set one field each
 * and skip the null check on the instance.
 */
package com.zendeno.gesture.floating;

import android.content.SharedPreferences;

import com.zendeno.gesture.db.GestureDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FloatingWindowService_MembersInjector implements MembersInjector<FloatingWindowService> {
  private final Provider<GestureDbHelper> dbHelperProvider;
  private final Provider<SharedPreferences> preferencesProvider;

  @Override
public void injectMembers(FloatingWindowService source) {
    injectFields(source);
  }

  /**
   * The asserts only run when assertions are enabled; otherwise a null provider is stored and
   * fails later, at get().
   */
  public FloatingWindowService_MembersInjector(Provider<GestureDbHelper> dbHelperProvider, Provider<SharedPreferences> preferencesProvider) {  assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<FloatingWindowService> create(Provider<GestureDbHelper> dbHelperProvider, Provider<SharedPreferences> preferencesProvider) { 
      return new FloatingWindowService_MembersInjector(dbHelperProvider, preferencesProvider);
  }

  public void injectFields(FloatingWindowService instance) {
    // Rejects a null target with a clear message before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dbHelper = dbHelperProvider.get();
    instance.preferences = preferencesProvider.get();
  }

  /**
   * No null check here, so a null instance throws NullPointerException when the field is written.
   */
  public static void injectDbHelper(FloatingWindowService instance, Provider<GestureDbHelper> dbHelperProvider) {
    instance.dbHelper = dbHelperProvider.get();
  }

  public static void injectPreferences(FloatingWindowService instance, Provider<SharedPreferences> preferencesProvider) {
    instance.preferences = preferencesProvider.get();
  }
}
