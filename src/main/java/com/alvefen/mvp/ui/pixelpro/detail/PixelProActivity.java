/*
 * Shows a device's detail screen, reading the device id from the start intent. The screen has a
 * device image scaled over a background, a channel list, and a bottom panel with two tip pages
 * chosen by a tab strip. createPresenter injects the presenter, builds the views and registers
 * this view with the device id. The presenter then pushes data back through showChannel, showIcon
 * and showLongClickScene, while tip taps, channel picks and successful activity results go back to
 * it. The bottom panel moves by changing its top margin, either animated or dragged, and shares
 * panelShown and animating between those paths.
 */
package com.alvefen.mvp.ui.pixelpro.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.annimon.stream.Stream;
import com.alvefen.mvp.data.device.PixelPro;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailActivity;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;
import com.alvefen.mvp.ui.wallswitch.ChannelAdapter;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.PProGes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class PixelProActivity extends DeviceDetailActivity implements PixelProContract.View {
    /**
     * The id travels as a boxed Long under "device_id", which getDeviceIdExtra reads back when the
     * presenter is registered.
     */
    public static void start(Context context, Long deviceId) {
        Intent starter = new Intent(context, PixelProActivity.class);
        starter.putExtra("device_id", deviceId);
        context.startActivity(starter);
    }

    @BindView(R.id.recycler_channel)
    public RecyclerView recyclerChannel;
    private ChannelAdapter channelAdapter;

    /**
     * Indexed by showLongClickScene: 0 for a left scenario, 1 otherwise.
     */
    static final int[] doubleIcons = {
            R.drawable.ic_wall_switch_double_0,
            R.drawable.ic_wall_switch_double_1,
    };

    /**
     * Indexed 0 for left, 1 for neither left nor right, 2 for right.
     */
    static final int[] tripleIcons = {
            R.drawable.ic_pro_triple_0,
            R.drawable.ic_pro_triple_1,
            R.drawable.ic_pro_triple_2,
    };

    /**
     * Picked by type minus one in showIcon, so type 1 gives "s" and type 3 gives "t".
     */
    private static final String[] iconSuffixes = {
            "s",
            "d",
            "t",
    };

    @BindView(R.id.iv_ppro)
    ImageView ivPpro;
    @BindView(R.id.iv_bg)
    ImageView ivBg;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;

    /**
     * True from animation start to end; the touch listener ignores drags while it is set.
     */
    boolean animating;
    /**
     * Target state of the panel. setPanelShown updates it as soon as an animation starts, not when
     * it finishes.
     */
    boolean panelShown = true;

    // last touch position while dragging the bottom panel
    float touchDownX;
    float touchDownY;

    @Inject
    PixelProPresenter presenter;

    @Override
    public DeviceDetailContract.Presenter createPresenter() {
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        setupViews();
        presenter.addView(this, getDeviceIdExtra());
        return presenter;
    }

    private RecyclerView gestureRecycler, sceneRecycler;

    private TipAdapter gestureAdapter;
    private TipAdapter sceneAdapter;

    /**
     * Measured after the first layout pass and used to convert the panel's top margin to and from
     * a 0..1 fraction.
     */
    int viewPagerHeight = 0;

    private void setupViews() {
        // Waits until the background has been laid out, since layoutPpro scales from its height,
        // which is 0 before then.
        ivBg.post(() -> layoutPpro());

        // Positions match the order of gestureTips below: 0 big key, 1 horizontal, 2 vertical.
        OnItemClickListener gestureItemListener = position -> {
            switch (position) {
                case 0:
                    presenter.clickBigKey(PixelProActivity.this);
                    break;
                case 1:
                    presenter.clickLeftRight(PixelProActivity.this);
                    break;
                case 2:
                    presenter.clickTopBottom(PixelProActivity.this);
                    break;
                default:
                    break;
            }
        };

        gestureAdapter = new TipAdapter(gestureItemListener);
        gestureRecycler = new RecyclerView(this);
        gestureRecycler.setAdapter(gestureAdapter);
        gestureRecycler.setHasFixedSize(true);
        gestureRecycler.setLayoutManager(new LinearLayoutManager(this));
        gestureRecycler.setNestedScrollingEnabled(false);

        List<PProGes> gestureTips = Arrays.asList(
                new PProGes(getString(R.string.single_click), R.drawable.ic_ppro_big_key, getString(R.string.tip_single_click)),
                new PProGes(getString(R.string.ppro_ges_hor), R.drawable.ic_ppro_ges_hor, getString(R.string.tip_scroll_hor)),
                new PProGes(getString(R.string.ppro_ges_ver), R.drawable.ic_ppro_ges_ver, getString(R.string.tip_scroll_ver))
        );
        gestureAdapter.setItems(gestureTips);


        // Passes the row's list position, which is its index in the scenarios list last given to
        // showLongClickScene.
        OnItemClickListener sceneItemListener = position -> {
            presenter.selectScene(PixelProActivity.this, position);
        };

        sceneAdapter = new TipAdapter(sceneItemListener);
        sceneRecycler = new RecyclerView(this);
        sceneRecycler.setAdapter(sceneAdapter);
        sceneRecycler.setHasFixedSize(true);
        sceneRecycler.setLayoutManager(new LinearLayoutManager(this));
        sceneRecycler.setNestedScrollingEnabled(false);

        viewPager.setAdapter(new ItemPagerAdapter());
        // Swipes update the selected tab through this listener, and tab selections move the pager
        // through the listener added below, so the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.primary_red));
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // The tab order matches ItemPagerAdapter: tab 0 holds the gesture tips and tab 1 holds the
        // scene tips.
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTab(R.drawable.ic_ppro_tab_ges, 0)));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTab(R.drawable.ic_ppro_tab_lp, 1)));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        channelAdapter = new ChannelAdapter(this, presenter::tuneChannel);
        recyclerChannel.setAdapter(channelAdapter);
        recyclerChannel.setLayoutManager(new LinearLayoutManager(this));
        recyclerChannel.setHasFixedSize(true);

        // Tapping the device image slides the panel away; tapping a tab brings it back through
        // createTab.
        ivPpro.setOnClickListener(v -> setPanelShown(false));
        // Posted so the height is read after layout. setPanelShown divides by this value, so it
        // must run before any panel animation.
        viewPager.post(() -> viewPagerHeight = viewPager.getHeight());
    }

    /**
     * Sizes the device image from two bases: vertical values come from the background's height and
     * horizontal values from the screen width. For example, with a width of 1080 and a background
     * height of 900, topMargin is 132, leftMargin 344, width 390 and height 600. Each value is
     * truncated by the int cast.
     */
    final void layoutPpro() {
        // position of the device image relative to the background and screen width
        final double topFactor = 0.147;
        final double leftFactor = 0.319;
        final double widthFactor = 0.362;
        final double heightFactor = 0.667;

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivPpro.getLayoutParams();
        lp.topMargin = (int) (ivBg.getHeight() * topFactor);
        lp.leftMargin = (int) (size.x * leftFactor);
        lp.width = (int) (size.x * widthFactor);
        lp.height = (int) (ivBg.getHeight() * heightFactor);
        ivPpro.setLayoutParams(lp);
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = valueAnimator -> {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutBottom.getLayoutParams();
        // The animated value is a fraction of the pager height. With viewPagerHeight 600, a value
        // of 0.5 gives a top margin of 300.
        lp.topMargin = (int) (((float) valueAnimator.getAnimatedValue()) * viewPagerHeight);
        Log.i("updateListener", ":" + lp.topMargin);
        layoutBottom.setLayoutParams(lp);
    };

    /**
     * Hides the tab indicator and background while the panel moves. At the end it restores them
     * only if panelShown, the target state, is true.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            animating = true;
            mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
            mTabLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animating = false;
            if (panelShown) {
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.primary_red));
                mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
                mTabLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    };

    /**
     * Inflates a single image tab. Its click handler both reveals the panel and switches the page,
     * so tapping the current tab while the panel is hidden still opens it.
     */
    private View createTab(int resId, int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.custom_tab_image, null);
        View iv = v.findViewById(R.id.iv);
        ((ImageView) iv).setImageResource(resId);
        v.setOnClickListener(view -> {
            setPanelShown(true);
            viewPager.setCurrentItem(position, true);
        });
        return v;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancel, are not passed to the presenter.
        if (resultCode == Activity.RESULT_OK) {
            presenter.activityResult(requestCode, data);
        }
    }

    @Override
    public void showChannel(List<PixelPro.Channel> channels) {
        channelAdapter.setChannels(channels);
    }

    /**
     * Builds a drawable name from the type and count and looks it up by name. For example, type 2
     * and count 1 give "ic_ppro_d_1". Type must be 1 to 3, or the iconSuffixes lookup throws.
     */
    @Override
    public void showIcon(int type, int count) {
        ivBg.setVisibility(View.VISIBLE);

        String resName = String.format(Locale.CHINA, "ic_ppro_%s_%d", iconSuffixes[type - 1], count);
        // getIdentifier returns 0 when no drawable has that name.
        int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
        ivPpro.setImageResource(resId);
    }


    /**
     * Turns each scenario into one tip row, with its icon chosen by type. Types other than 1 to 3
     * leave iconRes as set by the no-argument PProGes constructor.
     */
    @Override
    public void showLongClickScene(List<PixelPro.Scenario> scenarios, int type) {
        List<PProGes> items = new ArrayList<>();
        Stream.of(scenarios)
                .forEach(scenario -> {
                    PProGes tip = new PProGes();
                    // An empty scenario shows a fixed placeholder; otherwise the text is areaName
                    // and scenario_name joined by a hyphen, wrapped by the format string.
                    tip.description = String.format(Locale.CHINA, "\uff08%s\uff09",
                            scenario.isEmpty() ? "\u7a7a" : scenario.areaName + "-" + scenario.scenario_name);
                    if (type == 1) {
                        tip.iconRes = R.drawable.ic_pro_single_0;
                    } else if (type == 2) {
                        tip.iconRes = doubleIcons[scenario.isLeft() ? 0 : 1];
                    } else if (type == 3) {
                        // Left gives index 0, right gives index 2, and a scenario that is neither
                        // gives index 1.
                        int index = 2;
                        if (scenario.isLeft()) {
                            index = 0;
                        } else if (!scenario.isRight()) {
                            index = 1;
                        }
                        tip.iconRes = tripleIcons[index];
                    }
                    tip.title = scenario.text;
                    items.add(tip);
                });
        sceneAdapter.setItems(items);
    }

    /**
     * Does nothing if the panel is already in the requested state. Otherwise it animates from the
     * current margin fraction to 0 to show or 1 to hide. For example, a margin of 150 with a
     * height of 600 hides from 0.25 to 1 over 300 ms.
     */
    private void setPanelShown(boolean shown) {
        if (panelShown == shown) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1f * ((RelativeLayout.LayoutParams) layoutBottom.getLayoutParams()).topMargin / viewPagerHeight, shown ? 0 : 1);
        animator.addListener(animatorListener);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        animator.setDuration(300);
        animator.start();

        // Set before the animation ends so that onAnimationEnd and later calls see the new target.
        panelShown = shown;
    }

    /**
     * Drags the panel vertically only while it is shown and still. It returns true in every case,
     * so it consumes all touch events it receives.
     */
    private View.OnTouchListener touchListener = (v, event) -> {
        if (panelShown && !animating) {
            float x = event.getX();
            float y = event.getY();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutBottom.getLayoutParams();

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves the panel by the vertical change since the last event, which comes from
                // the coordinates stored at the end of this lambda.
                lp.topMargin = (int) (lp.topMargin + (y - touchDownY));
                // A new margin is applied only while it stays within 0 and the pager height.
                if (lp.topMargin >= 0 && lp.topMargin <= viewPager.getHeight()) {
                    Log.i("onTouchListener", ":" + lp.topMargin);
                    layoutBottom.setLayoutParams(lp);
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = v.getX();
                touchDownY = v.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // On release the panel snaps by position. With a height of 600, a margin of 300 or
                // more hides it and anything less shows it again.
                if (lp.topMargin >= viewPager.getHeight() / 2) {
                    setPanelShown(false);
                } else {
                    setPanelShown(true);
                }
            }

            // The coordinates are stored for every action, so each MOVE measures from the previous
            // event.
            touchDownX = x;
            touchDownY = y;
            return true;
        }
        return true;
    };

    /**
     * The presenter is cleaned up after the base activity finishes its own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pixel_pro2;
    }

    class TipViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView desView;

        public TipViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            desView = (TextView) itemView.findViewById(R.id.tv_des);
        }
    }

    /**
     * Receives the adapter position of a tapped tip row.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Each instance holds its own copy of the rows and sends taps to the listener given at
     * construction.
     */
    class TipAdapter extends RecyclerView.Adapter {
        private List<PProGes> items = new ArrayList<>();
        OnItemClickListener itemClickListener;

        public TipAdapter(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * A null list is ignored and leaves the current rows in place. A non-null list replaces
         * them by copying, so later changes to the caller's list have no effect here.
         */
        public void setItems(List<PProGes> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return TipAdapter.this.createHolder(parent, viewType);
        }

        public TipViewHolder createHolder(ViewGroup parent, int viewType) {
            return new TipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ppro_recycler_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TipViewHolder) holder, position);
        }

        public void bindHolder(TipViewHolder holder, int position) {
            PProGes item = items.get(position);
            holder.desView.setText(item.description);
            holder.nameView.setText(item.title);
            holder.iconView.setImageResource(item.iconRes);
            // Sends the position this row was bound with.
            holder.itemView.setOnClickListener(view -> {
                itemClickListener.onItemClick(position);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Always has two pages: page 0 is the gesture tip list and every other position is the scene
     * list. Each page's object is the view itself, which is why isViewFromObject compares
     * identity.
     */
    private class ItemPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(gestureRecycler);
                return gestureRecycler;
            } else {
                container.addView(sceneRecycler);
                return sceneRecycler;
            }
        }
    }
}
