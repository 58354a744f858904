/*
 * Sets the sharedPreferences field of a ReminderSettingActivity from one provider held since
 * construction. injectMembers casts and delegates to injectActivity, and the static
 * injectSharedPreferences does the same assignment with a caller's provider and no null check.
 */
package com.zendeno.gesture.main;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReminderSettingActivityMembersInjector implements MembersInjector {
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  @Override
  public void injectMembers(Object instance) {
    injectActivity((ReminderSettingActivity) instance);
  }

  public ReminderSettingActivityMembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Checked only when assertions are enabled.
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ReminderSettingActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {    return new ReminderSettingActivityMembersInjector(
        sharedPreferencesProvider);
  }

  public void injectActivity(ReminderSettingActivity instance) {
    // Fails fast on null, before the provider's get runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferences = sharedPreferencesProvider.get();
  }

  public static void injectSharedPreferences(
      ReminderSettingActivity instance, Provider<SharedPreferences> sharedPreferencesProvider) {
    instance.sharedPreferences = sharedPreferencesProvider.get();
  }
}
