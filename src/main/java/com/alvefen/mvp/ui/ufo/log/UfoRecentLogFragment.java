/*
 * Shows a device's recent log entries in a vertical list and opens the full log screen from the
 * row after the last entry. newInstance packs the logs, device id and name into the fragment
 * arguments. onViewCreated reads them back with the same keys, builds the adapter and wires the
 * row click.
 */
package com.alvefen.mvp.ui.ufo.log;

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
import com.alvefen.phantom.models.newmodels.UfoRecentLog;
import com.alvefen.phantom.ui.ufo.UfoLogActivity;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;

public class UfoRecentLogFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    UfoRecentLogAdapter adapter;

    /**
     * Arguments let the data survive fragment recreation. The keys "log", "id" and "name" must
     * match those read in onViewCreated. putLong unboxes deviceId, so a null id throws
     * NullPointerException here.
     */
    public static UfoRecentLogFragment newInstance(ArrayList<UfoRecentLog> logs, Long deviceId, String deviceName) {
        UfoRecentLogFragment logFragment = new UfoRecentLogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("log", logs);
        bundle.putLong("id", deviceId);
        bundle.putString("name", deviceName);
        logFragment.setArguments(bundle);
        return logFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ufo_log, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        ArrayList<UfoRecentLog> recentLogs = getArguments().getParcelableArrayList("log");
        // getLong returns 0 when the key is missing, so the boxed deviceId passed to the click
        // handler is never null.
        Long deviceId = getArguments().getLong("id");
        String deviceName = getArguments().getString("name");

        // The click handler below asks this adapter for its list size, so the position test
        // follows whatever list the adapter holds.
        adapter = new UfoRecentLogAdapter(getContext(), recentLogs);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Clicks are caught by a touch listener rather than by the adapter. With three logs,
        // positions 0 to 2 are log rows and position 3 opens the full list.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (itemView, position) -> {
            // the row after the last log opens the full log list
            if (position == adapter.getLogs().size()) {
                UfoLogActivity.start(getContext(), deviceId, deviceName);
                EventTracker.getInstance().trackEvent("UFO详情页——查看全部记录");
            }
        }));
    }

}
