/*
 * Walks a shutter module that is not set up from its detail screen to a saved travel setup. The
 * modules are first fetched through the old API into the provider, so GenericModuleDetailActivity
 * finds module 811; the detail screen then shows an alert whose positive button opens
 * KecoShutterConfigActivity. In that screen go starts the first step and btn moves from the top
 * step to the bottom step and then saves, after which the screen finishes, shows a toast, and the
 * cloud conf row reads configure 1.
 */
package com.alvefen.phantom.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.provider.GenericModules;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.android.ui.genericmode.GenericModuleDetailActivity;
import com.alvefen.phantom.android.util.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The shutter's travel setup, opened from the module screen's "not set up yet" prompt. */
@RunWith(RobolectricTestRunner.class)
public class KecoShutterConfigTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void unsetShutterIsSetUpTopThenBottomAndSaved() {
        // The provider is registered before the fetch writes rows and before the detail screen
        // reads them.
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        Context app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        OldApiServiceRunner api = new OldApiServiceRunner();
        // The condition below calls api.deliver() on every check before looking for row 811.
        PhantomApi.GenericModule.getGenericModules(app, PrefUtils.loadUserId(app));
        Intent detail = new Intent(app, GenericModuleDetailActivity.class);
        detail.putExtra("genericModuleId", 811L);
        CloudStandIn.waitFor(() -> {
            api.deliver();
            // moveToFirst is true only once the provider holds module 811; the cursor is closed on
            // each check.
            try (Cursor c = app.getContentResolver().query(GenericModules.buildGetGenericModuleUri(811), null, null, null, null)) {
                return c.moveToFirst();
            }
        });
        GenericModuleDetailActivity module = Robolectric.buildActivity(GenericModuleDetailActivity.class, detail)
                .setup().get();
        // The prompt is an AlertDialog, so the wait holds until it is the latest dialog and is
        // showing.
        CloudStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, so the config screen's start is recorded.
        ShadowLooper.idleMainLooper();

        Intent opened = Shadows.shadowOf(module).getNextStartedActivity();
        KecoShutterConfigActivity config = Robolectric.buildActivity(KecoShutterConfigActivity.class, opened)
                .setup().get();
        ShadowLooper.idleMainLooper();
        // go opens the first step, whose title is checked below.
        config.findViewById(R.id.go).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("设置最高点位置", config.getTitle().toString());
        // Each press of btn ends one step; the first moves to the bottom step, the second saves.
        config.findViewById(R.id.btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("设定最低点位置", config.getTitle().toString());
        config.findViewById(R.id.btn).performClick();

        CloudStandIn.waitFor(config::isFinishing);
        assertEquals("行程设定保存成功", ShadowToast.getTextOfLatestToast());
        // configure must read 1 on the module's conf row after the save.
        assertEquals(1, cloud.find("generic_module_confs", "id", 811).get("configure").getAsInt());
        // the setup bits of both steps were begun and finished through the module's bools
        CloudStandIn.waitFor(() -> api.deliver() && cloud.requests("PUT /api/generic_modules/811/bools/2.json").size() == 2
                && cloud.requests("PUT /api/generic_modules/811/bools/3.json").size() == 2);
    }
}
