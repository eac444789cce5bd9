/*
 * Shows a list of devices the user can pick from, each row with an icon, a name and a selection
 * mark. The host passes devices and preselected identifiers through setData, and the inner adapter
 * copies both into its own lists. Tapping a row adds its device identifier to the selection or
 * removes it. The host reads the result with getSelectedIdentifiers. The adapter exists only after
 * onViewCreated, so setData must come after that point.
 */
package com.alvefen.mvp.ui.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.util.DeviceUtil;
import com.alvefen.phantom.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceFragment extends Fragment {


    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    private DeviceAdapter adapter;

    private Unbinder unbinder;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_device, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        adapter = new DeviceAdapter();
        // The adapter is set before the layout manager. Both are in place before the first layout
        // pass.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onDestroyView() {
        // Detached before unbinding, because unbind sets recyclerView to null.
        recyclerView.setAdapter(null);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // The adapter field is not cleared here, so getSelectedIdentifiers still returns the last
        // selection after the view is gone.
        super.onDestroyView();
    }


    public void setData(List<Device> devices, List<String> selectedIdentifiers){
        // Throws a NullPointerException if called before onViewCreated, while adapter is still
        // null.
        adapter.updateData(devices, selectedIdentifiers);
    }
    /**
     * Returns the adapter's own live list, so later taps change what a caller already holds.
     * Before onViewCreated it returns null.
     */
    public List<String> getSelectedIdentifiers(){
        if (null != adapter) {
            return adapter.getSelectedIdentifiers();
        }
        return null;
    }


    /**
     * One instance acts as the click listener for every row. The identifier stored in each row's
     * tag tells the rows apart.
     */
    class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> implements View.OnClickListener{

        private List<Device> devices = new ArrayList<>();
        private List<String> selectedIdentifiers = new ArrayList<>();

        public List<String> getSelectedIdentifiers() {
            return selectedIdentifiers;
        }

        public DeviceAdapter(){ }

        /**
         * A null device list leaves both lists untouched, selection included, while a null
         * selection just empties it. For example, devices [A,B] with selection [B] shows B's row
         * as selected.
         */
        public void updateData(List<Device> devices, List<String> selectIdentifiers){
            if(devices != null){
                this.devices.clear();
                this.devices.addAll(devices);
                this.selectedIdentifiers.clear();
                if (null != selectIdentifiers) {
                    this.selectedIdentifiers.addAll(selectIdentifiers);
                }
                notifyDataSetChanged();
            }
        }
        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unbind_device, parent, false));
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            // A null entry returns without binding anything to the holder.
            Device device = devices.get(position);
            if (device == null) {
                return;
            }
            holder.iconView.setImageResource(DeviceUtil.iconResIdFor(device));
            holder.nameView.setText(devices.get(position).getName());
            // Selection is matched by identifier equality, so an identifier in the selection with
            // no device in the list shows on no row but stays in the result.
            holder.selectView.setSelected(selectedIdentifiers.contains(devices.get(position).getDevice_identifier()));
            holder.itemView.setOnClickListener(this);
            // The tag holds the identifier that onClick reads back, so it must be a String.
            holder.itemView.setTag(devices.get(position).getDevice_identifier());
        }

        @Override
        public void onClick(View v) {
            // Starting with nothing selected, the first tap on a row tagged "x" adds "x" and marks
            // it, and a second tap removes it again.
            String tag = (String) v.getTag();
            View selectView = v.findViewById(R.id.iv_select);
            if (selectedIdentifiers.contains(tag)) {
                selectedIdentifiers.remove(tag);
                // The mark is changed on the tapped view directly, with no notify, so the list is
                // not rebound.
                selectView.setSelected(false);
            } else {
                selectedIdentifiers.add(tag);
                selectView.setSelected(true);
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    /**
     * Looks up the three child views once per holder, so binding a row only sets values.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder{
        ImageView iconView;
        TextView nameView;
        ImageView selectView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select);
        }

    }

}
