/*
 * Shows a week's WeeklyScenario entries, held in a ScenarioList, under a header row. Position 0 is
 * the header, whose add area is visible only when the list is empty. Positions 1..n map to
 * scenario index position-1, so callbacks and findIndexForDay work in adapter positions that
 * include the header. Each row's height grows with the scenario's duration, scaled between
 * minHeight and maxHeight over a full week. addScenario re-sorts the list after each successful
 * add, and toJson writes each entry's current index before serializing it.
 */
package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.WeeklyScenario;
import com.alvefen.phantom.magic.ScenarioList;

import java.util.ArrayList;
import java.util.List;

public class WeeklyScenarioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private int minHeight;
    private int maxHeight;
    private int headerViewType = 0;
    private int itemViewType = 1;
    private ScenarioList scenarios;
    private OnActionListener actionListener;
    /**
     * Passed to every row bind. It controls whether the add button shows and which side the end
     * time aligns to.
     */
    private boolean showAddButton = true;

    public interface OnActionListener {
        void onAdd(int position);

        void onItemClick(int position);
    }

    public WeeklyScenarioAdapter(Context context, List<WeeklyScenario> scenarios) {
        // -1 stands for "use the default": 64dp minimum and 640dp maximum, converted to pixels in
        // the full constructor.
        this(context, scenarios, -1, -1);
    }

    public WeeklyScenarioAdapter(Context context, List<WeeklyScenario> scenarios, int minHeight, int maxHeight) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.scenarios = new ScenarioList(scenarios);

        // Defaults are converted with the display density. At density 2.0, for example, the
        // heights become 128px and 1280px.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (minHeight == -1) {
            this.minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, dm);
        } else {
            this.minHeight = minHeight;
        }
        if (maxHeight == -1) {
            this.maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 640, dm);
        } else {
            this.maxHeight = maxHeight;
        }
    }

    /**
     * Returns a new ArrayList holding the same scenario objects, so changing that list does not
     * change the adapter's ScenarioList.
     */
    public List<WeeklyScenario> getScenarios() {
        List<WeeklyScenario> scenarios = new ArrayList<WeeklyScenario>();
        for (int i = 0; i < this.scenarios.size(); i++) {
            scenarios.add(this.scenarios.get(i));
        }
        return scenarios;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void setScenarios(List<WeeklyScenario> scenarios) {
        this.scenarios = new ScenarioList(scenarios);
        notifyDataSetChanged();
    }

    /**
     * Before serializing, each scenario's index field is overwritten with its current list
     * position. Calling this therefore modifies the scenario objects so that index matches the
     * sorted order.
     */
    public String toJson() {
        JsonArray json = new JsonArray();
        for (int i = 0; i < scenarios.size(); i++) {
            WeeklyScenario sc = scenarios.get(i);
            sc.index = i;
            json.add(sc.toJson());
        }
        return json.toString();
    }

    /**
     * index is passed straight to ScenarioList.removeAt, so it is a list index, one less than the
     * adapter position. The view refreshes only when the removal reports success.
     */
    public boolean removeScenario(int index) {
        boolean result = false;
        if (scenarios != null) {
            if (scenarios.removeAt(index)) {
                result = true;
                notifyDataSetChanged();
            }
        }
        return result;
    }

    /**
     * An add that reports false or throws leaves the list untouched and returns false. On success
     * the list is sorted before the refresh, so rows show in order.
     */
    public boolean addScenario(WeeklyScenario scenario) {
        boolean added = false;
        try {
            if (scenarios != null) {
                if (scenarios.add(scenario)) {
                    added = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (added) {
            scenarios.sort();
            notifyDataSetChanged();
        }
        return added;
    }

    /**
     * Returns the adapter position, counting the header, of the first scenario whose start day is
     * at or after day. For start days [1,3,5] and day 2, i = 1 matches, giving 2. It returns 0,
     * the header position, when nothing matches or the list is empty.
     */
    public int findIndexForDay(int day) {
        int index = 0;
        if (scenarios != null && scenarios.size() != 0) {
            for (int i = 0; i < scenarios.size(); i++) {
                if (WeeklyScenario.getDay(scenarios.get(i).start_time) >= day) {
                    index = i + 1;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == headerViewType) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_header_weekly_sc, parent, false), this);
        } else if (viewType == itemViewType) {
            return new ScenarioViewHolder(inflater.inflate(R.layout.item_weekly_scenario, parent, false),
                    this, minHeight, maxHeight);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == itemViewType) {
            ((ScenarioViewHolder) holder).bind(getScenario(position), showAddButton);
        } else if (holder.getItemViewType() == headerViewType) {
            ((HeaderViewHolder) holder).setAddVisible(scenarios.size() == 0);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, not even the header. An empty list yields 1, the
        // header alone.
        return scenarios == null ? 0 : scenarios.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerViewType;
        }
        return itemViewType;
    }

    /**
     * The -1 offset skips the header row; position 0 must not reach this method.
     */
    public WeeklyScenario getScenario(int position) {
        return scenarios.get(position - 1);
    }

    static class ScenarioViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup contentView;
        private ImageView tagView;
        private TextView nameView;
        private TextView timeView;
        private TextView dayView;
        private Button addButton;
        private TextView endTimeView;
        private LinearLayout contentLayout;

        private WeeklyScenarioAdapter adapter;
        private Resources resources;

        /**
         * 情景的最小显示高度
         */
        private final int minHeight;
        /**
         * 情景的最大显示高度
         */
        private final int maxHeight;

        /**
         * 60 * 24 * 7 = 10080. Start and end times are wrapped and scaled against this value.
         */
        private static final int MINUTES_IN_WEEK = 60 * 24 * 7;

        public ScenarioViewHolder(View itemView, WeeklyScenarioAdapter adapter, int minHeight, int maxHeight) {
            super(itemView);
            this.adapter = adapter;

            tagView = (ImageView) itemView.findViewById(R.id.img_tag);
            nameView = (TextView) itemView.findViewById(R.id.tv_scenario_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_scenario_time);
            dayView = (TextView) itemView.findViewById(R.id.tv_scenario_day);
            addButton = (Button) itemView.findViewById(R.id.btn_add_scenario);
            endTimeView = (TextView) itemView.findViewById(R.id.tv_end_time);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.smContentView);

            resources = itemView.getResources();

            contentLayout.setOnClickListener(clickListener);
            addButton.setOnClickListener(clickListener);

            // This is the same smContentView already looked up as contentLayout; only its layout
            // params are changed in bind.
            contentView = (ViewGroup) itemView.findViewById(R.id.smContentView);

            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
        }

        /**
         * Dispatches on the clicked view's id. The positions reported include the header, so the
         * first scenario reports 1.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.smContentView:
                        if (adapter.actionListener != null) {
                            adapter.actionListener.onItemClick(getAdapterPosition());
                        }
                        break;
                    case R.id.btn_add_scenario:
                        if (adapter.actionListener != null) {
                            adapter.actionListener.onAdd(getAdapterPosition());
                        }
                        break;
                }
            }
        };

        /**
         * A negative start is moved forward by one week. An end earlier than the start is taken to
         * cross the week boundary. For example, start 9000 and end 600 become a duration of 1680;
         * with min 64 and max 640 that gives 64 + 576 * 1680 / 10080 = 64 + 96 = 160.
         */
        private int computeHeight(int startTime, int endTime) {
            if (startTime < 0) {
                startTime += MINUTES_IN_WEEK;
            }
            if (endTime < startTime) {
                endTime += MINUTES_IN_WEEK;
            }
            // The float cast makes the per-minute factor fractional. Integer division would give
            // 576 / 10080 = 0, and every row would sit at minHeight. A one-day span (1440) adds
            // 82, for a height of 146.
            int height = minHeight + (int) ((maxHeight - minHeight) / (float) MINUTES_IN_WEEK * (endTime - startTime));
            return height;
        }

        public void bind(WeeklyScenario scenario, boolean showAddButton) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            // The computed height is applied only when the view already has layout params.
            if (params != null) {
                params.height = computeHeight(scenario.start_time, scenario.end_time);
                contentView.requestLayout();
            }

            // 设置方案名称
            if (scenario.scenarioNotSet()) {
                nameView.setText("智能学习");
            } else if (scenario.zone_id == 0) {
                // Zone 0 names get the 全家 prefix unless the name already starts with it or is the
                // 智能学习 label, so the prefix is never doubled.
                if ("智能学习".equals(scenario.scenarion_name) || scenario.scenarion_name.startsWith("全家")) {
                    nameView.setText(scenario.scenarion_name);
                } else {
                    nameView.setText(String.format("全家%s", scenario.scenarion_name));
                }
            } else {
                // Other zones show the zone name followed directly by the scenario name, with no
                // separator.
                String text = String.format("%s%s", scenario.zone_name, scenario.scenarion_name);
                nameView.setText(text);
            }
            // 设置方案时间
            timeView.setText(scenario.getStartTime() + " - " + scenario.getEndTime());
            // 设置方案持续日期
            dayView.setText(scenario.getStartDay(resources) + " - " + scenario.getEndDay(resources));
            // 设置方案结束时间
            endTimeView.setText(scenario.getEndTime());
            // 设置新建按钮是否显示
            if (showAddButton) {
                // The layout-params cast requires endTimeView's parent to be a FrameLayout. The
                // end time moves to the right while the add button is shown and to the left when
                // it is hidden.
                addButton.setVisibility(View.VISIBLE);
                ((FrameLayout.LayoutParams) endTimeView.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                addButton.setVisibility(View.INVISIBLE);
                ((FrameLayout.LayoutParams) endTimeView.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout addLayout;

        public HeaderViewHolder(View itemView, final WeeklyScenarioAdapter adapter) {
            super(itemView);
            addLayout = (LinearLayout) itemView.findViewById(R.id.linear_add_sc);
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header always reports position 0. actionListener is not null-checked
                    // here, so it must be set before the header's add area can be tapped.
                    adapter.actionListener.onAdd(0);
                }
            });
        }

        public void setAddVisible(boolean visible) {
            // GONE drops the add area's space, so the header collapses once scenarios exist.
            addLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
