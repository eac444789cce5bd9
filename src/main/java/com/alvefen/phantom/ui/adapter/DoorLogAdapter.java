/*
 * Shows a door sensor's logs, one row per log, then one footer row. getItemCount is always the log
 * count plus one, and getItemViewType marks exactly the position equal to the log count as the
 * footer. The list is the caller's own object and is never copied, so the caller changes it and
 * must notify the adapter itself.
 */
package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.DoorSensorLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A door sensor's logs, one row each (day and how long the door stood open), and after the last log a row that
 * opens the full log (its position is the log count).
 */
public class DoorLogAdapter extends RecyclerView.Adapter<DoorLogAdapter.Holder> {

    private static final int TYPE_LOG = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final List<DoorSensorLog> logs;

    public DoorLogAdapter(Context context, List<DoorSensorLog> logs) {
        this.context = context;
        // A null list becomes a fresh empty one, which still shows the footer alone.
        this.logs = logs != null ? logs : new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy; getItems returns the same object.
     */
    public List<DoorSensorLog> getLogs() {
        return logs;
    }

    public List<DoorSensorLog> getItems() {
        return logs;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 logs, positions 0 to 2 are log rows and position 3 is the footer.
        return position == logs.size() ? TYPE_FOOTER : TYPE_LOG;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_log_footer : R.layout.item_door_log;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The footer position holds no log, so it is skipped and keeps its inflated layout
        // unchanged.
        if (position < logs.size()) {
            DoorSensorLog log = logs.get(position);
            holder.dayView.setText(log.getDay(context.getResources()));
            holder.textView.setText(log.hadOpenTime(context.getResources()));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list gives a count of 1.
        return logs.size() + 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView dayView;
        TextView textView;

        Holder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.tv_day);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
