/*
 * Runs a repeating autofocus loop and, after each focus attempt, asks the camera for exactly one
 * preview frame for the QR decoder. startFocus reads the open camera's focus mode and, only for
 * auto or macro, starts a timer that calls CameraManager.autoFocus every two seconds unless the
 * last request is still pending. onAutoFocus then arms a one-shot preview callback to
 * QRDecodeManager and clears the pending flag. stopFocus cancels the timer and any focus in
 * progress, so it must follow startFocus.
 */
package com.alvefen.phantom.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

public class AutoFocusManager implements Camera.AutoFocusCallback {

    private final String TAG = AutoFocusManager.class.getSimpleName();

    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;
    /**
     * Modes that need explicit autoFocus calls; any other mode, or null when the camera is closed,
     * starts no timer.
     */
    private static final Collection<String> FOCUS_MODES_CALLING_AF;

    static {
        FOCUS_MODES_CALLING_AF = new ArrayList<>(2);
        FOCUS_MODES_CALLING_AF.add(Camera.Parameters.FOCUS_MODE_AUTO);
        FOCUS_MODES_CALLING_AF.add(Camera.Parameters.FOCUS_MODE_MACRO);
    }

    private CameraManager cameraManager;
    private QRDecodeManager qrDecodeManager;
    private Timer timer;
    private boolean useAutoFocus;
    /**
     * Guards against a second timer if startFocus is called twice without stopFocus.
     */
    private boolean isStartFocus = false;
    /**
     * Volatile because the timer thread reads and sets it while the autofocus callback clears it
     * on another thread.
     */
    private volatile boolean isFocusing = false;

    public AutoFocusManager(CameraManager cameraManager, QRDecodeManager qrDecodeManager) {
        this.cameraManager = cameraManager;
        this.qrDecodeManager = qrDecodeManager;
    }

    @Override
    public void onAutoFocus(boolean b, Camera camera) {
        // The success flag is ignored, so even a failed focus attempt still sends one frame to the
        // decoder.
        cameraManager.setOneShotPreviewCallback(qrDecodeManager);
        isFocusing = false;
    }

    public synchronized void startFocus() {
        isFocusing = false;
        useAutoFocus = FOCUS_MODES_CALLING_AF.contains(cameraManager.getFocusMode());
        if (useAutoFocus && !isStartFocus) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(!isFocusing) {
                        isFocusing = true;
                        cameraManager.autoFocus(AutoFocusManager.this);
                    }
                }
            }, 0, AUTO_FOCUS_INTERVAL_MS);
            isStartFocus = true;
        }
    }

    public synchronized void stopFocus() {
        if (useAutoFocus && isStartFocus) {
            // A cancelled Timer cannot be rescheduled, which is why startFocus builds a new one
            // each time.
            timer.cancel();
            cameraManager.cancelAutoFocus();
            isStartFocus = false;
        }
    }
}
