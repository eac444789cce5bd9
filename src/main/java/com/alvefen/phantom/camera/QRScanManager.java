/*
 * Builds the camera, decode and focus managers around a CaptureView and runs camera start and stop
 * in a fixed order. The surface callback records whether the surface exists, runs
 * CaptureView.initView and then notifies the optional OnSurfaceCreated listener, a natural place
 * to call openCamera. openCamera does nothing before the surface exists or while already open.
 * Otherwise it opens the driver, then starts preview, focus, the scan animation and decoding.
 * closeCamera undoes these steps in reverse order.
 */
package com.alvefen.phantom.camera;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class QRScanManager {

    private final static String TAG = QRScanManager.class.getSimpleName();

    private SurfaceView mSurfaceView;
    private CameraManager mCameraManager;
    private QRDecodeManager qrDecodeManager;
    private QRScanView scanView;
    private boolean isOpen = false;
    private boolean surfaceHasCreated = false;
    private AutoFocusManager autoFocusManager;
    private CaptureView captureView;
    private OnSurfaceCreated onSurfaceCreated;

    public QRScanManager(Context mContext, CaptureView captureView) {
        this.captureView = captureView;
        mSurfaceView = captureView.getSurfaceView();
        scanView = captureView.getQrScanView();

        mCameraManager = new CameraManager(mContext, captureView);
        qrDecodeManager = new QRDecodeManager(mCameraManager);
        autoFocusManager = new AutoFocusManager(mCameraManager, qrDecodeManager);
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        synchronized public void surfaceCreated(SurfaceHolder holder) {
            surfaceHasCreated = true;
            // initView must run before openCamera, because openDriver throws until parentSize is
            // set.
            captureView.initView();
            if (onSurfaceCreated != null) {
                onSurfaceCreated.onCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        synchronized public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHasCreated = false;
        }
    };

    public synchronized void openCamera() throws IOException, DeviceNotFoundException {
        // Called before surfaceCreated, this returns quietly without opening, and no exception
        // tells the caller.
        if (surfaceHasCreated && !isOpen()) {
            mCameraManager.openDriver(mSurfaceView.getHolder());
            mCameraManager.startPreview();
            autoFocusManager.startFocus();
            scanView.startScan();
            qrDecodeManager.startDecode();
            isOpen = true;
        }
    }

    public synchronized void closeCamera() {
        if (isOpen()) {
            // The reverse of openCamera's order; closeDriver comes last because stopPreview and
            // cancelAutoFocus act only while the camera is open.
            qrDecodeManager.stopDecode();
            scanView.stopScan();
            autoFocusManager.stopFocus();
            mCameraManager.stopPreview();
            mCameraManager.closeDriver();
            isOpen = false;
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOnDecodeSuccessCallback(QRDecodeManager.OnDecodeSuccessCallback callback) {
        qrDecodeManager.setOnDecodeSuccessCallback(callback);
    }

    public static interface OnSurfaceCreated {
        void onCreated(SurfaceHolder holder);
    }

    public void setOnSurfaceCreatedListener(OnSurfaceCreated onSurfaceCreated) {
        this.onSurfaceCreated = onSurfaceCreated;
    }
}
