/*
 * Fills a TourGuideActivity's gesture library and shared preferences fields from two Dagger
 * providers. injectMembers delegates to injectFields, which rejects a null activity and then calls
 * get() on the library provider before the preferences provider. The constructor only asserts that
 * the providers are non-null when assertions are enabled.
 */
package com.zendeno.gesture.overlay;

import android.content.SharedPreferences;

import com.zendeno.gesture.learn.GestureLibrary;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourGuideActivityInjector
  implements MembersInjector<TourGuideActivity>
{
  private final Provider<GestureLibrary> gestureLibrary;
  private final Provider<SharedPreferences> preferences;

  @Override
  public void injectMembers(TourGuideActivity instance)
  {
    injectFields(instance);
  }

  public TourGuideActivityInjector(Provider<GestureLibrary> gestureLibraryProvider, Provider<SharedPreferences> preferencesProvider)
  {
    assert gestureLibraryProvider != null;
    this.gestureLibrary = gestureLibraryProvider;
    assert preferencesProvider != null;
    this.preferences = preferencesProvider;
  }

  public static MembersInjector<TourGuideActivity> create(Provider<GestureLibrary> gestureLibraryProvider, Provider<SharedPreferences> preferencesProvider)
  {
    return new TourGuideActivityInjector(gestureLibraryProvider, preferencesProvider);
  }

  public void injectFields(TourGuideActivity activity)
  {
    if (activity == null)
      throw new NullPointerException("Cannot inject members into a null reference");
    // If the library provider throws, preferences stays unset, and onResume would then fail on it.
    activity.gestureLibrary = this.gestureLibrary.get();
    activity.preferences = this.preferences.get();
  }
}
