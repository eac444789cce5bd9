/*
 * Turns preview frames into QR results through two threads and a bounded queue. onPreviewFrame
 * passes frame bytes to a CodeProducer thread, which runs its own Looper, wraps each frame as a
 * ZXing BinaryBitmap over the full preview and queues it. A CodeConsumer thread polls the queue,
 * runs QRCodeReader and posts each result to the main thread through the registered callback.
 * startDecode creates fresh threads on every call. stopDecode quits the producer's looper, empties
 * the queue and flags the consumer to end after its current poll.
 */
package com.alvefen.phantom.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QRDecodeManager implements Camera.PreviewCallback {

    private static final String TAG = QRDecodeManager.class.getSimpleName();

    private CameraManager cameraManager;

    /**
     * Holds at most three bitmaps; when it is full the producer waits up to two seconds and then
     * drops the frame.
     */
    private ArrayBlockingQueue<BinaryBitmap> queue;

    private static final int QUEUE_CAPACITY = 3;

    private QRCodeReader qrCodeReader;

    private CodeProducer codeProducer;

    private CodeConsumer codeConsumer;

    private OnDecodeSuccessCallback successCallback;

    private Handler mUiHandler;

    public QRDecodeManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        queue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
        qrCodeReader = new QRCodeReader();
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving before startDecode or after stopDecode are ignored.
        if (codeProducer != null && !codeProducer.isShutDown()) {
            codeProducer.offer(data);
        }
    }

    public void startDecode() {
        codeProducer = new CodeProducer();
        codeProducer.start();
        codeConsumer = new CodeConsumer();
        codeConsumer.start();
    }

    public void stopDecode() {
        if (codeProducer != null) {
            codeProducer.shutdown();
            codeProducer = null;
        }
        // Discards bitmaps still waiting to be decoded so a later start does not decode old
        // frames.
        queue.clear();
        if (codeConsumer != null) {
            codeConsumer.cancel();
            codeConsumer = null;
        }
    }

    public void setOnDecodeSuccessCallback(OnDecodeSuccessCallback callback) {
        this.successCallback = callback;
    }

    public static interface OnDecodeSuccessCallback {
        void onSuccess(Result result);
    }

    private class CodeProducer extends Thread {

        private static final int NEW_CODE = 0;
        private static final int SHUT_DOWN = 1;
        private static final int TIME_OUT = 2000;
        private volatile Handler handler;
        private volatile boolean shutdownRequested = false;
        private Looper myLooper;
        private boolean isShutDown = false;

        public void offer(byte[] code) {
            // The handler exists only once run has prepared the Looper, so frames offered earlier
            // are dropped.
            if (handler != null) {
                Message msg = new Message();
                msg.what = NEW_CODE;
                msg.obj = code;
                handler.sendMessage(msg);
            }
        }

        /**
         * The flag covers a shutdown that comes before run creates the handler: run checks it and
         * quits the looper at once, so loop returns.
         */
        public void shutdown() {
            shutdownRequested = true;
            if (handler != null) {
                handler.sendEmptyMessage(SHUT_DOWN);
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            myLooper = Looper.myLooper();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case NEW_CODE:
                            offerCode((byte[]) msg.obj);
                            break;
                        case SHUT_DOWN:
                            myLooper.quit();
                            isShutDown = true;
                            break;
                    }
                }
            };
            if (shutdownRequested) {
                myLooper.quit();
            }
            Looper.loop();
            isShutDown = false;
        }

        private void offerCode(byte[] code) {
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(code);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // The offer result is ignored, so a bitmap that finds no free slot within the
                // timeout is lost; an interrupt is printed and the frame is skipped.
                queue.offer(bitmap, TIME_OUT, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isShutDown() {
            return isShutDown;
        }
    }

    private class CodeConsumer extends Thread {

        private static final int TIME_OUT = 2000;
        private volatile boolean canceled = false;

        @Override
        public void run() {
            while (!canceled) {
                decode();
            }
        }

        public void decode() {
            try {
                // The bounded wait lets the loop re-check canceled at least every two seconds;
                // stopDecode returns without waiting for the thread to finish.
                BinaryBitmap binaryBitmap = queue.poll(TIME_OUT, TimeUnit.MILLISECONDS);
                if (binaryBitmap != null) {
                    // QRCodeReader throws when no code is found, which lands in the catch, so
                    // frames without a code are skipped.
                    final Result rawResult = qrCodeReader.decode(binaryBitmap);
                    if (rawResult != null && successCallback != null) {
                        // Posting to the main looper makes onSuccess run on the UI thread;
                        // decoding goes on, so one code can trigger onSuccess many times.
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                successCallback.onSuccess(rawResult);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void cancel() {
            canceled = true;
        }
    }
}
