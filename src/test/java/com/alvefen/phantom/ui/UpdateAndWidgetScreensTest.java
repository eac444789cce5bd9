package com.alvefen.phantom.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.AppVersion;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.api.provider.ScenarioInWidgets;
import com.alvefen.phantom.android.receiver.PhantomWidget;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.android.ui.widget.PhantomWidgetConfigureActivity;
import com.alvefen.phantom.android.ui.zone.ScenarioListChooserFragment;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.util.FileVerifier;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The older update prompt and scene widget set-up screens, started by their own intents. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndWidgetScreensTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void newVersionInstallsAnUpdateAlreadyDownloaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppVersion update = new AppVersion();
        update.version = "9.9.9";
        update.description = "Faster scenes";
        update.apk_url = "https://huantengsmart.com/downloads/phantom-9.9.9.apk";
        File apk = new File(FileVerifier.downloadDir, "phantom-9.9.9.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVersionActivity.class)
                .putExtra("extra_version", update);
        NewVersionActivity screen = Robolectric.buildActivity(NewVersionActivity.class, intent).setup().get();
        assertEquals("Faster scenes", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());

        screen.updateNow(null);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void widgetSetUpSavesThePickedScene() {
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        OldApiServiceRunner api = new OldApiServiceRunner();
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(PhantomWidget.class, R.layout.phantom_widget);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhantomWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PhantomWidgetConfigureActivity screen = Robolectric.buildActivity(PhantomWidgetConfigureActivity.class, intent)
                .setup().get();
        ((ScenarioListChooserFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .onRefresh();
        ListView list = screen.findViewById(R.id.list_scenario);
        CloudStandIn.waitFor(() -> api.deliver() && list.getAdapter().getCount() == 1);
        list.setItemChecked(0, true);

        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        try (Cursor rows = screen.getContentResolver().query(
                ScenarioInWidgets.buildGetUsersScenariosUri(PrefUtils.loadUserId(screen)), null, null, null, null)) {
            rows.moveToFirst();
            assertEquals("Evening", rows.getString(rows.getColumnIndex(ScenarioInWidgets.Columns.SCENARIO_NAME)));
        }
    }
}
