package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.TimeUtils;
import com.alvefen.phantom.models.newmodels.UfoLog;
import com.alvefen.phantom.view.PinnedHeaderItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * A UFO sensor's full log, newest first: a header row for each day (pinned while its logs scroll), then a row per
 * log (time it began and how long someone was there); rows as DoorLogAdapter's.
 */
public class UfoLogAdapter extends RecyclerView.Adapter<DoorLogAdapter.Holder>
        implements PinnedHeaderItemDecoration.PinnedHeaderAdapter {

    private static final int TYPE_LOG = 0;
    private static final int TYPE_HEADER = 1;

    private final Context context;
    private final List<UfoLog> logs = new ArrayList<>();
    /** One entry a row: the day text of a header, or the log. */
    private final List<Object> rows = new ArrayList<>();

    public UfoLogAdapter(Context context, List<UfoLog> logs) {
        this.context = context;
        if (logs != null) appendLogs(logs);
    }

    public void setLogs(List<UfoLog> newLogs) {
        logs.clear();
        rows.clear();
        if (newLogs == null) notifyDataSetChanged();
        appendLogs(newLogs);
    }

    public void appendLogs(List<UfoLog> newLogs) {
        if (newLogs == null) return;
        for (UfoLog log : newLogs) {
            String day = TimeUtils.format(log.getTimestamp(), "yyyy/MM/dd");
            if (logs.isEmpty() || !day.equals(TimeUtils.format(logs.get(logs.size() - 1).getTimestamp(), "yyyy/MM/dd"))) {
                rows.add(day);
            }
            logs.add(log);
            rows.add(log);
        }
        notifyDataSetChanged();
    }

    /** The log of the row, or null for a day header. */
    public UfoLog getItem(int position) {
        Object row = position >= 0 && position < rows.size() ? rows.get(position) : null;
        return row instanceof UfoLog ? (UfoLog) row : null;
    }

    /** The start (ms) of the oldest log shown: the cursor of the next page. */
    public long getLastTimestamp() {
        return logs.isEmpty() ? System.currentTimeMillis() : logs.get(logs.size() - 1).getTimestamp();
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        return viewType == TYPE_HEADER;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof UfoLog ? TYPE_LOG : TYPE_HEADER;
    }

    @Override
    public DoorLogAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoorLogAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_door_log, parent, false));
    }

    @Override
    public void onBindViewHolder(DoorLogAdapter.Holder holder, int position) {
        UfoLog log = getItem(position);
        if (log == null) {
            holder.dayView.setText((String) rows.get(position));
            holder.textView.setText(null);
        } else {
            holder.dayView.setText(TimeUtils.format(log.getTimestamp(), "HH:mm"));
            holder.textView.setText(TimeUtils.formatDuration(context.getResources(), log.getActiveDuration()));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
