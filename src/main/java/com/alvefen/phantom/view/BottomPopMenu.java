/*
 * Shows a list of strings as a full-width popup menu at the bottom of the screen and dims an
 * anchor view while the menu is open. The constructor inflates the layout, connects a RecyclerView
 * to the inner adapter, and sets the window's size, focus and animation. show records the anchor
 * and lowers its alpha to 0.7, and the dismiss listener sets it back to 1.0. Tapping a row closes
 * the popup first and then passes the row's position to the listener.
 */
package com.alvefen.phantom.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class BottomPopMenu extends PopupWindow {

    /**
     * The list is held by reference, and the adapter reads it on every bind and count, so edits to
     * it appear only after the RecyclerView rebinds.
     */
    private List<String> items;
    private OnItemClickListener listener;

    private View contentView;

    /**
     * Only show sets this field, and setAnchorAlpha reads it, so show must run before the dismiss
     * listener can fire.
     */
    private View anchorView;

    public BottomPopMenu(Context context, List<String> items, OnItemClickListener listener) {
        super(context);
        this.listener = listener;

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_bottom_menu, null);
        setContentView(contentView);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        this.items = items;
        recyclerView.setAdapter(new MenuAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context)
                        .colorResId(R.color.page_bg_gray)
                        .size(2)
                        .build());


        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        // Outside touches and focus let a tap elsewhere or the back key close the window, and the
        // transparent background keeps anything beyond the content invisible.
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The anchor goes back to full opacity however the popup closes: a row tap, an
                // outside touch or the back key.
                setAnchorAlpha(false);
            }
        });
    }

    /**
     * true gives an alpha of 0.7 and false gives 1.0.
     */
    private void setAnchorAlpha(boolean isTransparent) {
        float alpha = 1.0f;
        if (isTransparent) {
            alpha = 0.7f;
        }
        anchorView.setAlpha(alpha);
    }

    public void show(View anchorView) {
        this.anchorView = anchorView;
        // Gravity.BOTTOM with zero offsets puts the window at the bottom of the anchor's window,
        // not next to the anchor itself.
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        setAnchorAlpha(true);
    }

    private class MenuAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MenuItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public MenuItemHolder createItemView(ViewGroup parent, int viewType) {
            return new MenuItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pop_bottom_menu, parent, false));
        }

        public void bindItem(MenuItemHolder holder, int position) {
            holder.titleView.setText(items.get(position));
            // The position is stored as the tag so that one shared onClick can tell the rows
            // apart; for example, tapping the third row reports 2.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty menu instead of an exception.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onClick(View v) {
            // Dismissing first means the anchor alpha is already restored when the listener runs.
            dismiss();
            if (listener != null && v.getTag() != null) {
                listener.onItemClick((int) v.getTag());
            }
        }
    }


    private class MenuItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public MenuItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
