/*
 * Fills the widget scene table for the signed-in user with three rows, one of them the defence
 * scene, then builds WidgetSetService and asks its RemoteViewsFactory for the grid's items. The
 * factory must leave out the defence row, and item 1 must show Sleep with the drawable for icon 5.
 * row builds one table row from an id, a name and an icon number.
 */
package com.alvefen.phantom.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.ScenarioInWidget;
import com.alvefen.phantom.android.api.provider.ScenarioInWidgets;
import com.alvefen.phantom.android.util.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grid widget's items (WidgetSetService): the user's widget scenes, without the defence item. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSetServiceTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void gridShowsTheWidgetScenesWithoutTheDefenceItem() {
        Application app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        // Rows are stored under the user id saved at sign-in, the user the factory is expected to
        // read for.
        ScenarioInWidgets.insertScenarioWidgets(app.getContentResolver(), PrefUtils.loadUserId(app), new ScenarioInWidget[]{
                row(ScenarioInWidget.SCENARIO_DEFENSE_ID, "Defence", 0), row(31L, "Morning", 2), row(32L, "Sleep", 5)});

        Intent intent = new Intent(app, WidgetSetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetSetService.class, intent).create().get()
                .onGetViewFactory(intent);
        // onCreate is called by hand before getCount, since no widget host calls it here.
        factory.onCreate();
        // Three rows in and two out: with the defence row dropped, Morning is position 0 and Sleep
        // position 1.
        assertEquals(2, factory.getCount());
        // apply inflates the RemoteViews into real views under a throwaway FrameLayout, so their
        // text and drawable can be read.
        android.view.View item = factory.getViewAt(1).apply(app, new FrameLayout(app));
        assertEquals("Sleep", ((TextView) item.findViewById(R.id.name)).getText().toString());
        // Icon number 5 must map to R.drawable.ic_scenario_5; the shadow records which resource
        // the drawable was created from.
        assertEquals(R.drawable.ic_scenario_5,
                shadowOf(((ImageView) item.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }

    private static ScenarioInWidget row(Long id, String name, int icon) {
        ScenarioInWidget row = new ScenarioInWidget();
        row.scenarioId = id;
        row.scenarioName = name;
        row.scenarioIcon = icon;
        return row;
    }
}
