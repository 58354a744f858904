/*
 * Hands the Application given at construction to the graph; as @Singleton, the same instance
 * serves every request.
 */
package com.zendeno.gesture;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {
    Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Singleton
    @Provides
    Application provideApplication() {
        return application;
    }
}
