/*
 * Owns the camera used for code scanning and wraps it behind synchronized methods. openDriver
 * opens and configures the camera, with one retry if the parameters are rejected. startPreview and
 * stopPreview switch the preview and auto-focus on and off. Each requestPreviewFrame delivers one
 * frame to a handler. The framing rectangles are computed once from the screen and camera
 * resolutions and cached, and buildLuminanceSource crops frames to the preview rectangle.
 */
package com.alvefen.phantom.android.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.alvefen.phantom.R;

import java.io.IOException;

public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Bounds, in pixels, for the side of the square scanning frame.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 540;

    private final Context context;
    private final CameraConfigurationManager cameraConfigurationManager;
    private Camera camera;
    private AutoFocusManager autoFocusManager;

    private boolean initialized;
    private boolean previewing;
    private PreviewCallback previewCallback;

    private Rect framingRect;
    private Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
        this.cameraConfigurationManager = new CameraConfigurationManager(context);
        previewCallback = new PreviewCallback(this.cameraConfigurationManager);
    }


    /**
     * A negative id selects the first back-facing camera, or camera 0 if none faces back. An
     * explicit id at or beyond the camera count gives null. With no cameras at all, null is
     * returned.
     */
    private static Camera open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            return null;
        }

        boolean explicitRequest = cameraId >= 0;
        if (!explicitRequest) {
            // Select a camera if no explicit camera requested
            int index = 0;
            while (index < numCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(index, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                index++;
            }
            cameraId = index;
        }

        Camera camera = null;
        if (cameraId < numCameras) {
            camera = Camera.open(cameraId);
        } else {
            if (!explicitRequest) {
                return Camera.open(0);
            }
        }

        return camera;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens camera 0 only on the first call and keeps it for later calls. The configuration
     * manager reads the camera parameters once per CameraManager. If applying the desired
     * parameters throws, the saved parameters are restored and setDesiredCameraParameters is
     * retried with true; if that also fails, a toast is shown and the camera keeps whatever
     * settings it has.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = open(0);
            CameraConfigurationManager.setCameraDisplayOrientation(context, 0, theCamera);
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);

        if (!initialized) {
            initialized = true;
            cameraConfigurationManager.initFromCameraParameters(theCamera);
        }

        Camera.Parameters parameters = theCamera.getParameters();
        // Captured before any change, so a rejected configuration can be rolled back.
        String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save these, temporarily
        try {
            cameraConfigurationManager.setDesiredCameraParameters(theCamera, false);
        } catch (RuntimeException re) {
            // Reset:
            if (parametersFlattened != null) {
                parameters = theCamera.getParameters();
                parameters.unflatten(parametersFlattened);
            }
            try {
                theCamera.setParameters(parameters);
                cameraConfigurationManager.setDesiredCameraParameters(theCamera, true);
            } catch (RuntimeException re2) {
                // Well, darn. Give up
                Toast.makeText(context, R.string.toast_camera_reject_parameters, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            try {
                theCamera.startPreview();
                previewing = true;
                // A new AutoFocusManager is created each time the preview starts; stopPreview
                // stops it and drops it.
                autoFocusManager = new AutoFocusManager(theCamera);
            } catch (Exception e) {
                Log.e(TAG, "Failed to start camera preview", e);
            }
        }
    }

    public synchronized void stopPreview() {
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            // The handler is cleared so that a frame requested before the stop is not sent to it.
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * The callback is one-shot, so each call yields at most one frame and the caller must request
     * again for the next. Nothing is requested unless the camera is open and previewing.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        Camera theCamera = camera;
        if (theCamera != null && previewing) {
            previewCallback.setHandler(handler, message);
            theCamera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            Point screenResolution = cameraConfigurationManager.getScreenResolution();
            if (screenResolution == null) {
                return null;
            }

            // The side is half the shorter screen side, clamped to 240..540, and centred. For a
            // 1080x1920 screen: 1080/2 = 540, so left = (1080-540)/2 = 270, top = (1920-540)/2 =
            // 690, giving Rect(270, 690, 810, 1230).
            int width = Math.min(MAX_FRAME_SIZE, Math.max(MIN_FRAME_SIZE, Math.min(screenResolution.x, screenResolution.y) / 2));
            int height = width;
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }

        Log.i(TAG, "getFramingRect:" + framingRect.toString());
        return framingRect;
    }

    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Point cameraResolution = cameraConfigurationManager.getCameraResolution();
            if (cameraResolution == null) {
                return null;
            }

            // In camera-preview coordinates the shorter side is not halved before clamping. For a
            // 1920x1080 preview, the side is 540, left = (1920-540)/2 = 690 and top = (1080-540)/2
            // = 270.
            int width = Math.min(MAX_FRAME_SIZE, Math.max(MIN_FRAME_SIZE, Math.min(cameraResolution.x, cameraResolution.y)));
            int height = width;
            int leftOffset = (cameraResolution.x - width) / 2;
            int topOffset = (cameraResolution.y - height) / 2;

            framingRectInPreview = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return framingRectInPreview;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        Log.i(TAG, "buildLuminanceSource{width:" + width + ",height:" + height + ",rect:" + rect);
        // Returns null until the camera resolution is known.
        if (rect == null) {
            return null;
        }

        // Crops the full frame to the preview framing rectangle, without mirroring.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
