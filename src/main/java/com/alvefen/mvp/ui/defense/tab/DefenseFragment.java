/*
 * Shows the defense tab: a status header chosen from a status string, mode buttons whose clicks go
 * to the presenter, and a log list with pull-to-refresh and load-more. onViewCreated binds the
 * views, reads layout sizes after the first layout pass with post, then injects the presenter and
 * attaches this view to it. A vertical drag on the log list, handled by PanelTouchListener, calls
 * togglePanel. togglePanel animates the refresh layout's top margin and the mode container's
 * bottom margin and alpha, either to expand the list over the header or to fold it back. The
 * expanded and animating flags, shared by these parts, decide which way a drag toggles and block a
 * second toggle while one runs.
 */
package com.alvefen.mvp.ui.defense.tab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.data.remote.response.DefenseLog;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.view.RecyclerViewLoadMore;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DefenseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        DefenseContract.View, RecyclerViewLoadMore.OnLoadMode {


    /**
     * Drag distance in MotionEvent.getY units (pixels) a move must pass, measured from the
     * touch-down point, before the panel toggles; from 500, a move to 399 expands but a move to
     * 400 does not.
     */
    public static final float SCROLL_THREASHOLD = 100;

    /**
     * Set only in the top animator's end callback: true after an expand finishes and false after a
     * fold finishes; PanelTouchListener reads it to choose the drag direction.
     */
    private boolean expanded = false;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.loading)
    RelativeLayout loading;

    @BindView(R.id.container_defense)
    FrameLayout defenseContainer;

    @BindView(R.id.container_state)
    RelativeLayout stateLayout;

    @BindView(R.id.defense_runnable)
    LinearLayout defenseRunnable;

    @BindView(R.id.defense_running)
    LinearLayout defenseRunning;

    @BindView(R.id.defense_out)
    LinearLayout defenseOut;

    @BindView(R.id.defense_sleep)
    LinearLayout defenseSleep;

    @BindView(R.id.setting)
    ImageView setting;

    @BindView(R.id.defence_state)
    TextView state;

    @BindView(R.id.rcv_log)
    RecyclerView rcvLog;

    @BindView(R.id.iv_state)
    ImageView ivState;

    @BindView(R.id.rl_state)
    LinearLayout rlState;

    @BindView(R.id.defense_mode_icon)
    ImageView modeIcon;

    @BindView(R.id.defense_mode_text)
    TextView defenseModeText;

    @BindView(R.id.head)
    RelativeLayout head;

    @BindView(R.id.icon_arrow_top)
    ImageView arrowTop;

    @BindView(R.id.icon_arrow_bottom)
    ImageView arrowBottom;

    @BindView(R.id.text_error)
    TextView textError;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.status_bar)
    View statusBar;


    // In dp until converted to pixels once the container is laid out.
    int defenseContainerHeight = 50;

    /**
     * Base bottom margin of the mode container as laid out; the bottom animation adds its animated
     * value on top of this.
     */
    int defenseContainerBottomMargin;

    /**
     * Top margin of the refresh layout as laid out; the expand animation starts from it and the
     * fold animation returns to it.
     */
    int refreshTopMargin;

    /**
     * Height plus bottom margin of rlState; expanding drives the refresh layout's top margin to
     * the negative of this value, moving the list up by that amount.
     */
    int panelOffset;

    private ValueAnimator bottomAnimator;

    private ValueAnimator topAnimator;

    /**
     * Set just before togglePanel starts the animators and cleared when the top animation ends; no
     * new toggle starts while it is true.
     */
    private boolean animating;

    /**
     * Updated only on scroll events, so it stays false until the list first scrolls; folding needs
     * it to be true.
     */
    private boolean listAtTop = false;

    /**
     * Y of the last ACTION_DOWN on the list; every move is measured from this point, not from the
     * previous move.
     */
    private float touchStartY;

    @Inject
    DefensePresenter presenter;

    private LogAdapter logAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_defense, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before any use of the bound view fields below.
        ButterKnife.bind(this, view);

        logAdapter = new LogAdapter();
        rcvLog.setScrollContainer(false);
        rcvLog.setHasFixedSize(true);
        rcvLog.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvLog.setAdapter(logAdapter);
        // The listener's return value decides whether the RecyclerView also receives each touch
        // event, so it can stop the list from scrolling while the panel is folded.
        rcvLog.setOnTouchListener(new PanelTouchListener());
        // Makes this fragment the load-more callback; it answers in onLoadMore.
        rcvLog.addOnScrollListener(new RecyclerViewLoadMore(this));
        rcvLog.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // True only when item 0 is completely visible, so a partly shown first row counts
                // as not at the top.
                listAtTop = ((LinearLayoutManager) rcvLog.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The posted reads run once the views are attached and laid out. togglePanel uses these
        // fields, so a toggle before they run would animate from the defaults (0 margins, offset
        // 0, height 50).
        rcvLog.post(() -> {
            refreshTopMargin = ((RelativeLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin;
        });

        stateLayout.post(() -> {
            int[] location = new int[2];
            ivState.getLocationOnScreen(location);
        });

        defenseContainer.post(()-> {
            defenseContainerBottomMargin = ((RelativeLayout.LayoutParams) defenseContainer.getLayoutParams()).bottomMargin;
            // Replaces the dp value with pixels; the bottom animation uses it both as its range
            // and as the alpha divisor.
            defenseContainerHeight = DensityUtils.dpToPx(getActivity(), 50);
        });

        rlState.post(() -> {
            // For example, a height of 120 px and a margin of 20 gives 140, so expanding drives
            // the top margin to -140.
            panelOffset = rlState.getHeight() + ((RelativeLayout.LayoutParams) rlState.getLayoutParams()).bottomMargin;
        });

        // Retry: asks for the index data again and swaps the error text for the progress bar;
        // showLoadError swaps them back if this load fails too.
        textError.setOnClickListener((v) -> {
            presenter.refreshIndexData();
            progressBar.setVisibility(View.VISIBLE);
            textError.setVisibility(View.GONE);
        });
        refreshLayout.setOnRefreshListener(this);
        adjustStatusBarHeight();
        ((PhantomApp) getActivity().getApplication())
                .getAppComponent()
                .inject(this);
        // inject fills the presenter field, so attachView has to follow it.
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is torn down with the fragment, not with its view.
        presenter.onDestroy();
    }

    private void adjustStatusBarHeight() {
        // From API 19 the spacer is sized to the system status bar; on older versions it keeps its
        // layout height.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
            layoutParams.height = ActivityHelper.getStatusBarHeight(getActivity());
            statusBar.setLayoutParams(layoutParams);
        }
    }

    @OnClick(R.id.defense_out)
    public void clickOutDefense(View v) {
        presenter.clickLeaveDefense();
    }

    @OnClick(R.id.defense_sleep)
    public void clickSleepDefense(View v) {
        presenter.clickSleepDefense();
    }

    @OnClick(R.id.defense_running)
    public void clickCencelDefense(View v) {
        presenter.clickDisable();
    }

    @OnClick(R.id.setting)
    public void clickSetting(View v){
        presenter.clickSetting(getActivity());
    }

    /**
     * True when the list has items and the last one is not completely visible. With 10 logs and
     * the last fully visible index at 6 it is true. An empty list gives false, so an empty list
     * never expands.
     */
    private boolean hasMoreBelow() {
        LinearLayoutManager manager = ((LinearLayoutManager) rcvLog.getLayoutManager());
        return logAdapter.getItemCount() != 0 && manager.findLastCompletelyVisibleItemPosition() != logAdapter.getItemCount() - 1;
    }

    // Expand and fold the panel.
    private void togglePanel(final boolean expand) {

        // Calculate the top animation parameters.
        topAnimator = new ValueAnimator();
        topAnimator.setDuration(800);
        if (expand) {
            // Expanding moves the top margin from its laid-out value to -panelOffset, pulling the
            // list up over the header; folding runs the same range in reverse.
            topAnimator.setIntValues(refreshTopMargin, -panelOffset);
        } else {
            topAnimator.setIntValues(-panelOffset, refreshTopMargin);
        }
        topAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // One params object is changed and set again on every frame, and setting it makes the
        // layout recompute.
        final RelativeLayout.LayoutParams refreshParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                refreshParams.topMargin = value;
                refreshLayout.setLayoutParams(refreshParams);
            }
        });
        topAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // At the start, hides the arrow for the direction being taken; the arrow for the
                // opposite direction appears in onAnimationEnd.
                if (expand) {
                    arrowBottom.setVisibility(View.GONE);
                } else {
                    arrowTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The state flags change only here, when the 800 ms top animation finishes.
                // Pull-to-refresh is turned off while expanded and turned back on once folded.
                expanded = expand;
                if (expanded) {
                    refreshLayout.setEnabled(false);
                    arrowTop.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setEnabled(true);
                    arrowBottom.setVisibility(View.VISIBLE);
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Calculate the bottom animation parameters.
        bottomAnimator = new ValueAnimator();
        bottomAnimator.setDuration(300);
        if (expand) {
            // While expanding, the container's bottom margin grows from its base by up to
            // defenseContainerHeight; folding shrinks it back.
            bottomAnimator.setIntValues(0, defenseContainerHeight);
        } else {
            bottomAnimator.setIntValues(defenseContainerHeight, 0);
        }
        bottomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        final RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) defenseContainer.getLayoutParams();
        bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                containerParams.bottomMargin = defenseContainerBottomMargin + value;
                defenseContainer.setLayoutParams(containerParams);
                // Alpha falls as the margin grows: with a height of 150 px, value 75 gives 0.5 and
                // value 150 gives 0. The range check skips any result outside 0 to 1, such as the
                // NaN from 0/0 when the height is 0.
                float alpha = 1 - value / (float) defenseContainerHeight;
                if (alpha >= 0 && alpha <= 1) {
                    defenseContainer.setAlpha(alpha);
                }
            }
        });
        bottomAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A fold shows the container before it slides back and fades in. An expand sets it
                // GONE only after it has faded out.
                if (!expand) {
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
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Set before starting, so drags made during the animation cannot start another toggle.
        animating = true;

        // Expanding runs both animations together: the bottom one ends at 300 ms and the top one
        // at 800 ms. Folding starts the bottom one 500 ms later, so it runs from 500 to 800 ms and
        // the container comes back as the list finishes moving down.
        if (expand) {
            topAnimator.start();
            bottomAnimator.start();
        } else {
            topAnimator.start();
            getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomAnimator.start();
                }
            }, 500);
        }
    }

    @Override
    public void showToast(String toast) {
        super.showToast(toast);
    }

    /**
     * "disabled" shows the start buttons. Each of the four enabled or alerted strings shows the
     * running panel with its own mode icon, text, state icon and background. Any other string
     * leaves every view unchanged.
     */
    @Override
    public void showDefenseStatus(String status) {
        switch (status){
            case "disabled":
                defenseRunning.setVisibility(View.GONE);
                defenseRunnable.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.icon_defense_stop);
                stateLayout.setBackgroundResource(R.drawable.bg_defense_stop);
                state.setText("未布防");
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
            case "leave_back_alerted":
                defenseRunning.setVisibility(View.VISIBLE);
                defenseRunnable.setVisibility(View.GONE);
                modeIcon.setImageResource(R.drawable.icon_defense_mode_out_home);
                defenseModeText.setText("解除外出防御报警");
                ivState.setImageResource(R.drawable.icon_defense_warn);
                stateLayout.setBackgroundResource(R.drawable.bg_defense_warn);
                state.setText("外出防御报警");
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

    @Override
    public void showDefenseLogs(List<DefenseLog> logs) {
        // setLogs ignores null, so a null list keeps the logs already shown.
        logAdapter.setLogs(logs);
        // Posted so the arrow's visibility is worked out after the list has laid out the new
        // items.
        rcvLog.post(() -> arrowBottom.setVisibility(hasMoreBelow() ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onRefresh() {
        presenter.refreshLogs();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreLogs();
    }

    @Override
    public void showLoading(boolean show) {
        // Only drives the swipe-refresh spinner; the full-screen loading view is removed in
        // hideLoadingView.
        refreshLayout.setRefreshing(show);
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }

    @Override
    public void hideLoadingView() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
        // Shows the error after a 500 ms delay, hiding the progress bar at the same time.
        getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                textError.setText("数据获取失败,请重试!");
                textError.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    private class LogHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;
        ImageView stateIcon;

        public LogHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            timeText = (TextView) itemView.findViewById(co.dift.ui.R.id.time);
            stateIcon = (ImageView) itemView.findViewById(R.id.state);
        }

    }

    /**
     * Keeps its own list, filled by setLogs, that backs the item count and binding.
     */
    private class LogAdapter extends RecyclerView.Adapter {

        private List<DefenseLog> logs = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindLogHolder((LogHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createLogHolder(parent, viewType);
        }

        public void setLogs(List<DefenseLog> logs) {
            if (logs == null) {
                return;
            }
            // setLogs replaces the contents instead of appending, so the list shows only what the
            // latest call passed in, load-more pages included.
            this.logs.clear();
            this.logs.addAll(logs);
            notifyDataSetChanged();
        }

        public LogHolder createLogHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_defense_log, parent, false);
            return new LogHolder(v);
        }

        public void bindLogHolder(LogHolder holder, int position) {
            DefenseLog log = logs.get(position);
            if (log == null) {
                return;
            }
            holder.nameText.setText(log.message);
            holder.timeText.setText(log.getDate());
            // STATE_ENABLE (1) shows the open icon and STATE_DISABLE (0) the closed icon; any other
            // value shows the alert icon.
            if (log.state == DefenseLog.STATE_ENABLE) {
                holder.stateIcon.setImageResource(R.drawable.ic_defense_log_open);
            } else if (log.state == DefenseLog.STATE_DISABLE) {
                holder.stateIcon.setImageResource(R.drawable.ic_defense_log_close);
            } else {
                holder.stateIcon.setImageResource(R.drawable.ic_defense_log_alert);
            }
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }
    }

    /**
     * While folded, an upward drag past the threshold expands the panel if more logs lie below,
     * and a shorter upward move is consumed so the list does not scroll. While expanded, a
     * downward drag past the threshold folds the panel once the list is at its top; any other move
     * returns false and scrolls the list. For example, folded with touch-down at 500: a move to
     * 450 is consumed, and a move to 380 expands.
     */
    private class PanelTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            boolean consume = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();
                    if ((!expanded && y < touchStartY - SCROLL_THREASHOLD) && hasMoreBelow() && !animating) {
                        // Scroll the log list upward.
                        togglePanel(true);
                        consume = true;
                    } else if (!expanded && y < touchStartY) {
                        // Consume the event.
                        consume = true;
                    } else if (expanded && y > touchStartY + SCROLL_THREASHOLD && listAtTop && !animating) {
                        // Scroll the log list downward.
                        togglePanel(false);
                        consume = true;
                    }
                    break;
            }

            return consume;

        }

    }

}
