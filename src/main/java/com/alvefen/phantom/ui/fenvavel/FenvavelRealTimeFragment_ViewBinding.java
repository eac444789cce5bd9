/*
 * Binds views of FenvavelRealTimeFragment by resource id. The constructor looks up the video
 * player and five image or button views in the given root view and stores them in the fragment's
 * fields. It also attaches debounced click listeners that forward to the fragment's setVoice,
 * shotScreen, setCamera and setWindow methods. The four clicked views are kept in this object's
 * own fields because unbind must still detach their listeners after the fragment fields are
 * nulled. A second unbind throws.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

/**
 * Fills FenvavelRealTimeFragment's view fields from the root view and wires four click handlers;
 * unbind() undoes both.
 */
public class FenvavelRealTimeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks an instance that is already unbound.
   */
  private FenvavelRealTimeFragment target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View ivSetVoiceView;

  private View ivShotScreenView;

  private View btnPowerCameraView;

  private View btnSetWindowView;

  @UiThread
  public FenvavelRealTimeFragment_ViewBinding(final FenvavelRealTimeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", FenvavelVideoPlayer.class);
    // Looked up as a plain View first because the same view gets both the field and a click
    // listener; the message names both.
    view = Utils.findRequiredView(source, R.id.iv_set_voice, "field 'ivSetVoice' and method 'setVoice'");
    target.ivSetVoice = Utils.castView(view, R.id.iv_set_voice, "field 'ivSetVoice'", ImageView.class);
    ivSetVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures target, so this view keeps the fragment reachable until
        // unbind removes the listener.
        target.setVoice(v);
      }
    });
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_shot_screen, "field 'ivShotScreen' and method 'shotScreen'");
    target.ivShotScreen = Utils.castView(view, R.id.iv_shot_screen, "field 'ivShotScreen'", ImageView.class);
    ivShotScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shotScreen(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_power_camera, "field 'btnPowerCamera' and method 'setCamera'");
    target.btnPowerCamera = Utils.castView(view, R.id.btn_power_camera, "field 'btnPowerCamera'", Button.class);
    btnPowerCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCamera(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set_window, "field 'btnSetWindow' and method 'setWindow'");
    target.btnSetWindow = Utils.castView(view, R.id.iv_set_window, "field 'btnSetWindow'", ImageView.class);
    btnSetWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setWindow(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FenvavelRealTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeat call fails at the check above.
    this.target = null;

    target.videoPlayer = null;
    target.ivSetVoice = null;
    target.ivRecord = null;
    target.ivShotScreen = null;
    target.btnPowerCamera = null;
    target.btnSetWindow = null;

    ivSetVoiceView.setOnClickListener(null);
    ivSetVoiceView = null;
    ivShotScreenView.setOnClickListener(null);
    ivShotScreenView = null;
    btnPowerCameraView.setOnClickListener(null);
    btnPowerCameraView = null;
    btnSetWindowView.setOnClickListener(null);
    btnSetWindowView = null;
  }
}
