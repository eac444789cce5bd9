/*
 * Binds a list of PixelPro.Scenario entries into RecyclerView rows. Each row's label and two
 * images come from parallel arrays indexed by the same position, so the arrays must be at least as
 * long as the scenario list. Taps on the icon view or the row container go through
 * ItemClickHandler to an OnItemClick callback, using the position stored in the view's tag.
 * updateGesture and updateScenario change the shared scenario objects in place, matched by
 * gesture_id, and then redraw the list.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.models.newmodels.ZoneScenario;
import com.alvefen.phantom.view.ProIconView;

import java.util.List;

public class PProGesHorAdapter extends RecyclerView.Adapter<PProGesHorAdapter.GestureViewHolder> {
    /**
     * Held by reference, as assigned in the constructor, so the caller's list and these rows share
     * the same scenario objects and edits made here show in the owner's list too.
     */
    private List<PixelPro.Scenario> scenarios;
    private String[] names;
    private int[] gestureIcons;
    private int[] smartIcons;

    private OnItemClick listener;
    private Context context;

    @Override
    public void onBindViewHolder(GestureViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @Override
    public GestureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    PProGesHorAdapter(List<PixelPro.Scenario> scenarios,
            String[] names,
            int[] gestures,
            int[] icons,
            OnItemClick listener,
            Context context) {
        this.scenarios = scenarios;
        this.names = names;
        // The array passed as gestures fills gestureIcons, which is drawn into bigIcon. The array
        // passed as icons fills smartIcons. The caller decides which drawables go in which slot.
        this.gestureIcons = gestures;
        this.smartIcons = icons;
        this.listener = listener;
        this.context = context;
    }

    public GestureViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ppro_hor_item, parent, false);
        GestureViewHolder holder = new GestureViewHolder(view);
        return holder;
    }

    public void bindItemView(GestureViewHolder holder, int position) {
        PixelPro.Scenario scenario = scenarios.get(position);
        // A null entry returns early, so a recycled holder keeps showing whatever it was bound to
        // before.
        if (scenario == null) return;
        holder.nameText.setText(names[position]);
        holder.bigIcon.setImageResource(gestureIcons[position]);
        holder.smartIcon.setImageResource(smartIcons[position]);
        // A new handler is made on each bind. It reads the position from the tag set at the end of
        // this method, so the tags must be set on every bind.
        holder.iconView.setOnClickListener(new ItemClickHandler());
        holder.container.setOnClickListener(new ItemClickHandler());
        holder.iconView.setData(scenario.gesture_icon.getImgData());
        holder.descText.setText(scenario.getZoneAndScName(context.getResources()));
        // Tags store the position at bind time. Every update calls notifyDataSetChanged, which
        // rebinds the rows, so the tags stay in step with the list.
        holder.iconView.setTag(position);
        holder.container.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return scenarios == null ? 0 : scenarios.size();
    }

    public void updateGesture(long gestureId, PixelPro.Gesture gesture) {
        // Only the first scenario with a matching gesture_id is changed. The list is redrawn even
        // when nothing matched.
        for (int i = 0; i < scenarios.size(); ++i) {
            if (scenarios.get(i).gesture_id == gestureId) {
                scenarios.get(i).gesture_icon = gesture;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike updateGesture, the redraw happens only when a match is found; with no match nothing
     * is redrawn.
     */
    public void updateScenario(int gestureId, ZoneScenario scenario) {
        for (PixelPro.Scenario sce : scenarios) {
            if (sce.gesture_id == gestureId) {
                sce.scenario_id = scenario.scenario_id;
                sce.scenario_name = scenario.scenario_name;
                sce.zone_id = scenario.zone_id;
                sce.zone_name = scenario.zone_name;
                notifyDataSetChanged();
                break;
            }
        }
    }

    class ItemClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag set in bindItemView; a view with no tag would fail here.
            int position = (int) v.getTag();
            // The tapped view's layout id picks the callback: the icon view goes to onClickIcon
            // and the container to onClickItem.
            switch (v.getId()) {
                case R.id.proIconView:
                    listener.onClickIcon(position);
                    break;
                case R.id.rl_container:
                    listener.onClickItem(position);
                    break;
                default:
                    break;
            }
        }
    }

    class GestureViewHolder extends RecyclerView.ViewHolder {
        ProIconView iconView;
        ImageView bigIcon;
        ImageView smartIcon;
        TextView nameText;
        TextView descText;
        LinearLayout container;

        public GestureViewHolder(View itemView) {
            super(itemView);
            bigIcon = (ImageView) itemView.findViewById(R.id.iv_icon_big);
            smartIcon = (ImageView) itemView.findViewById(R.id.iv_icon_smart);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ProIconView) itemView.findViewById(R.id.proIconView);
            container = (LinearLayout) itemView.findViewById(R.id.rl_container);
            descText = (TextView) itemView.findViewById(R.id.tv_des);
        }
    }

    /**
     * Implemented by the owning fragment. Both positions index the same scenario list the adapter
     * shows.
     */
    interface OnItemClick {
        void onClickItem(int position);

        void onClickIcon(int position);
    }
}
