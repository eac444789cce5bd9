/*
 * Lists the channels of a wall switch in a RecyclerView, one row per BulbChannel. Each row has its
 * name, on or off text, a state dot and an icon picked by channel count. setChannels copies the
 * given list and refreshes all rows. A tap on a row reports its position to the ItemClickListener
 * given at construction.
 */
package com.alvefen.mvp.ui.wallswitch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.mvp.data.device.BulbChannel;
import com.alvefen.phantom.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * The adapter's own copy of the channels; setChannels replaces its contents instead of keeping
     * the caller's list.
     */
    private List<BulbChannel> channels = new ArrayList<>();

    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ChannelAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wall_switch_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        holder.nameView.setText(channels.get(position).name);
        holder.switchView.setText(channels.get(position).turned_on ? "开启" : "关闭");
        Drawable dw = null;
        // The icon set depends on how many channels the switch has; counts other than 1, 2 or 3
        // leave the icon as it was.
        switch (channels.size()) {
            case 1:
                dw = context.getResources().getDrawable(R.drawable.ic_wall_switch_channel_single);
                break;
            case 2:
                dw = context.getResources().getDrawable(R.drawable.ic_wall_switch_channel_double);
                break;
            case 3:
                dw = context.getResources().getDrawable(R.drawable.ic_wall_switch_channel_triple);
                break;
        }
        if (dw != null) {
            holder.iconView.setImageDrawable(dw);
            // Level channel - 1 picks this channel within the icon, so channel 1 of a double
            // switch uses level 0 and channel 2 uses level 1.
            holder.iconView.setImageLevel(channels.get(position).channel - 1);
        }
        holder.stateView.setImageResource(R.drawable.bg_point_device_state);
        // The selected state follows turned_on, so the state drawable can show on and off.
        holder.stateView.setSelected(channels.get(position).turned_on);

        // The position is stored as a tag so the single shared onClick can tell rows apart.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public void onClick(View v) {
        // A row without a tag, or an adapter without a listener, ignores the tap.
        if (listener == null || v.getTag() == null) {
            return;
        }
        listener.onItemClick(((Integer) v.getTag()).intValue());
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView switchView;
        private ImageView iconView;
        private ImageView stateView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_wall_switch_channel_name);
            switchView = (TextView) itemView.findViewById(R.id.text_wall_switch_channel_switch);
            stateView = (ImageView) itemView.findViewById(R.id.iv_state);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    public void setChannels(List<? extends BulbChannel> channels) {
        // A null list is ignored, and the current rows stay.
        if (channels == null) {
            return;
        }
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }
}
