/*
 * Shows two scene lists fetched through ApiService: linkage scenes in a vertical list whose rows
 * carry an on/off switch, and execute scenes in a four-column grid whose tiles run the scene when
 * tapped. loadScenes refills the shared linkageScenes and executeScenes lists in place, and
 * refreshViews makes both adapters redraw. Switch changes and tile taps send per-scene requests,
 * finding the scene by the position stored in each view's tag. The add popup and empty-state
 * button launch AddSceneActivity or EditScenarioActivity with request codes 1 to 3, and
 * onActivityResult merges the returned scenes into the same lists. The grid's height moves between
 * one and two rows through animateExpand.
 */
package com.alvefen.phantom.ui.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.view.ItemPopupWindow;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.util.DensityUtils;
import com.alvefen.phantom.util.DensityUtils;
import com.alvefen.phantom.ui.scenario.AddSceneActivity;
import com.alvefen.phantom.ui.scenario.EditScenarioActivity;
import com.alvefen.phantom.ui.scenario.ScenarioResponse;
import com.alvefen.phantom.ui.scenario.Scene;

import java.util.ArrayList;

import rx.functions.Action1;

public class ScenarioFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        CompoundButton.OnCheckedChangeListener, ItemPopupWindow.OnItemClickListener {
    /**
     * Order matters: onItemClick maps indexes 0, 1 and 2 of these labels to request codes 1, 2 and
     * 3.
     */
    private static final String[] popupItems = {"新建联动情景", "新建执行情景", "编辑"};
    @BindView(R.id.rcv_scenario)
    RecyclerView rcvScenario;
    @BindView(R.id.head)
    RelativeLayout head;
    @BindView(R.id.rcv_task)
    RecyclerView rcvTask;
    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.swip_layout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.iv_expand)
    ImageView ivExpand;
    @BindView(R.id.layout_empty_device)
    RelativeLayout emptyLayout;
    @BindView(R.id.content)
    LinearLayout content;
    /**
     * True while the task grid is at its two-row height. animateExpand sets it as the animation
     * starts, so touch handlers see the new state before the animation ends.
     */
    private boolean expanded;
    private ScenarioAdapter scenarioAdapter;
    private TaskAdapter taskAdapter;
    /**
     * Both lists are created once in onCreateView and afterwards only cleared and refilled, so the
     * adapters, which read these fields directly, see current data.
     */
    private ArrayList<Scene> linkageScenes;
    private ArrayList<Scene> executeScenes;
    private ApiService sceneService;
    private Point screenSize;
    private ItemPopupWindow itemPopup;
    // Collapses the task grid when the user swipes up while it is expanded
    private RecyclerView.OnItemTouchListener taskTouchListener = new RecyclerView.OnItemTouchListener() {
        // Pointer position of the previous DOWN or MOVE event, so dx and dy below are per-event
        // deltas, not totals since the touch began.
        private float lastX, lastY;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = e.getX();
                    lastY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = e.getX();
                    float y = e.getY();
                    int dx = (int) (x - lastX);
                    int dy = (int) (y - lastY);
                    // Together with the inner check this requires a strictly vertical move (no
                    // movement at all fails), and only an expanded grid is collapsed. Example: a
                    // MOVE from y=300 to y=285 with x unchanged gives dy=-15, below -10, so the
                    // grid collapses and the gesture is intercepted.
                    if (Math.abs(dx) <= Math.abs(dy) && expanded) {
                        if (Math.abs(dy) > Math.abs(dx)) {
                            if (dy < -10) {
                                animateExpand(false);
                                return true;
                            }
                        }
                    }
                    lastX = x;
                    lastY = y;
                    break;
            }
            // Returning false leaves normal scrolling and row touches to the list.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        private View childView;

        @Override
        public boolean onDown(MotionEvent e) {
            // The row under the finger at touch-down is remembered so onScroll can shift that same
            // row.
            childView = rcvScenario.findChildViewUnder(e.getX(), e.getY());
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY)
                    && distanceX < 0) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) childView.getLayoutParams();
                lp.leftMargin += distanceX;
                childView.setLayoutParams(lp);
            } else if (expanded) {
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceX < -10) {
                        animateExpand(false);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };
    private View.OnClickListener taskClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The adapter position stored by bindTaskViewHolder selects which scene to run.
            int position = (int) v.getTag();
            Scene scene = executeScenes.get(position);
            if (scene != null) {
                sceneService.executeScene(String.valueOf(scene.id), new Action1<ScenarioResponse>() {
                    @Override
                    public void call(ScenarioResponse scenarioResponse) {
                        // Only a failed response shows a message; success changes nothing locally.
                        if (!scenarioResponse.success) {
                            Toast.makeText(getActivity(), "更新失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and both lists created here, before onViewCreated attaches the adapters
        // that read them.
        View view = inflater.inflate(R.layout.fragment_scenario, container, false);
        ButterKnife.bind(this, view);
        sceneService = new ApiService(getActivity());
        linkageScenes = new ArrayList<>();
        executeScenes = new ArrayList<>();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerViews();
        // On API 19 and later the placeholder view is given the status bar's height; older
        // versions keep its layout height. The cast assumes its parent is a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            lp.height = ActivityHelper.getStatusBarHeight((Context) getActivity());
            statusBar.setLayoutParams(lp);
        }
        screenSize = DensityUtils.getScreenSize(getActivity());
        // The popup lists popupItems and reports the chosen index back through this fragment's
        // onItemClick.
        itemPopup = new ItemPopupWindow(getActivity(), popupItems, this, false);
        itemPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_scenario_pop_setting));
        itemPopup.addItemView(content);
        swipeLayout.setOnRefreshListener(this);
        // The first fetch runs once views and adapters exist; pull-to-refresh repeats it through
        // onRefresh.
        loadScenes();
    }

    private void initRecyclerViews() {
        scenarioAdapter = new ScenarioAdapter();
        rcvScenario.setAdapter(scenarioAdapter);
        rcvScenario.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvScenario.setHasFixedSize(true);
        // The collapse-on-swipe listener is attached to the linkage list, not the task grid, so
        // upward swipes over the rows shrink the grid.
        rcvScenario.addOnItemTouchListener(taskTouchListener);
        taskAdapter = new TaskAdapter();
        rcvTask.setAdapter(taskAdapter);
        rcvTask.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rcvTask.setHasFixedSize(true);
        // The grid starts at one row's height, matching expanded being false.
        setTaskListHeight(getTaskListHeight(false));
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    private void loadScenes() {
        sceneService.fetchScenarios(new Action1<ScenarioResponse>() {
            @Override
            public void call(ScenarioResponse scenarioResponse) {
                // Both the success and error paths stop the spinner, so a pull-to-refresh stops
                // spinning after either a reply or a failure.
                stopRefreshing();
                if (scenarioResponse.success) {
                    // Cleared and refilled rather than replaced, keeping the same list instances
                    // that both adapters read.
                    linkageScenes.clear();
                    linkageScenes.addAll(scenarioResponse.linkage_list);
                    executeScenes.clear();
                    executeScenes.addAll(scenarioResponse.execute_list);
                    refreshViews();
                } else {
                    Toast.makeText(getActivity(), "情景数据获取失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                stopRefreshing();
                Toast.makeText(getActivity(), "请求提交失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshViews() {
        // With no scenes of either kind the empty layout replaces the grid and expand icon; the
        // linkage list's visibility is not changed here.
        if (linkageScenes.isEmpty() && executeScenes.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            rcvTask.setVisibility(View.GONE);
            ivExpand.setVisibility(View.GONE);
        } else {
            rcvTask.setVisibility(View.VISIBLE);
            ivExpand.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        scenarioAdapter.notifyDataSetChanged();
        taskAdapter.notifyDataSetChanged();
        // onRefreshDelayed runs 300 ms later on the main thread, after both adapters have been
        // told to redraw.
        getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshDelayed();
            }
        },300);
    }

    private void onRefreshDelayed(){
    }

    private void setTaskListHeight(int height) {
        // The cast assumes the grid's parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rcvTask.getLayoutParams();
        lp.height = height;
        rcvTask.setLayoutParams(lp);
    }

    @OnClick(R.id.add)
    public void add() {
        itemPopup.show();
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                // Request code 1: onActivityResult appends the returned extra_scene_linkage scene
                // to linkageScenes.
                startActivityForResult(new Intent(getActivity(), AddSceneActivity.class), 1);
                break;
            case 1:
                Intent intent = new Intent(getActivity(), AddSceneActivity.class);
                // The same screen with extra_mode 1 is used for execute scenes; request code 2
                // appends the returned extra_scene_execute scene.
                intent.putExtra("extra_mode", 1);
                startActivityForResult(intent, 2);
                break;
            case 2:
                Intent editIntent = new Intent(getActivity(), EditScenarioActivity.class);
                // Both current lists go to the editor; on request code 3 the two returned lists
                // replace the local ones.
                editIntent.putParcelableArrayListExtra("extra_scene_linkage", linkageScenes);
                editIntent.putParcelableArrayListExtra("extra_scene_execute", executeScenes);
                startActivityForResult(editIntent, 3);
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadScenes();
    }

    private void stopRefreshing() {
        // swipeLayout is null after unbinding, so a reply arriving after the view is gone skips
        // the reset. Posting defers the reset to the view's message queue.
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The tag holds the row position set in bindScenarioViewHolder. The switch has already
        // flipped when this runs, so a failed or errored request flips it back.
        final int position = (int) buttonView.getTag();
        Scene scene = linkageScenes.get(position);
        if (scene != null) {
            sceneService.setSceneEnabled(String.valueOf(scene.id), isChecked, new Action1<ScenarioResponse>() {
                @Override
                public void call(ScenarioResponse scenarioResponse) {
                    if (!scenarioResponse.success) {
                        revertToggle(buttonView, isChecked);
                        Toast.makeText(getActivity(), "更新失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    revertToggle(buttonView, isChecked);
                    Toast.makeText(getActivity(), "请求提交失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void revertToggle(CompoundButton buttonView, boolean isChecked) {
        // Removing the listener first keeps setChecked from calling onCheckedChanged again and
        // sending a second request; it is reattached afterwards.
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(!isChecked);
        buttonView.setOnCheckedChangeListener(this);
    }

    private void animateExpand(boolean expand) {
        expanded = expand;
        // Animates the grid height from the opposite state's value to the target state's value
        // over 500 ms. Example: expanding runs from one row's height to double that, and
        // collapsing runs in reverse.
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(500);
        animator.setIntValues(getTaskListHeight(!expand), getTaskListHeight(expand));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        rcvTask.getLayoutParams();
                // Each frame writes the interpolated height into the layout params and reapplies
                // them, so the grid is laid out again at that height.
                lp.height = (int) animation.getAnimatedValue();
                rcvTask.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    private int getTaskListHeight(boolean expanded) {
        // One row is 80 dp passed through DensityUtils.dpToPx; the expanded height is exactly
        // double that.
        return DensityUtils.dpToPx(getActivity(), 80f) * ((expanded)?2:1);
    }

    @OnClick(R.id.iv_expand)
    public void clickExpand() {
        animateExpand(!expanded);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change the lists; any other result code leaves them as they were.
        if (resultCode == Activity.RESULT_OK) {
            // Both single-scene extras are read for every request code, and an absent extra gives
            // null. A null entry added to a list is skipped by the bind methods, which leave that
            // row's inflated defaults.
            Scene newLinScene = data.getParcelableExtra("extra_scene_linkage");
            Scene newExeScene = data.getParcelableExtra("extra_scene_execute");
            switch (requestCode) {
                case 1:
                    linkageScenes.add(newLinScene);
                    break;
                case 2:
                    executeScenes.add(newExeScene);
                    break;
                case 3:
                    ArrayList<Scene> newLin = data.getParcelableArrayListExtra("extra_scene_linkage");
                    ArrayList<Scene> newExe = data.getParcelableArrayListExtra("extra_scene_execute");
                    linkageScenes.clear();
                    executeScenes.clear();
                    linkageScenes.addAll(newLin);
                    executeScenes.addAll(newExe);
                    break;
            }
            // Views are refreshed after any OK result, including request codes not handled above.
            refreshViews();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page dismisses an open add popup; itemPopup is null until onViewCreated,
        // hence the check.
        if (!isVisibleToUser) {
            if (itemPopup != null && itemPopup.isShowing()) {
                itemPopup.dismiss();
            }
        }
        if (isVisibleToUser) {
            getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkActivityAttached();
                }
            }, 300);
        }
    }

    private void checkActivityAttached() {
        if (getActivity() == null) {
            return;
        }
    }

    @OnClick(R.id.btn_add_scene)
    public void clickAddScene() {
        // Uses request code 1, the same as the first popup item, so the result is appended to
        // linkageScenes.
        startActivityForResult(new Intent(getActivity(), AddSceneActivity.class), 1);
    }

    /**
     * Adapter for the linkage list. Each row shows a scene's name and pressed icon plus a switch
     * whose changes go to onCheckedChanged.
     */
    private class ScenarioAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createScenarioViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindScenarioViewHolder((ScenarioViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return linkageScenes == null ? 0 : linkageScenes.size();
        }

        public ScenarioViewHolder createScenarioViewHolder(ViewGroup parent, int viewType) {
            return new ScenarioViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_scenario_layout, parent, false));
        }

        public void bindScenarioViewHolder(ScenarioViewHolder holder, int position) {
            Scene scene = linkageScenes.get(position);
            if (scene != null) {
                holder.name.setText(scene.name);
                holder.icon.setImageResource(scene.getPressedIconResId());
            }
            // The row position in the tag is how onCheckedChanged finds the scene.
            holder.toggle.setTag(position);
            holder.toggle.setOnCheckedChangeListener(ScenarioFragment.this);
            // Holders in this list are not recycled, so each row's switch keeps its own tag and
            // checked state.
            holder.setIsRecyclable(false);
        }
    }

    /**
     * Adapter for the execute grid, with one clickable tile for each entry in executeScenes.
     */
    private class TaskAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTaskViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTaskViewHolder((TaskViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return executeScenes == null ? 0 : executeScenes.size();
        }

        public TaskViewHolder createTaskViewHolder(ViewGroup parent, int viewType) {
            return new TaskViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_scenario_task_layout, parent, false));
        }

        public void bindTaskViewHolder(TaskViewHolder holder, int position) {
            // The tile's position is stored in its tag for taskClickListener, which looks the
            // scene up in executeScenes.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(taskClickListener);
            Scene scene = executeScenes.get(position);
            if (scene != null) {
                holder.name.setText(scene.name);
                // Task tiles use the scene's plain icon, while linkage rows use its pressed icon.
                holder.icon.setImageResource(scene.getIconResId());
            }
        }
    }

    private class ScenarioViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        SwitchCompat toggle;

        public ScenarioViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.name);
            toggle = (SwitchCompat) itemView.findViewById(R.id.turn);
        }
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public TaskViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
