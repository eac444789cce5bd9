/*
 * Shows an editable list of scenes whose rows are reordered by dragging from the icon, and reports
 * taps through a CallBack. The adapter reads and reorders the very list it was given, so the
 * caller's list follows every move. Drags work only after attachDragHelper has built the
 * ItemTouchHelper, which the icon touch listener set in onBindViewHolder then uses. Long-press
 * dragging is switched off, so the icon is the only drag handle.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.helper.ItemTouchCallback;
import com.alvefen.phantom.helper.ItemTouchHelperAdapter;

import java.util.Collections;
import java.util.List;

public class ScenarioDragAdapter extends RecyclerView.Adapter<ScenarioDragAdapter.DragViewHolder>
        implements ItemTouchHelperAdapter {

    private List<Scene> scenes;
    private CallBack callBack;
    /**
     * Set only in attachDragHelper, and the icon touch listener calls startDrag on it, so
     * attachDragHelper must run before a user touches an icon.
     */
    private ItemTouchHelper touchHelper;

    public ScenarioDragAdapter(List<Scene> scenes, CallBack callBack) {
        super();
        this.scenes = scenes;
        this.callBack = callBack;
    }

    @Override public DragViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_scenario_edit_layout, viewGroup, false);
        return new DragViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DragViewHolder holder, int position) {
        Scene scene = scenes.get(holder.getAdapterPosition());
        holder.name.setText(scene.name);
        // Starting the drag on ACTION_DOWN makes the icon a drag handle with no long press;
        // returning false leaves the event unconsumed, so the icon's own touch handling still
        // runs.
        holder.icon.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event)
                        == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(holder);
                }
                return false;
            }
        });
        holder.itemView.setTag(position);
    }

    @Override public int getItemCount() {
        // A null list counts as empty, so no row is bound against it.
        return scenes == null ? 0 : scenes.size();
    }

    /**
     * Moves the entry in the caller's own list, so the caller sees the new order. callBack is
     * not null-checked here, unlike in the click handler.
     */
    @Override public boolean onItemMove(int fromPosition, int toPosition) {
        // Remove then insert shifts the rows between the two positions: for [A, B, C], moving 0 to
        // 2 removes A to leave [B, C], then inserts it at index 2, giving [B, C, A].
        scenes.add(toPosition, scenes.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        callBack.onMove();
        return true;
    }

    /**
     * Rows are never removed here, so a dismissal leaves both the list and the view unchanged.
     */
    @Override public void onItemDismiss(int position) {
        // Do nothing
    }

    public void attachDragHelper(RecyclerView recyclerView) {
        final ItemTouchCallback touchCallback = new ItemTouchCallback(this);
        touchCallback.setLongPressDragEnabled(false);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public class DragViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView icon;

        public DragViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (callBack != null) {
                        // The position is read at click time rather than bind time, so it stays
                        // correct after rows have been moved.
                        callBack.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * onItemClick receives the tapped row's adapter position; onMove fires after the list has been
     * reordered and the view notified.
     */
    public interface CallBack {

        void onItemClick(int position);

        void onMove();
    }

}
