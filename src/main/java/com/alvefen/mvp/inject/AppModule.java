/*
 * Dagger module that gives out the single Application both as Application and as Context, and
 * binds the meter-switch contract's presenter interface to its concrete presenter class.
 */
package com.alvefen.mvp.inject;

import android.app.Application;
import android.content.Context;

import com.alvefen.mvp.ui.meterswitch.MeterSwitchContract;
import com.alvefen.mvp.ui.meterswitch.MeterSwitchPresenter;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return application;
    }

    // ---- MeterSwitchActivity injects the contract's presenter interface
    @Provides
    MeterSwitchContract.Presenter provideMeterSwitchPresenter(MeterSwitchPresenter presenter) {
        // This binding is unscoped, so it only maps the interface to the class; the instance's
        // lifetime follows MeterSwitchPresenter's own binding.
        return presenter;
    }
}
