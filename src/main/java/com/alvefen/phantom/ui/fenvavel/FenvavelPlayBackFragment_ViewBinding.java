/*
 * Connects FenvavelPlayBackFragment's annotated fields to the views in its layout and routes
 * clicks on the voice, screenshot and window icons to its handler methods. The constructor looks
 * up each view by id from the inflated source and keeps each clickable view so unbind can detach
 * its listener. unbind then clears the fragment's fields, removes the listeners and marks the
 * binding as finished, and a second call throws.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class FenvavelPlayBackFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is what makes a second unbind fail.
   */
  private FenvavelPlayBackFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View view2131296835;

  private View view2131296838;

  private View view2131296836;

  @UiThread
  public FenvavelPlayBackFragment_ViewBinding(final FenvavelPlayBackFragment target, View source) {
    this.target = target;

    View view;
    // A required view fails the bind if the id is missing or the view has the wrong type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_fenvavel_video, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_fenvavel_video, "field 'recyclerView'", RecyclerView.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", FenvavelVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.iv_set_voice, "field 'ivSetVoice' and method 'setVoice'");
    target.ivSetVoice = Utils.castView(view, R.id.iv_set_voice, "field 'ivSetVoice'", ImageView.class);
    view2131296835 = view;
    // A debouncing listener ignores a repeat click that comes before it resets, so a double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setVoice(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shot_screen, "field 'ivShotScreen' and method 'shotScreen'");
    target.ivShotScreen = Utils.castView(view, R.id.iv_shot_screen, "field 'ivShotScreen'", ImageView.class);
    view2131296838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shotScreen(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set_window, "field 'ivSetWindow' and method 'setWindow'");
    target.ivSetWindow = Utils.castView(view, R.id.iv_set_window, "field 'ivSetWindow'", ImageView.class);
    view2131296836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setWindow(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FenvavelPlayBackFragment target = this.target;
    // Guards against a second unbind, since the fields have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.videoPlayer = null;
    target.ivSetVoice = null;
    target.ivShotScreen = null;
    target.ivSetWindow = null;

    // Removing the listeners drops the views' references to the fragment.
    view2131296835.setOnClickListener(null);
    view2131296835 = null;
    view2131296838.setOnClickListener(null);
    view2131296838 = null;
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
  }
}
