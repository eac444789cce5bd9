/*
 * Declares the door-lock screen's two sides: the view shows the name, the password states and a
 * rename dialog, and the presenter takes the lock id and the user's actions.
 */
package com.alvefen.mvp.ui.doorlock;

import com.alvefen.mvp.ui.base.BaseContract;

public class DoorLockContract {

	interface View extends BaseContract.BaseView {

		void showLockPwd(String pwd);

		void showLockPwdError();

		void showLockPwdLoading();

		void showUI(String name);

		/**
		 * The activity passes these two strings to RenameDeviceDialog in this same order.
		 */
		void showRenameDialog(String edit, String none);
	}

	interface Presenter extends BaseContract.BasePresenter<View> {

		void initData(Long lockDeviceId);

		void clickOpen();

		void clickRename();

		void rename(String newName);
	}
}
