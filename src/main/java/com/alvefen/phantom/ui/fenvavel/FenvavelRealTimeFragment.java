/*
 * Shows a camera's live stream with controls for sound, screenshots, window mode, hold-to-record
 * and switching the camera on or off. As on the playback page, the service comes from the host
 * activity in onActivityCreated, and the camera and connect type come from a
 * "fenvavelActivity_get_camera" broadcast. That broadcast also decides from the camera's status
 * whether to start the stream or show the closed state. setCamera toggles the player, asks the
 * service to switch the camera, then updates the button text and the stored status, and enables or
 * disables the controls. The player also calls onUsableChange to enable or disable the same
 * controls.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.provider.FenvavelCameras;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.ui.fragments.BaseFragment;

import rx.functions.Action1;

/**
 * 视频直播界面
 */
public class FenvavelRealTimeFragment extends BaseFragment implements OnStateUsableListener {

    /**
     * Set in onCreateView through ButterKnife.bind, so these views are null before it runs.
     */
    @BindView(R.id.video_player)
    FenvavelVideoPlayer videoPlayer;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_set_voice)
    ImageView ivSetVoice;
    @BindView(R.id.iv_shot_screen)
    ImageView ivShotScreen;
    @BindView(R.id.iv_set_window)
    ImageView btnSetWindow;
    @BindView(R.id.btn_power_camera)
    Button btnPowerCamera;

    private ApiService service;
    private FenvavelCamera camera;
    private FenvavelConnectType connectType;
    private BroadcastReceiver receiver;
    private int flag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fenvavel_real_time, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records only while the icon is held: a press starts recording, and a release or a cancel
        // stops it. Returning true claims the gesture, so the later up or cancel event reaches
        // this listener.
        ivRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        videoPlayer.startRecord();
                        ivRecord.setPressed(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        videoPlayer.stopRecord();
                        ivRecord.setPressed(false);
                        break;
                    // A cancelled gesture also stops recording, so it does not keep running after
                    // the touch is taken away.
                    case MotionEvent.ACTION_CANCEL:
                        videoPlayer.stopRecord();
                        ivRecord.setPressed(false);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        service = ((FenvavelActivity) getActivity()).getService();
        videoPlayer.initWindow(getActivity(), true, new FenvavelVideoController(getActivity()));
        videoPlayer.setUsableListener(this);
        registerBC();
    }

    @OnClick(R.id.btn_power_camera)
    public void setCamera(View view) {
        // The player is toggled before the server answers. The returned state drives the button
        // text, the stored status and the controls. The error callback reverts the toggle and
        // shows a toast.
        final boolean open = videoPlayer.powerCamera();
        service.switchCamera(camera.id, open, new Action1<FenvavelResponse>() {
            @Override
            public void call(FenvavelResponse fenvavelResponse) {
                // Opening changes the button text and starts the live stream one second later on
                // the main thread.
                if (open) {
                    btnPowerCamera.setText("关闭摄像头");
                    getMainThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.startLiveVideo(camera, connectType);
                        }
                    }, 1000);
                } else {
                    // Closing pauses a playing stream before the button changes back.
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pauseVideo();
                    }
                    btnPowerCamera.setText("打开摄像头");
                }
                // Open stores status 23 and close stores 1, and the camera row is updated through
                // the content resolver, so the status check in the receiver sees the new value.
                camera.status = open ? 23 : 1;
                FenvavelCameras.updateCamera(getActivity().getContentResolver(), camera);
                // closeCamera receives the opposite of open, and the controls are enabled only
                // when the camera is open.
                videoPlayer.closeCamera(!open);
                enableBtn(open);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                videoPlayer.powerCamera();
                Toast.makeText(getActivity(), "控制失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void registerBC() {
        // Drops a receiver left from an earlier call, so only one is registered at a time.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("fenvavelActivity_get_camera")) {
                    camera = ((FenvavelActivity) getActivity()).getCamera();
                    connectType = ((FenvavelActivity) getActivity()).getConnectType();
                    videoPlayer.initPlatform(camera.connect_type.intValue() == 2);
                    // The camera counts as open when status is positive and bit 4 is set. For
                    // example, 23 & 4 = 4 starts the stream, while 1 & 4 = 0 shows the closed
                    // state.
                    if (camera.status > 0 && (camera.status & 4) == 4) {
                        videoPlayer.startLiveVideo(camera, connectType);
                        // Calls the same toggle that setCamera uses, once the stream for an open
                        // camera has started.
                        videoPlayer.powerCamera();
                    } else {
                        // A closed camera disables the controls and offers to open it, while the
                        // power button itself stays usable.
                        videoPlayer.closeCamera(true);
                        enableBtn(false);
                        btnPowerCamera.setText("打开摄像头");
                    }
                } else if (intent.getAction().equals("fenvavelActivity_press_back")) {
                    if (videoPlayer.isFullWindow())
                        videoPlayer.changeWindowMode();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("fenvavelActivity_get_camera");
        filter.addAction("fenvavelActivity_press_back");
        // Registered on the activity, so onDestroy must unregister it.
        getActivity().registerReceiver(receiver, filter);
    }

    @OnClick(R.id.iv_set_voice)
    public void setVoice(View view) {
        if (videoPlayer.changeVoice())
            ivSetVoice.setImageResource(R.drawable.ic_fenvavel_voice);
        else
            ivSetVoice.setImageResource(R.drawable.ic_fenvavel_mute);
    }

    @OnClick(R.id.iv_shot_screen)
    public void shotScreen(View view) {
        videoPlayer.shotScreen();
    }

    @OnClick(R.id.iv_set_window)
    public void setWindow(View view) {
        videoPlayer.changeWindowMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBC; the player is released here as well.
        getActivity().unregisterReceiver(receiver);
        videoPlayer.destroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding stops the live stream rather than pausing it. Showing it again asks the activity
        // to leave full-window mode, or otherwise restarts the stream.
        if (!isVisibleToUser) {
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                videoPlayer.stopVideo();
            }
        } else {
            if (videoPlayer != null && videoPlayer.isFullWindow()) {
                ((FenvavelActivity) getActivity()).setWindow(false);
            } else if (videoPlayer != null && camera.connectivity.equals("在线")) {
                videoPlayer.startLiveVideo(camera, connectType);
            }
        }
    }

    /**
     * The power button is not in this set, so it stays usable while the camera is closed. The
     * record icon also loses its clickable state, not only its enabled one.
     */
    private void enableBtn(boolean enable) {
        ivSetVoice.setEnabled(enable);
        ivRecord.setEnabled(enable);
        ivRecord.setClickable(enable);
        ivShotScreen.setEnabled(enable);
        btnSetWindow.setEnabled(enable);
    }

    @Override
    public void onUsableChange(boolean usable) {
        enableBtn(usable);
    }

    @Override
    public boolean isUserVisible() {
        return getUserVisibleHint();
    }
}
