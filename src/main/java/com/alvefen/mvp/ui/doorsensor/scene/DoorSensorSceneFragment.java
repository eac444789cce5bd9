/*
 * Shows and edits the morning and evening scenes tied to a door sensor. Both scenes arrive as
 * fragment arguments and are shown on two labels in onViewCreated. Clicking a row opens
 * SelectSceneActivity with request code 0 for morning or 1 for evening. onActivityResult writes
 * the chosen scene into the matching ScenarioType, updates its label, and reports it to the host
 * through the CallBack captured in onAttach.
 */
package com.alvefen.mvp.ui.doorsensor.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.ui.doorsensor.DoorSensorContract;
import com.alvefen.mvp.ui.scene.select.SelectSceneActivity;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.ScenarioType;

public class DoorSensorSceneFragment extends Fragment {

    /**
     * Set in onAttach from the host context, which therefore has to implement CallBack or the cast
     * throws.
     */
    private DoorSensorContract.CallBack callBack;

    @BindView(R.id.tv_scene_evening)
    TextView tvSceneEvening;

    @BindView(R.id.tv_scene_morning)
    TextView tvSceneMorning;

    /**
     * Read from the arguments in onViewCreated and changed by onActivityResult, so a later click
     * passes the updated id to the selector.
     */
    private ScenarioType morningScene , eveningScene;

    public static DoorSensorSceneFragment newInstance(ScenarioType morningScene, ScenarioType eveningScene) {
        DoorSensorSceneFragment fragment = new DoorSensorSceneFragment();
        Bundle args = new Bundle();
        args.putParcelable("scene_morning", morningScene);
        args.putParcelable("scene_evening", eveningScene);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scene2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        morningScene = getArguments().getParcelable("scene_morning");
        eveningScene = getArguments().getParcelable("scene_evening");

        // If either scene is missing, the host activity is finished and the labels are left unset.
        if (morningScene == null || eveningScene == null) {
            getActivity().finish();
            Log.i("DoorSensorSceneFragment", "invalid data, ScenarioType should not be null");
            return;
        }

        // An id of DELETE_SCENARIO_ID (-2) leaves the label with the text from the layout.
        if (eveningScene.scenario_id != ScenarioType.DELETE_SCENARIO_ID) {
            tvSceneEvening.setText(eveningScene.scenario_name);
        }
        if (morningScene.scenario_id != ScenarioType.DELETE_SCENARIO_ID) {
            tvSceneMorning.setText(morningScene.scenario_name);
        }
    }

    @OnClick(R.id.layout_morning)
    public void setMorningScene() {
        EventTracker.getInstance().trackEvent("设备-门磁-情景-上午");
        // Request code 0 marks the morning row, and the current scene id is passed along.
        SelectSceneActivity.startForResult(this, 0, morningScene.scenario_id);
    }
    @OnClick(R.id.layout_evening)
    public void setEveningScene() {
        EventTracker.getInstance().trackEvent("设备-门磁-情景-下午");
        SelectSceneActivity.startForResult(this, 1, eveningScene.scenario_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves both scenes and labels unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Scene scene = SelectSceneActivity.getSceneFromResult(data);
            String sceneName = scene != null ? scene.getName() : null;
            // With no scene returned, id 0 and a null name are stored, the label shows fixed
            // placeholder text, and 0 is still reported.
            Long sceneId = scene != null ? scene.getId() : 0L;
            // Only code 1 is treated as evening; any other code, including 0, takes the morning
            // branch.
            if (requestCode == 1) {
                eveningScene.scenario_id = sceneId;
                eveningScene.scenario_name = sceneName;
                tvSceneEvening.setText(TextUtils.isEmpty(sceneName) ? "未设置" : sceneName);
                callBack.updateScene(false, sceneId);
                EventTracker.getInstance().trackEvent("设备-门磁-情景-下午-保存");
            } else {
                morningScene.scenario_id = sceneId;
                morningScene.scenario_name = sceneName;
                tvSceneMorning.setText(TextUtils.isEmpty(sceneName) ? "未设置" : sceneName);
                callBack.updateScene(true, sceneId);
                EventTracker.getInstance().trackEvent("设备-门磁-情景-上午-保存");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callBack = (DoorSensorContract.CallBack) context;
    }
}
