/*
 * Screen for one door lock, driven by DoorLockPresenter. launch puts the lock id in the intent
 * under "id"; onCreate binds views, injects and attaches the presenter, then hands it that id. The
 * presenter calls back to show the title and open button, the password digits, a loading animation
 * or an empty password, and a rename dialog, while the open button and the bar's click listener
 * forward to clickOpen and clickRename.
 */
package com.alvefen.mvp.ui.doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;

import javax.inject.Inject;

public class DoorLockActivity extends BaseActivity implements DoorLockContract.View {

	@Inject DoorLockPresenter presenter;

	@BindView(R.id.lock_pwd_view) LockPwdView pwdView;
	@BindView(R.id.btn_open) Button btnOpen;
	@BindView(R.id.phantom_bar) PhantomBar phantomBar;

	public static void launch(Context context, Long lockId) {
		Intent intent = new Intent(context, DoorLockActivity.class);
		// Read back in onCreate with getLongExtra under the same key.
		intent.putExtra("id", lockId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.init(this);
		setContentView(R.layout.activity_door_lock);
		ButterKnife.bind(this);
		// The lambda reads presenter only when the bar is clicked, by which point the injection
		// below has run.
		phantomBar.setClickListeners(this,
				v -> presenter.clickRename(), null);
		((PhantomApp) getApplication()).getAppComponent().inject(this);
		presenter.attachView(this);
		// -1 is passed when the activity was started without an "id" extra.
		presenter.initData(getIntent().getLongExtra("id", -1L));
	}

	@Override
	public void showToast(String toast) {
		super.showToast(toast);
	}

	@Override
	public void showLockPwd(String pwd) {
		pwdView.setPassword(pwd);
	}

	@Override
	public void showLockPwdError() {
		pwdView.resetPassword();
	}

	@Override
	public void showLockPwdLoading() {
		pwdView.showLoading();
	}

	@Override
	public void showUI(String name) {
		// The open button is made visible here together with the title, once the presenter
		// supplies the lock's name.
		phantomBar.setTitle(name);
		btnOpen.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.btn_open)
	public void open() {
		presenter.clickOpen();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

	@Override
	public void showRenameDialog(String aim, String old) {
		new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {
			@Override
			public void onSure(String newName) {
				// An empty or null name is dropped without calling the presenter, and cancelling
				// the dialog does nothing.
				if (!TextUtils.isEmpty(newName)) {
					presenter.rename(newName);
				}
			}

			@Override
			public void onCancel() {

			}
		},
				aim, old
		).show();
	}

	@Override
	public void showLoadingDialog(boolean show) {
		super.showLoadingDialog(show);
	}
}
