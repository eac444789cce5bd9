/*
 * A scroll listener that asks for the next page when the last item comes into view during a
 * downward scroll.
 */
package com.alvefen.phantom.android.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls {@link OnLoadMode#onLoadMore()} when a list scrolled downwards shows its last item.
 */
public class RecyclerViewLoadMore extends RecyclerView.OnScrollListener {

    public interface OnLoadMode {
        void onLoadMore();
    }

    private final OnLoadMode onLoadMode;

    public RecyclerViewLoadMore(OnLoadMode onLoadMode) {
        this.onLoadMode = onLoadMode;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // RecyclerView also reports dy 0 after a layout pass, so a short list that fits on screen
        // does not trigger a load without scrolling.
        if (dy <= 0 || onLoadMode == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager and is covered here; any other layout
        // manager never triggers a load.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int count = layoutManager.getItemCount();
        // This fires on every downward scroll event while the last item shows. For example, with
        // count 20, last position 19 gives 19 >= 19, so one drag can call onLoadMore several
        // times.
        if (count > 0 && lastVisible >= count - 1) {
            onLoadMode.onLoadMore();
        }
    }
}
