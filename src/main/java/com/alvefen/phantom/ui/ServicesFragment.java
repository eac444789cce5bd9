/*
 * Shows two child fragments in a ViewPager under a fixed-mode TabLayout, with the tab titles taken
 * from titles. onCreateView binds the views, and onViewCreated then builds the fragments and the
 * adapter. The fragment array is static, so it is shared by every instance and replaced each time
 * setupViewPager runs. Lifecycle and visibility changes are passed on to VdsAgent, and the host
 * must be a MainActivity.
 */
package com.alvefen.phantom.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.phantom.R;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.ui.fragments.MyServicesFragment;
import com.alvefen.phantom.ui.fragments.UsableServicesFragment;

@Instrumented
public class ServicesFragment extends Fragment {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    MainActivity activity;

    /**
     * Position i here is the title for fragments[i], so index 0 belongs to MyServicesFragment.
     */
    private static final String[] titles = {"已订阅", "可订阅"};
    /**
     * Null until the first setupViewPager. Because it is static, a later instance's setup replaces
     * what an earlier instance's adapter reads.
     */
    private static Fragment[] fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_services, container, false);
        // Must run before onViewCreated, because setupViewPager uses tabLayout and viewPager.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
    }

    void setupViewPager() {
        // New child fragments are made for every view, and the child fragment manager hosts them
        // inside this fragment.
        fragments = new Fragment[]{new MyServicesFragment(), new UsableServicesFragment()};
        ServicesPagerAdapter adapter = new ServicesPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.text_color_blue));
        // The first argument is the normal text color and the second the selected one: blue when
        // not selected, white when selected.
        tabLayout.setTabTextColors(getActivity().getResources().getColor(R.color.text_color_blue), Color.WHITE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a MainActivity.
        activity = (MainActivity) context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 选择page
     *
     * @param subId 0已订阅 1可订阅
     */
    public void selectPage(int subId) {
        // 0 selects the first tab and 1 the second, matching the order of fragments. It needs the
        // view to be bound.
        viewPager.setCurrentItem(subId);
    }

    /**
     * Reads the static fragments and titles arrays, so both must have the same length.
     */
    public class ServicesPagerAdapter extends FragmentPagerAdapter {
        public ServicesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment yet for that
            // position.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }
}
