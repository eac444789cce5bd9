/*
 * Lists the scenes of one area, named by extras, for reordering and deletion. A row can be dragged
 * by its handle, or, in edit mode, ticked for deletion. The adapter keeps its own copy of the
 * scenes and a list of selected scene ids. The presenter loads scenes on each start and returns
 * them through showScene. It also receives the full order after each move and the selected ids on
 * delete.
 */
package com.alvefen.mvp.ui.scene.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.custom.LoadingDialog;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.helper.ItemTouchCallback;
import com.alvefen.phantom.helper.ItemTouchHelperAdapter;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class EditScenesActivity extends BaseActivity implements EditSceneContract.View {

    @Inject EditScenePresenter presenter;
    @BindView(R.id.phantom_bar) PhantomBar phantomBar;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.tv_delete) TextView tvDelete;
    @BindView(R.id.rl_delete) RelativeLayout rlDelete;

    private SceneAdapter sceneAdapter;
    /**
     * Decides whether rows show their select icon, whether taps select rather than open a scene,
     * and whether the delete bar is visible.
     */
    private boolean editMode = false;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_edit_scenes);
        ButterKnife.bind(EditScenesActivity.this);

        // The adapter is created after ButterKnife.bind because its constructor attaches the
        // ItemTouchHelper to recyclerView, which must already be bound.
        sceneAdapter = new SceneAdapter();
        recyclerView.setAdapter(sceneAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(EditScenesActivity.this));

        ((PhantomApp) getApplication()).getAppComponent().inject(EditScenesActivity.this);
        phantomBar.setClickListeners(EditScenesActivity.this, EditScenesActivity.this::toggleEditMode, null);

        presenter.attachView(EditScenesActivity.this);
        loadingDialog = new LoadingDialog(EditScenesActivity.this);
    }

    /** Loads on each start, so a scene edited on the screen a row opens shows on return. */
    @Override
    protected void onStart() {
        super.onStart();
        // A missing area id extra reads as -1.
        presenter.initData(getIntent().getStringExtra("extra_area_name"), getIntent().getLongExtra("extra_area_id", -1));
    }

    void toggleEditMode(View view) {
        editMode = !editMode;
        // In edit mode the bar action reads as cancel, otherwise as delete.
        phantomBar.setSettingTitle(editMode ? R.string.cancel : R.string.text_delete_once);
        // Rebinding every row shows or hides all select icons at once.
        sceneAdapter.notifyDataSetChanged();
        rlDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void showScene(List<Scene> list) {
        sceneAdapter.setScenes(list);
    }

    @OnClick(R.id.tv_delete)
    public void onclick(View view) {
        // The presenter receives the adapter's own selection list, not a copy.
        presenter.deleteScenes(sceneAdapter.getSelectedIds());
    }

    @Override
    public void showLeftTitle(String title) {
        phantomBar.setLeftTitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void operateLoading(boolean isOperating) {
        if (isOperating) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finishThis() {
        finish();
    }

    public static void start(Context context, String areaName, Long areaId){
        Intent intent = new Intent(context, EditScenesActivity.class);
        intent.putExtra("extra_area_name", areaName);
        intent.putExtra("extra_area_id", areaId);
        context.startActivity(intent);
    }
    /**
     * Selection is kept by scene id, not by position, so it survives reordering and rebinding.
     */
    class SceneAdapter extends RecyclerView.Adapter<SceneViewHolder> implements ItemTouchHelperAdapter{

        private List<Scene> scenes;
        private ItemTouchHelper itemTouchHelper;
        private List<Long> selectedIds = new ArrayList<>();

        /**
         * Returns the internal list itself, so callers see and can change the live selection.
         */
        public List<Long> getSelectedIds() {
            return selectedIds;
        }

        public SceneAdapter() {
            this.scenes = new ArrayList<>();
            ItemTouchCallback callback = new ItemTouchCallback(this);
            // dragging is started from the handle instead
            callback.setLongPressDragEnabled(false);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        /**
         * A null list is ignored and the current scenes stay. Otherwise the contents are copied
         * in, so later changes to the caller's list do not reach the adapter.
         */
        public void setScenes(List<Scene> scenes) {
            if (scenes != null){
                this.scenes.clear();
                this.scenes.addAll(scenes);
                notifyDataSetChanged();
            }
        }

        @Override
        public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_scene, parent, false);
            return new SceneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SceneViewHolder holder, int position) {
            holder.selectImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The select state is looked up by scene id on each bind, so a recycled holder never
            // carries another row's tick.
            holder.selectImage.setSelected(selectedIds.contains(scenes.get(position).getId()));
            holder.nameText.setText(scenes.get(position).getName());

            holder.touchImage.setOnTouchListener((v, event) -> onDragTouch(holder, v, event));
            // The position at bind time is kept in this tag.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Example: moving from 0 to 2 in [A, B, C] removes A to leave [B, C], then inserts it
            // at 2, giving [B, C, A].
            scenes.add(toPosition, scenes.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
            // The whole list goes to the presenter on each move the callback reports, not once
            // when the drag ends.
            presenter.orderScenes(scenes);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }

        boolean onDragTouch(SceneViewHolder holder, View v, MotionEvent event) {
            // getActionMasked strips the pointer index, so only the first finger going down starts
            // the drag.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(holder);
            }
            // Returning false leaves the event unconsumed, so the handle's normal touch handling
            // still runs.
            return false;
        }

        void onItemClick(SceneViewHolder holder, View v) {
            // The live adapter position is used rather than the bind-time tag, because dragging
            // moves rows without rebinding them. NO_POSITION means the row is no longer placed in
            // the adapter, and the tap is dropped.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (editMode) {
                Long id = scenes.get(position).getId();
                if (selectedIds.contains(id)) {
                    // id is a Long, so List.remove(Object) removes that value rather than treating
                    // it as an index.
                    selectedIds.remove(id);
                    holder.selectImage.setSelected(false);
                } else {
                    holder.selectImage.setSelected(true);
                    selectedIds.add(id);
                }
            } else {
                // Outside edit mode, the scene's current position is handed to the presenter.
                presenter.selectScene(EditScenesActivity.this, position);
            }
        }
    }
    /**
     * Finds the row's select icon, drag handle and name once per inflated row.
     */
    class SceneViewHolder extends RecyclerView.ViewHolder {

        ImageView selectImage;
        ImageView touchImage;
        TextView nameText;

        public SceneViewHolder(View itemView) {
            super(itemView);
            selectImage = (ImageView) itemView.findViewById(R.id.iv_select);
            touchImage = (ImageView) itemView.findViewById(R.id.iv_touch);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
