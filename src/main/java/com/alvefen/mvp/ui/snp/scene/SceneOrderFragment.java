/*
 * Lets the user reorder a given list of area scenes by dragging each row by its handle, and
 * reports the resulting order. newInstance stores the scenes in the arguments, and onViewCreated
 * binds the list, builds the adapter and copies the scenes into it. The adapter owns a drag helper
 * whose callback moves entries in the adapter's scene list. getSelectedItems turns that list, in
 * its current order, into id-name pairs.
 */
package com.alvefen.mvp.ui.snp.scene;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.mvp.data.db.model.AreaScene;
import com.alvefen.mvp.data.device.IdAndName;
import com.alvefen.phantom.R;
import com.alvefen.phantom.helper.ItemTouchCallback;
import com.alvefen.phantom.helper.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Instrumented
public class SceneOrderFragment extends Fragment {

    public static SceneOrderFragment newInstance(ArrayList<AreaScene> scenes) {
        SceneOrderFragment fragment = new SceneOrderFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("scene", scenes);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private OrderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scene_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding must come before the adapter is built, because the adapter's constructor
        // attaches its drag helper to recyclerView, and the helper would not be attached to this
        // list otherwise.
        ButterKnife.bind(this, view);
        adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // If nothing is stored under "scene", setScenes ignores the null and the list stays empty.
        adapter.setScenes(getArguments().<AreaScene>getParcelableArrayList("scene"));
    }

    /**
     * Reflects any drags made so far: scenes dragged from A, B, C into C, A, B produce pairs for
     * C, A, B in that order.
     */
    public List<IdAndName> getSelectedItems() {
        List<IdAndName> ret = new ArrayList<>();
        Stream.of(adapter.getScenes())
                .forEach(scene -> ret.add(new IdAndName(scene.id, scene.name)));
        return ret;
    }

    /**
     * Framework handling runs first, then the same event is reported to VdsAgent; the next three
     * overrides follow the same pattern.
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

    class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> implements ItemTouchHelperAdapter {

        private List<AreaScene> scenes;
        private ItemTouchHelper itemTouchHelper;

        /**
         * Long-press drag is turned off, so a drag starts only from a touch on a row's handle in
         * onTouch.
         */
        public OrderAdapter() {
            this.scenes = new ArrayList<>();
            ItemTouchCallback callback = new ItemTouchCallback(this);
            callback.setLongPressDragEnabled(false);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        public List<AreaScene> getScenes() {
            return scenes;
        }

        /**
         * Copies into the adapter's own list, so later changes to the passed list do not affect
         * the order; null is ignored.
         */
        public void setScenes(List<AreaScene> scenes) {
            if (null != scenes) {
                this.scenes.clear();
                this.scenes.addAll(scenes);
                notifyDataSetChanged();
            }
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_scene, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            holder.nameView.setText(scenes.get(position).name);
            holder.dragHandle.setOnTouchListener((v, event) -> onTouch(holder, v, event));
        }

        // Touching the handle starts dragging the row
        boolean onTouch(OrderViewHolder holder, View v, MotionEvent event) {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(holder);
            }
            // Returning false leaves the touch unconsumed; the drag is already under way once
            // startDrag has been called.
            return false;
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Removing first and then inserting at the target shifts the rows in between: moving
            // A, B, C from 0 to 2 removes A to give B, C, then inserts it at index 2 to give B, C,
            // A.
            scenes.add(toPosition, scenes.remove(fromPosition));
            // Reporting a single move lets the list animate just this row instead of rebinding
            // every row.
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

    }

    /**
     * Finds the drag handle and name views in the order row layout.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        ImageView dragHandle;
        TextView nameView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            dragHandle = (ImageView) itemView.findViewById(R.id.iv_touch);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
