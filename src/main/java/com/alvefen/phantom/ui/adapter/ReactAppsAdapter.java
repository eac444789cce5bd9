/*
 * Shows ReactApp entries in a single-layout list: an icon loaded by Picasso, the name and the
 * store description. The RecyclerView callbacks delegate to the public createAppViewHolder and
 * bindAppView. Each bind also attaches a long-click handler that forwards to an optional
 * OnItemLongClickListener, which decides whether the long press is consumed.
 */
package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReactAppsAdapter extends RecyclerView.Adapter {
    private List<ReactApp> apps;
    private LayoutInflater inflater;
    /**
     * Package-private and possibly null; it is checked at every long press.
     */
    OnItemLongClickListener longClickListener;

    public ReactAppsAdapter(Context context, List<ReactApp> apps) {
        this.inflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public List<ReactApp> getApps() {
        return apps;
    }

    public void setApps(List<ReactApp> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public interface OnItemLongClickListener {
        /**
         *
         * @param view    当前位置的Item的整体界面
         * @param position  当前位置
         * @return  是否消费了本次事件
         */
        boolean onLongClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppView((ReactAppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent,viewType);
    }

    public ReactAppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        return new ReactAppViewHolder(inflater.inflate(R.layout.item_react_apps, parent, false));
    }

    /**
     * Each bind installs a new long-click handler that captures the position passed to this bind.
     * The callback therefore reports the row index as of the last bind of that holder.
     */
    public void bindAppView(ReactAppViewHolder holder, final int position) {
        holder.bind(getApp(position));

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null){
                    return longClickListener.onLongClick(v, position);
                }
                // Without a listener the long press is left unconsumed, so the view's default
                // handling still applies.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also keeps getApp from being called on it.
        return apps == null ? 0 : apps.size();
    }

    public ReactApp getApp(int position) {
        return apps.get(position);
    }

    static class ReactAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        private TextView titleView;
        private TextView descView;
        public View rootView;

        public ReactAppViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            iconView = (ImageView) itemView.findViewById(R.id.img_app_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_app_title);
            descView = (TextView) itemView.findViewById(R.id.tv_app_desc);
        }

        public void bind(ReactApp app) {
            // Unlike PProAppAdapter, the icon URL is loaded as-is, with no transformation.
            Picasso.with(itemView.getContext()).load(app.icon_url).into(iconView);
            titleView.setText(app.name);
            descView.setText(app.store_description);
        }
    }
}
