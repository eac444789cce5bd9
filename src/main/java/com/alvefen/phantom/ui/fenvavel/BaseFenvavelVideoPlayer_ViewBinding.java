/*
 * Binds the player field of BaseFenvavelVideoPlayer to the view with id video_player and sets it
 * back to null on unbind.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class BaseFenvavelVideoPlayer_ViewBinding implements Unbinder {
    private BaseFenvavelVideoPlayer target;

    /**
     * Uses the window's decor view as the root, so the content view must already be set when this
     * runs.
     */
    @UiThread
    public BaseFenvavelVideoPlayer_ViewBinding(BaseFenvavelVideoPlayer target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseFenvavelVideoPlayer_ViewBinding(BaseFenvavelVideoPlayer target, View source) {
        this.target = target;

        // Throws if no view with that id exists under source or if it is not a
        // FenvavelVideoPlayer.
        target.player = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'player'", FenvavelVideoPlayer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseFenvavelVideoPlayer target = this.target;
        // Unbinding works once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.player = null;
    }
}
