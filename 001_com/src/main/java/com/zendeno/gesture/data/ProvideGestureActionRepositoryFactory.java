/*
 * Supplies the GestureActionRepository by taking a GestureLibrary and a GestureDbHelper from their
 * providers and passing both to AppDataModule.provideGestureActionRepository.
 */
package com.zendeno.gesture.data;

import com.zendeno.gesture.db.GestureDbHelper;
import com.zendeno.gesture.learn.GestureLibrary;

import javax.inject.Provider;

public final class ProvideGestureActionRepositoryFactory implements dagger.internal.Factory {
  private final AppDataModule module;

  private final Provider<GestureLibrary> gestureLibraryProvider;

  private final Provider<GestureDbHelper> databaseHelperProvider;

  public ProvideGestureActionRepositoryFactory(
      AppDataModule module,
      Provider<GestureLibrary> gestureLibraryProvider,
      Provider<GestureDbHelper> databaseHelperProvider) {
    // All three arguments are asserted non-null, which the JVM checks only when assertions are
    // enabled.
    assert module != null;
    this.module = module;
    assert gestureLibraryProvider != null;
    this.gestureLibraryProvider = gestureLibraryProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public Object get() {
    return provideGestureActionRepository();
  }

  /**
   * Java evaluates the arguments left to right, so the library provider is asked before the
   * database provider; each call asks the module again, with no result kept, and a null from the
   * module throws NullPointerException with the message below.
   */
  public GestureActionRepository provideGestureActionRepository() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideGestureActionRepository(
            gestureLibraryProvider.get(), databaseHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point returning a new factory typed for GestureActionRepository, taking the same
   * three arguments as the constructor.
   */
  public static dagger.internal.Factory<GestureActionRepository> create(
      AppDataModule module,
      Provider<GestureLibrary> gestureLibraryProvider,
      Provider<GestureDbHelper> databaseHelperProvider) {
    return new ProvideGestureActionRepositoryFactory(
        module, gestureLibraryProvider, databaseHelperProvider);
  }
}
