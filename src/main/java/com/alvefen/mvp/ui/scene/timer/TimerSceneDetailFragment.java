/*
 * Edits one TimerScene, either one passed in or a newly created one, through a time picker, a
 * scene-choice row and a week-repeat row. The scene object is the single state: the view is filled
 * from it each time it is built, and the picked time, chosen scenario and weeks are written back
 * into it. A scenario is chosen through SelectSceneActivity and arrives in onActivityResult. Weeks
 * are chosen by going through the activity to the week picker, and they return via setWeeks. The
 * add button hands the scene to the presenter only once a scenario is set.
 */
package com.alvefen.mvp.ui.scene.timer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.data.db.model.TimerScene;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.mvp.ui.scene.select.SelectSceneActivity;
import com.alvefen.phantom.R;

public class TimerSceneDetailFragment extends BaseFragment {

    @BindView(R.id.time_picker)
    TimePicker timePicker;

    @BindView(R.id.tv_scene)
    TextView tvScene;
    @BindView(R.id.tv_week_repeat)
    TextView tvWeek;

    @BindView(R.id.btn_add)
    Button btnAdd;

    TimerSceneContract.CallBack  callBack;

    private TimerScene scene;

    /**
     * Request code for the scene chooser; onActivityResult ignores results that carry any other
     * code.
     */
    private int requestCode = 0;

    public static TimerSceneDetailFragment newInstance(TimerScene scene){
        TimerSceneDetailFragment fragment = new TimerSceneDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("timer_scene",scene);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimerScene bundleScene  = getArguments().getParcelable("timer_scene");
        // A null argument means a new scene, whose id stays null; onViewCreated uses that to pick
        // the title.
        scene = bundleScene != null ? bundleScene : new TimerScene();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timer_scene_detail,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        tvScene.setText(TextUtils.isEmpty(scene.name) ? "" : scene.name);
        tvWeek.setText(scene.getWeekString());
        // With no stored time, the picker keeps its own starting value, the current time.
        if(!TextUtils.isEmpty(scene.time))
        {
            timePicker.setCurrentHour(scene.getTimeHour());
            timePicker.setCurrentMinute(scene.getTimeMinute());
        }
        callBack = (TimerSceneContract.CallBack) getActivity();
        // The right-hand text is the empty string and no listener is set, so the bar offers no
        // action here; saving is done by btnAdd.
        callBack.setPhantomBar(scene.id != null ? scene.name :getString(R.string.text_new_timer_scene),R.string.empty_string ,null);

    }

    @OnClick(value = {R.id.rl_scene,R.id.rl_repeat,R.id.btn_add})
    public void click(View view){
        switch (view.getId()){
            case R.id.btn_add:
                // Without a scenario the scene is not saved, and a short toast is shown instead.
                if (scene.scenario_id != null){
                    scene.setTime(timePicker.getCurrentHour(),timePicker.getCurrentMinute());
                    // Saving always turns the timer on, even if it was switched off in the list.
                    scene.enabled = true;
                    callBack.getPresenter().saveTimerScene(scene);
                }else {
                    Toast.makeText(getActivity(),"请选择情景！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_repeat:
                // Week select replaces this fragment and its view is rebuilt on return, so the
                // picked time is kept in the scene, which the rebuilt view reads. The weeks come back
                // through setWeeksForDetail and then setWeeks.
                scene.setTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                callBack.switchFragment(TimerSceneActivity.FRAG_WEEK_SELECT,scene.getWeeks());
                break;
            case R.id.rl_scene:
                // This fragment and the current scenario_id are passed along, and the chosen scene
                // is read back in onActivityResult.
                SelectSceneActivity.startForResult(this, requestCode,scene.scenario_id);
                break;
        }
    }


    public void setWeeks(boolean[] weeks){
        // Called through the activity's setWeeksForDetail when the week picker saves; the label is
        // then refreshed from the scene.
        scene.setWeeks(weeks);
        tvWeek.setText(scene.getWeekString());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            Scene scene = SelectSceneActivity.getSceneFromResult(data);
            // The local scene shadows the field, hence this.scene. A null result clears both the
            // id and the label.
            this.scene.scenario_id = scene != null ? scene.getId() : null;
            // Label example: area Kitchen and scene Dinner give Kitchen-Dinner.
            this.scene.name = scene != null ?
                    scene.areaName + "-" + scene.getName() : "";
            tvScene.setText(this.scene.name);
        }
    }

}
