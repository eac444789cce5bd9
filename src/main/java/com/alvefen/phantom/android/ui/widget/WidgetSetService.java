/*
 * Supplies the item views of an app widget's collection, one per stored scenario. The factory
 * loads the scenarios once in onCreate, drops the defense scenario and serves at most four of the
 * rest, each showing a name and an icon. Each item carries a fill-in intent with its scenario id,
 * which the widget's click template merges in when the item is tapped.
 */
package com.alvefen.phantom.android.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.ScenarioInWidget;
import com.alvefen.phantom.android.api.provider.ScenarioInWidgets;
import com.alvefen.phantom.ui.scenario.Scene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetSetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewFactory(getApplicationContext(), intent);
    }

    public class WidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {

        private Context context;
        private List<ScenarioInWidget> widgets;
        private int appWidgetId;

        public WidgetViewFactory(Context context, Intent intent) {
            this.context = context;
            // Defaults to 0 when the extra is absent.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }

        @Override
        public void onCreate() {
            ScenarioInWidget[] scenarios = ScenarioInWidgets.queryScenarios(context);
            if (scenarios != null) {
                widgets = new ArrayList<>(Arrays.asList(scenarios));
                // The defense scenario is not shown in the widget
                for (int i = 0; i < widgets.size(); i++) {
                    // Only the first matching entry is removed. The break right after the removal
                    // also means the element shifted into index i is never skipped by the loop.
                    if (widgets.get(i).scenarioId.equals(ScenarioInWidget.SCENARIO_DEFENSE_ID)) {
                        widgets.remove(i);
                        break;
                    }
                }
            }
        }

        @Override
        public void onDataSetChanged() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            // For example, six remaining scenarios show as four items, and a null query result
            // leaves the widget empty.
            return widgets == null ? 0 : Math.min(widgets.size(), 4);
        }

        @Override
        public RemoteViews getViewAt(int i) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_grid_layout);
            remoteView.setTextViewText(R.id.name, widgets.get(i).scenarioName);
            // scenarioIcon is an index into Scene.ICONS, and the icon is applied by calling
            // setImageResource on the remote image view.
            remoteView.setInt(R.id.icon, "setImageResource", Scene.ICONS[widgets.get(i).scenarioIcon.intValue()]);

            Intent fillInIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong("scenario_id", widgets.get(i).scenarioId);
            fillInIntent.putExtras(bundle);
            // When the container is tapped, the pending intent template set on the widget is
            // combined with this extra.
            remoteView.setOnClickFillInIntent(R.id.container, fillInIntent);

            return remoteView;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the platform use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            // Ids equal positions, and hasStableIds below reports them as not stable.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
