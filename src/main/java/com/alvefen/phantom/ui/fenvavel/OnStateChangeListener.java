/*
 * Callback contract for player state changes, progress and total values, readiness with an origin
 * string, and a camera-close flag.
 */
package com.alvefen.phantom.ui.fenvavel;

public interface OnStateChangeListener {
    void onPause();
    void onResume();
    void onLoad();
    void onComplete();
    void onPlaying();
    void onError();
    void onReady(String origin);
    void setProgress(int progress);
    void setTotal(int progress);
    void setCameraClose(boolean mFenvavelStatus);
}
