// Stand-in for DragSortRecycler (com.emtronics.dragsortrecycler, not served): drag an item of a
// vertical RecyclerView by its handle view; on release the listener gets the old and new position.
package com.emtronics.dragsortrecycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    private int viewHandleId = -1;
    private OnItemMovedListener moveListener;
    private View dragged;
    private int fromPosition = RecyclerView.NO_POSITION;
    private float downY;

    /**
     * This listener has no overrides and tracks nothing, so a drag is not adjusted while the list
     * scrolls.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    };

    public void setViewHandleId(int id) {
        viewHandleId = id;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        moveListener = listener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return dragged != null;
        }
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return false;
        }
        View handle = viewHandleId == -1 ? child : child.findViewById(viewHandleId);
        if (handle == null || !isInside(rv, handle, e)) {
            return false;
        }
        dragged = child;
        fromPosition = rv.getChildAdapterPosition(child);
        downY = e.getY();
        return fromPosition != RecyclerView.NO_POSITION;
    }

    private static boolean isInside(RecyclerView rv, View view, MotionEvent e) {
        Rect r = new Rect();
        view.getDrawingRect(r);
        rv.offsetDescendantRectToMyCoords(view, r);
        return r.contains((int) e.getX(), (int) e.getY());
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (dragged == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragged.setTranslationY(e.getY() - downY);
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged.setTranslationY(0);
                int to = RecyclerView.NO_POSITION;
                if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    View target = findTarget(rv, e.getY());
                    if (target != null) {
                        to = rv.getChildAdapterPosition(target);
                    }
                }
                int from = fromPosition;
                dragged = null;
                fromPosition = RecyclerView.NO_POSITION;
                if (moveListener != null && to != RecyclerView.NO_POSITION && to != from) {
                    moveListener.onItemMoved(from, to);
                }
                break;
            default:
                break;
        }
    }

    private View findTarget(RecyclerView rv, float y) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            if (c != dragged && y >= c.getTop() && y < c.getBottom()) {
                return c;
            }
        }
        return rv.findChildViewUnder(rv.getWidth() / 2f, y);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
