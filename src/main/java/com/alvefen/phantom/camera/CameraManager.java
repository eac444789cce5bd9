/*
 * Owns the single Camera opened with id 0 and wraps every call the scanning code makes on it.
 * openDriver must run after CaptureView has measured itself. On the first open it picks a preview
 * size with ZXing's CameraConfigurationUtils and resizes the surface to match, then sets
 * orientation and parameters and attaches the preview surface. Preview, focus and callback calls
 * do nothing while the camera is closed. cameraSize is shared with CaptureView and the decoder,
 * which builds full-frame luminance sources from it.
 */
package com.alvefen.phantom.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.client.android.camera.CameraConfigurationUtils;
import com.alvefen.phantom.R;

import java.io.IOException;

public class CameraManager {

    private final static String TAG = CameraManager.class.getSimpleName();

    private Camera camera;
    private boolean isPreview = false;
    private CaptureView captureView;
    private Context mContext;
    private Point cameraSize;
    /**
     * The preview size is chosen once per instance; reopening the camera reuses cameraSize.
     */
    private boolean initialized;
    private static final int CAMERA_ID = 0;

    public CameraManager(Context mContext, CaptureView captureView) {
        this.mContext = mContext;
        this.captureView = captureView;
        captureView.setCameraManager(this);
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException, DeviceNotFoundException {
        // parentSize is set only by CaptureView.initView, and choosing a preview size depends on
        // it.
        if (captureView.parentSize() == null) {
            throw new IllegalStateException("you should open the camera after ui had init completed");
        }
        if (!isOpen()) {
            camera = Camera.open(CAMERA_ID);
            // A null return from open is turned into the checked DeviceNotFoundException.
            if (camera == null) {
                throw new DeviceNotFoundException("the device does not have a back-facing camera");
            }
            if (!initialized) {
                initialized = true;
                // The preview size is chosen relative to the measured view size, then copied to
                // the surface so the preview keeps its aspect ratio.
                cameraSize = CameraConfigurationUtils.findBestPreviewSizeValue(camera.getParameters(), captureView.parentSize());
                captureView.setSurfaceSize(cameraSize);
                Log.d(TAG, "cameraSize:" + cameraSize.toString() + " parentViewSize:"
                        + captureView.parentSize().toString() + " surfaceSize:" + captureView.surfaceSize().toString());
            }
            setCameraDisplayOrientation(camera);
            setCameraParameters(camera);
            camera.setPreviewDisplay(holder);
        }
    }

    private void setCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        String parametersFlattened =
                parameters == null ? null : parameters.flatten(); // Save these, temporarily
        try {
            setDesiredCameraParameters(camera, false);
        } catch (RuntimeException re) {
            // Reset:
            if (parametersFlattened != null) {
                parameters = camera.getParameters();
                parameters.unflatten(parametersFlattened);
            }
            try {
                camera.setParameters(parameters);
                // The retry in safe mode sets only focus and preview size; if that also throws,
                // the user sees a toast and the camera stays open with the restored parameters.
                setDesiredCameraParameters(camera, true);
            } catch (RuntimeException re2) {
                // Well, darn. Give up
                Toast.makeText(mContext,
                        R.string.toast_camera_reject_parameters,
                        Toast.LENGTH_SHORT
                ).show();
            }
        }

    }

    /**
     * Applies the ZXing focus settings and the chosen preview size.
     * Outside safe mode, barcode scene mode, focus area and metering are set as well.
     *
     * @param theCamera
     * @param safeMode
     */
    public void setDesiredCameraParameters(Camera theCamera, boolean safeMode) {
        Camera.Parameters parameters = theCamera.getParameters();
        // Both true flags ask ZXing for a non-continuous focus mode, which lets AutoFocusManager's
        // timer drive focusing.
        CameraConfigurationUtils.setFocus(parameters, true, true, safeMode);
        if (!safeMode) {
            CameraConfigurationUtils.setBarcodeSceneMode(parameters);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                CameraConfigurationUtils.setFocusArea(parameters);
                CameraConfigurationUtils.setMetering(parameters);
            }
        }

        parameters.setPreviewSize(cameraSize.x, cameraSize.y);
        theCamera.setParameters(parameters);
        // The driver may not honour the requested size, so the size is read back and cameraSize is
        // updated in place, letting every holder of that Point see the real size.
        parameters = theCamera.getParameters();
        Camera.Size afterSize = parameters.getPreviewSize();
        if (afterSize != null && (cameraSize.x != afterSize.width || cameraSize.y != afterSize.height)) {
            cameraSize.x = afterSize.width;
            cameraSize.y = afterSize.height;
        }
    }

    private void setCameraDisplayOrientation(Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CAMERA_ID, info);
        // Adding 360 keeps the result non-negative: a sensor at 90 with the display at 270 gives
        // (90 - 270 + 360) % 360 = 180, and a display at 0 gives 90.
        int rotation = (info.orientation - getDisplayInfo() + 360) % 360;
        camera.setDisplayOrientation(rotation);
    }

    /**
     * Converts the Surface rotation constant into degrees and throws for any value outside the
     * four known ones.
     */
    private int getDisplayInfo() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        int arg;
        switch (rotation) {
            case Surface.ROTATION_0:
                arg = 0;
                break;
            case Surface.ROTATION_90:
                arg = 90;
                break;
            case Surface.ROTATION_180:
                arg = 180;
                break;
            case Surface.ROTATION_270:
                arg = 270;
                break;
            default:
                throw new RuntimeException("Unknown screen rotation: " + rotation);
        }
        return arg;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Closes the camera driver if still in use.
     */
    public synchronized void closeDriver() {
        if (isOpen()) {
            // After release the field is nulled so isOpen turns false and openDriver can open
            // again; isPreview is cleared only by stopPreview, so callers stop the preview first.
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public synchronized void startPreview() {
        if (isOpen() && !isPreview) {
            camera.startPreview();
            isPreview = true;
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public synchronized void stopPreview() {
        if (isOpen() && isPreview) {
            camera.stopPreview();
            isPreview = false;
        }
    }

    public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        // A one-shot callback delivers only the next frame, so each completed autofocus feeds the
        // decoder exactly one frame.
        if (isOpen() && isPreview) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public String getFocusMode() {
        return camera != null ? camera.getParameters().getFocusMode() : null;
    }

    public synchronized void autoFocus(Camera.AutoFocusCallback callback) {
        if (isOpen()) {
            camera.autoFocus(callback);
        }
    }

    public void cancelAutoFocus() {
        if (isOpen()) {
            camera.cancelAutoFocus();
        }
    }

    /**
     * The source covers the whole preview frame at cameraSize; for example, a 1920x1080 preview
     * yields a 1920x1080 luminance area at 0,0, not mirrored.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data) {
        Rect rect = new Rect(0, 0, cameraSize.x, cameraSize.y);
        Log.i(TAG, "buildLuminanceSource{width:"+cameraSize.x+",height:"+cameraSize.y+",rect:"+rect.toString());
        // Go ahead and assume it's YUV rather than die.
        return new PlanarYUVLuminanceSource(data, cameraSize.x, cameraSize.y, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    public Point getCameraSize() {
        return cameraSize;
    }

}
