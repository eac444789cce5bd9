/*
 * Checks that rows of the settings tab open their screens. SettingsFragment is added to a plain
 * FragmentActivity for a signed-in user. A row is tapped by clicking the parent of the view that
 * shows its label, and the started intent is captured. The target activity is then built from that
 * intent, and its content is checked.
 */
package com.alvefen.phantom.ui.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.more.AboutUsActivity;
import com.alvefen.phantom.ui.VersionInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.alvefen.mvp.ui.DeviceScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The older settings tab: its rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * A new rule instance for each test, as JUnit builds the test class once for each test method.
     */
    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /** The "version info" row opens the version page, which shows the installed version. */
    @Test
    public void versionRowOpensTheVersionPage() throws Exception {
        FragmentActivity host = host();
        Intent started = tap(host, "版本信息");
        assertEquals(VersionInfoActivity.class.getName(), started.getComponent().getClassName());

        VersionInfoActivity page = Robolectric.buildActivity(VersionInfoActivity.class, started).setup().get();
        // The version page puts its HTML into the web view with loadDataWithBaseURL. The shadow
        // keeps the last such call, so the shown HTML can be read without rendering.
        String shown = Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The expected text is the formatted version string with the versionName from the
        // installed package's info. The HTML is passed as the message so a failure shows what was
        // loaded.
        assertTrue(shown, shown.contains(page.getString(R.string.text_version_is,
                page.getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName)));
    }

    /** The "about us" row opens the about page. */
    @Test
    public void aboutRowOpensTheAboutPage() {
        FragmentActivity host = host();
        Intent started = tap(host, "关于我们");

        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, started).setup().get();
        assertNotNull(find(page.getWindow().getDecorView(), page.getString(R.string.text_about_us_page)));
    }

    /** The settings tab on a plain screen, as the older main screen hosted it, for a signed-in user. */
    private FragmentActivity host() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        // commitNow builds the fragment's view at once, so the rows can be found as soon as host
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment())
                .commitNow();
        return host;
    }

    private static Intent tap(FragmentActivity host, String row) {
        ((android.view.View) find(host.getWindow().getDecorView(), row).getParent()).performClick();
        // Returns null if the tap started nothing.
        return Shadows.shadowOf(host).getNextStartedActivity();
    }
}
