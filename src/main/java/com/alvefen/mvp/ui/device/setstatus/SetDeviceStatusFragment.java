/*
 * Shows an editable list of scenario device settings, one row per item, whose controls write
 * straight into the ScenarioContentItem objects. setItems copies the caller's references into the
 * adapter, so edits made by toggles and seek bars change those same objects, and getItems returns
 * them for saving. Each row is bound by item type: type 0 gets brightness and hue bars, type 1
 * gets a power toggle, and type 3 gets a 0–15 bar on mode. Seek bars share one listener that finds
 * its item through the row index stored in the bar's tag, and the list is redrawn when a drag
 * ends.
 */
package com.alvefen.mvp.ui.device.setstatus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.mvp.data.db.model.ScenarioContentItem;
import com.alvefen.mvp.util.DeviceUtil;
import com.alvefen.mvp.util.ScenarioItemTypes;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.data.DeviceIcon;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SetDeviceStatusFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Created in onViewCreated; setItems and getItems dereference it, so calling them before the
     * view exists throws a NullPointerException.
     */
    private SceneItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_device_status, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        adapter = new SceneItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * A null list is ignored and leaves the current rows in place.
     */
    public void setItems(List<ScenarioContentItem> items) {
        adapter.setItems(items);
    }

    public List<ScenarioContentItem> getItems() {
        return adapter.getItems();
    }

    /**
     * Each lifecycle and visibility hook lets the framework handle the event first and then
     * forwards it to VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    class SceneItemAdapter extends RecyclerView.Adapter implements SeekBar.OnSeekBarChangeListener {

        /**
         * Owned by the adapter and refilled by setItems, but the elements are the caller's objects
         * and are edited in place.
         */
        private List<ScenarioContentItem> items = new ArrayList<>();

        public void setItems(List<ScenarioContentItem> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        public List<ScenarioContentItem> getItems() {
            // Returns the live backing list, not a copy, so a later setItems call changes what an
            // earlier caller holds.
            return items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every view holder comes from createItemViewHolder, so this cast cannot fail.
            bindItemViewHolder((SceneItemViewHolder) holder, position);
        }

        public SceneItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new SceneItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_sci, parent, false));
        }

        public void bindItemViewHolder(SceneItemViewHolder holder, int position) {
            ScenarioContentItem item = items.get(position);
            holder.name.setText(item.device_name);

            // Expands or collapses the detail area of the row
            holder.desc.setOnClickListener(v -> holder.detailLayout.setVisibility(
                    holder.detailLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

            // Picks the controls by item type; a type other than 0, 1 or 3 shows only the name and
            // the expand button.
            switch (ScenarioItemTypes.getItemType(item)) {
                case 0: {
                    holder.icon.setImageResource(item.getTurned_on() ? R.drawable.ic_bulb_on : R.drawable.ic_bulb_off);
                    holder.brightnessBar.setVisibility(View.VISIBLE);
                    holder.hueBar.setVisibility(View.VISIBLE);
                    // Fractions in 0..1 map onto the bar, so brightness 0.4 on a bar with max 100
                    // gives progress 40.
                    holder.brightnessBar.setProgress((int) (holder.brightnessBar.getMax() * item.brightness));
                    holder.hueBar.setProgress((int) (holder.hueBar.getMax() * item.hue));
                    holder.data.setText(getString(R.string.text_scene_sci_bulb_data, DeviceUtil.percentFromFraction(item.brightness), DeviceUtil.colorTempFromRatio(item.hue)));
                    holder.brightnessBar.setOnSeekBarChangeListener(this);
                    holder.hueBar.setOnSeekBarChangeListener(this);
                    // The row index goes in the tag so onProgressChanged can find the item for
                    // whichever bar moved.
                    holder.hueBar.setTag(position);
                    holder.brightnessBar.setTag(position);
                }
                break;
                case 1: {
                    holder.icon.setImageResource(item.getTurned_on() ? R.drawable.ic_bulb_on : R.drawable.ic_bulb_off);
                    holder.powerToggle.setVisibility(View.VISIBLE);
                    // The old listener is cleared first so setChecked during binding does not
                    // report a change through a listener bound to an earlier item.
                    holder.powerToggle.setOnCheckedChangeListener(null);
                    holder.powerToggle.setChecked(item.turned_on);
                    holder.powerToggle.setOnCheckedChangeListener((button, isChecked) -> onPowerChanged(item, button, isChecked));
                    holder.data.setText(item.getTurned_on() ? "开" : "关");
                }
                break;
                case 3: {
                    holder.icon.setImageResource(DeviceIcon.KaiGaoCurtain.getIconResId());
                    holder.percentBar.setVisibility(View.VISIBLE);
                    // mode is used directly as progress, and the bar keeps it within the 0–15
                    // range set in the view holder.
                    holder.percentBar.setProgress(item.mode);
                    holder.percentBar.setOnSeekBarChangeListener(this);
                    holder.percentBar.setTag(position);
                }
                break;
            }
        }

        /**
         * Stores the button's checked state on the item and redraws all rows so the bulb icon and
         * the data text follow it.
         */
        void onPowerChanged(ScenarioContentItem item, CompoundButton btn, boolean isChecked) {
            item.setTurned_on(btn.isChecked());
            notifyDataSetChanged();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The tag holds the row index set during binding, and a bar without a tag would make
            // this unboxing throw; only the model changes here, while the row text is refreshed
            // when the drag ends.
            ScenarioContentItem item = items.get((Integer) seekBar.getTag());
            switch (seekBar.getId()) {
                // Bars are told apart by view id: hue and brightness are stored back as fractions,
                // so progress 25 of max 100 becomes 0.25, while the percent bar stores its raw
                // 0–15 value as mode.
                case R.id.pb_percent:
                    item.setMode(seekBar.getProgress());
                    break;
                case R.id.pb_hue:
                    item.setHue(seekBar.getProgress() * 1.0f / seekBar.getMax());
                    break;
                case R.id.pb_brightness:
                    item.setBrightness(seekBar.getProgress() * 1.0f / seekBar.getMax());
                    // Any nonzero brightness turns the item on; dragging to zero leaves turned_on
                    // unchanged.
                    if (item.getBrightness() != 0.0f)
                        item.setTurned_on(true);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            VdsAgent.onStopTrackingTouch(this, seekBar);
            // RecyclerView throws if notified while it computes layout, so the refresh is skipped
            // then; the item was already updated either way.
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds every control a row can show; binding makes visible only the ones for its item type.
     */
    class SceneItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView desc;
        TextView name;
        TextView data;
        ToggleButton powerToggle;
        SeekBar brightnessBar;
        SeekBar hueBar;
        SeekBar percentBar;
        LinearLayout detailLayout;

        public SceneItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            desc = (ImageView) itemView.findViewById(R.id.iv_desc);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            data = (TextView) itemView.findViewById(R.id.tv_data);
            powerToggle = (ToggleButton) itemView.findViewById(R.id.tb_power);
            brightnessBar = (SeekBar) itemView.findViewById(R.id.pb_brightness);
            hueBar = (SeekBar) itemView.findViewById(R.id.pb_hue);
            percentBar = (SeekBar) itemView.findViewById(R.id.pb_percent);
            // Sets the percent bar's range to 0–15, the range of values stored as mode.
            percentBar.setMax(15);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.layout_detail);
            // Binding only ever makes controls visible, so holders are never recycled and a
            // control shown for one item type cannot be left showing on a row of another type.
            setIsRecyclable(false);
        }
    }
}
