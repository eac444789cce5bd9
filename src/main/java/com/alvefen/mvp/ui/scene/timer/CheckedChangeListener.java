package com.alvefen.mvp.ui.scene.timer;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

/**
 * The enable switch of a timer row (TimerSceneListFragment): a change goes, with the row's current position, to the
 * presenter of the activity hosting the list (TimerSceneContract.CallBack).
 */
class CheckedChangeListener {

    static CompoundButton.OnCheckedChangeListener create(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder) {
        return (button, isChecked) -> {
            Context context = button.getContext();
            while (!(context instanceof TimerSceneContract.CallBack) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            ((TimerSceneContract.CallBack) context).getPresenter().clickEnable(holder.getAdapterPosition());
        };
    }
}
