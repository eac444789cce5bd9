/*
 * Offers an app update, showing the version name and change log it was given. When isDownload is
 * true, the update button starts a download through DownloadUtil. It first checks for a download
 * already running and asks for confirmation on a non-Wi-Fi connection. When isDownload is false,
 * it installs the APK at installUri instead. Declining pushes the next reminder back one day.
 * Fields are read from arguments in onCreate, views are bound in onCreateView and filled in
 * onViewCreated, an order the fragment lifecycle guarantees.
 */
package com.alvefen.phantom.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.util.NetworkChecker;
import com.alvefen.phantom.util.DownloadUtil;
import com.alvefen.phantom.view.ConfirmDialog;

public class UpdateDialogFrag extends AppCompatDialogFragment {

	private String versionName;
	private String versionLogs;
	private boolean isDownload;
	private String downloadUrl;
	private String installUri;

	private TextView versionNameView;
	private TextView versionLogsView;
	private Button notUpdateButton;
	private Button updateButton;
	private ConfirmDialog downloadDialog;

	/**
	 * All five values travel in the argument bundle, so they are still there when the fragment is
	 * recreated.
	 */
	public static UpdateDialogFrag newInstance(String versionName, String versionLogs,
	                                           boolean isDownload, String downloadUrl,
	                                           String installUri) {
		final UpdateDialogFrag frag = new UpdateDialogFrag();
		Bundle args = new Bundle();
		args.putString("extra_version_name", versionName);
		args.putString("extra_version_logs", versionLogs);
		args.putBoolean("extra_is_download", isDownload);
		args.putString("extra_download_url", downloadUrl);
		args.putString("extra_install_uri", installUri);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		versionName = args.getString("extra_version_name");
		versionLogs = args.getString("extra_version_logs");
		isDownload = args.getBoolean("extra_is_download");
		downloadUrl = args.getString("extra_download_url");
		installUri = args.getString("extra_install_uri");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_app_update, container, false);
		versionNameView = (TextView) root.findViewById(R.id.tv_version_name);
		versionLogsView = (TextView) root.findViewById(R.id.tv_version_logs);
		notUpdateButton = (Button) root.findViewById(R.id.btn_not_update);
		updateButton = (Button) root.findViewById(R.id.btn_update);

		// Built in advance but shown only when the user taps update on a connected non-Wi-Fi
		// network; its OK button runs okListener.
		downloadDialog = new ConfirmDialog(getContext());
		downloadDialog.setTitle(R.string.prompt);
		downloadDialog.setMessage(getString(R.string.gprs_download_prompt));
		downloadDialog.setNegativeButton(R.string.cancel, null);
		downloadDialog.setPositiveButton(R.string.text_ok, okListener);

		// A transparent window background leaves only the inflated layout's own background
		// visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		versionNameView.setText(versionName + " " + getString(R.string.ver_update));
		versionLogsView.setText(versionLogs);

		// Both branches set the same decline text; only the update button's label differs between
		// download and install.
		if (isDownload) {
			notUpdateButton.setText(R.string.not_update);
			updateButton.setText(R.string.update_immediately);
		} else {
			notUpdateButton.setText(R.string.not_update);
			updateButton.setText(R.string.install_zero_flow);
		}

		notUpdateButton.setOnClickListener(clickListener);
		updateButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = (View v) -> {
		switch (v.getId()) {
			case R.id.btn_not_update:
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int, so the next reminder
				// time is set one day from now.
				AppPrefs.setUpdateRemindTime(getContext(), System.currentTimeMillis() + 24 * 60 * 60 * 1000);
				dismiss();
				break;
			case R.id.btn_update:
				if (isDownload) {
					// Looks up the version recorded in AppPrefs; if that download is still
					// running, a toast is shown and no second download is queued.
					if (DownloadUtil.isDownloading(getContext(), AppPrefs.getDownloadingVersion(getContext()))) {
						Toast.makeText(getContext(), R.string.download_is_in_progress, Toast.LENGTH_LONG).show();
						dismiss();
					} else {
						// Confirmation is needed only when connected and not on Wi-Fi; when
						// disconnected or on Wi-Fi the download starts at once.
						if (NetworkChecker.isConnected(getContext()) && !NetworkChecker.isWifi(getContext())) {
							downloadDialog.show();
						} else {
							startDownload();
							dismiss();
						}
					}
				} else {
					DownloadUtil.installApk(getContext(), installUri);
					dismiss();
				}
				break;
		}
	};

	/**
	 * Accepting the data-usage prompt starts the download and closes the update dialog too.
	 */
	private DialogInterface.OnClickListener okListener = (DialogInterface dialog, int which) -> {
		startDownload();
		dismiss();
	};

	private void startDownload() {
		try {
			// The returned download id is stored in AppPrefs; on IllegalAccessException the
			// exception's message is toasted and nothing is stored.
			long downloadId = DownloadUtil.download(getContext(), Uri.parse(downloadUrl), true);
			AppPrefs.setDownloadId(getContext(), downloadId);
		} catch (IllegalAccessException e) {
			Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void show(FragmentManager fm, String tag) {
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(this, tag);
		transaction.commitAllowingStateLoss();
	}
}
