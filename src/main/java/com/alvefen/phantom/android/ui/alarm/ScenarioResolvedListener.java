package com.alvefen.phantom.android.ui.alarm;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Scenario;

import java.util.List;

/**
 * Shows the names of the editor's alarm's scenarios once they are read from the provider.
 */
class ScenarioResolvedListener implements ModelUtils.OnCursorResolved<Scenario> {

    private final AlarmEditorActivity activity;

    ScenarioResolvedListener(AlarmEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCursorResolved(List<Scenario> scenarios) {
        for (Scenario scenario : scenarios) {
            activity.itemAdapter.setScenario(scenario.id, scenario.name);
        }
        activity.itemAdapter.notifyDataSetChanged();
    }
}
