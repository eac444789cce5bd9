package com.alvefen.cloud;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the phone's back camera (a device): Robolectric's camera, given a camera 0, a ready
 * preview surface and, once the app has asked it to focus, a preview frame that shows a QR code the test
 * names. The frame is a plain luminance (Y) plane followed by an empty chroma part, as a YUV preview is.
 */
public class PhoneCamera {

    /** The phone has a back-facing camera 0. */
    public static void install() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The preview surface of this view is created, as the window system reports it. */
    public static void surfaceReady(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Points the open camera (found through the capture view the app gave it to) at a QR code of text. */
    public static void show(Object captureView, String text) throws Exception {
        Object cameraManager = field(captureView, "cameraManager");
        // the app opens the camera (and asks it to focus) after a short delay on the main thread: let its clock run
        CloudStandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return field(cameraManager, "camera") != null;
        });
        Camera camera = (Camera) field(cameraManager, "camera");
        ShadowCamera shadow = Shadows.shadowOf(camera);
        CloudStandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadow.hasRequestedAutoFocus();
        });
        shadow.invokeAutoFocusCallback(true, camera);
        // the app's frame reader drops a frame until its own thread is ready to take it: the frame waits for that
        Object reader = field(field(shadow, "previewCallback"), "codeProducer");
        CloudStandIn.waitFor(() -> field(reader, "handler") != null);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < side && y < side && matrix.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadow.invokePreviewCallback(frame);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
