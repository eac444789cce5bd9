/*
 * Minimal video overlay that reuses one image view as the loading, replay or error indicator, and
 * hides it while playing. Tapping the image hides it and asks the event to restart. The delete
 * button stops the video and finishes the hosting activity. initView must run before any callback
 * or click, because it inflates the layout, binds `imageView` and stores the event the click
 * handlers use.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;

public class SimpleVideoController extends BaseVideoController {

    private Activity activity;
    private FenvavelVideoEvent event;

    public SimpleVideoController(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    void initView(boolean playLive, FenvavelVideoEvent event) {
        // Kept for the click handlers; both call it without a null check.
        this.event = event;
        LayoutInflater.from(getContext()).inflate(R.layout.fenvavel_video_controller_simple, this, true);
        // Binding must follow inflation so the bound ids exist among this view's children.
        ButterKnife.bind(this);
    }

    @BindView(R.id.imageView)
    ImageView imageView;

    @Override
    public void onLoad() {
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.ic_fenvavel_video_loading);
    }

    @Override
    public void onPlaying() {
        imageView.setVisibility(GONE);
    }

    /**
     * Progress, pause, resume, ready and camera callbacks are deliberately no-ops in this simple
     * overlay.
     */
    @Override
    public void setTotal(int progress) {

    }

    @Override
    public void onComplete() {
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.ic_fenvavel_replay);
    }

    @Override
    public void onError() {
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.ic_fenvavel_video_error);
    }

    @OnClick(R.id.imageView)
    public void replay(View view) {
        imageView.setVisibility(GONE);
        event.restart();
    }

    @OnClick(R.id.iv_delete)
    public void exitPlay(View view) {
        // Playback is stopped before the activity finishes.
        event.stopVideo();
        activity.finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onReady(String origin) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setCameraClose(boolean mFenvavelStatus) {

    }

    @Override
    public void setProgress(int progress) {

    }
}
