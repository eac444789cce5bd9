/*
 * Lists a door sensor's logs and reacts to taps on them. newInstance places the logs and the
 * sensor id in the arguments bundle. onViewCreated reads them back after binding the views, then
 * sets the adapter and a touch listener. Tapping a log plays its source through FenvavelUtil, and
 * tapping the position just past the last log opens the device log screen for the stored id.
 */
package com.alvefen.mvp.ui.doorsensor.log;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.common.DeviceLogActivity;
import com.alvefen.phantom.models.newmodels.DoorSensorLog;
import com.alvefen.phantom.ui.adapter.DoorLogAdapter;
import com.alvefen.phantom.ui.fenvavel.FenvavelUtil;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;

public class DoorSensorLogFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public static DoorSensorLogFragment newInstance(ArrayList<DoorSensorLog> logs, Long id) {
        DoorSensorLogFragment fragment = new DoorSensorLogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("logs", logs);
        // Unboxes the id, so the caller has to pass a non-null value.
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_door_sensor_log, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        final ArrayList<DoorSensorLog> logs = getArguments().getParcelableArrayList("logs");

        // With no logs, the list gets neither an adapter nor a click listener, and taps do
        // nothing.
        if (logs == null || logs.isEmpty()) {
            return;
        }


        recyclerView.setAdapter(new DoorLogAdapter(getContext(), logs));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                (itemView, position) -> {
                    // the item after the last log opens the full log list
                    if (position == logs.size()) {
                        EventTracker.getInstance().trackEvent("设备-门磁-查看记录");
                        // The id comes from the arguments rather than a field, so it matches what
                        // newInstance stored.
                        startActivity(DeviceLogActivity.createIntent(getContext(), DeviceLogActivity.DeviceType.DoorSensor,
                                Long.valueOf(getArguments().getLong("id")), null));
                    } else {
                        // Below logs.size() the position indexes logs directly; for example,
                        // position 0 plays the first log's source.
                        FenvavelUtil.playFenvavelWithUI(getActivity(), logs.get(position).getFrom());
                    }
                }) {
        });
    }

}
