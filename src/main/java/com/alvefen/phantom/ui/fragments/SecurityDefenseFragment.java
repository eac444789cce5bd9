/*
 * Drives a defense-status screen: a header showing the current defense state, buttons to start
 * leave or sleep defense or to cancel it, and a swipe-refreshable, paged list of defense logs. The
 * state string in currentState selects what updateStateView shows; click handlers set it ahead of
 * the DefenseService call, and each successful service response goes through applyResponse, which
 * replaces both the logs and currentState. A local "DefensePatternsChanged" broadcast reloads the
 * state when the pushed value differs from the shown one. Dragging on the log list runs
 * toggleDefensePanel, which slides the control panel away and lifts the list, or reverses that,
 * using margins measured after the first layout pass.
 */
package com.alvefen.phantom.ui.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.mvp.ui.defense.DefenseContract;
import com.alvefen.mvp.ui.defense.DefensePresenter;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.DefenseService;
import com.alvefen.phantom.android.view.RecyclerViewLoadMore;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.util.DensityUtils;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.ui.defense.DefenseLog;
import com.alvefen.phantom.ui.defense.DefenseResponse;
import com.alvefen.mvp.ui.defense.setting.DefenseSettingActivity;
import com.alvefen.mvp.data.remote.response.WebSocketResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public class SecurityDefenseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        DefenseContract.View, RecyclerViewLoadMore.OnLoadMode {

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.defense_running)
    LinearLayout defenseRunning;
    @BindView(R.id.defense_runnable)
    LinearLayout defenseRunnable;
    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.defence_state)
    TextView state;
    @BindView(R.id.container_defense)
    FrameLayout defenseContainer;
    @BindView(R.id.container_state)
    RelativeLayout stateLayout;
    @BindView(R.id.icon_arrow_top)
    ImageView arrowTop;
    @BindView(R.id.icon_arrow_bottom)
    ImageView arrowBottom;
    @BindView(R.id.rcv_log)
    RecyclerView rcvLog;
    @BindView(R.id.rl_state)
    LinearLayout rlState;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.defense_out)
    LinearLayout defenseOut;
    @BindView(R.id.defense_sleep)
    LinearLayout defenseSleep;
    @BindView(R.id.defense_mode_icon)
    ImageView modeIcon;
    @BindView(R.id.defense_mode_text)
    TextView defenseModeText;

    @BindView(R.id.head)
    RelativeLayout head;

    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.text_error)
    TextView textError;

    @Inject
    DefensePresenter presenter;

    /**
     * Adapter over the logs list below; it reads that list directly, so logs must be changed first
     * and notifyDataSetChanged called after.
     */
    private LogAdapter adapter;
    private MainActivity activity;
    private List<DefenseLog> logs;
    /**
     * Y position of the last ACTION_DOWN on the log list; each ACTION_MOVE compares against it to
     * detect a 100 px drag.
     */
    private float touchStartY;
    /**
     * True once toggleDefensePanel(true) has finished, meaning the control panel is hidden and the
     * list is lifted; it only changes in onAnimationEnd.
     */
    private boolean isCollapsed = false;
    /**
     * Starts as 50 raw pixels and is replaced by 50 dp in pixels once the panel container has been
     * laid out.
     */
    private int panelSlidePx = 50;
    /**
     * Bottom margin of the panel container before any animation; the panel animation adds its
     * offset to this baseline.
     */
    private int panelBottomMargin;
    /**
     * Top margin of the refresh layout after first layout; collapsing animates away from it and
     * expanding animates back to it.
     */
    private int refreshTopMargin;
    private ValueAnimator refreshAnimator;
    private ValueAnimator panelAnimator;
    /**
     * How far the refresh layout moves up when collapsed: the state row's height plus its bottom
     * margin.
     */
    private int slideDistance;
    /**
     * Updated only from onScrolled, so it stays false until the list has scrolled at least once.
     */
    private boolean isListAtTop = false;
    /**
     * Set before the animators start and cleared when the refresh animation ends, so a drag cannot
     * start a second toggle mid-animation.
     */
    private boolean isAnimating;
    private DefenseService defenseService;
    /**
     * Set to 1 by every full reload and incremented per load-more page.
     */
    private int page = 0;

    private String currentState;
    private String currentMode;
    private BroadcastReceiver stateReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_defense, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates the service before loadDefenseState runs below, since that call and every click
        // handler go through it.
        defenseService = new DefenseService(getActivity());
        logs = new ArrayList<>();
        adapter = new LogAdapter();
        rcvLog.setScrollContainer(false);
        rcvLog.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rcvLog.setLayoutManager(layoutManager);
        rcvLog.setAdapter(adapter);


        rcvLog.setOnTouchListener(new DefenseTouchListener());
        rcvLog.addOnScrollListener(new RecyclerViewLoadMore(this));
        // Keeps isListAtTop current; the touch listener needs it to allow the downward drag that
        // brings the panel back.
        rcvLog.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                isListAtTop = ((LinearLayoutManager) rcvLog.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The posted runnables run after the first layout pass, when layout params and heights
        // hold their real values; reading them here directly would give unmeasured values.
        rcvLog.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                refreshTopMargin = params.topMargin;
            }
        });
        stateLayout.post(new Runnable() {

            @Override
            public void run() {
                int[] location = new int[2];
                ivState.getLocationOnScreen(location);
            }
        });
        defenseContainer.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) defenseContainer.getLayoutParams();
                panelBottomMargin = params.bottomMargin;
                panelSlidePx = DensityUtils.dpToPx(getActivity(), 50);
            }
        });
        rlState.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 120 px state row with a 16 px bottom margin gives slideDistance 136,
                // so the collapsed list's top margin becomes -136.
                slideDistance = rlState.getHeight() + ((RelativeLayout.LayoutParams) rlState.getLayoutParams()).bottomMargin;
            }
        });

        // Retry path for the error text shown by showLoadError: shows the progress bar again,
        // reloads the state and hides the message.
        textError.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                progressBar.setVisibility(View.VISIBLE);
                loadDefenseState();
                textError.setVisibility(View.GONE);
            }
        });

        refreshLayout.setOnRefreshListener(this);
        loadDefenseState();
        adjustStatusBarHeight();
        registerStateReceiver();
        ((PhantomApp) getActivity().getApplication()).getAppComponent().inject(this);
        presenter.attachView(this);

        setGrowingIoTag("安防页面");
    }

    /**
     * Unregisters any earlier receiver first, so calling this again never leaves two receivers
     * reacting to the same broadcast.
     */
    private void registerStateReceiver() {
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stateReceiver);
        }
        stateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("DefensePatternsChanged")) {
                    WebSocketResponse response = intent.getParcelableExtra("defense_state");
                    // Reloads only when the pushed state differs from what DefenseLog.getState
                    // gives for the state on screen, so a push matching the current display causes
                    // no request.
                    if (response.message.state != DefenseLog.getState(currentState)) {
                        loadDefenseState();

                    }

                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("DefensePatternsChanged");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stateReceiver);
    }

    /**
     * From KitKat on, sizes the status bar spacer view to the system status bar height so the
     * header starts below it; older versions keep the layout height.
     */
    private void adjustStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
            params.height = ActivityHelper.getStatusBarHeight(getActivity());
            statusBar.setLayoutParams(params);
        }
    }

    /**
     * Full reload: on success the loading overlay is hidden and the response applied; a response
     * with success false and a thrown error both end in showLoadError.
     */
    private void loadDefenseState() {
        defenseService.fetchDefenseState(20, new Action1<DefenseResponse>() {
            @Override
            public void call(DefenseResponse response) {
                if (response.success) {
                    loading.setVisibility(View.GONE);
                    applyResponse(response);
                } else {
                    showLoadError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showLoadError();
            }
        });
    }

    /**
     * The 500 ms delay posted on the main thread hides the progress bar and shows the clickable
     * error text that the retry listener above reacts to.
     */
    private void showLoadError() {
        getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                textError.setText("数据获取失败,请重试!");
                textError.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * Updates the UI before the server replies. On success, applyResponse overwrites currentState
     * with the server's state. On an error the server's state is loaded again.
     */
    @OnClick(R.id.defense_out)
    public void clickOutDefense(View view) {
        if (checkDefenseDevice()) {
            currentState = "leave_back_enabled";
            currentMode = "leave_back";
            updateStateView(currentState);
            setDefenseMode(true, currentMode);
        }

    }

    @OnClick(R.id.defense_sleep)
    public void clickSleepDefense(View view) {

        if (checkDefenseDevice()) {
            currentState = "sleep_wake_enabled";
            currentMode = "sleep_wake";
            updateStateView(currentState);
            setDefenseMode(true, currentMode);
        }
    }

    @OnClick(R.id.defense_running)
    public void clickCencelDefense(View view) {

        // An alerted state is cleared back to the enabled state of the same mode, which only
        // cancels the alarm; any other state means stopping defense. Example: "sleep_wake_alerted"
        // becomes "sleep_wake_enabled" and refreshDefenseStatus runs, while "leave_back_enabled"
        // becomes "disabled" and setDefenseMode(false, "stop") runs.
        if (currentState.equals("leave_back_alerted")) {
            currentState = "leave_back_enabled";
            currentMode = "leave_back";
        } else if (currentState.equals("sleep_wake_alerted")) {
            currentState = "sleep_wake_enabled";
            currentMode = "sleep_wake";
        } else {
            currentState = "disabled";
            currentMode = "stop";
        }
        updateStateView(currentState);
        if (currentMode.equals("stop")) {
            setDefenseMode(false, currentMode);
        } else {
            refreshDefenseStatus();
        }

    }

    /**
     * Cancels the alarm through the service. A successful reply replaces the state and logs; an
     * unsuccessful one leaves the already-updated UI as is; a thrown error falls back to a full
     * reload from the server.
     */
    private void refreshDefenseStatus() {
        defenseService.cancelAlarm(20, new Action1<DefenseResponse>() {
            @Override
            public void call(DefenseResponse response) {
                if (response.success) {
                    applyResponse(response);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadDefenseState();
            }
        });
    }

    /**
     * Common sink for every successful state-changing reply: resets paging to the first page,
     * replaces the whole log list, takes the server's state as currentState and redraws the
     * header. The bottom arrow is shown only when hasMoreBelow reports items past the visible end.
     */
    private void applyResponse(DefenseResponse response) {
        page = 1;
        logs.clear();
        logs.addAll(response.logs);
        adapter.notifyDataSetChanged();
        currentState = response.state;
        updateStateView(response.state);
        arrowBottom.setVisibility(hasMoreBelow() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.setting)
    public void clickSetting(View view) {
        // Opening the settings screen is gated on the presenter reporting a defense device, like
        // the start buttons.
        if (checkDefenseDevice()) {
            startActivity(new Intent(getActivity(), DefenseSettingActivity.class));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        this.activity = (MainActivity) context;
        // pendingVisibleHint starts true, so only the first attach forces a visible hint; it is
        // cleared right after.
        if (pendingVisibleHint) {
            setUserVisibleHint(true);
            pendingVisibleHint = false;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the logs, passing -1 as the cursor just as onLoadMore does
        // for an empty list, and replaces the list rather than appending. The spinner is stopped
        // on success, on an unsuccessful response and on error alike.
        defenseService.fetchDefenseLogs(20, -1, new Action1<DefenseResponse>() {
            @Override
            public void call(DefenseResponse response) {
                if (response.success) {
                    page = 1;
                    logs.clear();
                    logs.addAll(response.logs);
                    adapter.notifyDataSetChanged();
                }
                stopRefreshing();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                stopRefreshing();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The cursor is the id of the last loaded log, or -1 when the list is empty. Example: if
        // the last entry has id 1234, 1234 is passed and the returned entries are appended after
        // it.
        defenseService.fetchDefenseLogs(20, logs.isEmpty() ? -1 : logs.get(logs.size() - 1).id, new Action1<DefenseResponse>() {
            @Override
            public void call(DefenseResponse response) {
                // page and the list advance with each successful response as it arrives.
                if (response.success) {
                    page++;
                    logs.addAll(response.logs);
                    adapter.notifyDataSetChanged();
                }
                stopRefreshing();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                stopRefreshing();
            }
        });
    }

    /**
     * Posted to the main thread handler, so the spinner is stopped there whichever thread runs the
     * callback.
     */
    private void stopRefreshing() {
        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * True when the list is non-empty and its last item is not fully visible. Example: 20 logs
     * with item 7 as the last fully visible one gives true; with 5 logs all on screen, the last
     * fully visible position is 4 and it gives false. This gates both the bottom arrow and the
     * upward drag that collapses the panel.
     */
    private boolean hasMoreBelow() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rcvLog.getLayoutManager();
        return adapter.getItemCount() != 0
                && layoutManager.findLastCompletelyVisibleItemPosition() != adapter.getItemCount() - 1;
    }

    /**
     * With expand true, the refresh layout's top margin runs from refreshTopMargin to
     * -slideDistance over 800 ms while the panel container's bottom margin grows by panelSlidePx
     * and fades out over 300 ms, ending GONE. With expand false both run in reverse, and the panel
     * starts 500 ms after the list so it reappears as the list comes down. isCollapsed ends up
     * equal to expand.
     */
    private void toggleDefensePanel(boolean expand) {
        refreshAnimator = new ValueAnimator();
        refreshAnimator.setDuration(800);
        if (expand) {
            refreshAnimator.setIntValues(refreshTopMargin, -slideDistance);
        } else {
            refreshAnimator.setIntValues(-slideDistance, refreshTopMargin);
        }
        refreshAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The same layout params object is changed on every frame and set again, because changing
        // the margin alone does not trigger a relayout.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        refreshAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                refreshLayout.setLayoutParams(layoutParams);
            }
        });
        refreshAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (expand) {
                    arrowBottom.setVisibility(View.GONE);
                } else {
                    arrowTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isCollapsed = expand;
                if (isCollapsed) {
                    // While collapsed, pull-to-refresh is disabled so a downward drag can only
                    // bring the panel back, and the top arrow hints at that.
                    refreshLayout.setEnabled(false);
                    arrowTop.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setEnabled(true);
                    arrowBottom.setVisibility(View.VISIBLE);
                }
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        panelAnimator = new ValueAnimator();
        panelAnimator.setDuration(300);
        if (expand) {
            panelAnimator.setIntValues(0, panelSlidePx);
        } else {
            panelAnimator.setIntValues(panelSlidePx, 0);
        }
        panelAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        final RelativeLayout.LayoutParams panelLayoutParams = (RelativeLayout.LayoutParams) defenseContainer.getLayoutParams();
        panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                panelLayoutParams.bottomMargin = panelBottomMargin + value;
                defenseContainer.setLayoutParams(panelLayoutParams);
                // Alpha falls from 1 to 0 as the offset grows. Example: with panelSlidePx 150 and
                // a value of 75, alpha is 0.5. If panelSlidePx were 0, the division yields NaN or
                // infinity and the range check skips setAlpha.
                float alpha = 1 - value / (1.0f * panelSlidePx);
                if (alpha >= 0 && alpha <= 1) {
                    defenseContainer.setAlpha(alpha);
                }
            }
        });
        panelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!expand) {
                    // The container is made visible before its fade-in starts, since a collapse
                    // left it GONE.
                    defenseContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (expand) {
                    defenseContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Set before starting; cleared only in the refresh animator's end listener, the longer of
        // the two animations.
        isAnimating = true;
        if (expand) {
            refreshAnimator.start();
            panelAnimator.start();
        } else {
            refreshAnimator.start();
            getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    panelAnimator.start();
                }
            }, 500);
        }
    }

    /**
     * When enable is false the mode argument is ignored and defense is stopped; otherwise defense
     * starts in the given mode. Both paths apply a successful reply, ignore an unsuccessful one
     * and reload the full state on error.
     */
    private void setDefenseMode(boolean enable, String mode) {
        if (!enable) {
            defenseService.stopDefense(20, new Action1<DefenseResponse>() {
                @Override
                public void call(DefenseResponse response) {
                    if (response.success) {
                        applyResponse(response);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loadDefenseState();
                }
            });
        } else {
            defenseService.startDefense(mode, 20, new Action1<DefenseResponse>() {
                @Override
                public void call(DefenseResponse response) {
                    if (response.success) {
                        applyResponse(response);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loadDefenseState();
                }
            });
        }
    }

    /**
     * Maps each of the five known state strings to the running or idle button group, the mode icon
     * and texts, and the header icon and background. Any other string leaves the views unchanged,
     * and a null string throws NullPointerException at the switch.
     */
    private void updateStateView(String newState) {
        switch (newState) {
            case "disabled":
                defenseRunning.setVisibility(View.GONE);
                defenseRunnable.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.icon_defense_stop);
                stateLayout.setBackgroundResource(R.drawable.bg_defense_stop);
                state.setText("未布放");
                break;

            case "leave_back_enabled":
                defenseRunning.setVisibility(View.VISIBLE);
                defenseRunnable.setVisibility(View.GONE);
                modeIcon.setImageResource(R.drawable.icon_defense_mode_out_home);
                defenseModeText.setText("解除外出防御");
                ivState.setImageResource(R.drawable.icon_defense_running);
                stateLayout.setBackgroundResource(R.drawable.bg_defense_running);
                state.setText("外出防御中");
                break;

            case "sleep_wake_enabled":
                defenseRunning.setVisibility(View.VISIBLE);
                defenseRunnable.setVisibility(View.GONE);
                modeIcon.setImageResource(R.drawable.icon_defense_mode_sleep);
                defenseModeText.setText("解除睡眠防御");
                ivState.setImageResource(R.drawable.icon_defense_running);
                stateLayout.setBackgroundResource(R.drawable.bg_defense_running);
                state.setText("睡眠防御中");
                break;

            case "leave_back_alerted":
                defenseRunning.setVisibility(View.VISIBLE);
                defenseRunnable.setVisibility(View.GONE);
                modeIcon.setImageResource(R.drawable.icon_defense_mode_out_home);
                defenseModeText.setText("解除外出防御报警");
                ivState.setImageResource(R.drawable.icon_defense_warn);
                stateLayout.setBackgroundResource(R.drawable.bg_defense_warn);
                state.setText("外出防御报警");
                break;

            case "sleep_wake_alerted":
                defenseRunning.setVisibility(View.VISIBLE);
                defenseRunnable.setVisibility(View.GONE);
                modeIcon.setImageResource(R.drawable.icon_defense_mode_sleep);
                defenseModeText.setText("解除睡眠防御报警");
                ivState.setImageResource(R.drawable.icon_defense_warn);
                stateLayout.setBackgroundResource(R.drawable.bg_defense_warn);
                state.setText("睡眠防御报警");
                break;
        }
    }

    /**
     * Shows a short toast and returns false when the presenter reports no defense device, so the
     * caller skips its action.
     */
    private boolean checkDefenseDevice() {

        if (presenter.hasDefenseDevice()) {
            return true;
        } else {
            Toast toast = Toast.makeText(getActivity(), R.string.tip_no_defense_device, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return false;
        }
    }

    private boolean pendingVisibleHint = true;


    /**
     * Reads drags on the log list to collapse or restore the panel and returns true to consume the
     * move whenever it acts.
     */
    private class DefenseTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float currentY = event.getY();
                    // Uncollapsed: an upward drag of more than 100 px starts the collapse when
                    // more items lie below and no animation runs. Any smaller upward move is
                    // consumed too, so the list does not scroll under the panel.
                    if (!isCollapsed && currentY < touchStartY - 100 && hasMoreBelow() && !isAnimating) {
                        toggleDefensePanel(true);
                        return true;
                    } else if (!isCollapsed && currentY < touchStartY) {
                        return true;
                    }

                    // Collapsed: a downward drag of more than 100 px restores the panel, but only
                    // when the list is scrolled to its first item.
                    if (isCollapsed && currentY > (touchStartY + 100) && isListAtTop && !isAnimating) {
                        toggleDefensePanel(false);
                        return true;
                    }
                    break;
            }

            return false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showToast(String message) {

    }

    /**
     * Reads the fragment's logs field directly rather than holding its own copy.
     */
    private class LogAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindLogViewHolder((LogViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createLogViewHolder(parent, viewType);
        }

        public LogViewHolder createLogViewHolder(ViewGroup parent, int viewType) {
            return new LogViewHolder(LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_defense_log, parent, false));
        }

        public void bindLogViewHolder(LogViewHolder holder, int position) {
            DefenseLog log = logs.get(position);
            // A null entry binds nothing, so a recycled holder keeps the previous entry's texts
            // and icon.
            if (null != log) {
                holder.messageText.setText(log.message);
                holder.timeText.setText(log.getDate());
                // Log state 1 shows the open icon, 0 the close icon, and any other value the alert
                // icon.
                holder.stateIcon.setImageResource(
                        log.state == 1 ? R.drawable.ic_defense_log_open :
                                log.state == 0 ? R.drawable.ic_defense_log_close :
                                        R.drawable.ic_defense_log_alert);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while logs is still null, before onViewCreated has created the list.
            return logs == null ? 0 : logs.size();
        }
    }

    /**
     * Holds the message text, time text and state icon views looked up once per inflated row, so
     * binding does not search the view tree again.
     */
    private class LogViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;
        TextView timeText;
        ImageView stateIcon;

        public LogViewHolder(View itemView) {
            super(itemView);
            this.messageText = (TextView) itemView.findViewById(R.id.name);
            this.timeText = (TextView) itemView.findViewById(R.id.time);
            this.stateIcon = (ImageView) itemView.findViewById(R.id.state);
        }
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
