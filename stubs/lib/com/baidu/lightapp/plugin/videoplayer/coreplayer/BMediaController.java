// Stand-in for the Baidu player SDK's BMediaController (not served): a bar with a progress
// slider for the player; show/hide toggle it.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class BMediaController extends LinearLayout {

    private final SeekBar seekBar;
    private LivePlayerControl playerControl;
    private LivePlayerControl.PLAYER_STATUS status = LivePlayerControl.PLAYER_STATUS.PLAYER_IDLE;

    public BMediaController(Context context) {
        super(context);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMediaPlayerControl(LivePlayerControl control) {
        playerControl = control;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void UpdateUI(LivePlayerControl.PLAYER_STATUS status) {
        this.status = status;
        seekBar.setEnabled(status != LivePlayerControl.PLAYER_STATUS.PLAYER_ERROR);
    }
}
