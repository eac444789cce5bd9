/*
 * Two switches choose whether a door sensor notifies on open and on close. The sensor is read from
 * arguments in onViewCreated, and its notify_mode bits set the switches before listeners are
 * attached. Each toggle then edits the bits and sends the new mode through ApiService. Success
 * does nothing; a failure shows a short toast if the fragment still has an activity.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.models.newmodels.DoorSensor;

import rx.functions.Action1;

public class DoorNoticeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

	@BindView(R.id.switch_open) SwitchCompat switchOpen;
	@BindView(R.id.switch_close) SwitchCompat switchClose;

	private DoorSensor sensor;
	private ApiService apiService;

	public static DoorNoticeFragment newInstance(DoorSensor sensor) {
		DoorNoticeFragment frag = new DoorNoticeFragment();
		Bundle args = new Bundle();
		args.putParcelable("door_sensor", sensor);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apiService = new ApiService(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_door_notice, container, false);
		ButterKnife.bind(this, root);
		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sensor = getArguments().getParcelable("door_sensor");
		if (sensor != null) {
			// notify_mode bits: 2 = notify on open, 1 = notify on close
			int mode = sensor.notify_mode;
			// Values outside 0..3 leave both switches at their layout defaults; for example, mode
			// 3 checks both and mode 2 checks only open.
			if (mode >= 0 && mode < 4) {
				switchOpen.setChecked((mode & 2) != 0);
				switchClose.setChecked((mode & 1) != 0);
			}
		}
		// Listeners are attached after the initial setChecked calls, so setting the starting state
		// sends no request.
		switchOpen.setOnCheckedChangeListener(this);
		switchClose.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.switch_open) {
			// Turning a switch on ORs its bit in, so 1 | 2 = 3. Turning open off keeps only bit 1,
			// so 3 becomes 1. Turning close off keeps only bit 2, so 3 becomes 2.
			sensor.notify_mode = isChecked ? sensor.notify_mode | 2 : sensor.notify_mode & 1;
		} else {
			sensor.notify_mode = isChecked ? sensor.notify_mode | 1 : sensor.notify_mode & 2;
		}
		// notify_mode changes locally before the request is sent, and a failure changes neither it
		// nor the switch back.
		apiService.updateDoorSensorNotifyMode(sensor.id, sensor.notify_mode, new Action1<com.alvefen.phantom.android.api.model.DoorSensor>() {
			@Override
			public void call(com.alvefen.phantom.android.api.model.DoorSensor doorSensor) {
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// The request may finish after the fragment has been detached; with no activity
				// there is no context for the toast.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
