/*
 * Builds a panel from an inflated layout with a header area, a body area, a tab strip and a footer
 * pager, and switches it between header mode (body shown, pager hidden) and pager mode (pager
 * shown, body hidden). A caller passes a FragmentSlideAdapter to setAdapter: its header and body
 * fragments go into their containers in one committed transaction, and its tab titles or icons and
 * page fragments feed the tab strip and the pager. Pager mode hides the body at once and lets the
 * container's layout transition run; the end of that transition starts the header collapse. Header
 * mode runs the header expand first and swaps the views when it ends. The animating flag is set
 * and cleared by both animators and by the layout transition, and it blocks mode changes while any
 * of them runs.
 */
package com.alvefen.phantom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvefen.phantom.R;

public class SlideView extends FrameLayout {

    private static final String TAG = SlideView.class.getSimpleName();

    /**
     * Measured height of the header frame, read once the first layout pass has run; the expand
     * animator ends at this value.
     */
    private int headerHeight;
    /**
     * Header height in pager mode, 80% of headerHeight and truncated, so a 201 px header collapses
     * to 160 px.
     */
    private int collapsedHeight;
    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;
    private LayoutTransition layoutTransition;
    private Resources resources;
    private LinearLayout linearContainer;
    private FrameLayout headerFrame;
    private FrameLayout headerContainer;
    private FrameLayout bodyContainer;
    private TabLayout tabLayout;
    private ViewPager footerPager;
    private ImageView downArrow;
    private ImageView upArrow;
    private FragmentSlideAdapter adapter;
    private SlidePagerAdapter pagerAdapter;
    private SlideDataObserver dataObserver;
    // 1: pager mode, 2: header mode
    private int mode = 2;
    /**
     * True while the collapse or expand animator or the container's layout transition is running;
     * showPager and showHeader return early while it is set.
     */
    private boolean animating;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_slide, this, true);

        resources = getResources();
        // Draws the view through a hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        linearContainer = (LinearLayout) findViewById(R.id.linear_container);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The tab strip starts out without an indicator or background, which matches the initial
        // header mode.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        tabLayout.setBackgroundColor(Color.TRANSPARENT);

        headerFrame = (FrameLayout) findViewById(R.id.frame_header);
        headerContainer = (FrameLayout) findViewById(R.id.frame_container_header);
        headerContainer.setOnClickListener(clickListener);

        bodyContainer = (FrameLayout) findViewById(R.id.frame_container_body);
        footerPager = (ViewPager) findViewById(R.id.viewPager_container_footer);

        downArrow = (ImageView) findViewById(R.id.img_down_arrow);
        downArrow.setOnClickListener(clickListener);
        upArrow = (ImageView) findViewById(R.id.img_up_arrow);
        upArrow.setOnClickListener(clickListener);

        // Posted so that it runs after the first layout pass, when headerFrame has a measured
        // height; showHeader needs the animators created there.
        post(new Runnable() {
            @Override
            public void run() {
                initAnimators();
            }
        });
    }

    /**
     * Sets the starting mode at once, with no animation, by applying the same visibilities and tab
     * colours that the animated switches produce; values other than 1 and 2 are ignored.
     */
    public void setDefaultMode(int mode) {
        switch (mode) {
            case 1: {
                this.mode = 1;

                downArrow.setVisibility(View.VISIBLE);
                upArrow.setVisibility(View.GONE);
                bodyContainer.setVisibility(View.GONE);
                footerPager.setVisibility(View.VISIBLE);

                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.primary_red));
                tabLayout.setBackgroundColor(Color.WHITE);

                break;
            }
            case 2: {
                this.mode = 2;

                downArrow.setVisibility(View.GONE);
                upArrow.setVisibility(View.VISIBLE);
                bodyContainer.setVisibility(View.VISIBLE);
                footerPager.setVisibility(View.GONE);

                tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
                tabLayout.setBackgroundColor(Color.TRANSPARENT);
                break;
            }
        }
    }

    private void initAnimators() {
        // A header measured at 250 px gives animators that run between 250 and 200 px.
        headerHeight = headerFrame.getMeasuredHeight();
        collapsedHeight = (int) (headerHeight * 0.8);

        collapseAnimator = ValueAnimator.ofInt(headerHeight, collapsedHeight);
        collapseAnimator.setInterpolator(new DecelerateInterpolator());
        collapseAnimator.addUpdateListener(heightUpdateListener);
        collapseAnimator.addListener(animatorListener);
        collapseAnimator.setDuration(300);

        expandAnimator = ValueAnimator.ofInt(collapsedHeight, headerHeight);
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.addUpdateListener(heightUpdateListener);
        expandAnimator.addListener(animatorListener);
        expandAnimator.setDuration(300);

        // The transition listener attached here is what starts the collapse after showPager hides
        // the body.
        layoutTransition = linearContainer.getLayoutTransition();
        layoutTransition.addTransitionListener(transitionListener);
    }

    /**
     * Switches to pager mode. The visibility changes here start the container's layout transition,
     * and when its CHANGE_DISAPPEARING step ends the listener shows the down arrow and starts the
     * collapse. Calls made while animating, or already in pager mode, do nothing.
     */
    public void showPager() {
        if (animating || mode == 1) {
            return;
        }
        mode = 1;
        upArrow.setVisibility(View.GONE);
        bodyContainer.setVisibility(View.GONE);
        footerPager.setVisibility(View.VISIBLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.primary_red));
        tabLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * Switches to header mode by expanding the header first. The animator's end callback then
     * hides the pager and down arrow and shows the body. The animators must already exist, which
     * is only true after the runnable posted in initViews has run.
     */
    public void showHeader() {
        if (animating || mode == 2) {
            return;
        }
        mode = 2;
        expandAnimator.start();
    }

    /**
     * 重新装载并显示fragment
     */
    public void refresh() {
        bindAdapter();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * A null adapter is ignored. The single observer is moved from the previous adapter to the new
     * one, so change notifications from the old adapter no longer reach this view.
     */
    public void setAdapter(FragmentSlideAdapter adapter) {
        if (adapter == null) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.dataObserver == null) {
            this.dataObserver = new SlideDataObserver();
        }
        this.adapter.registerObserver(this.dataObserver);
        bindAdapter();
        setupTabs(adapter);
    }

    /**
     * Both replacements go into one transaction, and commitTransaction runs it right away.
     */
    private void bindAdapter() {
        // 1: header part, 2: body part
        adapter.instantiatePage(headerContainer, 1);
        adapter.instantiatePage(bodyContainer, 2);
        adapter.commitTransaction();
    }

    private void setupTabs(FragmentSlideAdapter adapter) {
        pagerAdapter = new SlidePagerAdapter(adapter);
        // Removes the tab-sync listener added for any previous adapter before the new one is
        // added, so the old one does not stay attached.
        footerPager.clearOnPageChangeListeners();
        footerPager.setAdapter(pagerAdapter);
        footerPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // The listener is cleared during the rebuild, so the selection that comes with adding the
        // first tab does not switch the view to pager mode.
        tabLayout.setOnTabSelectedListener(null);
        tabLayout.removeAllTabs();

        // The tab count follows pagerAdapter.getCount: the number of titles if there are any,
        // otherwise the number of icons. A tab gets an icon view and/or text only when that array
        // is non-empty.
        for (int index = 0; index < pagerAdapter.getCount(); index++) {
            int[] icons = adapter.getTabIcons();
            String[] titles = adapter.getTabTitles();
            TabLayout.Tab tab = tabLayout.newTab();
            if (icons != null && icons.length > 0) {
                tab.setCustomView(createTabView(icons[index]));
            }
            if (titles != null && titles.length > 0) {
                tab.setText(titles[index]);
            }
            tabLayout.addTab(tab);
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPager();
                // Jumps to the page without smooth scrolling; the page-change listener added above
                // keeps the tab selection in step when the user swipes the pager.
                footerPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showPager();
            }
        });
    }

    private View createTabView(int iconId) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_image, null);
        ((ImageView) view.findViewById(R.id.iv)).setImageResource(iconId);
        return view;
    }

    /**
     * Both notifications lead to refresh, which reloads the header and body fragments and rebuilds
     * the pager pages.
     */
    private class SlideDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            SlideView.this.refresh();
        }

        @Override
        public void onInvalidated() {
            SlideView.this.refresh();
        }
    }

    /**
     * Serves the pager pages from the FragmentSlideAdapter, using its fragment manager. Titles and
     * icons are read once, when the adapter is built, and they fix the page count.
     */
    private class SlidePagerAdapter extends FragmentStatePagerAdapter {

        private FragmentSlideAdapter source;
        private String[] titles;
        private int[] icons;

        public SlidePagerAdapter(FragmentSlideAdapter adapter) {
            super(adapter.getFragmentManager());
            this.source = adapter;
            this.icons = adapter.getTabIcons();
            this.titles = adapter.getTabTitles();
        }

        @Override
        public Fragment getItem(int position) {
            return source.getPageFragment(position); // 获取用户自定义的Fragment
        }

        @Override
        public int getCount() {
            if (titles != null && titles.length > 0) {
                return titles.length; // Tabs数量
            }
            if (icons != null && icons.length > 0) {
                return icons.length;
            }
            return 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so notifyDataSetChanged recreates all page fragments
            // instead of keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are empty because the tab strip gets its text and icons from setupTabs.
            return "";
        }
    }


    /**
     * Drives the header frame's layout height with the animated value on each frame, which
     * relayouts the container.
     */
    private ValueAnimator.AnimatorUpdateListener heightUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = headerFrame.getLayoutParams();
            params.height = value;
            headerFrame.setLayoutParams(params);
        }
    };

    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The flag stays set while the layout transition is still running. In header mode the
            // view swap happens here, after the header has grown back.
            animating = layoutTransition.isRunning();
            if (mode == 2) {
                downArrow.setVisibility(View.GONE);
                footerPager.setVisibility(View.GONE);
                tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
                tabLayout.setBackgroundColor(Color.TRANSPARENT);
                bodyContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    private LayoutTransition.TransitionListener transitionListener = new LayoutTransition.TransitionListener() {
        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view,
                                    int transitionType) {
            animating = true;
        }

        @Override
        public void endTransition(LayoutTransition transition, ViewGroup container, View view,
                                  int transitionType) {
            // The flag is cleared only when the transition and both animators have all stopped.
            animating = transition.isRunning() || collapseAnimator.isRunning() || expandAnimator.isRunning();
            // In pager mode, the end of the disappearing step that follows hiding the body starts
            // the header collapse. In header mode the same step only brings the up arrow back.
            if (transitionType == LayoutTransition.CHANGE_DISAPPEARING && mode == 1) {
                downArrow.setVisibility(View.VISIBLE);
                collapseAnimator.start();
            } else if (transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
                upArrow.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_down_arrow:
                    showHeader();
                    break;
                case R.id.img_up_arrow:
                    showPager();
                    break;
            }
        }
    };



    // 初始化时会调用getTabIcons；getCount；createHeaderFragment方法
    public abstract static class FragmentSlideAdapter {

        private final FragmentManager fragmentManager;
        private DataSetObservable observable = new DataSetObservable();
        /**
         * Open transaction shared by the instantiate calls until commitTransaction; null means
         * none is pending.
         */
        private FragmentTransaction transaction = null;

        public FragmentSlideAdapter(FragmentManager fm) {
            this.fragmentManager = fm;
        }

        public abstract Fragment createHeaderFragment();
        public abstract Fragment createBodyFragment();
        public abstract Fragment getPageFragment(int position);
        public abstract String[] getTabTitles();
        public abstract int[] getTabIcons();

        // part: 1 header, 2 body, 3 footer page
        public Fragment createFragment(int part, int position) {
            Fragment fragment = null;
            switch (part) {
                case 1:
                    fragment = createHeaderFragment();
                    break;
                case 2:
                    fragment = createBodyFragment();
                    break;
                case 3:
                    fragment = getPageFragment(position);
                    break;
            }
            return fragment;
        }

        public Object instantiatePage(ViewGroup container, int part) {
            return instantiateFragment(container, part, -1);

        }

        /**
         * Opens the shared transaction on the first call and adds a replace into the container's
         * id. Nothing is applied until commitTransaction.
         */
        public Object instantiateFragment(ViewGroup container, int part, int position) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            Fragment fragment = createFragment(part, position);
            transaction.replace(container.getId(), fragment);

            return fragment;
        }

        /**
         * Commits while allowing state loss and runs it at once, so the fragments are attached
         * when this returns. The field is reset so that the next instantiate call opens a new
         * transaction.
         */
        public void commitTransaction() {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        public FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        public void registerObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        public void notifyChanged() {
            observable.notifyChanged();
        }
    }
}
