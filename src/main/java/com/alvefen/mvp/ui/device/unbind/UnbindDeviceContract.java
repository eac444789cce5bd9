/*
 * Declares the two sides of the unbind-device screen: what the view can display and finish, and
 * which user actions the presenter accepts.
 */
package com.alvefen.mvp.ui.device.unbind;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.ui.base.BaseContract;

import java.util.List;

public class UnbindDeviceContract {

	interface View extends BaseContract.BaseView {

		void showDevices(List<Device> devices);

		void showArea(List<Area> areas);

		void finishSelf();
	}

	interface Presenter extends BaseContract.BasePresenter<View> {
		boolean selectDevice(int position);

		/**
		 * The activity passes the identifiers selected in SelectDeviceFragment here.
		 */
		void unbindDevices(List<String> ieeeAddrList);

		void switchArea(int position);
	}
}
