/*
 * Builds the app's dependency graph once and passes fields to Android components through inject
 * calls. The Builder requires an AppModule and supplies a default AppDataModule. build hands the
 * Builder to the private constructor, whose initialize wires each provider and members injector in
 * dependency order. Every data provider except the MainPresenter one is wrapped in ScopedProvider,
 * so it creates its object on the first get and reuses it for the component's lifetime.
 * MainPresenter is built fresh on each get. Each inject method forwards its target to the matching
 * members injector built in initialize, or to a no-op injector.
 */
package com.zendeno.gesture;

import android.app.Application;
import android.content.SharedPreferences;

import com.zendeno.gesture.api.GestureApi;
import com.zendeno.gesture.recognition.matcher.GestureMatcher;
import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.data.AppDataModule;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureActionRepository;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.data.ProvideActionStoreFactory;
import com.zendeno.gesture.data.ProvideApiServiceFactory;
import com.zendeno.gesture.data.ProvideBitmapCacheFactory;
import com.zendeno.gesture.data.ProvideDatabaseHelperFactory;
import com.zendeno.gesture.data.ProvideGestureActionRepositoryFactory;
import com.zendeno.gesture.data.ProvideGestureLibraryFactory;
import com.zendeno.gesture.data.ProvideGestureStoreFactory;
import com.zendeno.gesture.data.ProvideGsonFactory;
import com.zendeno.gesture.data.ProvidePreferencesFactory;
import com.zendeno.gesture.data.ProvideRetrofitFactory;
import com.zendeno.gesture.data.ProvideGestureMatcherFactory;
import com.zendeno.gesture.db.GestureDbHelper;
import com.zendeno.gesture.floating.FloatingWindowService;
import com.zendeno.gesture.floating.FloatingWindowService_MembersInjector;
import com.zendeno.gesture.floating.PopupWindowView;
import com.zendeno.gesture.floating.PopupWindowViewInjector;
import com.zendeno.gesture.home.TrackFragment;
import com.zendeno.gesture.home.TrackFragmentMembersInjector;
import com.zendeno.gesture.learn.GestureLibrary;
import com.zendeno.gesture.main.Main2Activity;
import com.zendeno.gesture.main.Main2ActivityMembersInjector;
import com.zendeno.gesture.main.MainActivity;
import com.zendeno.gesture.main.MainActivityMembersInjector;
import com.zendeno.gesture.main.MainPresenter;
import com.zendeno.gesture.main.MainPresenter_Factory;
import com.zendeno.gesture.main.ReminderSettingActivity;
import com.zendeno.gesture.main.ReminderSettingActivityMembersInjector;
import com.zendeno.gesture.misc.RecyclerViewFastScroller;
import com.zendeno.gesture.misc.RecyclerViewFastScroller_MembersInjector;
import com.zendeno.gesture.overlay.ExpandView;
import com.zendeno.gesture.overlay.ExpandViewInjector;
import com.zendeno.gesture.overlay.TourGuideActivity;
import com.zendeno.gesture.overlay.TourGuideActivityInjector;
import com.zendeno.gesture.receiver.InstallReceiver;
import com.zendeno.gesture.receiver.ScreenReceiver;
import com.zendeno.gesture.receiver.ScreenReceiverInjector;
import com.zendeno.gesture.wallpaper.Wallpaper;

import dagger.MembersInjector;
import dagger.internal.ScopedProvider;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Supplies the Application from AppModule. Most data providers below take it as a dependency.
   */
  private Provider<Application> applicationProvider;
  private Provider<BitmapCache> bitmapCacheProvider;
  private Provider<GestureStore> gestureStoreProvider;
  private MembersInjector<GestureApplication> gestureAppMembersInjector;
  private Provider<GestureLibrary> gestureLibraryProvider;
  private Provider<GestureDbHelper> databaseHelperProvider;
  private Provider<GestureActionRepository> gestureActionRepositoryProvider;
  /**
   * Unscoped, unlike the providers around it: each get builds a new MainPresenter, while the
   * repository it receives stays shared.
   */
  private Provider<MainPresenter> mainPresenterProvider;
  private Provider<ActionStore> actionStoreProvider;
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<com.google.gson.Gson> gsonProvider;
  private Provider<Retrofit> retrofitProvider;
  private Provider<GestureApi> apiServiceProvider;
  private Provider<GestureMatcher> gestureMatcherProvider;
  private MembersInjector<MainActivity> mainActivityMembersInjector;
  private MembersInjector<Main2Activity> main2ActivityMembersInjector;
  private MembersInjector<PopupWindowView> popupWindowMembersInjector;
  private MembersInjector<FloatingWindowService> floatingWindowMembersInjector;
  private MembersInjector<ScreenReceiver> screenReceiverMembersInjector;
  private MembersInjector<TourGuideActivity> tourGuideMembersInjector;
  private MembersInjector<ReminderSettingActivity> reminderSettingMembersInjector;
  private MembersInjector<TrackFragment> trackFragmentMembersInjector;
  private MembersInjector<ExpandView> expandViewMembersInjector;
  /**
   * Injector for the ExpandView in the floatjj.old package. Unlike the current ExpandView, it also
   * receives the gesture matcher.
   */
  private MembersInjector<com.zendeno.gesture.floatjj.old.ExpandView> oldExpandViewMembersInjector;
  private MembersInjector<RecyclerViewFastScroller> fastScrollerMembersInjector;

  /**
   * Only reachable through Builder.build, which guarantees that appModule is set and
   * appDataModule is non-null before initialize runs.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory keeps the provider references passed to it at the moment it is created. A field
   * must therefore be assigned before any later line passes it on; moving an assignment above one
   * of its dependencies would hand that factory a null provider. No data objects are created here.
   * They appear lazily on the first get.
   */
  private void initialize(final Builder builder) {

    // ScopedProvider caches the first result of ApplicationFactory, so every dependent provider
    // receives the same Application object.
    this.applicationProvider =
        ScopedProvider.create(ApplicationFactory.create(builder.appModule));

    this.bitmapCacheProvider =
        ScopedProvider.create(ProvideBitmapCacheFactory.create(
            builder.appDataModule, applicationProvider));

    // Needs the bitmap cache provider, so it comes after bitmapCacheProvider.
    this.gestureStoreProvider =
        ScopedProvider.create(ProvideGestureStoreFactory.create(
            builder.appDataModule, applicationProvider, bitmapCacheProvider));

    // The application gets the same scoped GestureStore and BitmapCache instances that
    // MainActivity, PopupWindowView and the ExpandViews receive later.
    this.gestureAppMembersInjector =
        GestureApplication_MembersInjector.create(gestureStoreProvider, bitmapCacheProvider);

    this.gestureLibraryProvider =
        ScopedProvider.create(ProvideGestureLibraryFactory.create(
            builder.appDataModule, applicationProvider));

    this.databaseHelperProvider =
        ScopedProvider.create(ProvideDatabaseHelperFactory.create(
            builder.appDataModule, applicationProvider));

    this.gestureActionRepositoryProvider =
        ScopedProvider.create(ProvideGestureActionRepositoryFactory.create(
            builder.appDataModule, gestureLibraryProvider, databaseHelperProvider));

    // Created without ScopedProvider, which is why MainActivity gets a new presenter on each
    // inject.
    this.mainPresenterProvider =
        MainPresenter_Factory.create(gestureActionRepositoryProvider);

    this.actionStoreProvider =
        ScopedProvider.create(ProvideActionStoreFactory.create(
            builder.appDataModule, applicationProvider));

    // MainActivity receives the presenter plus four shared stores: bitmap cache, contacts,
    // installed apps and gesture library.
    this.mainActivityMembersInjector =
        MainActivityMembersInjector.create(
            mainPresenterProvider,
            bitmapCacheProvider,
            actionStoreProvider,
            gestureStoreProvider,
            gestureLibraryProvider);

    this.sharedPreferencesProvider =
        ScopedProvider.create(ProvidePreferencesFactory.create(
            builder.appDataModule, applicationProvider));

    this.main2ActivityMembersInjector =
        Main2ActivityMembersInjector.create(
            sharedPreferencesProvider, actionStoreProvider);

    // One Gson instance, shared. Its only consumer in this graph is the gesture matcher.
    this.gsonProvider =
        ScopedProvider.create(ProvideGsonFactory.create(builder.appDataModule));

    // Retrofit takes no providers here; its converter and call adapter are set up inside
    // AppDataModule.provideRetrofit.
    this.retrofitProvider =
        ScopedProvider.create(ProvideRetrofitFactory.create(builder.appDataModule));

    this.apiServiceProvider =
        ScopedProvider.create(ProvideApiServiceFactory.create(
            builder.appDataModule, retrofitProvider));

    // This last data provider depends on four earlier ones: gestureStoreProvider,
    // gestureActionRepositoryProvider, gsonProvider and apiServiceProvider.
    this.gestureMatcherProvider =
        ScopedProvider.create(ProvideGestureMatcherFactory.create(
            builder.appDataModule,
            gestureStoreProvider,
            gestureActionRepositoryProvider,
            gsonProvider,
            apiServiceProvider));

    // The popup and the old ExpandView are the only injection targets that receive the gesture
    // matcher, and with it the Retrofit-based API service.
    this.popupWindowMembersInjector =
        PopupWindowViewInjector.create(
            gestureMatcherProvider, bitmapCacheProvider, gestureStoreProvider);

    // The floating window service receives only the database helper and the preferences.
    this.floatingWindowMembersInjector =
        FloatingWindowService_MembersInjector.create(
            databaseHelperProvider, sharedPreferencesProvider);

    this.screenReceiverMembersInjector =
        ScreenReceiverInjector.create(databaseHelperProvider);

    this.tourGuideMembersInjector =
        TourGuideActivityInjector.create(
            gestureLibraryProvider, sharedPreferencesProvider);

    this.reminderSettingMembersInjector =
        ReminderSettingActivityMembersInjector.create(sharedPreferencesProvider);

    this.trackFragmentMembersInjector =
        TrackFragmentMembersInjector.create(gestureStoreProvider, databaseHelperProvider);

    this.expandViewMembersInjector =
        ExpandViewInjector.create(
            actionStoreProvider,
            gestureActionRepositoryProvider,
            bitmapCacheProvider,
            gestureStoreProvider);

    // Five providers, one more than the current ExpandView injector takes: the gesture matcher.
    this.oldExpandViewMembersInjector =
        com.zendeno.gesture.floatjj.old.ExpandViewInjector.create(
            actionStoreProvider,
            gestureActionRepositoryProvider,
            gestureMatcherProvider,
            bitmapCacheProvider,
            gestureStoreProvider);

    // The fast scroller receives only the contact store.
    this.fastScrollerMembersInjector =
        RecyclerViewFastScroller_MembersInjector.create(actionStoreProvider);
  }

  @Override
  public void inject(GestureApplication gestureApp) {
    // Sets the application's GestureStore and BitmapCache fields. A null application makes the
    // injector throw NullPointerException.
    gestureAppMembersInjector.injectMembers(gestureApp);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(Main2Activity main2Activity) {
    main2ActivityMembersInjector.injectMembers(main2Activity);
  }

  @Override
  public void inject(PopupWindowView view) {
    popupWindowMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(FloatingWindowService floatingWindowService) {
    floatingWindowMembersInjector.injectMembers(floatingWindowService);
  }

  @Override
  public void inject(Wallpaper wallpaper) {
    // Wallpaper has no injected members, so the shared no-op injector runs and the call leaves the
    // object unchanged.
    MembersInjectors.noOp().injectMembers(wallpaper);
  }

  @Override
  public void inject(InstallReceiver installReceiver) {
    // Same no-op path as Wallpaper: InstallReceiver receives nothing from the graph.
    MembersInjectors.noOp().injectMembers(installReceiver);
  }

  @Override
  public void inject(ScreenReceiver screenReceiver) {
    screenReceiverMembersInjector.injectMembers(screenReceiver);
  }

  @Override
  public void inject(TourGuideActivity tourGuideActivity) {
    tourGuideMembersInjector.injectMembers(tourGuideActivity);
  }

  @Override
  public void inject(ReminderSettingActivity reminderSettingActivity) {
    reminderSettingMembersInjector.injectMembers(reminderSettingActivity);
  }

  @Override
  public void inject(TrackFragment trackFragment) {
    trackFragmentMembersInjector.injectMembers(trackFragment);
  }

  @Override
  public void inject(ExpandView expandView) {
    expandViewMembersInjector.injectMembers(expandView);
  }

  @Override
  public void inject(com.zendeno.gesture.floatjj.old.ExpandView expandView) {
    oldExpandViewMembersInjector.injectMembers(expandView);
  }

  @Override
  public void inject(RecyclerViewFastScroller recyclerViewFastScroller) {
    fastScrollerMembersInjector.injectMembers(recyclerViewFastScroller);
  }

  /**
   * Collects the two modules before the graph is built. appModule is required; appDataModule may
   * be omitted.
   */
  public static final class Builder {
    private AppModule appModule;
    private AppDataModule appDataModule;

    private Builder() {}

    /**
     * Throws IllegalStateException when appModule was never called.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (appDataModule == null) {
        // AppDataModule has no fields or constructor arguments, so a default instance yields the
        // same bindings as one passed in.
        this.appDataModule = new AppDataModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws NullPointerException immediately, so a null module fails at this call
      // rather than inside build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder appDataModule(AppDataModule appDataModule) {
      // As with appModule, null is rejected here; build only supplies a default when this setter
      // was never called.
      this.appDataModule = Preconditions.checkNotNull(appDataModule);
      return this;
    }
  }
}
