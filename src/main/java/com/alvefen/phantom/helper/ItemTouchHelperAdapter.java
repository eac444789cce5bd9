/*
 * Contract an adapter fulfils so gesture handling can move an item from one position to another,
 * or dismiss the item at one position.
 */
package com.alvefen.phantom.helper;

public interface ItemTouchHelperAdapter {
    /**
     * ItemTouchHelper是侦听Item移动并处理相关事件的上下文。但是它需要 Adapter提供全面的数据操作。然后就有了这个接口。
     */

    // 移动Item，通知数据（list）进行变动。
    boolean onItemMove(int fromPosition, int toPosition);

    // 删除Item，通知数据（list）进行更新。
    void onItemDismiss(int position);
}
