package com.alvefen.phantom.view;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the header row of the section at the top of a RecyclerView drawn over the list while the section's rows
 * scroll under it; the next header pushes it up. The adapter tells which view types are headers.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /** An adapter whose rows of some view types head sections. */
    public interface PinnedHeaderAdapter {
        boolean isPinnedViewType(int viewType);
    }

    private RecyclerView.ViewHolder header;
    private int headerPosition = RecyclerView.NO_POSITION;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) return;
        PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int position = first;
        while (position >= 0 && !pinned.isPinnedViewType(adapter.getItemViewType(position))) position--;
        if (position < 0) return;

        int viewType = adapter.getItemViewType(position);
        if (header == null || header.getItemViewType() != viewType) {
            header = adapter.createViewHolder(parent, viewType);
            headerPosition = RecyclerView.NO_POSITION;
        }
        View view = header.itemView;
        if (headerPosition != position) {
            adapter.bindViewHolder(header, position);
            headerPosition = position;
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        // the next section's header pushes the pinned one up
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION
                    && pinned.isPinnedViewType(adapter.getItemViewType(childPosition))) {
                offset = Math.min(0, child.getTop() - view.getHeight());
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        view.draw(c);
        c.restore();
    }
}
