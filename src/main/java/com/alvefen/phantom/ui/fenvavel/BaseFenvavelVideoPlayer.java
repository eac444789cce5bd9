/*
 * Plays one recorded clip of a camera in a full-screen activity. A caller uses one of the two
 * startActivity overloads, which pack the camera, the clip and a type code into the Intent.
 * onCreate sets up the window, reads the extras back and chooses a path by the type. Type 1 first
 * asks ApiService for a playback URL and starts the player from its callback, while type 2 hands
 * the camera, the clip and the connect type straight to the player. Both paths call initVideo
 * before playing, and onDestroy releases the player.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.ui.BaseActivity;

import rx.functions.Action1;

public class BaseFenvavelVideoPlayer extends BaseActivity {

    /**
     * Keys shared by both startActivity overloads and onCreate; the value stored under each key
     * must be the type onCreate reads back for it.
     */
    public static final String EXTRA_CAMERA = "extra_camera";
    public static final String EXTRA_VIDEO = "extra_video";
    public static final String EXTRA_TYPE = "extra_type";

    @BindView(R.id.video_player)
    FenvavelVideoPlayer player;

    private FenvavelCamera camera;
    private ProgressDialog loading;
    /**
     * 1 or 2 as set by startActivity, or 0 when the extra is absent, in which case onCreate plays
     * nothing.
     */
    private int type;

    /**
     * Type 1 marks an FenvavelBdVideos clip. onCreate reads the video extra back as that class, so
     * the type and the video must agree.
     */
    public static void startActivity(Activity context, FenvavelCamera camera, FenvavelBdVideos.Video video) {
        Intent intent = new Intent(context, BaseFenvavelVideoPlayer.class);
        // FenvavelCamera is Parcelable, so putExtra stores it as one, and onCreate reads it back
        // with getParcelableExtra.
        intent.putExtra(EXTRA_CAMERA, camera);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_TYPE, 1);
        context.startActivity(intent);
    }

    /**
     * Type 2 marks an FenvavelLyyVideos clip. It is played through playLyyVod.
     */
    public static void startActivity(Activity context, FenvavelCamera camera, FenvavelLyyVideos.Video video) {
        Intent intent = new Intent(context, BaseFenvavelVideoPlayer.class);
        intent.putExtra(EXTRA_CAMERA, camera);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_TYPE, 2);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layout flags are added before setContentView so the window can be laid out past the
        // screen decorations.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_base_fenvavel_video_player);
        ButterKnife.bind(this);

        setWindow();

        // Both play methods read fields of camera, so a camera extra must be passed along with the
        // video.
        camera = getIntent().getParcelableExtra(EXTRA_CAMERA);

        type = getIntent().getIntExtra(EXTRA_TYPE,0);

        // Runs before either play path, and its boolean result is ignored here.
        FenvavelUtil.init(this);

        // A missing or null video extra skips playback, leaving the screen without a clip.
        if (type == 1){
            FenvavelBdVideos.Video video = getIntent().getParcelableExtra(EXTRA_VIDEO);
            if (video != null){
                playBdVod(video);
            }
        }else if (type == 2){
            FenvavelLyyVideos.Video video = getIntent().getParcelableExtra(EXTRA_VIDEO);
            if (video != null){
                playLyyVod(video);
            }
        }

    }

    /**
     * Works in two steps: the player is configured first, then the URL request runs for the clip's
     * range and the camera id. Only a response with success set starts playback; an unsuccessful
     * response leaves the player idle and shows no message.
     */
    void playBdVod(final FenvavelBdVideos.Video video){
        initVideo();

        final ApiService apiService = new ApiService(this);

        apiService.getFenvavelPlaybackUrl(
                video.from, video.to, camera.id,
                new Action1<FenvavelResponse>() {
                    @Override
                    public void call(FenvavelResponse response) {
                        if (response.success) {
                            // The length passed is to minus from, so a clip from 3600 to 3900
                            // gives 300; the suffix is appended to the returned URL as one more
                            // query parameter.
                            player.startBdVod(response.url + "&method=vod", video.to - video.from);
                        }
                    }
                },
                new Action1<Throwable>() {
                    // A failed URL request is reported to the user and the player stays idle.
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(BaseFenvavelVideoPlayer.this,
                                "录像拉取失败!", Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }

    /**
     * Makes no network request: the camera's connect_type is mapped through FenvavelUtil and the
     * player starts at once.
     */
    void playLyyVod(final FenvavelLyyVideos.Video video){
        initVideo();

        FenvavelConnectType connectType = FenvavelUtil.getConnectType(this,camera.connect_type);

        player.startLyyVod(camera,video,connectType);
    }

    /**
     * Hides the action bar when the theme has one, then ORs FLAG_FULLSCREEN into the current
     * window flags so the layout flags added in onCreate stay set.
     */
    void setWindow() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 设置全屏
        getWindow().setAttributes(lp);

    }

    /**
     * Must run before either start call: it sets the default window, attaches a new
     * SimpleVideoController and turns on the platform mode only when the camera's connect_type
     * equals 2.
     */
    void initVideo(){
        player.setDefaultWindow(true);
        player.initWindow(this,false, new SimpleVideoController(this));
        player.initPlatform(camera.connect_type == 2);
        player.setUsableListener(null);
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown runs.
        player.destroy();
        super.onDestroy();
    }
}
