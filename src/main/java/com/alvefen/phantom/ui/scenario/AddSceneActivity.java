/*
 * Creates, edits or deletes a scene on the server. mode from the intent picks a linkage scene,
 * which also shows the condition section, or an execute scene. A scene passed in the intent means
 * editing, and its latest actions and events are reloaded into the same lists that the two swipe
 * adapters display. Conditions come from AddSceneEvent under request 1 and actions from
 * AddSceneAction under request 2, and onActivityResult merges both. Saving checks the name and
 * lists, then updates or creates through ApiService and returns the server's scene under a key
 * chosen by mode.
 */
package com.alvefen.phantom.ui.scenario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;

import rx.functions.Action1;

public class AddSceneActivity extends BaseActivity implements View.OnClickListener,
        ScenarioSwipeAdapter.SwipeCallBack {

    @BindView(R.id.btn_add_condition)
    Button addCondition;
    @BindView(R.id.btn_add_task)
    Button addTask;
    @BindView(R.id.rcv_condition)
    RecyclerView rcvCondition;
    @BindView(R.id.rcv_task)
    RecyclerView rcvTask;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.icon_select)
    ImageView iconSelect;
    @BindView(R.id.layout_add_event)
    LinearLayout layoutEvents;
    @BindView(R.id.tv_execute_title)
    TextView executeTitle;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    /**
     * Both adapters wrap scene.events and scene.actions directly, so changing those lists needs
     * only a notify call to refresh the screen.
     */
    private ScenarioSwipeAdapter conditionAdapter;
    private ScenarioSwipeAdapter taskAdapter;
    /**
     * 0 means a linkage scene; any other value means an execute scene.
     */
    private int mode;
    private Scene scene;
    private ApiService scenarioService;

    /**
     * Blocks a second create request while one is pending. Both the success callback and the error
     * callback clear it.
     */
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_add_linkage_scenario);
        ButterKnife.bind(this);
        phantomBar.setClickListeners(this, this, null);
        iconSelect.setOnClickListener(this);
        addCondition.setOnClickListener(this);
        addTask.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        scenarioService = new ApiService(this);
        initViews();
    }

    private void initViews() {
        final Intent intent = getIntent();
        mode = intent.getIntExtra("extra_mode", 0);
        if (mode == 0) {
            layoutEvents.setVisibility(View.VISIBLE);
            executeTitle.setText("3.请添加执行情景");
        }
        scene = intent.getParcelableExtra("extra_scene");
        if (scene != null) {
            tvDelete.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(scene.name)){
                etName.setText(scene.name);
            }
            // The stored icon index is checked against the pressed-icon table first, so an
            // out-of-range index just keeps the default image.
            if (scene.icon < Scene.ICONS_PRESSED.length){
                iconSelect.setImageResource(Scene.ICONS_PRESSED[scene.icon]);
            }
            // Null lists are replaced before the adapters take them, since the adapters and the
            // load callback work on these same list objects.
            if (scene.actions == null){
                scene.actions = new ArrayList<>();
            }
            if (scene.events == null){
                scene.events = new ArrayList<>();
            }
            // The callback refreshes the lists in place and uses taskAdapter and conditionAdapter,
            // which are only created at the end of initViews, so it relies on the response
            // arriving after this method returns. With at least one loaded event, the
            // add-condition button is hidden, since a scene holds one condition.
            scenarioService.loadScenario(scene.kind, String.valueOf(scene.id), new Action1<ScenarioResponse>() {
                @Override
                public void call(ScenarioResponse response) {
                    if (response.success){
                        scene.actions.clear();
                        scene.actions.addAll(response.scene.actions);
                        taskAdapter.notifyDataSetChanged();
                        scene.events.clear();
                        scene.events.addAll(response.scene.events);
                        conditionAdapter.notifyDataSetChanged();
                        if (scene.events.size() > 0) {
                            addCondition.setVisibility(View.GONE);
                        }
                    }
                }
            }, null);

            if (mode == 0) {
                phantomBar.setTitle("编辑联动情景");
            } else {
                phantomBar.setTitle("编辑执行情景");
            }
        } else {
            scene = new Scene();
            if (mode == 0) {
                phantomBar.setTitle("新建联动情景");
            } else {
                phantomBar.setTitle("新建执行情景");
            }
        }

        // Only the condition adapter gets this activity as its swipe callback, so swiping a
        // condition away brings back the add-condition button.
        conditionAdapter = new ScenarioSwipeAdapter(scene.events, this);
        rcvCondition.setAdapter(conditionAdapter);
        rcvCondition.setLayoutManager(new LinearLayoutManager(this));
        rcvCondition.setHasFixedSize(false);
        conditionAdapter.attachDragHelper(rcvCondition);
        taskAdapter = new ScenarioSwipeAdapter(scene.actions);
        rcvTask.setAdapter(taskAdapter);
        rcvTask.setLayoutManager(new LinearLayoutManager(this));
        rcvTask.setHasFixedSize(false);
        taskAdapter.attachDragHelper(rcvTask);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_select:
                ScenarioIconDialog iconDialog = new ScenarioIconDialog(Scene.ICONS_PRESSED, new ScenarioIconDialog.CallBack() {
                    @Override
                    public void onSelect(int index) {
                        scene.icon = index;
                        iconSelect.setImageResource(Scene.ICONS_PRESSED[index]);
                    }
                }, this);
                iconDialog.show();
                break;
            case R.id.tv_setting:
                // 校验情景名称
                String name = etName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    etName.setError("请输入情景名称");
                    return;
                }

                // 检查情景 [ 条件 || 任务] 是否为空
                if (scene.actions.isEmpty()){
                    Toast.makeText(this, "请添加联动条件", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 检查情景 [ 执行 ] 是否为空
                if (mode == 0 && scene.events.isEmpty()){
                    Toast.makeText(this, "请添加执行情景", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 创建情景
                scene.kind = mode == 0 ? "linkage" : "execute" ;
                // Every save sends the scene disabled. kind is rewritten from mode even when
                // editing.
                scene.enable = false;
                scene.name = name;

                // 删除按钮可见，说明情景已经存在，执行更新
                if (tvDelete.getVisibility() == View.VISIBLE) {
                    // On success, the server's copy of the scene goes back to the caller under a
                    // key chosen by mode. An unsuccessful response leaves the screen open with no
                    // message.
                    scenarioService.updateScenario(scene.kind, String.valueOf(scene.id),
                            scene, new Action1<ScenarioResponse>() {
                        @Override
                        public void call(ScenarioResponse response) {
                            if (response.success){
                                Intent intent = new Intent();
                                intent.putExtra(mode == 0 ? "extra_scene_linkage" : "extra_scene_execute", response.scene);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }, null);

                } else {

                    // 如果正在保存直接返回，防止多次提交
                    if (saving) { return ; }

                    // 新建情景，并标记目前正在保存
                    saving = true;
                    // 提交服务器创建情景
                    scenarioService.createScenario(scene.kind, scene, new Action1<ScenarioResponse>() {
                        @Override
                        public void call(ScenarioResponse response) {
                            // Cleared before success is checked, so that after an unsuccessful
                            // response another tap can submit again.
                            saving = false;
                            if (response.success) {
                                Intent intent = new Intent();
                                intent.putExtra(mode == 0 ? "extra_scene_linkage" : "extra_scene_execute", response.scene);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            saving = false;
                            Toast.makeText(AddSceneActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;

            case R.id.btn_add_condition:

                AddSceneEvent.start(this, 1);
                break;

            case R.id.btn_add_task:

                // The current actions go to the picker so it can grey out devices already used.
                // The cast relies on scene.actions holding an ArrayList.
                AddSceneAction.start(this, 2, (ArrayList<SceneAction>)scene.actions);

                break;

            case R.id.tv_delete:
                // On success, this activity's scene object goes back with extra_action_delete set,
                // so the caller can drop it; on failure a toast shows and the screen stays open.
                scenarioService.deleteScenario(scene.kind, String.valueOf(scene.id), new Action1<ScenarioResponse>() {
                    @Override
                    public void call(ScenarioResponse response) {
                        if (response.success){
                            Intent intent = new Intent();
                            intent.putExtra("extra_action_delete", true);
                            intent.putExtra(mode == 0 ? "extra_scene_linkage" : "extra_scene_execute", scene);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(AddSceneActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);

                break;
        }
    }

    /**
     * Request 1 replaces any existing condition with the returned one, keeping at most one event,
     * and hides the add-condition button. Request 2 appends the returned action. A cancelled child
     * screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 1:
                if (data.hasExtra("extra_condition")) {
                    SceneAction cond = data.getParcelableExtra("extra_condition");
                    if (cond != null) {
                        scene.events.clear();
                        scene.events.add(cond);
                        conditionAdapter.notifyDataSetChanged();
                        setAddConditionVisible(false);
                    }
                }
                break;

            case 2:

                if (data.hasExtra("extra_action")) {
                    SceneAction action = data.getParcelableExtra("extra_action");
                    scene.actions.add(action);
                    taskAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    public void onSwipe(SceneAction sceneAction) {
        setAddConditionVisible(true);
    }

    @Override
    public void onItemClick(int position) {
        // Opens a new condition picker. Its result replaces the clicked item.
        AddSceneEvent.start(this, 1);
    }

    /**
     * Toggles the add-condition button: hidden after a condition is added, shown again after one
     * is swiped away.
     */
    private void setAddConditionVisible(boolean visible){
        addCondition.setVisibility(visible ? View.VISIBLE : View.GONE);
    }



}
