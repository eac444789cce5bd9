/*
 * Shows a door sensor's open or closed image. When the device reports a connectivity string, it
 * shows an offline image and a diagnosis button instead. Door id, identifier, open state and
 * connectivity start out from arguments. onViewCreated registers a local broadcast receiver and
 * draws the first state. The receiver takes open-state pushes for this door and connectivity
 * pushes for this identifier. onDestroyView unregisters it, so it runs only while the views exist.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.ui.SysCheckWebViewActivity;
import com.alvefen.phantom.util.StringUtils;
import com.alvefen.phantom.ui.fragments.BaseFragment;

public class DoorHeaderFragment extends BaseFragment {

	private ImageView statusImage;
	private Button checkButton;

	private long doorId;
	private String identifier;
	private boolean isOpen;
	private String connectivity;

	public static DoorHeaderFragment newInstance(long doorId, String identifier, boolean isOpen, String connectivity) {
		DoorHeaderFragment frag = new DoorHeaderFragment();
		Bundle args = new Bundle();
		args.putLong("extra_door_id", doorId);
		args.putString("extra_identifier", identifier);
		args.putBoolean("extra_is_open", isOpen);
		args.putString("extra_connectivity", connectivity);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doorId = getArguments().getLong("extra_door_id", 0);
		identifier = getArguments().getString("extra_identifier");
		isOpen = getArguments().getBoolean("extra_is_open", false);
		// Defaults to an empty string, so a missing extra is treated as online.
		connectivity = getArguments().getString("extra_connectivity", "");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_door_header, container, false);
		statusImage = (ImageView) root.findViewById(R.id.img_door_state);
		checkButton = (Button) root.findViewById(R.id.btn_check_up_offline);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered before the first updateStatus; both paths draw into the same views.
		registerStatusReceiver();

		updateStatus(isOpen, connectivity);
		checkButton.setOnClickListener(diagnosisClickListener);
	}

	private View.OnClickListener diagnosisClickListener = v -> SysCheckWebViewActivity.loadUrl(getActivity(), "https://vendor.example/webview/diagnosis/", SysCheckWebViewActivity.class);

	/**
	 * An empty connectivity string shows the open or closed image and hides the button. Any
	 * non-empty string shows the offline image and the diagnosis button.
	 */
	private void updateStatus(boolean isOpen, String connectivity) {
		if (StringUtils.isEmpty(connectivity)) {
			statusImage.setImageResource(isOpen ? R.drawable.ic_door_open_new : R.drawable.ic_door_closed_new);
			checkButton.setVisibility(View.GONE);
		} else {
			statusImage.setImageResource(R.drawable.ic_door_offline_new);
			checkButton.setVisibility(View.VISIBLE);
		}
	}

	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Door state pushes are matched by door_sensor_id; pushes for other doors are ignored.
			if ("DoorSensorsChanged".equals(intent.getAction())) {
				PushMsg.DoorSensorChanged doorSensor = intent.getParcelableExtra("doorSensorChanged");
				if (doorSensor == null || doorSensor.door_sensor_id != doorId) return;
				isOpen = doorSensor.is_open;
				// Sets the image directly from the new open state, without consulting
				// connectivity.
				statusImage.setImageResource(isOpen ? R.drawable.ic_door_open_new : R.drawable.ic_door_closed_new);
			} else if ("DeviceConnectivity".equals(intent.getAction())) {
				PushMsg.DeviceConnectivity deviceConnectivity = intent.getParcelableExtra("device_connectivity");
				// Connectivity pushes are matched by device identifier rather than by door id.
				if (deviceConnectivity == null || !deviceConnectivity.device_identifier.equals(identifier))
					return;
				DoorHeaderFragment.this.connectivity = deviceConnectivity.connectivity_string;
				// Passes the stored isOpen, so coming back online restores the last known open or
				// closed image.
				updateStatus(isOpen, DoorHeaderFragment.this.connectivity);
			}
		}
	};

	/**
	 * Listens for both push actions through LocalBroadcastManager, which delivers only broadcasts
	 * sent in-process through the same manager.
	 */
	private void registerStatusReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DoorSensorsChanged");
		intentFilter.addAction("DeviceConnectivity");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerStatusReceiver in onViewCreated. Without it the receiver would keep
		// touching views that no longer exist.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
	}
}
