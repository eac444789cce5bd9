package com.alvefen.phantom.helper;

public interface ItemTouchHelperViewHolder {
    /**
     * 用于被 ItemTouchHelper 侦听Item移动事件的ViewHolder需要实现的接口。
     * 这样，就可以通过该 ViewHolder返回的View，指定需要显示什么变化。
     *  当ItemTouchHelper拖动一个Item的时候，Item的状态发生变化，那么就会触发两个方法：
     *          onItemSelected  ，  onItemClear
     */

    void onItemSelected();

    /**
     * Counterpart of onItemSelected; runs when the item's drag state ends.
     */
    void onItemClear();
}
