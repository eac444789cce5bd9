/*
 * Plays one video URL, passed as EXTRA_URL, through a LivePlayerControl that renders into a GL
 * view. A controller bar toggles on tap, and a progress dialog shows while the stream buffers.
 * onCreate wires the player to the render surface and controller, sets the path, then starts the
 * player on a separate thread. The player reports back through the listener methods here. Cache
 * and play-status events are packed into messages and handled by mUIHandler, while duration and
 * position go straight to the controller bar. onPause and onResume pause and resume both the
 * player and the GL view.
 */
package com.alvefen.phantom.android.ui.fenvavel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.android.glview.GL2RenderJNIView;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.BMediaController;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.Constants;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.alvefen.phantom.R;

public class PlayActivity extends AppCompatActivity implements LivePlayerControllerListener {

    public static final String EXTRA_URL = "extra_url";

    /**
     * Set only when all four native libraries load; onCreate closes the activity otherwise, so the
     * player is never built without them.
     */
    static private boolean libLoaded = false;

    static {
        if (libLoaded == false) {
            // The libraries load in this order inside one try, so a failure at any of them leaves
            // libLoaded false and the error is swallowed.
            try {
                System.loadLibrary("audioels");
                System.loadLibrary("glrender");
                System.loadLibrary("ffmpeg");
                System.loadLibrary("liveplayer");

                libLoaded = true;
            } catch (UnsatisfiedLinkError e) {
            }
        }

    }

    @BindView(R.id.layout_video)
    FrameLayout layoutVideo;

    @BindView(R.id.layout_controller)
    FrameLayout layoutController;

    private LivePlayerControl playerControl;

    private BMediaController mControllerBar;
    private static final int CONTROLLER_SEEKTO = 109;
    /**
     * These message codes only need to differ from each other within mUIHandler.
     */
    private static final int MSG_PLAYER_STATUS_CHANGED = 3;

    private static final int MSG_CACHE_STATUS_CHANGED = 5;
    private static final int MSG_UPDATE_CACHE_PROGRESS = 6;

    private ProgressDialog cachingDlg;

    private GL2RenderJNIView gl2View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (libLoaded == false) {
            PlayActivity.this.finish();

            return;
        }

        String videoUrl = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }

        setContentView(R.layout.playcontroller);
        ButterKnife.bind(this);
        gl2View = new GL2RenderJNIView(PlayActivity.this);
        playerControl = new LivePlayerControl();
        playerControl.setControllerListener(this);
        playerControl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
        // The player draws through the GL view's native render handle, so the view is created
        // before the handle is requested.
        playerControl.setRender(gl2View.GetRenderHandle());

        layoutVideo.addView(gl2View);
        // Taps on the video toggle the controller bar; mControllerBar is assigned below, and
        // clicks are only delivered after onCreate returns.
        layoutVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (mControllerBar.getVisibility() != View.VISIBLE) {
                    mControllerBar.show();
                } else {
                    mControllerBar.hide();
                }
            }
        });

        mControllerBar = new BMediaController(this);
        mControllerBar.setMediaPlayerControl(playerControl);
        layoutController.addView(mControllerBar);

        cachingDlg = new ProgressDialog(this);
        // A maximum of 100 matches the percentage reported through onCachingUpdate.
        cachingDlg.setMax(100);
        cachingDlg.setTitle(R.string.text_caching_video);

        playerControl.setVideoPath(videoUrl);
        // start() runs on its own thread so onCreate does not wait on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                playerControl.start();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a caching dialog that is still visible so it does not outlive the activity's
        // window.
        if (cachingDlg != null && cachingDlg.isShowing()) {
            cachingDlg.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The GL view resumes before the player, and onPause reverses the order, pausing the
        // player before the view.
        gl2View.onResume();
        playerControl.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerControl.pause();
        gl2View.onPause();
    }

    @Override
    public void onDebugInfoUpdate(String info) {

    }

    @Override
    public void onDurationUpdate(int duration) {
        // The player's duration becomes the seek bar's maximum, and onPositionUpdate then moves
        // the bar within it.
        mControllerBar.setMax(duration);
    }

    @Override
    public void onError(int errCode) {
        String errorDesc;
        switch (errCode) {
            case -100: // file error
                errorDesc = getString(R.string.toast_player_error_file_error);
                break;
            case -101: // unsupported codec
                errorDesc = getString(R.string.toast_player_error_unsupported_codec);
                break;
            case -102: // network error
                errorDesc = getString(R.string.toast_player_error_internet_error);
                break;
            // Codes other than -100, -101 and -102 get the generic message.
            default:
                errorDesc = getString(R.string.toast_player_error_unknown);
                break;
        }

        // The player may call this from its own thread, so the toast goes to the UI thread.
        runOnUiThread(() -> Toast.makeText(PlayActivity.this, errorDesc, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onHardDecodeFailed(int code) {

    }

    @Override
    public void onPositionUpdate(int position) {
        mControllerBar.setProgress(position);
    }

    @Override
    public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS cacheStatus) {
        // Packs the status into a message so the dialog change happens on mUIHandler's thread
        // rather than the caller's.
        if (mUIHandler != null) {
            Message msg = new Message();
            msg.what = MSG_CACHE_STATUS_CHANGED;
            msg.obj = cacheStatus;
            mUIHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCachingUpdate(int percent) {
        // The percentage travels in arg1, which mUIHandler writes straight into the dialog's
        // progress.
        if (mUIHandler != null) {
            Message msg = new Message();
            msg.what = MSG_UPDATE_CACHE_PROGRESS;
            msg.arg1 = percent;
            mUIHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int arg1, int arg2) {
        // The status enum travels in obj; arg1 and arg2 are not passed on.
        if (mUIHandler != null) {
            Message msg = new Message();
            msg.what = MSG_PLAYER_STATUS_CHANGED;
            msg.obj = status;
            mUIHandler.sendMessage(msg);
        }
    }

    @Override
    public void onReadedBytes(int readBytes) {

    }

    @Override
    public void onWarning(int warningCode) {

    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the activity, the main thread, where dialog and controller changes must happen.
     */
    private final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAYER_STATUS_CHANGED:
                    if (mControllerBar != null) {
                        mControllerBar.UpdateUI((LivePlayerControl.PLAYER_STATUS) msg.obj);
                    }
                    break;
                case MSG_CACHE_STATUS_CHANGED:
                    LivePlayerControl.CACHE_STATUS cacheStatus = (LivePlayerControl.CACHE_STATUS) msg.obj;
                    switch (cacheStatus) {
                        // A new caching phase resets the bar to 0 before the dialog is shown, so
                        // progress from an earlier phase does not appear.
                        case CACHE_START:
                            cachingDlg.setProgress(0);
                            cachingDlg.show();
                            break;
                        case CACHE_END:
                            cachingDlg.dismiss();
                            break;
                        // Any other cache status leaves the dialog as it is.
                        default:
                            break;
                    }

                    break;
                case MSG_UPDATE_CACHE_PROGRESS:
                    cachingDlg.setProgress(msg.arg1);
                    break;
                default:
                    break;
            }

        }
    };


}
