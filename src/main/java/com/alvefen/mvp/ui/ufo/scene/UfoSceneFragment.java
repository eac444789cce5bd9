/*
 * Shows and edits a UFO sensor's scene settings: a sensitivity choice, a delay choice, and the
 * scene picked for the active and calm states. Initial values arrive as fragment arguments and are
 * applied to the radio groups and labels in onViewCreated. After that, each user change goes to
 * the host activity through UfoContract.CallBack, which onAttach takes from the context. Picking a
 * scene opens SelectSceneActivity for a result; onActivityResult reports the choice, updates the
 * label and writes it back into the held ScenarioType.
 */
package com.alvefen.mvp.ui.ufo.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.ui.scene.select.SelectSceneActivity;
import com.alvefen.mvp.ui.ufo.UfoContract;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.ScenarioType;

import java.util.ArrayList;

public class UfoSceneFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radio_group_sensitivity)
    RadioGroup groupSensitivity;
    @BindView(R.id.radio_group_timeout)
    RadioGroup groupTimeout;
    @BindView(R.id.tv_scene_active)
    TextView tvSceneActive;
    @BindView(R.id.tv_scene_inactive)
    TextView tvSceneInActive;

    /**
     * The current scene for each state, kept so the picker can open with the selected id and be
     * updated after a result. Each stays null until it is found in the arguments or its row is
     * first clicked.
     */
    ScenarioType activeScenario;
    ScenarioType inactiveScenario;

    /**
     * Set from the host in onAttach. A host that does not implement CallBack makes that cast throw
     * ClassCastException.
     */
    private UfoContract.CallBack callBack;

    /**
     * The keys "scene", "delay" and "sensitivity" must match those read in onViewCreated.
     */
    public static UfoSceneFragment newInstance(ArrayList<ScenarioType> scenarios, int sensitivity, int delayed_time) {
        UfoSceneFragment scenarioFragment = new UfoSceneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("scene", scenarios);
        bundle.putInt("delay", delayed_time);
        bundle.putInt("sensitivity", sensitivity);
        scenarioFragment.setArguments(bundle);
        return scenarioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ufo_scene, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Sensitivity 0 selects high and any other value selects low, matching the codes
        // onCheckedChanged sends.
        int sensitivity = getArguments().getInt("sensitivity", 0);
        if (sensitivity == 0) {
            groupSensitivity.check(R.id.radio_button_sensitivity_high);
        } else {
            groupSensitivity.check(R.id.radio_button_sensitivity_low);
        }

        // Delay 0 maps to the first button, 1 to the second, and anything else to the third. A
        // stored 5, for example, shows the third button, which onCheckedChanged reports as 2.
        int delay = getArguments().getInt("delay", 0);
        if (delay == 0) {
            groupTimeout.check(R.id.radio_button_timeout_1);

        } else if (delay == 1) {
            groupTimeout.check(R.id.radio_button_timeout_2);
        } else {
            groupTimeout.check(R.id.radio_button_timeout_3);
        }

        // Listeners are added after the initial checks, so applying the stored values does not
        // send updates back to the activity.
        groupSensitivity.setOnCheckedChangeListener(this);
        groupTimeout.setOnCheckedChangeListener(this);

        ArrayList<ScenarioType> scenarios = getArguments().getParcelableArrayList("scene");
        if (scenarios != null) {
            // Only entries typed "active" or "calm" are used, and others are ignored. A later
            // entry of the same type replaces an earlier one.
            Stream.of(scenarios).forEach(scenario -> {
                // a scenario id of -2 means no scene is set
                if (scenario.type.equals("active")) {
                    activeScenario = scenario;
                    if (scenario.scenario_id != -2L) {
                        tvSceneActive.setText(scenario.scenario_name);
                    }
                } else if (scenario.type.equals("calm")) {
                    inactiveScenario = scenario;
                    if (scenario.scenario_id != -2L) {
                        tvSceneInActive.setText(scenario.scenario_name);
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callBack = (UfoContract.CallBack) context;
    }

    /**
     * Only shows an explanation dialog and changes no state.
     */
    @OnClick(R.id.tip_sensitivity)
    public void showSensitivityTip() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.prompt_sensitivity)
                .setTitle(R.string.prompt)
                .setPositiveButton(R.string.text_understand, null)
                .create()
                .show();
    }

    @OnClick(R.id.tip_timeout)
    public void showDelayTip() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.prompt_delay)
                .setTitle(R.string.prompt)
                .setPositiveButton(R.string.text_understand, null)
                .create()
                .show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any group other than the sensitivity group is treated as the timeout group.
        switch (group.getId()) {
            case R.id.radio_group_sensitivity:
                // Sends 0 for high and 1 for low, the same codes onViewCreated reads.
                if (checkedId == R.id.radio_button_sensitivity_high) {
                    callBack.updateSensitivity(0);
                } else {
                    callBack.updateSensitivity(1);
                }
                EventTracker.getInstance().trackEvent("设备-UFO-情景-灵敏度");
                break;
            default:
                // The second timeout button sends 1, for example. Any id other than the first two
                // buttons sends 2.
                int delayedTime = checkedId == R.id.radio_button_timeout_1 ?
                        0 : checkedId == R.id.radio_button_timeout_2 ? 1 : 2;
                callBack.updateDelayTime(delayedTime);
                EventTracker.getInstance().trackEvent("设备-UFO-情景-延迟时间");
                break;
        }
    }

    @OnClick(R.id.layout_inactive)
    public void onClickInActiveScene() {
        EventTracker.getInstance().trackEvent("设备-UFO-情景-无人");
        // When the sensor listed no calm scenario, an unset placeholder is made and kept, so
        // onActivityResult has an object to update.
        if (inactiveScenario == null) {
            inactiveScenario = unsetScenario(ScenarioType.TYPE_UFO_CALM);
        }
        // onActivityResult matches request code 1 to the calm scene.
        SelectSceneActivity.startForResult(this, 1, inactiveScenario.scenario_id);
    }

    @OnClick(R.id.layout_active)
    public void onClickActiveScene() {
        EventTracker.getInstance().trackEvent("设备-UFO-情景-有人");
        if (activeScenario == null) {
            activeScenario = unsetScenario(ScenarioType.TYPE_UFO_ACTIVE);
        }
        // onActivityResult matches request code 0 to the active scene.
        SelectSceneActivity.startForResult(this, 0, activeScenario.scenario_id);
    }

    /**
     * A scene type the sensor did not list counts as not set, so it can still be picked.
     */
    private static ScenarioType unsetScenario(String type) {
        ScenarioType scenario = new ScenarioType();
        scenario.type = type;
        // This id is passed to the picker as the current selection.
        scenario.scenario_id = ScenarioType.DELETE_SCENARIO_ID;
        return scenario;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            Scene scene = SelectSceneActivity.getSceneFromResult(data);
            // A null scene means the scene was cleared. The id becomes -2 and the label shows the
            // fallback text.
            String sceneName = scene != null ? scene.getName() : null;
            Long sceneId = scene != null ? scene.getId() : -2L;

            switch (requestCode) {
                case 0:
                    // Tells the host first, then updates the label and the held scenario so the
                    // next picker opens with this id.
                    callBack.updateScene(sceneId, true);
                    tvSceneActive.setText(TextUtils.isEmpty(sceneName) ? "未设置" : sceneName);
                    activeScenario.scenario_id = sceneId;
                    activeScenario.scenario_name = sceneName;
                    EventTracker.getInstance().trackEvent("设备-UFO-情景-有人-保存");
                    break;
                case 1:
                    // false marks the calm state in the callback.
                    callBack.updateScene(sceneId, false);
                    tvSceneInActive.setText(TextUtils.isEmpty(sceneName) ? "未设置" : sceneName);
                    inactiveScenario.scenario_id = sceneId;
                    inactiveScenario.scenario_name = sceneName;
                    EventTracker.getInstance().trackEvent("设备-UFO-情景-无人-保存");
                    break;
            }
        }
    }
}
