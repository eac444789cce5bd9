/*
 * Shows scenes grouped by area, with one ViewPager page per area and a four-column grid on each
 * page. Tabs come from UglyTabLayout. User actions go to ScenePresenter, which answers through the
 * SceneContract.View methods. Grids are cached in recyclerViews by area id, so they survive the
 * pager destroying pages and updateArea can refresh one in place. The presenter is injected and
 * attached in onViewCreated and told in onDestroy.
 */
package com.alvefen.mvp.ui.scene.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.mvp.ui.custom.CustomMenuBar;
import com.alvefen.mvp.ui.custom.LoadingDialog;
import com.alvefen.mvp.ui.device.tab.UglyTabLayout;
import com.alvefen.mvp.ui.widget.VpSwipeRefreshLayout;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.mvp.util.SceneIcons;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SceneFragment extends BaseFragment implements SceneContract.View {
    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.custom_menu_bar) CustomMenuBar menuBar;
    @BindView(R.id.swipe_layout) VpSwipeRefreshLayout refreshLayout;
    @Inject ScenePresenter presenter;

    /**
     * The array order defines the index passed to clickSelectMenu: 0 adds, 1 edits, 2 is the timer
     * entry and 3 edits rooms.
     */
    private String[] menuItems = new String[]{
        "添加情景", "编辑情景", "定时情景", "编辑房间"
    };
    private UglyTabLayout tabLayout;
    private AreaPagerAdapter pagerAdapter;
    /**
     * Keyed by area id. It holds each area's grid even after destroyItem removes it from the
     * pager, so revisiting a page reuses the same grid and adapter.
     */
    private LongSparseArray<RecyclerView> recyclerViews;
    private LoadingDialog loadingDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scene, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Pushes the refresh layout down by the status bar height plus the value ActivityHelper
        // reports as the navigation bar height, so content starts below the top overlays.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        lp.topMargin = ActivityHelper.getStatusBarHeight(getActivity()) + ActivityHelper.getNavigationBarHeight(getActivity());
        refreshLayout.setLayoutParams(lp);

        tabLayout = new UglyTabLayout(getActivity());

        pagerAdapter = new AreaPagerAdapter();
        recyclerViews = new LongSparseArray<>();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the presenter's current area index in step with the visible page; scene
                // taps rely on it, since they send only a position.
                presenter.changeAreaIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // At this point the adapter has no areas yet. showAreas links the tabs again once data
        // arrives so the titles are rebuilt.
        tabLayout.setupWithViewPager(viewPager);
        // scrollable tab mode
        tabLayout.setTabMode(0);

        PhantomApp app = (PhantomApp) getActivity().getApplication();
        app.getAppComponent().inject(this);
        // attachView must come after inject, because presenter is null until then.
        presenter.attachView(this);

        menuBar.setClickAddCallBack(() -> EventTracker.getInstance().trackEvent("情景-加号"));
        // Index 2 records no tracking event but is still forwarded to the presenter like the
        // others.
        menuBar.setupMenu(tabLayout, menuItems, index -> {
            if (index == 0) {
                EventTracker.getInstance().trackEvent("情景-添加情景");
            } else if (index == 1) {
                EventTracker.getInstance().trackEvent("情景-编辑情景");
            } else if (index == 3) {
                EventTracker.getInstance().trackEvent("情景-编辑房间");
            }
            presenter.clickSelectMenu(getContext(), index);
        }, R.drawable.bg_custom_menu_bar_red);
        loadingDialog = new LoadingDialog(getActivity());
        refreshLayout.setOnRefreshListener(() -> presenter.updateScenes());
    }

    @Override
    public void showToast(String text) {
        super.showToast(text);
    }

    @Override
    public void showAreas(List<Area> areas, int areaIndex) {
        // setAreas triggers notifyDataSetChanged, and with POSITION_NONE every page is rebuilt.
        // setCurrentItem therefore works against the new page count.
        removeStaleViews(areas);

        viewPager.setCurrentItem(areaIndex, false);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void removeStaleViews(List<Area> areas) {
        // Walks backwards so that removeAt never shifts an entry that has not been checked yet.
        // Example: cached keys 1, 2, 3 with areas 1 and 3: key 3 is kept, key 2 is removed, then
        // key 1 is kept.
        for (int i = recyclerViews.size(); i > 0; --i) {
            boolean deleted = true;
            for(Area area : areas) {
                if (area.getId().equals(recyclerViews.keyAt(i-1))) {
                    deleted = false;
                    break;
                }
            }
            if (deleted) {
                recyclerViews.removeAt(i - 1);
            }
        }
        pagerAdapter.setAreas(areas);
    }

    /**
     * Creates a grid only the first time an area id is seen. Scenes are reset on every call, so a
     * reused grid shows the area list it was given this time.
     */
    private RecyclerView getSceneRecyclerView(List<Scene> scenes, Long areaId) {
        RecyclerView recyclerView = recyclerViews.get(areaId);
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            recyclerView.setAdapter(new SceneAdapter());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            recyclerViews.append(areaId, recyclerView);
        }
        ((SceneAdapter) recyclerView.getAdapter()).setScenes(scenes);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void updateArea(Area area) {
        // Only areas whose grid already exists are refreshed; an area whose page was never built
        // is skipped here.
        for (int i = recyclerViews.size(); i > 0; --i) {
            if (area.getId().equals(recyclerViews.keyAt(i - 1))) {
                ((SceneAdapter) recyclerViews.valueAt(i - 1).getAdapter()).setScenes(area.scenes);
            }
        }
    }

    @Override
    public void operateLoadingDialog(boolean show) {
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.hide();
        }
    }

    @Override
    public void operateSwipeRefresh(boolean isRefreshing) {
        // post runs the change on the UI thread after pending work on the layout, so it also takes
        // effect when called before the layout is ready.
        refreshLayout.post(() -> refreshLayout.setRefreshing(isRefreshing));
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }

    private class AreaPagerAdapter extends PagerAdapter {
        private List<Area> areas = new ArrayList<>();

        /**
         * A null list keeps the previous areas but still notifies the pager.
         */
        public void setAreas(List<Area> areas) {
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
            // Positions past the list return null rather than throwing.
            if (areas.size() <= position) return null;
            RecyclerView recyclerView = getSceneRecyclerView(areas.get(position).scenes, areas.get(position).id);
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the grid from the pager; it stays cached in recyclerViews for reuse.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return areas.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages. Without
            // this, renamed, reordered or removed areas would keep stale pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the grid views themselves, as returned by instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }
    }

    static class SceneItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        public SceneItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    private class SceneAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<Scene> scenes;

        public SceneAdapter() {
            scenes = new ArrayList<>();
        }

        /**
         * Copies the list. Unlike setAreas, a null list is ignored without notifying.
         */
        public void setScenes(List<Scene> scenes) {
            if (scenes != null) {
                this.scenes.clear();
                this.scenes.addAll(scenes);

                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public SceneItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new SceneItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((SceneItemViewHolder) holder, position);
        }

        public void bindItemViewHolder(SceneItemViewHolder holder, int position) {
            Scene scene = scenes.get(position);
            if (scene != null) {
                holder.nameView.setText(scene.getName());
                // getIcon() is used directly as an index into SceneIcons.ICONS, so it must lie
                // within that array.
                holder.iconView.setImageResource(SceneIcons.ICONS[scene.getIcon()]);
            }

            // The position tag is what onClick reads back. It is set even when the scene is null,
            // so tapping such an item still reports its position.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                presenter.clickScene((Integer) v.getTag());
            }
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }
    }
}
