/*
 * Lists door sensor log entries in a RecyclerView. The logs and door id arrive as arguments, and
 * onCreate builds the DoorLogAdapter from them. onCreateView treats the inflated root itself as
 * the RecyclerView, and onViewCreated attaches the adapter and a touch listener. Tapping a log
 * plays its source through FenvavelUtil, while tapping the position just past the logs opens
 * DeviceLogActivity for this door.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.common.DeviceLogActivity;
import com.alvefen.phantom.models.newmodels.DoorSensorLog;
import com.alvefen.phantom.ui.adapter.DoorLogAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.ui.fenvavel.FenvavelUtil;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DoorBodyFragment extends BaseFragment {

	private RecyclerView recyclerView;
	private DoorLogAdapter adapter;

	private List<DoorSensorLog> logs;
	private long doorId;

	public static DoorBodyFragment newInstance(ArrayList<DoorSensorLog> logs, long doorId) {
		DoorBodyFragment frag = new DoorBodyFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("extra_logs", logs);
		args.putLong("extra_door_id", doorId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 when the argument is missing.
		doorId = getArguments().getLong("extra_door_id", 0);
		logs = getArguments().getParcelableArrayList("extra_logs");
		adapter = new DoorLogAdapter(getContext(), logs);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_door_body, container, false);

		// The layout's root view must itself be a RecyclerView, or this cast throws.
		recyclerView = (RecyclerView) root;
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		recyclerView.setAdapter(adapter);

		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The item after the last log opens the full device log
				if (position == adapter.getLogs().size()) {
					startActivity(DeviceLogActivity.createIntent(getContext(), DeviceLogActivity.DeviceType.DoorSensor, doorId, null));
				} else {
					FenvavelUtil.playFenvavelWithUI(getActivity(), logs.get(position).getFrom());
				}
			}
		}));
	}

	@Override
	protected Object httpTag() {
		return new Object();
	}
}
