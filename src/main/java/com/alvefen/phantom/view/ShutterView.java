/*
 * Custom vertical slider that moves a button across 16 steps, with step 15 at the top and 0 at the
 * bottom, and reports progress through OnShutterChangeListener. A press on the button layout sets
 * STATE_USER_TOUCHED. This view's onTouchEvent then records the start step, follows moves, and on
 * release snaps to a step, shows a dashed line between start and end and starts an animated GIF.
 * The view stays running until the owner calls setShutterStopAt, which returns it to idle, places
 * the button and resizes the cloth layout.
 */
package com.alvefen.phantom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.felipecsl.gifimageview.library.GifImageView;
import com.alvefen.phantom.R;

import java.io.IOException;
import java.io.InputStream;

public class ShutterView extends FrameLayout {

    private LinearLayout shutterClothLayout;
    private ImageView dashLine;
    private FrameLayout shutterButtonLayout;
    private ImageView shutterButton;
    private GifImageView shutterButtonWorking;

    /**
     * Touch state machine: IDLE, then USER_TOUCHED on a button press, USER_OPERATING while
     * dragging, SHUTTER_RUNNING after release, and back to IDLE only through setShutterStopAt.
     */
    private int shutterState = STATE_IDLE;

    private static final int STATE_IDLE = 0;
    private static final int STATE_USER_TOUCHED = 1;
    private static final int STATE_USER_OPERATING = 2;
    private static final int STATE_SHUTTER_RUNNING = 3;
    /**
     * Step under the finger at the down event, used as the start of the dashed line on release.
     */
    private int lastDownStep = 0;

    public static final int FAR_POSITION = 0;
    public static final int CLOSE_POSITION = 15;

    private OnShutterChangeListener listener;

    public ShutterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ShutterView(Context context) {
        this(context, null);
    }

    public ShutterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.shutter_view, this, true);

        shutterClothLayout = (LinearLayout) view.findViewById(R.id.shutter_cloth_layout);
        dashLine = (ImageView) view.findViewById(R.id.dash_line);

        shutterButtonLayout = (FrameLayout) view.findViewById(R.id.shutter_button_layout);
        shutterButton = (ImageView) shutterButtonLayout.findViewById(R.id.shutter_button);
        shutterButtonWorking = (GifImageView) shutterButtonLayout.findViewById(R.id.shutter_working);

        byte[] gifData = loadGif(context);
        // If the asset could not be read, the GIF view is given no bytes.
        if (gifData != null) {
            shutterButtonWorking.setBytes(gifData);
        }

        shutterButtonLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shutterState = STATE_USER_TOUCHED;
                    showDashFullLine();
                    if (listener != null) {
                        listener.onUserTouched();
                    }
                }
                // Returning false lets the down event continue on to this view's onTouchEvent,
                // which relies on the state set here to record lastDownStep.
                return false;
            }
        });
    }

    /**
     * 显示默认的虚线
     */
    private void showDashFullLine() {
        showDashLine(0, getHeight());
    }

    /**
     * 显示虚线
     *
     * @param yFrom
     * @param yTo
     */
    private void showDashLine(int yFrom, int yTo) {
        int near = Math.min(yFrom, yTo);
        int far = Math.max(yFrom, yTo);
        if (near != far) {
            // The line is positioned through margins. A start at or below 0 becomes a top margin
            // of half the button height, and an end at or beyond the view height becomes a bottom
            // margin of half the button height, so showDashFullLine spans between the button
            // centres at both ends. Equal ends leave the line untouched.
            int top = near > 0 ? near : shutterButtonLayout.getHeight() / 2;
            int bottom = far < getHeight() ? getHeight() - yTo : shutterButtonLayout.getHeight() / 2;
            dashLine.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dashLine.getLayoutParams();
            lp.topMargin = top;
            lp.bottomMargin = bottom;
            requestLayout();
        }
    }

    /**
     * 隐藏虚线
     */
    private void hideDashLine() {
        dashLine.setVisibility(View.INVISIBLE);
    }

    /**
     * 移动按钮位置
     *
     * @param y
     */
    private void moveShutterButton(int y) {
        Log.d("SHUTTER", "button move to " + y);
        // Centres the button on y and clamps the top margin to the range 0 to height minus button
        // height. For example, with a view of 800 and a button of 100, y 30 gives 0 and y 790
        // gives 700. requestLayout runs only when the margin actually changes.
        int halfButtonHeight = shutterButtonLayout.getHeight() / 2;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shutterButtonLayout.getLayoutParams();
        int oldTop = lp.topMargin;
        lp.topMargin = y - halfButtonHeight;

        if (lp.topMargin < 0) {
            lp.topMargin = 0;
        } else if (lp.topMargin > getHeight() - halfButtonHeight * 2) {
            lp.topMargin = getHeight() - halfButtonHeight * 2;
        }

        if (oldTop != lp.topMargin) {
            requestLayout();
        }
    }

    /**
     * 将Y轴坐标转换为档位值
     *
     * @param y
     * @return step, not clipped
     */
    private int yToStep(float y) {
        // Each step spans getHeight()/16 pixels (integer division), and y grows downward. With
        // height 800, y 120 gives 15 - round(2.4) = 13; y 0 gives 15, and y 800 gives -1 before
        // clamping.
        return CLOSE_POSITION - Math.round(y / (getHeight() / 16));
    }

    /**
     * 将档位值0~15转换为Y轴坐标
     *
     * @param step
     * @return
     */
    private int stepToY(int step) {
        // Inverse of yToStep for in-range steps: with height 800, step 13 gives 50 * 2 = 100 px
        // from the top.
        return (getHeight() / 16) * (CLOSE_POSITION - step);
    }

    /**
     * 过滤档位值为0~15
     *
     * @param step
     * @return
     */
    private int filterStep(int step) {
        // Clamps to the range FAR_POSITION to CLOSE_POSITION; for example, -1 becomes 0 and 20
        // becomes 15.
        return Math.min(CLOSE_POSITION, Math.max(FAR_POSITION, step));
    }

    /**
     * 设置开关布工作状态
     *
     * @param working
     */
    private void setShutterButtonWorking(boolean working) {
        // Swaps the static image for the animated GIF view while running, and back again when
        // idle.
        if (working) {
            shutterButton.setVisibility(View.GONE);
            shutterButtonWorking.setVisibility(View.VISIBLE);
            shutterButtonWorking.startAnimation();
        } else {
            shutterButton.setVisibility(View.VISIBLE);
            shutterButtonWorking.setVisibility(View.GONE);
            shutterButtonWorking.stopAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // Multi-touch events are returned unconsumed and change no state.
        if (event.getPointerCount() > 1) {
            return consumed;
        }
        int action = event.getAction();
        if (MotionEvent.ACTION_DOWN == action) {
            // Only a down that the button listener already marked as touched records a start step.
            // Presses elsewhere leave the view idle, so later moves and ups do nothing.
            if (shutterState == STATE_USER_TOUCHED) {
                lastDownStep = filterStep(yToStep(event.getY(0)));
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (shutterState == STATE_USER_TOUCHED || shutterState == STATE_USER_OPERATING) {
                // Drags move the button to the raw finger y without snapping, and the listener
                // receives that same pixel value.
                shutterState = STATE_USER_OPERATING;
                int y = (int) event.getY(0);
                moveShutterButton(y);
                if (listener != null) {
                    listener.onUserOperating(y);
                }
            }
        } else if (MotionEvent.ACTION_UP == action) {
            if (shutterState == STATE_USER_TOUCHED || shutterState == STATE_USER_OPERATING) {
                // Release snaps to a step. With height 800 and button 100, y 120 gives step 13,
                // newY 100 and endY 50. The dash line spans from the start step's y to endY, and
                // the listener receives the step.
                shutterState = STATE_SHUTTER_RUNNING;

                float y = event.getY(0);
                int step = filterStep(yToStep(y));
                int newY = stepToY(step);
                int lastY = stepToY(lastDownStep);

                int endY = newY - shutterButtonLayout.getHeight() / 2;
                int yFrom = Math.min(lastY, endY);
                int yTo = Math.max(lastY, endY);
                showDashLine(yFrom, yTo);
                moveShutterButton(endY);
                setShutterButtonWorking(true);
                if (listener != null) {
                    listener.onShutterRunning(step);
                }
            }
        }
        // every single-pointer event is consumed
        consumed = true;
        return consumed;
    }

    /**
     * 设置开关布最后位置
     *
     * @param stopAt
     */
    public void setShutterStopAt(int stopAt) {
        // Out-of-range values are clamped first. With height 800, button 100 and step 10, y is 250
        // and the button is asked for 200, so its top margin becomes 150, and the cloth height
        // becomes 200.
        stopAt = filterStep(stopAt);
        shutterState = STATE_IDLE;
        hideDashLine();
        int y = stepToY(stopAt);
        moveShutterButton(y - shutterButtonLayout.getHeight() / 2);
        setShutterButtonWorking(false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shutterClothLayout.getLayoutParams();
        lp.height = (y - shutterButtonLayout.getHeight() / 2);
        requestLayout();
        if (listener != null) {
            listener.onShutterIdle();
        }
    }

    public void setOnShutterChangeListener(OnShutterChangeListener listener) {
        this.listener = listener;
    }

    private static byte[] loadGif(Context context) {
        InputStream in = null;
        byte[] data = null;
        try {
            in = context.getAssets().open("shutter_button.gif");
            // The buffer is sized from available() and filled with a single read. A read failure
            // returns null, and the finally block closes the stream on every path.
            data = new byte[in.available()];
            in.read(data);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return data;
    }

    public interface OnShutterChangeListener {
        void onUserTouched();

        void onUserOperating(int y);

        void onShutterRunning(int stopAt);

        void onShutterIdle();
    }
}
