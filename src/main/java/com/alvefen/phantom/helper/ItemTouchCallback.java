/*
 * The ItemTouchHelper callback that sends drags to the adapter's onItemMove and swipes to its
 * onItemDismiss. Grid lists drag in four directions and never swipe; other lists drag up and down
 * and swipe sideways. A move between items of different view types is refused. View holders that
 * implement ItemTouchHelperViewHolder get onItemSelected when a gesture starts and onItemClear
 * when it ends.
 */
package com.alvefen.phantom.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * The ItemTouchHelper callback of the sortable lists: drag moves an item, swipe removes it, and
 * both go to the list's {@link ItemTouchHelperAdapter}. Long-press drag and swipe are on unless
 * switched off.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;
    /**
     * ItemTouchHelper reads these two flags through the overrides below when a gesture starts, so
     * a change takes effect from the next gesture.
     */
    private boolean longPressDragEnabled = true;
    private boolean itemViewSwipeEnabled = true;

    public ItemTouchCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        itemViewSwipeEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // The swipe flags are 0, so grid items never swipe, even when itemViewSwipeEnabled is
            // true.
            return makeMovementFlags(dragFlags, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // START and END follow the layout direction, so swipes are mirrored in right-to-left
        // layouts.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false keeps the dragged item in place, for example over an item of another
        // type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter's result is passed on; true tells ItemTouchHelper that the item now sits at
        // the target position.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position is -1 (NO_POSITION) when the data changed during the swipe, and it
        // is passed on unchanged.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a gesture ends, this is called with IDLE, often with a null holder; clearView
        // handles the end of the gesture instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Calling super first resets the view's drag drawing before the holder's own onItemClear.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
