/*
 * Callback that a view holder's handle uses to ask the host to start dragging that holder.
 */
package com.alvefen.phantom.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    /**
     * 当ViewHolder中的手柄被触摸的时候，请求开始拖动对应的项目。
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
