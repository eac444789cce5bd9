/*
 * Walks the React Native service store: the store grid, the app detail screen's install, update or
 * open button, and the main screen's services tab with its user-app and store pages. setUp
 * registers CommonProvider, where DBReactApp keeps installed apps, and signs in, so installs and
 * stored versions are read through the content resolver. An install is checked end to end: the
 * provider row with its version, the downloaded bundle file, the cloud's install record and the
 * button's label. Fragments inside the services tab are found by walking the fragment managers
 * inside polled lambdas until their lists fill.
 */
package com.alvefen.phantom.ui.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.provider.newpro.CommonProvider;
import com.alvefen.phantom.android.api.provider.newpro.DBReactApp;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.alvefen.phantom.ui.ServicesFragment;
import com.alvefen.phantom.ui.adapter.AppListAdapter;
import com.alvefen.phantom.ui.fragments.MyServicesFragment;
import com.alvefen.phantom.ui.fragments.UsableServicesFragment;
import com.alvefen.mvp.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The React Native service store, up to the React host, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreJobsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /**
     * The Robolectric application, used as the context for the provider, shadows and started
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers the provider under this authority so DBReactApp can reach it through the
        // content resolver.
        Robolectric.setupContentProvider(CommonProvider.class, "com.alvefen.phantom.android.common_provider");
        cloud.signIn(app, "13800000001");
    }

    @Test
    public void storeListsTheAppsAndInstallingOneKeepsItsBundle() throws Exception {
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        RecyclerView grid = store.findViewById(R.id.recycler_apps);
        // Both the item count and the child count are polled, because rows are child views only
        // once the grid has laid them out.
        CloudStandIn.waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        View second = grid.getChildAt(1);
        assertEquals("起床灯光", ((TextView) second.findViewById(R.id.tv_app_title)).getText().toString());

        // The grid reacts to touch events, not to performClick, so a tap is dispatched to it.
        tap(grid, second);
        // The detail screen's intent is read from the application's shadow.
        Intent detail = shadowOf(app).getNextStartedActivity();
        AppDetailActivity screen = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        TextView install = screen.findViewById(R.id.btn_install);
        // An app that is not stored locally shows the install label.
        assertEquals(screen.getString(R.string.install), install.getText().toString());
        install.performClick();

        // Install completes later, so the poll waits until row 15 exists in the provider.
        CloudStandIn.waitFor(() -> DBReactApp.query(app.getContentResolver(), 15) != null);
        ReactApp installed = DBReactApp.query(app.getContentResolver(), 15);
        assertEquals("2.1.0", installed.last_version);
        // The bundle is stored as a file at jsFilePath, and its text is checked for the component
        // registration.
        assertTrue(new String(Files.readAllBytes(new File(installed.jsFilePath).toPath()), StandardCharsets.UTF_8)
                .contains("registerComponent('WakeLight'"));
        assertEquals(1, cloud.table("react_app_installs").size());
        // Once installed, the button switches to the open label.
        CloudStandIn.waitFor(() -> screen.getString(R.string.open).equals(install.getText().toString()));

        // the services tab of the main screen lists it among the user's services
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow adds the fragment at once, so its child tabs exist when polling starts.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServicesFragment()).commitNow();
        CloudStandIn.waitFor(() -> {
            for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
                // Only the services page is searched, and in it only the user-app tab with a view.
                if (page instanceof ServicesFragment) {
                    for (android.support.v4.app.Fragment tab : page.getChildFragmentManager().getFragments()) {
                        if (tab instanceof MyServicesFragment && tab.getView() != null) {
                            RecyclerView mine = tab.getView().findViewById(R.id.recycler_apps);
                            return mine.getChildCount() == 1 && "起床灯光".equals(((TextView) mine.getChildAt(0)
                                    .findViewById(R.id.tv_app_title)).getText().toString());
                        }
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void storedAppWithANewerVersionOffersTheUpdate() {
        ReactApp stored = new ReactApp();
        stored.id = 15;
        stored.last_version = "2.9.0";
        // App 15 is stored locally as version 2.9.0.
        DBReactApp.insert(app.getContentResolver(), stored);
        // The cloud now offers 2.10.0, which is newer only when compared part by part (10 > 9); as
        // plain text it sorts before 2.9.0.
        cloud.find("react_apps", "id", 15).addProperty("last_version", "2.10.0");

        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        RecyclerView grid = store.findViewById(R.id.recycler_apps);
        CloudStandIn.waitFor(() -> grid.getChildCount() == 2);
        // The second tile is app 15, the app the first test installs from the same position.
        tap(grid, grid.getChildAt(1));
        AppDetailActivity screen = Robolectric.buildActivity(AppDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(screen.getString(R.string.update), ((TextView) screen.findViewById(R.id.btn_install)).getText().toString());
    }

    /** The services tab's store page leaves out the apps the user has, also after the home page's time flow in the list. */
    @Test
    public void storePageLeavesOutTheInstalledApps() {
        com.google.gson.JsonArray apps = cloud.table("react_apps");
        apps.add(apps.remove(1)); // the store's order: 12, 18 (the time flow), 15
        com.google.gson.JsonObject install = new com.google.gson.JsonObject();
        // The install record ties app 15 to the signed-in user's id from the users table.
        install.addProperty("user_id", cloud.find("users", "phone", "13800000001").get("id").getAsLong());
        install.addProperty("app_id", 15);
        cloud.table("react_app_installs").add(install);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServicesFragment()).commitNow();
        // A one-element array holds the found list, because a lambda can only assign into an
        // effectively final local.
        RecyclerView[] store = new RecyclerView[1];
        CloudStandIn.waitFor(() -> {
            for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
                // Child fragments of every top-level fragment are searched, not only
                // ServicesFragment.
                for (android.support.v4.app.Fragment tab : page.getChildFragmentManager().getFragments()) {
                    if (tab instanceof UsableServicesFragment && tab.getView() != null) {
                        store[0] = tab.getView().findViewById(R.id.recycler_apps);
                    }
                }
            }
            return store[0] != null && store[0].getAdapter().getItemCount() > 0;
        });
        // Of apps 12, 18 and 15, the installed app 15 is left out, and a single app is expected
        // with the name below.
        assertEquals(1, store[0].getAdapter().getItemCount());
        assertEquals("离家提醒", ((AppListAdapter) store[0].getAdapter()).getApp(0).name);
    }

    /** A finger down and up on the row, as RecyclerItemClickListener reads it. */
    private static void tap(RecyclerView grid, View row) {
        long now = SystemClock.uptimeMillis();
        // The touch point is the centre of the row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event shares the down time and follows it by 50 ms.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
