package com.alvefen.mvp.ui.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.data.preference.PreferenceUtils;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.android.api.model.ScenarioInWidget;
import com.alvefen.phantom.android.api.provider.ScenarioInWidgets;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Widget settings: the areas and scenes (GET /api/areas), the scenes the widget holds (the provider's
 * scenario_widget rows of the user, which PhantomWidget shows) and whether it shows the defence button (pref
 * "widget_defense"). Save writes the rows, refreshes the widget and hands the widget id back.
 */
public class WidgetPresenter extends BasePresenter implements WidgetContract.Presenter {

    static final String KEY_DEFENSE = "widget_defense";
    static final String ACTION_UPDATE_WIDGET = "com.alvefen.phantom.android.action.UPDATE_WIDGET";

    private final Context context;
    private final ApiManager apiManager;
    private WidgetContract.View view;
    private List<Area> areas = new ArrayList<>();

    @Inject
    public WidgetPresenter(Context context, ApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    @Override
    public void attachView(WidgetContract.View view) {
        this.view = view;
    }

    @Override
    public void initWidget(Activity context) {
        addSubscription(apiManager.getAreas().compose(BasePresenter.applySchedulers()).subscribe(areas -> {
            this.areas = areas;
            show();
        }, this::handleThrowable));
    }

    private void show() {
        view.showData(PreferenceUtils.get(context, KEY_DEFENSE, false), areas, savedSceneIds());
    }

    private List<Long> savedSceneIds() {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                ScenarioInWidgets.buildGetUsersScenariosUri(PrefUtils.loadUserId(context)), null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(cursor.getColumnIndex(ScenarioInWidgets.Columns.SCENARIO_ID)));
            }
            cursor.close();
        }
        return ids;
    }

    @Override
    public void clickDefenseItem() {
        boolean defense = !PreferenceUtils.get(context, KEY_DEFENSE, false);
        PreferenceUtils.putBoolean(context, KEY_DEFENSE, defense);
        // no areas: the scene list and the picks made on it stay as they are
        view.showData(defense, null, null);
    }

    @Override
    public void clickSave(Activity activity, List<Long> selectSceneIds) {
        List<ScenarioInWidget> rows = new ArrayList<>();
        for (Long id : selectSceneIds) {
            for (Area area : areas) {
                if (area.scenes == null) {
                    continue;
                }
                for (Scene scene : area.scenes) {
                    if (scene.getId().equals(id)) {
                        ScenarioInWidget row = new ScenarioInWidget();
                        row.scenarioId = id;
                        row.scenarioName = scene.getName();
                        row.scenarioIcon = scene.getIcon();
                        rows.add(row);
                    }
                }
            }
        }
        long userId = PrefUtils.loadUserId(context);
        if (rows.isEmpty()) {
            context.getContentResolver().delete(ScenarioInWidgets.CONTENT_URI,
                    ScenarioInWidgets.Columns.USER_ID + "=?", new String[]{String.valueOf(userId)});
        } else {
            ScenarioInWidgets.insertScenarioWidgets(context.getContentResolver(), userId, rows.toArray(new ScenarioInWidget[0]));
        }
        context.sendBroadcast(new Intent(ACTION_UPDATE_WIDGET).setPackage(context.getPackageName()));
        int widgetId = activity.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        view.finishSelf();
    }

    @Override
    public void handleThrowable(Throwable e) {
        if (view != null) {
            view.showToast(getErrorMessage(context, e));
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
