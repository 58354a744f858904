/*
 * Supplies the Application to the graph by asking AppModule each time get is called.
 * provideApplication throws a NullPointerException with the message shown when the module returns
 * null. A null Application therefore fails at first lookup, not at construction, because the
 * assert runs only when assertions are enabled.
 */
package com.zendeno.gesture;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application>
{
  private final AppModule module;

  public ApplicationFactory(AppModule module)
  {
    assert (module != null);
    this.module = module;
  }

  @Override
  public Application get()
  {
    return provideApplication();
  }

  public static Factory<Application> create(AppModule module)
  {
    return new ApplicationFactory(module);
  }

  public Application provideApplication() {
    return Preconditions.checkNotNull(this.module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
