/*
 * Lists scene actions by title, lets rows be reordered by dragging, and removes a row when it is
 * dismissed, telling the SwipeCallBack which action went. Both moves and removals change the list
 * passed to the constructor. attachDragHelper builds the ItemTouchHelper on an ItemTouchCallback
 * that is handed this adapter. Taps reach the callback through one shared click listener.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.helper.ItemTouchCallback;
import com.alvefen.phantom.helper.ItemTouchHelperAdapter;

import java.util.Collections;
import java.util.List;

public class ScenarioSwipeAdapter extends RecyclerView.Adapter<ScenarioSwipeAdapter.SwipeViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Null when the one-argument constructor is used; every use of it below is null-checked first.
     */
    private SwipeCallBack callBack;
    private List<SceneAction> actions;
    private ItemTouchHelper touchHelper;
    /**
     * One listener is shared by all rows. The position is read from the holder tagged in onBindViewHolder.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            int position = ((SwipeViewHolder) v.getTag()).getAdapterPosition();
            // A row that is being removed has no adapter position, so the tap is ignored instead
            // of reporting -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (callBack != null) {
                callBack.onItemClick(position);
            }
        }
    };

    public ScenarioSwipeAdapter(List<SceneAction> actions, SwipeCallBack callBack) {
        super();
        this.actions = actions;
        this.callBack = callBack;
    }

    public ScenarioSwipeAdapter(List<SceneAction> actions) {
        super();
        this.actions = actions;
    }

    @Override
    public SwipeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_scenario_name_layout, viewGroup, false);
        return new SwipeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SwipeViewHolder holder, int position) {
        SceneAction action = actions.get(holder.getAdapterPosition());
        holder.name.setText(action.title);
        // Holds the holder, so a click reads the current adapter position even after
        // notifyItemMoved, which does not rebind the row.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return actions == null ? 0 : actions.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves the entry in the caller's list. No callback fires on a move.
        actions.add(toPosition, actions.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        if (callBack != null) {
            // The callback runs before removal, so it receives the action while it is still in the
            // list and the list still has its old size.
            callBack.onSwipe(actions.get(position));
        }
        actions.remove(position);
        // Notifying after the list change keeps the adapter count and the view in step; the rows
        // below shift up by one.
        notifyItemRemoved(position);
    }

    public void attachDragHelper(RecyclerView recyclerView) {
        final ItemTouchCallback touchCallback = new ItemTouchCallback(this);
        // Only swiping is switched off here and long-press dragging is left alone, unlike
        // ScenarioDragAdapter, which turns long-press off and starts drags from the icon.
        touchCallback.setItemViewSwipeEnabled(false);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public class SwipeViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public SwipeViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }

    }

    public interface SwipeCallBack {
        void onSwipe(SceneAction action);

        void onItemClick(int position);
    }

}
