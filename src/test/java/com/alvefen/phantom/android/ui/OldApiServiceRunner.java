package com.alvefen.phantom.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alvefen.phantom.android.api.service.ApiService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the intents the old screens send to ApiService (PhantomApi) in one started ApiService, as Android would
 * deliver them; Robolectric itself only records started services.
 */
public final class OldApiServiceRunner {

    private final ApiService service = Robolectric.buildService(ApiService.class).create().get();

    /** Delivers every intent started so far; returns true (for use inside CloudStandIn.waitFor). */
    public boolean deliver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ApiService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        return true;
    }
}
