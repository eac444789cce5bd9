package com.alvefen.mvp.ui.device.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.area.edit.EditAreaActivity;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.mvp.ui.custom.CustomMenuBar;
import com.alvefen.mvp.ui.pixelpro.quick.PixelProFragment;
import com.alvefen.mvp.ui.wallswitch.WallSwitchConfigFragment;
import com.alvefen.mvp.ui.widget.VpSwipeRefreshLayout;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.DeviceAddEntryActivity;
import com.alvefen.phantom.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Device tab: one pager page per area, each either a device list or an empty placeholder; list
 * pages are cached by area id.
 */
public class DeviceFragment extends BaseFragment implements DeviceAdapter.CallBack, DeviceContract.View {
    @BindView(R.id.custom_menu_bar)
    CustomMenuBar menuBar;

    @Inject
    DevicePresenter presenter;

    @BindView(R.id.swipe_layout)
    VpSwipeRefreshLayout refreshLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Order matters: onClickMenu treats index 0 as adding a device and index 1 as editing areas.
     */
    private String[] editRoomMenuTitles = new String[]{"添加设备", "编辑房间"};
    private String[] addRoomMenuTitles = new String[]{"添加设备", "添加房间"};

    private UglyTabLayout tabLayout;
    private AreaPagerAdapter pagerAdapter;
    /**
     * One RecyclerView per area id, kept so updateDevices can refresh an area's list without
     * rebuilding the pages.
     */
    private LongSparseArray<RecyclerView> recyclerViews;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Pushes the refresh layout below the status bar and title bar, e.g. heights of 24 and 56
        // give a top margin of 80.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        lp.topMargin = ActivityHelper.getStatusBarHeight(getActivity()) + ActivityHelper.getToolbarHeight(getActivity());
        refreshLayout.setLayoutParams(lp);

        tabLayout = new UglyTabLayout(getActivity());
        pagerAdapter = new AreaPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reports the newly shown page to the presenter as the current area index.
                presenter.changeAreaIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        recyclerViews = new LongSparseArray<>();
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
        menuBar.setClickAddCallBack(() -> EventTracker.getInstance().trackEvent("设备-加号"));
        menuBar.setupMenu(
                tabLayout,
                editRoomMenuTitles,
                this::onClickMenu,
                R.drawable.bg_custom_menu_bar_black);
        ((PhantomApp) getActivity().getApplication()).getAppComponent().inject(this);
        refreshLayout.setOnRefreshListener(() -> presenter.updateDevice());
        presenter.attachView(this);
    }

    private void onClickMenu(int menuIndex) {
        switch (menuIndex) {
            case 0:
                startActivity(new Intent(getActivity(), DeviceAddEntryActivity.class));
                EventTracker.getInstance().trackEvent("设备-添加设备");
                break;
            case 1:
                EditAreaActivity.start(getContext(), "设备页-编辑区域");
                EventTracker.getInstance().trackEvent("设备-编辑房间");
                break;
        }
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showAreas(List<Area> areas, int index) {
        updateAreaPages(areas);
        // false skips the scroll animation; a changed index still fires onPageSelected, so
        // changeAreaIndex is reported again.
        viewPager.setCurrentItem(index, false);
        // Re-linking makes the tabs take the titles of the rebuilt pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void updateArea(Area area) {

    }

    @Override
    public void updateDevices(Area area) {
        // Areas showing the empty placeholder have no cached list, so nothing is updated for them.
        RecyclerView recyclerView = recyclerViews.get(area.getId());
        if (recyclerView != null) {
            DeviceAdapter adapter = (DeviceAdapter) recyclerView.getAdapter();
            adapter.setDevices(area.devices);
        }
    }

    // Drops cached pages of areas that are no longer present, then refreshes the pager.
    private void updateAreaPages(List<Area> areas) {
        // Walks from the end so removeAt does not shift the indexes still to be visited.
        for (int i = recyclerViews.size(); i > 0; i--) {
            boolean exist = false;
            for (Area area : areas) {
                // Example: cached keys 3, 5, 9 and areas with ids 5 and 9 leave only 5 and 9
                // cached.
                if (area.getId().equals(recyclerViews.keyAt(i - 1))) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                recyclerViews.removeAt(i - 1);
            }
        }
        // Every page is built again here, since getItemPosition always returns POSITION_NONE.
        pagerAdapter.setAreas(areas);
    }

    private View createDevicePage(List<Device> devices, Long key) {
        // The placeholder is inflated anew each time and is never cached.
        if (devices == null || devices.isEmpty()) {
            return LayoutInflater.from(getContext()).inflate(R.layout.layout_device_empty, null);
        }
        RecyclerView recyclerView = recyclerViews.get(key);
        if (recyclerView == null) {
            recyclerView = (RecyclerView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_recycler_view, null);
            recyclerView.setVerticalScrollBarEnabled(true);
            ((RecyclerView) recyclerView).setAdapter(new DeviceAdapter(this));
            ((RecyclerView) recyclerView).setHasFixedSize(true);
            ((RecyclerView) recyclerView).setLayoutManager(new LinearLayoutManager(getContext()));
            // Cached under the area id, so later pages for the same area reuse this list and its
            // adapter.
            recyclerViews.append(key, recyclerView);
        }
        DeviceAdapter adapter = (DeviceAdapter) recyclerView.getAdapter();
        adapter.setDevices(devices);
        return recyclerView;
    }

    @Override
    public void onClickDeviceIcon(Device device) {
        presenter.clickDeviceIcon(device);
    }

    @Override
    public void onClickDeviceDetail(Device device) {
        presenter.clickDeviceDetail(getActivity(), device);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showWallSwitchConfig(Long id) {
        WallSwitchConfigFragment.newInstance(id).show(getFragmentManager(), "WallSwitchFragment");
    }

    @Override
    public void showPixelProConfig(Long id) {
        PixelProFragment.newInstance(id).show(getFragmentManager(), "WallSwitchFragment");
    }

    @Override
    public void operateSwipeRefresh(boolean refresh) {
        refreshLayout.post(() -> refreshLayout.setRefreshing(refresh));
    }

    @Override
    public void showLoadingDialog(boolean loading) {
        super.showLoadingDialog(loading);
    }


    /**
     * Pager over the areas; each notifyDataSetChanged drops and rebuilds every page.
     */
    private class AreaPagerAdapter extends PagerAdapter {
        private List<Area> areas = new ArrayList<>();

        public void setAreas(List<Area> areas) {
            // null keeps the previous areas but still triggers a rebuild.
            if (areas != null) {
                this.areas.clear();
                this.areas.addAll(areas);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A position beyond the current list yields no page.
            if (areas.size() <= position) {
                return null;
            }
            View view = createDevicePage(areas.get(position).devices, areas.get(position).id);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching here lets a cached RecyclerView be added again when its page is
            // instantiated later.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return areas.get(position).getName();
        }
    }
}
