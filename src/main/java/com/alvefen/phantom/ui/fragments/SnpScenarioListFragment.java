/*
 * Shows a switch's scenarios as a list, or its description text, depending on the switch's mode.
 * The host pushes the switch in through snpChanged, which can arrive before or after the views
 * exist. Both that path and onViewCreated end in showMode, which acts only once both the switch
 * and the bound views are present, so whichever happens last sets the visibility.
 */
package com.alvefen.phantom.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.Scenario;
import com.alvefen.phantom.models.Snp;
import com.alvefen.phantom.ui.SnpConfigActivity;
import com.alvefen.phantom.ui.ZoneSelectActivity;

/**
 * The scenario tab of SnpConfigActivity: the switch's scenarios in scenario mode (3), the
 * description otherwise. Edit opens ZoneSelectActivity to pick new ones.
 */
public class SnpScenarioListFragment extends BaseFragment implements SnpConfigActivity.SnpListener {

    @BindView(R.id.scenario_list) RecyclerView scenarioList;
    @BindView(R.id.desc) TextView descView;
    private Unbinder unbinder;

    private Snp snp;
    private final ScenarioAdapter scenarioAdapter = new ScenarioAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; binding waits until onViewCreated.
        return inflater.inflate(R.layout.fragment_snp_scenario_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is a final field created with the fragment, so scenarios set before the view
        // exists are kept and appear once it is attached here.
        unbinder = ButterKnife.bind(this, view);
        scenarioList.setLayoutManager(new LinearLayoutManager(getActivity()));
        scenarioList.setAdapter(scenarioAdapter);
        // Applies the mode of a switch that arrived before the view existed.
        showMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which makes showMode do nothing until the next view is
        // bound.
        unbinder.unbind();
    }

    @Override
    protected Object httpTag() {
        // A new Object is returned on each call, so no two calls give the same tag.
        return new Object();
    }

    @Override
    public void snpChanged(Snp snp) {
        this.snp = snp;
        // A null switch is stored, so edit clicks stop, but the list and visibility stay as they
        // were.
        if (snp != null) {
            scenarioAdapter.setScenarios(snp.scenarios);
            showMode();
        }
    }

    private void showMode() {
        if (snp != null && descView != null && scenarioList != null) {
            boolean isMyMode = snp.mode == Snp.MODE_SCENARIO;
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so the
            // screen does not shift between modes.
            descView.setVisibility(isMyMode ? View.INVISIBLE : View.VISIBLE);
            scenarioList.setVisibility(isMyMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @OnClick(R.id.edit)
    public final void onEditClick() {
        // Clicks before any switch has arrived do nothing.
        if (snp != null) {
            ZoneSelectActivity.startActivity(getActivity(), snp.id);
        }
    }

    private static class ScenarioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Null until the first setScenarios and may be set back to null; getItemCount counts null
         * as empty.
         */
        private Scenario[] scenarios;

        void setScenarios(Scenario[] scenarios) {
            this.scenarios = scenarios;
            // A full refresh, since the whole array is replaced at once.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // An anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(scenarios[position].name);
        }

        @Override
        public int getItemCount() {
            return scenarios == null ? 0 : scenarios.length;
        }
    }
}
