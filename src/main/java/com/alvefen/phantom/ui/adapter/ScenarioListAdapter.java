package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.ScenarioType;

import java.util.List;

/**
 * A sensor's scenario types (e.g. the door sensor's morning, evening and close scenes), one row each: the type's
 * name and the scene bound to it, or "not set". Rows take taps through the list's item touch listener.
 */
public class ScenarioListAdapter extends RecyclerView.Adapter<ScenarioListAdapter.Holder> {

    private final Context context;
    private final List<ScenarioType> scenarios;

    public ScenarioListAdapter(Context context, List<ScenarioType> scenarios) {
        this.context = context;
        this.scenarios = scenarios;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sensor_scenario, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(scenarios.get(position));
    }

    @Override
    public int getItemCount() {
        return scenarios == null ? 0 : scenarios.size();
    }

    /** One scenario type row; also the UFO's scene rows (UfoScenarioAdapter). */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            type = (TextView) itemView.findViewById(R.id.text_scenario_type);
            name = (TextView) itemView.findViewById(R.id.text_scenario_name);
        }

        void bind(ScenarioType scenario) {
            type.setText(scenario.type_name != null ? scenario.type_name : scenario.type);
            if (scenario.isNotSet()) {
                name.setText(R.string.not_set);
            } else {
                name.setText(scenario.scenario_name);
            }
        }
    }
}
