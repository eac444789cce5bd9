/*
 * Shows a full-width popup at the top of the activity window, listing a string array in a
 * RecyclerView. Tapping a row passes that row's position to the listener and closes the popup,
 * while the cancel icon or a touch outside only closes it. When dimming is on, views registered
 * through addItemView drop to half opacity while the popup shows. A dismiss listener sets them
 * back to full opacity. The adapter reads the items array each time it counts or binds rows, so
 * setItems only needs a refresh.
 */
package com.alvefen.phantom.android.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvefen.phantom.R;

import java.util.ArrayList;
import java.util.List;

public class ItemPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private RecyclerView recyclerView;
    private ImageView cancelButton;
    private String[] items;
    private List<View> itemViews;
    private OnItemClickListener itemClickListener;
    private boolean dimBackground;

    /**
     * initViews runs before the dismiss listener is set, and uses activity, so activity must
     * already be assigned here.
     */
    public ItemPopupWindow(Activity activity, String[] items, OnItemClickListener itemClickListener, boolean dimBackground) {
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.activity = activity;
        this.dimBackground = dimBackground;
        initViews();
        // The dismiss listener is registered only when dimming applies, because it exists just to
        // undo the alpha set in show.
        if (dimBackground && activity != null) {
            registerDismissListener();
        }
    }

    /**
     * Only views added before show are dimmed. A view added while the popup is open is still
     * restored on dismiss.
     */
    public void addItemView(View view) {
        if (itemViews == null) itemViews = new ArrayList<>();
        itemViews.add(view);
    }

    private void registerDismissListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setDimmed(false);
            }
        });
    }

    private void setDimmed(boolean dim) {
        // With no views registered there is nothing to dim or restore.
        if (itemViews == null) {
            return;
        }
        // Dimmed views go to alpha 0.5 and restored views to 1.0, whatever their alpha was before.
        float alpha = dim ? 0.50f : 1.00f;
        for (int i = 0; i < itemViews.size(); ++i) {
            View view = itemViews.get(i);
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    private void initViews() {
        View root = LayoutInflater.from(activity).inflate(R.layout.pop_window_setting_layout, null);
        cancelButton = (ImageView) root.findViewById(R.id.cancel);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);

        recyclerView.setAdapter(new PopupAdapter());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        cancelButton.setOnClickListener(this);

        // The content view must be set before any setBackgroundDrawable call, because the override
        // below paints the content view rather than the window.
        setContentView(root);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Transparent, so only the inflated layout's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        setOutsideTouchable(true);
        setTouchable(true);
        // Because the window is outside-touchable, touches beyond it arrive here as
        // ACTION_OUTSIDE. They are consumed and close the popup, and all other touches pass
        // through untouched.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        getContentView().setBackground(background);
    }

    @Override
    public void onClick(View view) {
        // Row views carry their position as a tag. The cancel icon has no tag and skips the
        // listener.
        if (view.getId() != R.id.cancel) {
            if (itemClickListener != null) {
                // The tag is the Integer stored in bindItemViewHolder, unboxed to the row
                // position.
                itemClickListener.onItemClick((Integer) view.getTag());
            }
        }
        dismiss();
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        if (activity != null && dimBackground) {
            setDimmed(true);
        }
    }

    /**
     * Swaps the array and refreshes the list; the adapter reads items when it binds and counts rows.
     */
    public void setItems(String[] items) {
        this.items = items;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.text);
        }
    }

    private class PopupAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup container, int type) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pop_window_setting, container, false);
            return new ItemViewHolder(view);
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            holder.label.setText(items[position]);
            // The popup is every row's click listener and tells rows apart by this position tag.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(ItemPopupWindow.this);
        }

        @Override
        public int getItemCount() {
            // A null array shows an empty list rather than throwing.
            return items == null ? 0 : items.length;
        }
    }
}
