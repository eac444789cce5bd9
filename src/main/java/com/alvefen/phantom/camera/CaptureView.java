/*
 * A FrameLayout that inflates the camera SurfaceView and the QRScanView overlay and computes the
 * geometry they share. initView runs once the surface exists: it records this view's size as
 * parentSize and places a centred scan frame on the overlay. CameraManager then calls
 * setSurfaceSize with the chosen preview size, so the surface is resized to the preview's aspect
 * ratio turned a quarter turn. getCameraFrameRect maps the scan frame into preview pixel
 * coordinates and caches the result.
 */
package com.alvefen.phantom.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvefen.phantom.R;

public class CaptureView extends FrameLayout {

    private final static String TAG = CaptureView.class.getSimpleName();

    private SurfaceView surfaceView;
    private QRScanView qrScanView;
    private Point parentSize;
    private Point surfaceSize;
    private Rect mScanViewFrame;
    /**
     * Computed on the first getCameraFrameRect call and never recomputed afterwards.
     */
    private Rect mCameraFrame;
    private CameraManager cameraManager;
    private static final int MIN_SCAN_FRAME_WIDTH = 240;
    private static final int MIN_SCAN_FRAME_HEIGHT = 240;
    private static final int MAX_SCAN_FRAME_WIDTH = 560;
    private static final int MAX_SCAN_FRAME_HEIGHT = 560;

    public CaptureView(Context context) {
        super(context);
        init();
    }

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_capture, this);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView_camera);
        qrScanView = (QRScanView) findViewById(R.id.qrscanView);
    }

    public void initView() {
        int width = getWidth();
        int height = getHeight();
        parentSize = new Point(width, height);
        // A square placeholder that stays in place until setSurfaceSize replaces it.
        surfaceSize = new Point(height, height);
        setScanViewFrame();
    }

    private void setScanViewFrame() {
        mScanViewFrame = getScanViewFrame();
        qrScanView.setScanFrame(mScanViewFrame);
    }

    private Rect getScanViewFrame() {
        //start calculating the size of the scanning box
        int width = parentSize.x * 3 / 4;
        if (width < MIN_SCAN_FRAME_WIDTH) {
            width = MIN_SCAN_FRAME_WIDTH;
        } else if (width > MAX_SCAN_FRAME_WIDTH) {
            width = MAX_SCAN_FRAME_WIDTH;
        }

        int height = parentSize.y * 3 / 4;
        if (height < MIN_SCAN_FRAME_HEIGHT) {
            height = MIN_SCAN_FRAME_HEIGHT;
        } else if (height > MAX_SCAN_FRAME_HEIGHT) {
            height = MAX_SCAN_FRAME_HEIGHT;
        }

        int leftOffset = (parentSize.x - width) / 2;
        int topOffset = (parentSize.y - height) / 2;
        //end calculate the size of the scanning box
        Rect mUiFrameRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        Log.d(TAG, "Calculated framing rect:{width: " + parentSize.x + ",height:" + parentSize.y + ",rect:" + mUiFrameRect);
        return mUiFrameRect;
    }

    public void setSurfaceSize(Point cameraSize) {
        surfaceSize = getSurfaceSize(cameraSize);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = surfaceSize.x;
        params.height = surfaceSize.y;
        surfaceView.setLayoutParams(params);
    }

    /**
     * Each branch fixes one surface side to a view side and derives the other so that
     * surfaceSize.y / surfaceSize.x equals cameraSize.x / cameraSize.y, using truncating integer
     * math. For a 1920x1080 preview in a 1080x2340 view, 1.78 is not above 2.17, so y = 2340 and x
     * = 2340 * 1080 / 1920 = 1316, wider than the view.
     */
    private Point getSurfaceSize(Point cameraSize) {
        Point surfaceSize = new Point();
        if (cameraSize.x > cameraSize.y) {
            if (parentSize.x >= parentSize.y) {
                surfaceSize.x = parentSize.x;
                surfaceSize.y = parentSize.x * cameraSize.x / cameraSize.y;
            } else if (parentSize.x < parentSize.y) {
                if ((float) cameraSize.x / cameraSize.y > (float) parentSize.y / parentSize.x) {
                    surfaceSize.x = parentSize.x;
                    surfaceSize.y = parentSize.x * cameraSize.x / cameraSize.y;
                } else {
                    surfaceSize.y = parentSize.y;
                    surfaceSize.x = parentSize.y * cameraSize.y / cameraSize.x;
                }
            }
        } else if (cameraSize.x < cameraSize.y) {
            if (parentSize.x > parentSize.y) {
                if ((float) cameraSize.x / cameraSize.y > (float) parentSize.y / parentSize.x) {
                    surfaceSize.x = parentSize.x;
                    surfaceSize.y = parentSize.x * cameraSize.x / cameraSize.y;
                } else {
                    surfaceSize.y = parentSize.y;
                    surfaceSize.x = parentSize.y * cameraSize.y / cameraSize.x;
                }
            } else if (parentSize.x <= parentSize.y) {
                surfaceSize.y = parentSize.y;
                surfaceSize.x = parentSize.y * cameraSize.y / cameraSize.x;
            }
        } else {
            if (parentSize.x > parentSize.y) {
                surfaceSize.x = parentSize.x;
                surfaceSize.y = parentSize.x * cameraSize.x / cameraSize.y;
            } else if (parentSize.x < parentSize.y) {
                surfaceSize.y = parentSize.y;
                surfaceSize.x = parentSize.y * cameraSize.y / cameraSize.x;
            } else {
                surfaceSize.x = parentSize.x;
                surfaceSize.y = parentSize.y;
            }
        }
        return surfaceSize;
    }
    /**
     * The screen and preview axes are swapped: screen x scales by preview height over surface
     * width and becomes the preview row, and screen y becomes the preview column. With the frame
     * above, a 1920x1080 preview and a 1080x1920 surface, this gives Rect(680, 260, 1240, 820).
     * initView and setCameraManager must have run first.
     */
    public Rect getCameraFrameRect() {
        if (mCameraFrame == null) {
            int left = mScanViewFrame.left * cameraManager.getCameraSize().y / surfaceSize.x;
            int right = mScanViewFrame.right * cameraManager.getCameraSize().y / surfaceSize.x;
            int top = mScanViewFrame.top * cameraManager.getCameraSize().x / surfaceSize.y;
            int bottom = mScanViewFrame.bottom * cameraManager.getCameraSize().x / surfaceSize.y;
            mCameraFrame = new Rect(top, left, bottom, right);
        }
        return mCameraFrame;
    }

    public Point parentSize() {
        return parentSize;
    }

    public Point surfaceSize() {
        return surfaceSize;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public QRScanView getQrScanView() {
        return qrScanView;
    }
}
