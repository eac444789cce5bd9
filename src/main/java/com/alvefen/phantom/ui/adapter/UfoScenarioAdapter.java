/*
 * Shows a UFO sensor's scenario rows and then one settings row with two radio groups, sensitivity
 * and delay. getItemCount is the scenario count plus one, and the settings row sits at position
 * scenarioCount(). The adapter keeps sensitivity and delay itself. A change in either group sends
 * both values through ApiService, and if the save is refused or fails, the old values come back
 * and the row is redrawn.
 */
package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.request.UfoAdvancedSetting;
import com.alvefen.phantom.android.api.service.model.response.Response;
import com.alvefen.phantom.models.newmodels.ScenarioType;

import java.util.List;

import rx.functions.Action1;

/**
 * The UFO's scene rows (active, calm; as ScenarioListAdapter shows them) and, after them, one row with its
 * sensitivity and delay. Picking either saves both through the host's ApiService, with the loading dialog up
 * until the answer comes (the same setting UfoSettingActivity saves).
 */
public class UfoScenarioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SCENARIO = 0;
    private static final int TYPE_SETTING = 1;

    private final Context context;
    private final List<ScenarioType> scenarios;
    /**
     * Sensitivity and delay are the adapter's current values; SettingHolder.bind reads them and
     * save changes them before the server answers.
     */
    private int sensitivity;
    private int delay;
    private final ApiService service;
    /**
     * Shown when a save starts and dismissed in both the success and the error callback.
     */
    private final AlertDialog loadingDialog;
    private final long ufoId;

    public UfoScenarioAdapter(Context context, List<ScenarioType> scenarios, int sensitivity, int delay,
                              ApiService service, AlertDialog loadingDialog, long ufoId) {
        this.context = context;
        this.scenarios = scenarios;
        this.sensitivity = sensitivity;
        this.delay = delay;
        this.service = service;
        this.loadingDialog = loadingDialog;
        this.ufoId = ufoId;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 scenarios, positions 0 and 1 are scenario rows and position 2 is the settings
        // row.
        return position < scenarioCount() ? TYPE_SCENARIO : TYPE_SETTING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_SCENARIO) {
            return new ScenarioListAdapter.Holder(inflater.inflate(R.layout.item_sensor_scenario, parent, false));
        }
        // Every other view type gets the settings layout, whose holder wires its radio groups.
        return new SettingHolder(inflater.inflate(R.layout.item_ufo_advanced_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, which matches the view type that getItemViewType set.
        if (holder instanceof ScenarioListAdapter.Holder) {
            ((ScenarioListAdapter.Holder) holder).bind(scenarios.get(position));
        } else {
            ((SettingHolder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {
        // The settings row is always present, so a null or empty scenario list still gives 1 row.
        return scenarioCount() + 1;
    }

    private int scenarioCount() {
        return scenarios == null ? 0 : scenarios.size();
    }

    /** Sends both values; a refused or failed save puts the previous ones back. */
    private void save(final int newSensitivity, final int newDelay) {
        // Keeps the current values so that the callbacks can put them back.
        final int oldSensitivity = sensitivity;
        final int oldDelay = delay;
        // The new values are stored before the request, so a rebind during the save shows what was
        // picked.
        sensitivity = newSensitivity;
        delay = newDelay;
        // The dialog stays up until one of the two callbacks dismisses it.
        loadingDialog.show();
        service.updateUfoAdvancedSetting(ufoId, new UfoAdvancedSetting(newSensitivity, newDelay), new Action1<Response>() {
            @Override
            public void call(Response response) {
                loadingDialog.dismiss();
                // A reply with success false shows the server's message and rolls back; on success
                // nothing is redrawn, because the radios already show the choice.
                if (!response.success) {
                    Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
                    restore(oldSensitivity, oldDelay);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                // A network or other error shows the generic set_failed text instead of a server
                // message.
                Toast.makeText(context, R.string.set_failed, Toast.LENGTH_LONG).show();
                restore(oldSensitivity, oldDelay);
            }
        });
    }

    private void restore(int oldSensitivity, int oldDelay) {
        sensitivity = oldSensitivity;
        delay = oldDelay;
        // Redraws only the settings row, at position scenarioCount(), so its radios go back to the
        // restored values.
        notifyItemChanged(scenarioCount());
    }

    /** Sensitivity 0 is high, any other low; delay 0, 1 and anything else are the three buttons. */
    class SettingHolder extends RecyclerView.ViewHolder implements RadioGroup.OnCheckedChangeListener {
        final RadioGroup groupSensitivity;
        final RadioGroup groupTimeout;

        SettingHolder(View itemView) {
            super(itemView);
            groupSensitivity = (RadioGroup) itemView.findViewById(R.id.radio_group_sensitivity);
            groupTimeout = (RadioGroup) itemView.findViewById(R.id.radio_group_timeout);
        }

        void bind() {
            // Listeners are removed first so that the check calls below do not trigger
            // onCheckedChanged and start a save.
            groupSensitivity.setOnCheckedChangeListener(null);
            groupTimeout.setOnCheckedChangeListener(null);
            groupSensitivity.check(sensitivity == 0 ? R.id.radio_button_sensitivity_high : R.id.radio_button_sensitivity_low);
            groupTimeout.check(delay == 0 ? R.id.radio_button_timeout_1
                    : delay == 1 ? R.id.radio_button_timeout_2 : R.id.radio_button_timeout_3);
            // Listeners return only after both groups show the stored values.
            groupSensitivity.setOnCheckedChangeListener(this);
            groupTimeout.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Both groups are read on every change, so a change in one group still sends the other
            // group's current value.
            int newSensitivity = groupSensitivity.getCheckedRadioButtonId() == R.id.radio_button_sensitivity_high ? 0 : 1;
            int timeout = groupTimeout.getCheckedRadioButtonId();
            // The three delay buttons map to 0, 1 and 2; an unchecked group, id -1, also maps to
            // 2.
            int newDelay = timeout == R.id.radio_button_timeout_1 ? 0 : timeout == R.id.radio_button_timeout_2 ? 1 : 2;
            save(newSensitivity, newDelay);
        }
    }
}
