/*
 * Creates a bulb group from two or more bulbs picked in a multi-choice BulbChooserFragment. A
 * click shows a non-cancelable progress dialog, calls PhantomApi.BulbGroup.createBulbGroup and
 * schedules a 5000 ms timeout that broadcasts CREATE_BULB_GROUP_FAILED. A local receiver
 * registered in onCreate and unregistered in onDestroy handles the results. A network error or
 * failure cancels the timeout and dismisses the dialog. CREATE_BULB_GROUP_SUCCESS only changes the
 * dialog message and keeps waiting. "GroupCreated" cancels the timeout, dismisses the dialog and
 * refreshes the bulb list.
 */
package com.alvefen.phantom.android.ui.more;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.common.BulbChooserFragment;

import java.util.EnumSet;
import java.util.Set;

public class CreateBulbGroupActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Delay in milliseconds for the timeout posted in onClick.
	 */
	private static final int TIMEOUT = 5000;

	private Button btnCreateBulbGroup;

	private BulbChooserFragment bulbChooserFragment;
	private ProgressDialog creatingDlg;

	/**
	 * Created in onCreate; the only work ever posted to it is the failure timeout, so clearing all
	 * its callbacks cancels that timeout.
	 */
	private Handler handler;

	private final BroadcastReceiver bulbGroupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Actions.NETWORK_ERROR.equals(action)) {
				if (handler != null) {
					// Cancels the pending timeout, so no second failure broadcast and toast follow
					// the first.
					handler.removeCallbacksAndMessages(null);
				}
				dismissDlg();
				showToast(R.string.toast_network_error);
			} else if (Actions.CREATE_BULB_GROUP_FAILED.equals(action)) {
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
				dismissDlg();
				showToast(R.string.toast_create_bulb_group_failed);
			} else if (Actions.CREATE_BULB_GROUP_SUCCESS.equals(action)) {
				// Success here is not final: the dialog stays up and the timeout keeps running
				// until "GroupCreated" arrives.
				if (creatingDlg != null) {
					creatingDlg.setMessage(context.getString(R.string.text_listening_create_result));
				}
			} else if ("GroupCreated".equals(action)) {
				// the group exists, so the pending timeout must not report a failure
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
				dismissDlg();
				showToast(R.string.toast_create_bulb_group_success);
				if (bulbChooserFragment != null) {
					bulbChooserFragment.startRefreshing();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;

		handler = new Handler();

		setContentView(R.layout.activity_create_bulb_group);

		btnCreateBulbGroup = (Button) findViewById(R.id.btn_create_bulb_group);

		btnCreateBulbGroup.setOnClickListener(this);

		bulbChooserFragment = new BulbChooserFragment();
		bulbChooserFragment.setChoiceMode(BulbChooserFragment.ChoiceMode.Multiple);
		bulbChooserFragment.setBulbTypes(EnumSet.of(BulbChooserFragment.BulbType.Bulb));
		bulbChooserFragment.setShowOfflineIndicator(true);

		getSupportFragmentManager().beginTransaction().add(R.id.layout_bulb_chooser,
				bulbChooserFragment, "DeviceChooserFragment").commit();

		IntentFilter intentFilter = new IntentFilter(Actions.NETWORK_ERROR);
		intentFilter.addAction(Actions.CREATE_BULB_GROUP_FAILED);
		intentFilter.addAction(Actions.CREATE_BULB_GROUP_SUCCESS);
		// "GroupCreated" is a literal action string, not one of the Actions constants.
		intentFilter.addAction("GroupCreated");

		// LocalBroadcastManager delivers only broadcasts sent inside this app's process, including
		// the timeout's own failure broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(bulbGroupReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending timeout so it cannot broadcast after the activity is gone, and
		// dismisses the dialog before the window is torn down.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		dismissDlg();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(bulbGroupReceiver);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_create_bulb_group) {
			if (bulbChooserFragment == null) return;
			final Set<Long> chosenIds = bulbChooserFragment.getChosenBulbIds();
			// With fewer than two bulbs chosen, for example one, only a toast is shown and no
			// request is sent. If isNetworkConnected returns false, the click does nothing.
			if (chosenIds.size() < 2) {
				showToast(R.string.toast_too_less_bulbs);
			} else if (isNetworkConnected()){
				// The dialog is built once and reused for later clicks; only its message is reset
				// each time.
				if (creatingDlg == null) {
					creatingDlg = new ProgressDialog(this);
					creatingDlg.setIndeterminate(true);
					creatingDlg.setCancelable(false);
				}
				creatingDlg.setMessage(getString(R.string.text_creating_bulb_group));
				creatingDlg.show();

				// Copies the chosen ids into a primitive array in the set's iteration order.
				long[] bulbIds = new long[chosenIds.size()];
				int i = 0;
				for (Long bulbId : chosenIds) {
					bulbIds[i++] = bulbId;
				}
				PhantomApi.BulbGroup.createBulbGroup(this, bulbIds, getCurrentUserId());

				// The timeout reports failure through the same receiver, which dismisses the
				// dialog. A result broadcast cancels it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LocalBroadcastManager.getInstance(CreateBulbGroupActivity.this).sendBroadcast(new Intent(
								Actions.CREATE_BULB_GROUP_FAILED));
					}
				}, TIMEOUT);
			}
		}
	}

	/**
	 * Does nothing if no create has been attempted yet.
	 */
	private void dismissDlg() {
		if (creatingDlg != null) {
			creatingDlg.dismiss();
		}
	}
}
