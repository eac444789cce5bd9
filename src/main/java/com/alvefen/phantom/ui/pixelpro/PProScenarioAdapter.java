/*
 * Backs a RecyclerView with either a list of PixelPro.Scenario rows or a list of PProGes rows,
 * chosen by which constructor is used. The mode set by the constructor decides which view holder
 * is inflated and bound, while getItemCount counts whichever list is non-empty. Each holder
 * forwards row clicks, with the adapter position, to the single listener set through
 * setOnItemClickListener.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.PProGes;
import com.alvefen.phantom.models.newmodels.PixelPro;

import java.util.List;

public class PProScenarioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;

    /**
     * Each constructor sets only one of these lists; the other stays null.
     */
    private List<PixelPro.Scenario> scenarios;
    private List<PProGes> gestures;
    private int mode;

    /**
     * Scenario-backed adapter: mode is set to 1, so every row uses ScenarioViewHolder.
     */
    public PProScenarioAdapter(Context context, List<PixelPro.Scenario> scs, int mode) {
        inflater = LayoutInflater.from(context);
        this.scenarios = scs;
        this.mode = 1;
    }

    /**
     * Gesture-backed adapter: scenarios stays null, so getScenarios and getScenario return null,
     * which PProLpScFragment uses to tell the two modes apart.
     */
    public PProScenarioAdapter(Context context, List<PProGes> ges) {
        inflater = LayoutInflater.from(context);
        this.gestures = ges;
        this.mode = 2;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public List<PixelPro.Scenario> getScenarios() {
        return scenarios;
    }

    /**
     * All rows share one view type, so the holder depends only on mode, not on viewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (mode) {
            case 2:
                holder = new GestureViewHolder(inflater.inflate(
                        R.layout.item_ppro_gesture_config, parent, false));
                break;
            case 1:
                holder = new ScenarioViewHolder(inflater.inflate(
                        R.layout.item_ppro_scenario_config, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 2:
                ((GestureViewHolder) holder).bind(gestures.get(position));
                break;
            case 1:
                ((ScenarioViewHolder) holder).bind(getScenario(position));
                break;
        }
    }

    /**
     * Returns null for a gesture-backed adapter; otherwise position must lie within the list, or
     * List.get throws.
     */
    public PixelPro.Scenario getScenario(int position) {
        if (scenarios != null) {
            return scenarios.get(position);
        } else {
            return null;
        }
    }

    /**
     * Scenarios take precedence when both lists are non-empty, and null or empty lists give 0
     * rows. Example: no scenarios and 3 gestures gives 3.
     */
    @Override
    public int getItemCount() {
        if (scenarios != null && scenarios.size() > 0) {
            return scenarios.size();
        } else if (gestures != null && gestures.size() > 0) {
            return gestures.size();
        } else {
            return 0;
        }
    }

    class ScenarioViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView typeNameView;
        private TextView scenarioNameView;

        public ScenarioViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.img_switch_icon);
            typeNameView = (TextView) itemView.findViewById(R.id.tv_type_name);
            scenarioNameView = (TextView) itemView.findViewById(R.id.tv_scenario_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time, so it follows any moves made since
                        // the row was bound.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * switch_icon is used directly as a drawable resource id, and getZoneAndScName is given
         * the row view's Resources.
         */
        public void bind(PixelPro.Scenario scenario) {
            typeNameView.setText(scenario.text);
            iconView.setImageResource(scenario.switch_icon);
            scenarioNameView.setText(scenario.getZoneAndScName(itemView.getResources()));
        }
    }

    /**
     * Same click forwarding as ScenarioViewHolder, but each row is filled from a PProGes.
     */
    class GestureViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private TextView descriptionView;

        public GestureViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_des);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(PProGes gesture) {
            nameView.setText(gesture.getName());
            descriptionView.setText(gesture.getDes());
            iconView.setImageResource(gesture.getIconId());
        }
    }

}
