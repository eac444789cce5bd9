/*
 * Callbacks the video controller invokes to drive playback. shouldControl gates the tap that
 * toggles the controls, and changeVoice's result picks the voice or mute icon.
 */
package com.alvefen.phantom.ui.fenvavel;

public interface FenvavelVideoEvent {

    boolean shouldControl();
    void controlBtnClick();
    void seekTo(int second);
    void startRecord();
    void stopRecord();
    boolean changeVoice();
    void shotScreen();
    boolean changeWindowMode();
    boolean isPlaying();
    void onReady(FenvavelThumbnail.Thumbnail thumbnail, OnReadyClickListener imgClick);
    boolean powerCamera();
    void restart();
    void pauseVideo();
    void continuePlay();
    void stopVideo();

    interface OnReadyClickListener {
        void onClick();
    }
}
