/*
 * Checks the update prompt when the offered version's APK already sits in
 * FileVerifier.downloadDir. The screen is built from an intent carrying an AppVersion and shows
 * its description. updateNow then starts a package-install intent whose data path is that local
 * file.
 */
package com.alvefen.phantom.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.AppVersion;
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

/** The older update prompt, started by its own intent. */
@RunWith(RobolectricTestRunner.class)
public class NewVersionActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void newVersionInstallsAnUpdateAlreadyDownloaded() throws Exception {
        // Storage is marked mounted and the write permission granted before the screen is built,
        // because setup() runs its whole creation at once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppVersion update = new AppVersion();
        update.version = "9.9.9";
        update.description = "Faster scenes";
        update.apk_url = "https://huantengsmart.com/downloads/phantom-9.9.9.apk";
        // The file is named as the last segment of apk_url; the final assert expects the install
        // intent to point at exactly this path.
        File apk = new File(FileVerifier.downloadDir, "phantom-9.9.9.apk");
        apk.getParentFile().mkdirs();
        // Only a few bytes are written; the asserts check the intent's type and path, not the
        // file's content.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVersionActivity.class)
                .putExtra("extra_version", update);
        NewVersionActivity screen = Robolectric.buildActivity(NewVersionActivity.class, intent).setup().get();
        assertEquals("Faster scenes", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());

        // Called directly with a null view rather than through a click.
        screen.updateNow(null);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }
}
