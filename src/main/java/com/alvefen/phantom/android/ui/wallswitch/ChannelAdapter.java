/*
 * Shows the channels of one wall switch as a list, one row per channel, and reports row taps to
 * the ItemClickListener by position. Each row has a name, an on/off label, a state dot and an
 * icon. setChannels replaces the adapter's own copy of the list and redraws it. The icon depends
 * on how many channels the whole list has, so every row of a one-, two- or three-channel switch
 * uses the same drawable at a different level.
 */
package com.alvefen.phantom.android.ui.wallswitch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ItemClickListener itemClickListener;

    /**
     * The adapter owns this list: setChannels copies into it rather than keeping the caller's
     * list, so later changes to the caller's list do not show until setChannels runs again.
     */
    private List<WallSwitchChannel> channels = new ArrayList<>();

    public ChannelAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannel((ChannelViewHolder) holder, position);
    }

    public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_wall_switch_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    public void bindChannel(ChannelViewHolder holder, int position) {
        holder.nameView.setText(channels.get(position).name);
        holder.switchView.setText(channels.get(position).turned_on ? "开启" : "关闭");
        Drawable drawable = null;
        // The drawable is picked by the total channel count, not by this row. With no channels or
        // more than three, no drawable is chosen and iconView is left as it was.
        switch (channels.size()) {
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.ic_wall_switch_channel_single);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.ic_wall_switch_channel_double);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.ic_wall_switch_channel_triple);
                break;
        }
        if (drawable!=null){
            holder.iconView.setImageDrawable(drawable);
            // The level is the channel number minus one: on a two-channel switch, channel 1 draws
            // level 0 and channel 2 draws level 1 of the same double drawable.
            holder.iconView.setImageLevel(channels.get(position).getChannel()-1);
        }
        holder.stateView.setImageResource(R.drawable.bg_point_device_state);
        holder.stateView.setSelected(channels.get(position).turned_on);
        // The position is stored as the row's tag so the shared onClick can tell which row was
        // tapped. It is reset on every bind because holders are reused for other positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no listener was given or the view has no tag; only rows bound by
        // bindChannel carry a tag.
        if (itemClickListener != null && v.getTag() != null) {
            itemClickListener.onItemClick((Integer) v.getTag());
        }
    }

    /**
     * A null list is ignored and keeps the current channels shown. A non-null list, even an empty
     * one, replaces all of them.
     */
    public void setChannels(List<WallSwitchChannel> channels) {
        if (channels != null) {
            this.channels.clear();
            this.channels.addAll(channels);
            notifyDataSetChanged();
        }
    }
    public WallSwitchChannel getChannel(int position) {
        // A position outside the current list throws IndexOutOfBoundsException.
        return channels == null ? null : channels.get(position);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView switchView;
        private ImageView stateView;
        private ImageView iconView;

        public ChannelViewHolder(View v) {
            super(v);
            this.nameView = (TextView) v.findViewById(R.id.text_wall_switch_channel_name);
            this.switchView = (TextView) v.findViewById(R.id.text_wall_switch_channel_switch);
            this.stateView = (ImageView) v.findViewById(R.id.iv_state);
            this.iconView = (ImageView) v.findViewById(R.id.iv_icon);
        }
    }

}
