/*
 * Shows a grid of ReactApp tiles, each with its name and description, from a list that the adapter
 * owns. The list is filled once from the constructor and then changed through setData or setApps
 * (replace all), addApp (append) and removeApp (by id). Each change sends the matching
 * RecyclerView notification. getItem and getApp return the same entry.
 */
package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.ReactApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The service store's grid of apps (name and description per tile). Callers name it in two vocabularies:
 * getItem / setData (AppStore) and getApp / setApps / addApp / removeApp (UsableServices).
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * The adapter's own copy; callers' lists are copied in, never held, so changing them later
     * does not change the grid.
     */
    private final List<ReactApp> apps = new ArrayList<>();

    public AppListAdapter(Context context, List<ReactApp> apps) {
        inflater = LayoutInflater.from(context);
        if (apps != null) {
            // A null list leaves the grid empty.
            this.apps.addAll(apps);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_react_apps, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReactApp app = apps.get(position);
        holder.title.setText(app.name);
        holder.desc.setText(app.description);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public ReactApp getItem(int position) {
        return apps.get(position);
    }

    public ReactApp getApp(int position) {
        return getItem(position);
    }

    public void setData(List<ReactApp> apps) {
        this.apps.clear();
        if (apps != null) {
            this.apps.addAll(apps);
        }
        // notifyDataSetChanged redraws every tile, because the whole list was replaced.
        notifyDataSetChanged();
    }

    public void setApps(List<ReactApp> apps) {
        setData(apps);
    }

    public void addApp(ReactApp app) {
        apps.add(app);
        // The new app is the last entry, so its position is size - 1: with 3 apps, the new one
        // lands at 3.
        notifyItemInserted(apps.size() - 1);
    }

    public void removeApp(ReactApp app) {
        for (int i = 0; i < apps.size(); i++) {
            // Matches on id, not on the object, so a separate ReactApp instance with the same id
            // removes the tile; only the first match goes.
            if (apps.get(i).id == app.id) {
                apps.remove(i);
                // Notifies with the index the app had before removal. If no id matches, nothing
                // changes and nothing is notified.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_app_title);
            desc = (TextView) itemView.findViewById(R.id.tv_app_desc);
        }
    }
}
