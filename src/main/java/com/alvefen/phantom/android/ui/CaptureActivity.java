/*
 * Scans a QR code from the camera preview and returns its text as the activity result. Two
 * handlers cooperate. CaptureActivityHandler, created on the main thread, asks CameraManager for a
 * preview frame addressed to QrDecodeHandler on a dedicated HandlerThread. That handler decodes
 * the frame with ZXing and posts success or failure back. Each failure requests another frame, so
 * scanning loops until a decode succeeds and finishes the activity. The camera and handler are set
 * up in onResume, directly or once the surface exists, and torn down in onPause.
 */
package com.alvefen.phantom.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.CameraManager;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.view.CaptureMaskView;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Result extra carrying the decoded text, set only by handleDecode.
     */
    public static final String EXTRA_DECODE_RESULT = "decodeResult";
    private static final String TAG = "CaptureActivity";

    private SurfaceView surfaceView;
    private CaptureMaskView maskView;

    private CameraManager cameraManager;

    /**
     * True while the preview surface exists; it decides whether onResume opens the camera at once
     * or waits for surfaceCreated.
     */
    private boolean hasSurface;
    private CaptureActivityHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;

        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        setContentView(R.layout.activity_capture);
        //透明效果
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        surfaceView = (SurfaceView) findViewById(R.id.surface_preview);
        maskView = (CaptureMaskView) findViewById(R.id.mask_view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh CameraManager on every resume, since onPause closes the previous driver.
        cameraManager = new CameraManager(this);
        maskView.setCameraManager(cameraManager);

        final SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // After a pause in which the surface survived, no surfaceCreated callback will come, so
        // the camera is opened here.
        if (hasSurface)
            initCamera(surfaceHolder);
        else
            surfaceHolder.addCallback(this);
    }

    @Override
    protected void onPause() {
        // quit() must run before closeDriver: it stops the preview and tells the decode thread to
        // exit while the camera is still open.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        if (cameraManager != null)
            cameraManager.closeDriver();
        // Removes the callback only while waiting for a surface, so a later surfaceCreated cannot
        // open the camera after pause.
        if (!hasSurface)
            surfaceView.getHolder().removeCallback(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = false;
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            retVal = true;
        } else
            retVal = super.onOptionsItemSelected(item);
        return retVal;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice; hasSurface is set
        // after initCamera.
        if (!hasSurface) {
            initCamera(holder);
            hasSurface = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Opens the camera only if it is not already open, and builds the handler once. The handler's
     * constructor starts the preview and the first frame request. Any exception while opening
     * shows a toast and ends the activity.
     */
    public void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            Toast.makeText(this, R.string.toast_empty_surface_holder, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (!cameraManager.isOpen()) {
            try {
                cameraManager.openDriver(surfaceHolder);
                if (handler == null)
                    handler = new CaptureActivityHandler(this, cameraManager);
            } catch (Exception e) {
                Toast.makeText(CaptureActivity.this, R.string.toast_can_not_open_camera, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private Handler getHandler() {
        return handler;
    }

    private CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Returns the raw decoded text; no check of its format is made here.
     */
    private void handleDecode(Result rawResult) {
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_DECODE_RESULT, rawResult.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs QR decoding off the main thread. It holds the activity only weakly, so the thread does
     * not keep a closed activity in memory.
     */
    private static final class QrDecodeHandlerThread extends HandlerThread {
        private static final String NAME = "QrDecodeThread";
        private final WeakReference<CaptureActivity> ref;
        private final CountDownLatch handlerInitLatch;

        public static final String EXTRA_THUMB = "thumb";
        public static final String EXTRA_THUMB_SCALE = "thumbScale";
        private QrDecodeHandler handler;

        public QrDecodeHandlerThread(CaptureActivity activity) {
            super(NAME);
            this.ref = new WeakReference<CaptureActivity>(activity);
            // Released once the looper is ready and the handler exists; getHandler waits on it.
            this.handlerInitLatch = new CountDownLatch(1);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            handler = new QrDecodeHandler(ref.get());
            handlerInitLatch.countDown();
        }

        /**
         * Blocks the caller until onLooperPrepared has created the handler, so frame requests
         * never get a null handler because of a race. If the wait is interrupted it returns null.
         */
        @Nullable
        public Handler getHandler() {
            try {
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                return null;
            }
            return handler;
        }

        public static class QrDecodeHandler extends Handler {
            private final WeakReference<CaptureActivity> ref;
            private final QRCodeReader qrCodeReader;

            public static final int DECODE = CommonUtils.getUniqueInteger();
            public static final int QUIT = CommonUtils.getUniqueInteger();

            private boolean running = true;

            public QrDecodeHandler(CaptureActivity activity) {
                this.ref = new WeakReference<CaptureActivity>(activity);
                qrCodeReader = new QRCodeReader();
            }

            @Override
            public void handleMessage(Message msg) {
                // After QUIT, any message still queued is dropped along with all other pending
                // ones instead of being decoded.
                if (!running)
                    removeCallbacksAndMessages(null);
                else {
                    if (DECODE == msg.what)
                        decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    else if (QUIT == msg.what) {
                        // Stops this thread's looper, which ends the HandlerThread.
                        running = false;
                        final Looper looper = Looper.myLooper();
                        if (looper != null)
                            looper.quit();
                    }
                }
            }

            /**
             * Width and height come from arg1 and arg2 of the DECODE message. A null luminance
             * source or a ReaderException leaves result null, which reports as a failure and
             * triggers the next frame. reset() runs in finally so state from one frame never
             * carries into the next. If the activity is gone, or its handler was cleared in
             * onPause, nothing is posted and the loop stops.
             */
            private void decode(byte[] data, int width, int height) {
                final CaptureActivity activity = ref.get();
                if (activity != null) {
                    Result result = null;
                    final PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);
                    if (source != null) {
                        final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                        try {
                            result = qrCodeReader.decode(bitmap);
                        } catch (ReaderException e) {
                        } finally {
                            qrCodeReader.reset();
                        }
                    }

                    Handler captureActivityHandler = activity.getHandler();
                    if (captureActivityHandler != null) {
                        if (result != null) {
                            final Message message = Message.obtain(captureActivityHandler, CaptureActivityHandler.DECODE_SUCCESS, result);
                            message.sendToTarget();
                        } else {
                            final Message message = Message.obtain(captureActivityHandler, CaptureActivityHandler.DECODE_FAILED);
                            message.sendToTarget();
                        }
                    }
                }
            }
        }

    }

    /**
     * Drives the main-thread side of the scan loop through State. PREVIEW means a frame request is
     * outstanding. SUCCESS allows restartPreviewAndDecode to send a new request. DONE, set by
     * quit, makes every later message a no-op.
     */
    public static final class CaptureActivityHandler extends Handler {
        private final WeakReference<CaptureActivity> ref;
        private final QrDecodeHandlerThread decodeThread;
        private final CameraManager cameraManager;

        private State state;

        public static final int RESTART_PREVIEW = CommonUtils.getUniqueInteger();
        public static final int DECODE_SUCCESS = CommonUtils.getUniqueInteger();
        public static final int DECODE_FAILED = CommonUtils.getUniqueInteger();
        public static final int RETURN_SCAN_RESULT = CommonUtils.getUniqueInteger();

        CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
            this.ref = new WeakReference<CaptureActivity>(activity);
            decodeThread = new QrDecodeHandlerThread(activity);
            decodeThread.start();
            // Set to SUCCESS first so restartPreviewAndDecode below passes its check and sends the
            // first frame request.
            state = State.SUCCESS;
            this.cameraManager = cameraManager;
            cameraManager.startPreview();
            restartPreviewAndDecode();
        }

        @Override
        public void handleMessage(Message msg) {
            if (state == State.DONE)
                return;

            final CaptureActivity activity = ref.get();
            if (activity != null) {
                if (RESTART_PREVIEW == msg.what)
                    restartPreviewAndDecode();
                else if (DECODE_SUCCESS == msg.what) {
                    state = State.SUCCESS;
                    activity.handleDecode((Result) msg.obj);
                } else if (DECODE_FAILED == msg.what) {
                    // Each failed frame immediately asks for another, which keeps scanning
                    // running.
                    state = State.PREVIEW;
                    cameraManager.requestPreviewFrame(decodeThread.getHandler(), QrDecodeHandlerThread.QrDecodeHandler.DECODE);
                } else if (RETURN_SCAN_RESULT == msg.what) {
                    activity.setResult(Activity.RESULT_OK, (Intent) msg.obj);
                    activity.finish();
                }
            }
        }

        public void quit() {
            state = State.DONE;
            cameraManager.stopPreview();
            // Sends QUIT to the decode thread, then clears this handler's own queue so no stale
            // result is delivered after pause.
            Message.obtain(decodeThread.getHandler(), QrDecodeHandlerThread.QrDecodeHandler.QUIT).sendToTarget();
            removeCallbacksAndMessages(null);
        }

        private void restartPreviewAndDecode() {
            // Acts only from SUCCESS, which stops a second request from being sent while one is
            // already outstanding in PREVIEW.
            if (state == State.SUCCESS) {
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), QrDecodeHandlerThread.QrDecodeHandler.DECODE);
            }
        }

        private static enum State {
            PREVIEW,
            SUCCESS,
            DONE
        }
    }
}
