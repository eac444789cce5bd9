/*
 * Scans QR codes with the camera and registers the scanned code as a device for the current user.
 * QRScanManager drives the preview and hands each decoded text to doSuccessResult, which checks it
 * against PATTERN_QR_CODE and the network before calling the device API and showing a progress
 * dialog. The API's outcome comes back as a local broadcast: failure shows a tip dialog, while
 * success marks the host activity RESULT_OK and asks the listener to switch to the device editing
 * screen. The camera is closed whenever either dialog shows and on pause. It is reopened after a
 * short delay when a dialog is dismissed, on resume, and once the preview surface exists.
 */
package com.alvefen.phantom.android.ui.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.Result;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.camera.CaptureView;
import com.alvefen.phantom.camera.QRDecodeManager;
import com.alvefen.phantom.camera.QRScanManager;
import com.alvefen.phantom.utils.ViewUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRScanFragment extends Fragment implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private static final String TAG = QRScanFragment.class.getSimpleName();

    /**
     * Capture group holding the code itself; group 1 holds only the scheme.
     */
    private static final int MATCHES_TARGET_GROUP = 2;
    public static final int INDEX = 0;
    /**
     * Wait before each camera open; closeCamera cancels any open still waiting out this delay.
     */
    private static final long INIT_MANAGER_DELAY_MILLIS = 100;
    /**
     * matches() must cover the whole scanned text, so the scheme, host and /qr/ path must all
     * match and the code must run to the end using only letters and digits; a trailing slash or
     * query string makes the scan invalid.
     */
    private static final Pattern PATTERN_QR_CODE = Pattern.compile("(http|https)://phantom.example/qr/([0-9a-zA-Z]+)");

    private View rootView;
    private CaptureView captureView;
    private Resources res;
    private AlertDialog progressDialog;
    private AlertDialog tipDialog;
    private QRScanManager qrScanManager;
    /**
     * Runs delayed camera opens on the main thread's looper; it is created in onViewCreated, and
     * closeCamera clears every open still pending on it.
     */
    private Handler delayOpenHandler;

    private OnFragmentOperatorListener mListener;

    /**
     * Receives the outcome of the add-device request started in doSuccessResult. Dismissing the
     * progress dialog first schedules a camera open through onDismiss. On failure, the tip
     * dialog's onShow then cancels that open, so the camera stays closed until the tip is
     * dismissed.
     */
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressDialog.dismiss();
            String action = intent.getAction();

            if (Actions.ADD_DEVICES_FAILED.equals(action)) {
                String error = intent.getStringExtra("error");
                // An empty or absent error extra falls back to the generic add-device message.
                showTipDialog(TextUtils.isEmpty(error) ? getString(R.string.toast_add_device_error) : error);
            } else if (Actions.ADD_DEVICES_SUCCESS.equals(action)) {
                getActivity().setResult(Activity.RESULT_OK);
                // The added device travels in the broadcast's parcelable extra on to the editing
                // screen.
                mListener.switchFragment(EditDeviceFragment.INDEX, intent.getParcelableExtra("api_parcelable_device"));
            }
        }
    };

    /**
     * Forwards the text of each decoded result to doSuccessResult.
     */
    private final QRDecodeManager.OnDecodeSuccessCallback callback = new QRDecodeManager.OnDecodeSuccessCallback() {
        @Override
        public void onSuccess(Result result) {
            doSuccessResult(result.getText());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qrscan, container, false);
        captureView = (CaptureView) rootView.findViewById(R.id.captureView);
        res = getResources();
        progressDialog = ViewUtil.getProgressDialog(getActivity(), res.getString(R.string.tip_decode_success));
        // A null button listener still dismisses the dialog on tap, and through onDismiss that
        // reopens the camera.
        tipDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prompt)
                .setPositiveButton(R.string.text_ok, null)
                .create();
        // The fragment listens to both dialogs so that the camera is off for as long as either one
        // is on screen.
        progressDialog.setOnShowListener(this);
        progressDialog.setOnDismissListener(this);
        tipDialog.setOnDismissListener(this);
        tipDialog.setOnShowListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        delayOpenHandler = new Handler();
        registerReceiver();
        qrScanManager = new QRScanManager(getActivity(), captureView);
        // The first camera open waits for the preview surface; onResume also schedules one.
        qrScanManager.setOnSurfaceCreatedListener(new QRScanManager.OnSurfaceCreated() {
            @Override
            public void onCreated(SurfaceHolder holder) {
                delayOpen();
            }
        });
        qrScanManager.setOnDecodeSuccessCallback(callback);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // 对话框显示期间关闭相机, 关闭后再重新打开
        closeCamera();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dialog close reopens the camera through the same delayed path as the other opens.
        delayOpen();
    }

    /**
     * 显示一个 dialog 来提示成功或失败
     */
    private void showTipDialog(String msg) {
        // If a tip is already showing, the new message is dropped rather than replacing the old
        // one.
        if (!tipDialog.isShowing()) {
            tipDialog.setMessage(msg);
            tipDialog.show();
        }
    }

    private void doSuccessResult(String result) {
        // Empty decode text is ignored without any dialog or request.
        if (!TextUtils.isEmpty(result)) {
            Matcher matcher = PATTERN_QR_CODE.matcher(result);
            if (matcher.matches()) {
                // For a matching text ending in /qr/Ab12, group 2 yields Ab12.
                String qrCode = matcher.group(MATCHES_TARGET_GROUP);
                if (NetworkUtils.hasActiveNetwork(getActivity())) {
                    PhantomApi.Device.addDevices(getActivity(), qrCode, PrefUtils.loadUserId(getActivity()));
                    // Showing the progress dialog closes the camera via onShow, so no further
                    // scans are handled until the broadcast dismisses it.
                    progressDialog.show();
                } else {
                    showTipDialog(res.getString(R.string.toast_error_network));
                }
            } else {
                showTipDialog(res.getString(R.string.tip_error_qrcode));
            }
        }
    }

    /**
     * 延时打开相机
     */
    private void delayOpen() {
        delayOpenHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted open can outlive the fragment, so a detached fragment skips it.
                if (!isDetached()) {
                    openCamera();
                }
            }
        }, INIT_MANAGER_DELAY_MILLIS);
    }

    private void openCamera() {
        // Any failure to open the camera is reported as a long toast instead of crashing the
        // screen.
        try {
            qrScanManager.openCamera();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.toast_cannot_open_camera, Toast.LENGTH_LONG).show();
        }
    }

    private void closeCamera() {
        // Passing null drops every pending delayed open, so an open queued before this close
        // cannot reopen the camera afterwards.
        delayOpenHandler.removeCallbacksAndMessages(null);
        qrScanManager.closeCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        delayOpen();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.ADD_DEVICES_FAILED);
        intentFilter.addAction(Actions.ADD_DEVICES_SUCCESS);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceReceiver, intentFilter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // message naming the host.
            mListener = (OnFragmentOperatorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentOperatorListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceReceiver);
    }
}
