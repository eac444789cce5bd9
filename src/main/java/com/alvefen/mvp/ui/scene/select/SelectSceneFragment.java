/*
 * Shows a list of scenes grouped under area header rows and lets the user tick scenes up to a
 * limit given at creation. newInstance stores the limit in the arguments, and onViewCreated builds
 * the list and reads the limit back. setData must be called only after that, because the adapter
 * exists only once the view is created. Each tap that changes the selection updates the adapter's
 * selected-id list and is reported through the optional callback, and getSelectedIds and
 * getSelectedItems read that list back. The lifecycle overrides pass each event on to VdsAgent
 * after the framework call.
 */
package com.alvefen.mvp.ui.scene.select;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.data.device.IdAndName;
import com.alvefen.phantom.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Instrumented
public class SelectSceneFragment extends Fragment {

    /**
     * The limit is kept under the "extra_max" key in the arguments so that onViewCreated can read
     * it back, including after the framework re-creates the fragment.
     */
    public static SelectSceneFragment newInstance(int maxCount) {
        SelectSceneFragment fragment = new SelectSceneFragment();
        Bundle args = new Bundle();
        args.putInt("extra_max", maxCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Upper bound on selected scenes, checked in onClick before each new selection; deselecting is
     * never limited.
     */
    private int maxCount;
    private RecyclerView recyclerView;
    private SceneAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_scene, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new SceneAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a thin divider in the header background color between rows, inset by a small margin
        // on each side.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.bg_widget_scene_title)
                .size(2).margin(5, 5).build());
        maxCount = getArguments().getInt("extra_max");
    }

    /**
     * Forwards to the adapter, so it works only after onViewCreated; null areas or null ids leave
     * the current rows and selection untouched.
     */
    public void setData(List<Area> areas, List<Long> ids) {
        adapter.setData(areas, ids);
    }

    public List<IdAndName> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it alters which rows
     * show as selected at the next rebind.
     */
    public List<Long> getSelectedIds() {
        return adapter.getSelectedIds();
    }

    /**
     * Called after each tap that changes the selection; a tap refused by the limit calls nothing,
     * and setData never calls it.
     */
    public interface OnItemSelectCallBack {
        void onItemSelect(Scene scene, boolean selected);
    }

    private OnItemSelectCallBack callBack;

    public void setCallBack(OnItemSelectCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Each of these four overrides runs the framework behaviour first and then reports the same
     * event to VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Flattens areas and their scenes into one list of rows, where an area row is a header and a
     * scene row shows a selectable icon. The adapter is also the click listener for every scene
     * row, and it finds the tapped scene through the row view's tag.
     */
    class SceneAdapter extends RecyclerView.Adapter<SceneViewHolder> implements View.OnClickListener {

        private List<SceneItem> items;
        /**
         * Ids in the order they were supplied or tapped; this order decides the order of
         * getSelectedItems.
         */
        private List<Long> selectedIds;

        public SceneAdapter() {
            items = new ArrayList<>();
            selectedIds = new ArrayList<>();
        }

        /**
         * Matches each selected id against the scene rows, so the output follows selection order:
         * with ids [5, 2], the entry for scene 5 comes first. An id with no loaded scene is
         * dropped, and a scene listed under two areas yields two entries.
         */
        public List<IdAndName> getSelectedItems() {
            List<IdAndName> ret = new ArrayList<>();
            for (Long i : selectedIds) {
                for (SceneItem item : items) {
                    if (null != item.scene && item.scene.getId().equals(i)) {
                        ret.add(new IdAndName(i, item.scene.name));
                    }
                }
            }
            return ret;
        }

        public List<Long> getSelectedIds() {
            return selectedIds;
        }

        /**
         * Rebuilds the rows as each area followed by its scenes. For example, area A with s1 and
         * s2, then area B with s3, gives rows A, s1, s2, B, s3. The incoming ids are copied into
         * the existing list, so the caller's list is not shared.
         */
        public void setData(List<Area> areas, List<Long> selectedIds) {
            if (areas == null || selectedIds == null) return;
            items.clear();
            for (Area area : areas) {
                items.add(new SceneItem(area));
                Stream.of(area.scenes)
                        .forEach(this::addScene);
            }

            if (this.selectedIds != null) {
                this.selectedIds.clear();
                this.selectedIds.addAll(selectedIds);
            }

            notifyDataSetChanged();
        }

        void addScene(Scene scene) {
            items.add(new SceneItem(scene));
        }

        @Override
        public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SceneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_config_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(SceneViewHolder holder, int position) {
            // Each branch sets every view property it uses, because a recycled row can move
            // between header and scene and would otherwise keep the other kind's colors, icon or
            // tag.
            SceneItem item = items.get(position);
            if (item.area != null) {
                holder.titleView.setText(item.area.getName());
                holder.iconView.setVisibility(View.GONE);
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.bg_widget_scene_title));
                holder.titleView.setTextColor(getResources().getColor(R.color.text_dark_4));
                // A recycled scene row must not keep its scene on a header row
                holder.itemView.setTag(null);
            }else if( item.scene!= null){
                holder.iconView.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(getResources().getColor(R.color.text_dark_3));
                holder.itemView.setBackgroundColor(getResources().getColor(android.R.color.white));
                Scene scene = item.scene;
                holder.titleView.setText(scene.getName());
                holder.itemView.setTag(scene);
                holder.itemView.setOnClickListener(this);
                // The icon's selected state is recomputed from selectedIds on every bind, so
                // notifyDataSetChanged is enough to refresh it.
                holder.iconView.setSelected(selectedIds.contains(scene.getId()));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // A header row may keep the click listener from an earlier scene binding, but its tag
            // is null, so a tap on it does nothing.
            Scene scene = (Scene) v.getTag();
            if (scene != null) {
                if (selectedIds.contains(scene.getId())) {
                    // getId() yields an object (it is compared with equals in getSelectedItems),
                    // so this removes that id by value, not by index.
                    selectedIds.remove(scene.getId());
                    if (callBack != null) {
                        callBack.onItemSelect(scene, false);
                    }
                } else {
                    // With maxCount 3 and three ids already chosen, a fourth tap shows the limit
                    // message and returns without adding the id or calling back.
                    if (maxCount <= selectedIds.size()) {
                        Toast toast = Toast.makeText(getActivity(), String.format(Locale.CHINA, getResources().getString(R.string.text_scene_limit), maxCount), Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                            return;
                        }
                        VdsAgent.showToast(toast);
                        return;
                    }
                    selectedIds.add(scene.getId());
                    if (callBack != null) {
                        callBack.onItemSelect(scene, true);
                    }
                }
                // Rebinds every row so each icon reflects the new selection.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds a row's title and icon views; the same holder type serves both header rows and scene
     * rows.
     */
    public class SceneViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView iconView;

        public SceneViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(co.dift.ui.R.id.text);
            iconView = (ImageView) itemView.findViewById(co.dift.ui.R.id.icon);
        }

    }

    /**
     * One row of the flat list. Each constructor sets exactly one of area or scene, and
     * onBindViewHolder checks area first.
     */
    public class SceneItem {

        public Area area;
        public Scene scene;

        public SceneItem(Area area) {
            this.area = area;
        }

        public SceneItem(Scene scene) {
            this.scene = scene;
        }
    }
}
