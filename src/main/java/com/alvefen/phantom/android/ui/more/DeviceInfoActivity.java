/*
 * A menu screen with no state of its own: ButterKnife wires each text entry in the layout to a
 * handler that opens one other activity.
 */
package com.alvefen.phantom.android.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.router.DeviceStatusActivity;
import com.alvefen.phantom.ui.fenvavel.FenvavelDeviceActivity;

public class DeviceInfoActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
		
		setContentView(R.layout.activity_device_info);
		
		// Binding must follow setContentView so the click handlers attach to the inflated views.
		ButterKnife.bind(this);
	}
	
	@Nullable
	@OnClick(R.id.text_device_status)
	public void onDeviceStatusClick() {
		startActivity(new Intent(this, DeviceStatusActivity.class));
	}
	
	@Nullable
	@OnClick(R.id.text_log)
	public void onLogClick() {
		startActivity(new Intent(this, UserLogActivity.class));
	}

	@Nullable
	@OnClick(R.id.text_device_sort)
	public void onDeviceSortClick() {
		startActivity(new Intent(this, DeviceSortActivity.class));
	}

	@Nullable
	@OnClick(R.id.text_create_bulb_group)
	public void onCreateBulbGroup() {
		startActivity(new Intent(this, CreateBulbGroupActivity.class));
	}

	@Nullable
	@OnClick(R.id.text_bind_fenvavel)
	public void onBindFenvavelClick() {
		startActivity(new Intent(this, FenvavelDeviceActivity.class));
	}

	@Nullable
	@OnClick(R.id.text_help)
	public void onHelpClick() {
		startActivity(new Intent(this, HelpActivity.class));
	}
}
