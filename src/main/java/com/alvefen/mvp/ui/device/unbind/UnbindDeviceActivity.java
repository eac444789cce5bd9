/*
 * Screen for choosing devices and unbinding them, with a presenter that supplies areas and devices
 * and a SelectDeviceFragment that holds the device selection. onCreate binds views, injects the
 * presenter, shows the fragment and attaches itself, after which the presenter calls showArea and
 * showDevices. Choosing a spinner row asks the presenter to switch area by position, and the bar's
 * click listener sends the fragment's selected identifiers to unbindDevices. The presenter is
 * released in onDestroy.
 */
package com.alvefen.mvp.ui.device.unbind;

import android.os.Bundle;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.annimon.stream.Stream;
import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.device.SelectDeviceFragment;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class UnbindDeviceActivity extends BaseActivity implements UnbindDeviceContract.View {

	@Inject
	UnbindDevicePresenter presenter;
	@BindView(R.id.sp_room) Spinner spRoom;
	@BindView(R.id.phantomBar) PhantomBar phantomBar;

	SelectDeviceFragment selectDeviceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.init(this);
		// Views are bound and the presenter injected before attachView runs, since its callbacks
		// write to the spinner and the fragment.
		setContentView(R.layout.activity_unbind_device);
		ButterKnife.bind(this);
		((PhantomApp) getApplication()).getAppComponent().inject(this);
		selectDeviceFragment = new SelectDeviceFragment();
		// replace puts the new fragment into container, removing any fragment already held there.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, selectDeviceFragment).commit();
		presenter.attachView(this);
		// The identifiers are read from the fragment when the bar is clicked, so they reflect the
		// selection at that moment.
		phantomBar.setClickListeners(this, v -> presenter.unbindDevices(selectDeviceFragment.getSelectedIdentifiers()), null);
	}

	@Override
	public void showToast(String toast) {
		super.showToast(toast);
	}

	@Override
	public void showDevices(List<Device> devices) {
		selectDeviceFragment.setData(devices, null);
	}

	@Override
	public void showArea(List<Area> areas) {
		// Each area becomes a one-entry map under the key "name", which SimpleAdapter binds to
		// tv_title in item_select_area; entries keep the order of areas, so spinner row i shows
		// areas.get(i).
		List<Map<String, Object>> entries = new ArrayList<>();
		Stream.of(areas).forEach(area -> {
			Map<String, Object> stringObjectMap = new HashMap<>();
			stringObjectMap.put("name", area.name);
			entries.add(stringObjectMap);
		});
		SimpleAdapter adapter = new SimpleAdapter(this, entries, R.layout.item_select_area, new String[]{"name"}, new int[]{R.id.tv_title});
		spRoom.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

	@OnItemSelected(R.id.sp_room)
	public void onSpinnerItemSelect(int position) {
		// position is the spinner row index, which matches the index in the list last passed to
		// showArea.
		presenter.switchArea(position);
	}

	@Override
	public void finishSelf() {
		finish();
	}

	@Override
	public void showLoadingDialog(boolean isShow) {
		super.showLoadingDialog(isShow);
	}
}
