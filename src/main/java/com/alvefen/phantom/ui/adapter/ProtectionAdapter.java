/*
 * Shows a sensor's security patterns, one text row each, from the list the caller passes in. The
 * adapter holds that list itself, not a copy, so any change to it needs a notify call from its
 * owner. A null list shows no rows.
 */
package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.SecurityPattern;

import java.util.List;

/**
 * A sensor's security patterns (the defence modes it takes part in), one row each showing the pattern's name. Rows
 * take taps through the list's item touch listener.
 */
public class ProtectionAdapter extends RecyclerView.Adapter<ProtectionAdapter.Holder> {

    private final Context context;
    private final List<SecurityPattern> patterns;

    public ProtectionAdapter(Context context, List<SecurityPattern> patterns) {
        this.context = context;
        // Keeps the caller's list object, so changes made to it show only after a notify call.
        this.patterns = patterns;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_protection_pattern, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(patterns.get(position).name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for one.
        return patterns == null ? 0 : patterns.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // The row's root view is cast directly, so item_protection_pattern's root must be a
            // TextView.
            name = (TextView) itemView;
        }
    }
}
