package com.alvefen.mvp.ui.wallswitch.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.mvp.data.db.model.DaoSession;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.device.WallSwitch;
import android.support.v4.app.Fragment;
import com.alvefen.mvp.util.DeviceUtil;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Advanced settings of a wall switch: per key, the bulbs its long press switches. A
 * row tap offers the stored bulbs; the choice goes to the presenter's setChannelBulb.
 */
public class WsSettingFragment extends Fragment implements WallSwitchContract.SettingView {

    private static final String[] KEY_NAMES = new String[]{"左键", "中键", "右键"};

    @Inject
    DaoSession daoSession;

    private WallSwitchContract.Presenter presenter;
    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = ((WallSwitchContract.Callback) context).getPresenter();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ws_setting, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PhantomApp) getActivity().getApplication()).getAppComponent().inject(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        presenter.addSettingView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.addSettingView(null);
    }

    @Override
    public void showChannelBulbs(List<Device[]> devices, WallSwitch.Channel[] channels) {
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wallswitch_channel_config, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                StringBuilder names = new StringBuilder();
                for (Device bulb : devices.get(position)) {
                    names.append(names.length() == 0 ? "" : ", ").append(bulb.getName());
                }
                ((TextView) holder.itemView.findViewById(R.id.name)).setText(KEY_NAMES[position]);
                ((TextView) holder.itemView.findViewById(R.id.bulbs)).setText(names.length() == 0 ? "未设置" : names);
                holder.itemView.setOnClickListener(v -> chooseBulbs(position, devices.get(position)));
            }

            @Override
            public int getItemCount() {
                return devices.size();
            }
        });
    }

    private void chooseBulbs(int channel, Device[] selected) {
        List<Device> bulbs = new ArrayList<>();
        for (Device device : daoSession.getDeviceDao().loadAll()) {
            DeviceUtil.Type type = DeviceUtil.typeFromIdentifier(device.getDevice_identifier());
            if (type == DeviceUtil.Type.Bulb || type == DeviceUtil.Type.Nova) {
                bulbs.add(device);
            }
        }
        String[] names = new String[bulbs.size()];
        boolean[] checked = new boolean[bulbs.size()];
        List<Long> selectedIds = new ArrayList<>();
        for (Device device : selected) {
            selectedIds.add(device.getId());
        }
        for (int i = 0; i < bulbs.size(); i++) {
            names[i] = bulbs.get(i).getName();
            checked[i] = selectedIds.contains(bulbs.get(i).getId());
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(KEY_NAMES[channel])
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.text_ok, (dialog, which) -> {
                    List<Device> chosen = new ArrayList<>();
                    for (int i = 0; i < bulbs.size(); i++) {
                        if (checked[i]) {
                            chosen.add(bulbs.get(i));
                        }
                    }
                    presenter.setChannelBulb(channel, chosen.toArray(new Device[chosen.size()]), getActivity());
                })
                .setNegativeButton(R.string.text_cancel, null)
                .show();
    }
}
