/*
 * Test screen that hosts a CaptureView and hands it to a QRScanManager. The camera is opened only
 * once the manager reports that the preview surface exists, each decoded QR text is shown as a
 * toast, and the camera is closed when the activity is destroyed.
 */
package com.alvefen.phantom.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.google.zxing.Result;
import com.alvefen.phantom.R;
import com.alvefen.phantom.camera.CaptureView;
import com.alvefen.phantom.camera.QRDecodeManager;
import com.alvefen.phantom.camera.QRScanManager;

public class CaptureTestActivity extends AppCompatActivity {

    private CaptureView captureView;
    private QRScanManager qrScanManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_test);
        captureView = (CaptureView) findViewById(R.id.captureView);
        qrScanManager = new QRScanManager(this, captureView);

        // The camera is opened from the surface-created callback rather than directly in onCreate,
        // so it waits until the preview surface is available.
        qrScanManager.setOnSurfaceCreatedListener(new QRScanManager.OnSurfaceCreated() {
            @Override
            public void onCreated(SurfaceHolder surfaceHolder) {
                openCamera();
            }
        });

        qrScanManager.setOnDecodeSuccessCallback(new QRDecodeManager.OnDecodeSuccessCallback() {
            @Override
            public void onSuccess(Result result) {
                Toast.makeText(CaptureTestActivity.this, result.getText(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Any failure to open the camera is logged and shown as a toast, and the activity stays open.
     */
    private void openCamera() {
        try {
            qrScanManager.openCamera();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.toast_cannot_open_camera, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        qrScanManager.closeCamera();
    }
}
