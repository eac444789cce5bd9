/*
 * Connects a FenvavelVideoController to the views under a source view and wires its @OnClick
 * methods to them. Required lookups (the play button, the voice, screenshot and window buttons,
 * and the controller bar) fail when the id is absent. Optional lookups leave the field null,
 * matching the null checks in the controller. The four clickable views are also kept in fields so
 * unbind can detach their listeners. unbind nulls every bound field and may run only once.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class FenvavelVideoController_ViewBinding implements Unbinder {
  private FenvavelVideoController target;

  private View view2131296742;

  private View view2131296835;

  private View view2131296838;

  private View view2131296836;

  @UiThread
  public FenvavelVideoController_ViewBinding(FenvavelVideoController target) {
    // The controller inflates its layout into itself, so the target doubles as the view root to
    // search.
    this(target, target);
  }

  @UiThread
  public FenvavelVideoController_ViewBinding(final FenvavelVideoController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_btn_play, "field 'mPlayBtn'");
    target.mPlayBtn = Utils.castView(view, R.id.img_btn_play, "field 'mPlayBtn'", ImageButton.class);
    view2131296742 = view;
    // DebouncingOnClickListener ignores a click arriving right after another, so a double tap
    // calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlay(p0);
      }
    });
    // The record view exists only in the live layout and the seek bar and time views only in the
    // playback layout, so all of these are optional.
    target.mRecord = Utils.findOptionalViewAsType(source, R.id.iv_record, "field 'mRecord'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_set_voice, "field 'ivSetVoice' and method 'setVoice'");
    target.ivSetVoice = Utils.castView(view, R.id.iv_set_voice, "field 'ivSetVoice'", ImageView.class);
    view2131296835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVoice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shot_screen, "field 'ivShotScreen' and method 'shotScreen'");
    target.ivShotScreen = Utils.castView(view, R.id.iv_shot_screen, "field 'ivShotScreen'", ImageView.class);
    view2131296838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shotScreen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set_window, "field 'ivSetWindow' and method 'setWindow'");
    target.ivSetWindow = Utils.castView(view, R.id.iv_set_window, "field 'ivSetWindow'", ImageView.class);
    view2131296836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWindow(p0);
      }
    });
    target.mSeekBarTime = Utils.findOptionalViewAsType(source, R.id.seekBar_time, "field 'mSeekBarTime'", SeekBar.class);
    target.mCurrentTime = Utils.findOptionalViewAsType(source, R.id.tv_time_current, "field 'mCurrentTime'", TextView.class);
    target.mTotalTime = Utils.findOptionalViewAsType(source, R.id.tv_time_total, "field 'mTotalTime'", TextView.class);
    target.controller = Utils.findRequiredViewAsType(source, R.id.linear_controller, "field 'controller'", LinearLayout.class);
    target.cameraClose = Utils.findOptionalViewAsType(source, R.id.fra_camera_close, "field 'cameraClose'", FrameLayout.class);
    target.bottomTime = Utils.findOptionalViewAsType(source, R.id.bottom_time, "field 'bottomTime'", LinearLayout.class);
    target.ivBg = Utils.findOptionalViewAsType(source, R.id.background, "field 'ivBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FenvavelVideoController target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayBtn = null;
    target.mRecord = null;
    target.ivSetVoice = null;
    target.ivShotScreen = null;
    target.ivSetWindow = null;
    target.mSeekBarTime = null;
    target.mCurrentTime = null;
    target.mTotalTime = null;
    target.controller = null;
    target.cameraClose = null;
    target.bottomTime = null;
    target.ivBg = null;

    // setOnClickListener(null) removes whatever listener the view holds at this point, including
    // the one initView put on the play button after binding.
    view2131296742.setOnClickListener(null);
    view2131296742 = null;
    view2131296835.setOnClickListener(null);
    view2131296835 = null;
    view2131296838.setOnClickListener(null);
    view2131296838 = null;
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
  }
}
