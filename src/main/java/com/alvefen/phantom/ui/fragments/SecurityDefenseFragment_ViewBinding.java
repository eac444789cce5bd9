/*
 * Wires a SecurityDefenseFragment to its inflated layout. The constructor looks up each required
 * view by id inside source, casts it to the type of the fragment's field and stores it there. It
 * also attaches debounced click listeners to four of those views, and each listener calls one of
 * the fragment's click handlers. Those four views are also kept in this object's own fields,
 * because unbind still needs them to detach the listeners after the fragment's references are
 * gone. unbind may run once, and it clears every field the constructor set and each listener it
 * added.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SecurityDefenseFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private SecurityDefenseFragment target;

  /**
   * Kept apart from target.defenseRunning so unbind can still reach the view to remove its click
   * listener after the fragment field is nulled; the same holds for the three fields below.
   */
  private View defenseRunningView;

  private View defenseOutView;

  private View defenseSleepView;

  private View settingView;

  @UiThread
  public SecurityDefenseFragment_ViewBinding(final SecurityDefenseFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found untyped first so the same reference gets
    // both the cast field assignment and the listener.
    View view;
    // Each required lookup throws if source lacks the id or the view has the wrong type; the
    // quoted description names the field, and for clickable views the method, in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.defenseContainer = Utils.findRequiredViewAsType(source, R.id.container_defense, "field 'defenseContainer'", FrameLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.container_state, "field 'stateLayout'", RelativeLayout.class);
    target.defenseRunnable = Utils.findRequiredViewAsType(source, R.id.defense_runnable, "field 'defenseRunnable'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.defense_running, "field 'defenseRunning' and method 'clickCencelDefense'");
    target.defenseRunning = Utils.castView(view, R.id.defense_running, "field 'defenseRunning'", LinearLayout.class);
    defenseRunningView = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread re-enables
    // it, so a fast double tap reaches clickCencelDefense once; the three listeners below work the
    // same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickCencelDefense(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.defense_out, "field 'defenseOut' and method 'clickOutDefense'");
    target.defenseOut = Utils.castView(view, R.id.defense_out, "field 'defenseOut'", LinearLayout.class);
    defenseOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickOutDefense(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.defense_sleep, "field 'defenseSleep' and method 'clickSleepDefense'");
    target.defenseSleep = Utils.castView(view, R.id.defense_sleep, "field 'defenseSleep'", LinearLayout.class);
    defenseSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSleepDefense(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'clickSetting'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
    target.state = Utils.findRequiredViewAsType(source, R.id.defence_state, "field 'state'", TextView.class);
    target.rcvLog = Utils.findRequiredViewAsType(source, R.id.rcv_log, "field 'rcvLog'", RecyclerView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.rlState = Utils.findRequiredViewAsType(source, R.id.rl_state, "field 'rlState'", LinearLayout.class);
    target.modeIcon = Utils.findRequiredViewAsType(source, R.id.defense_mode_icon, "field 'modeIcon'", ImageView.class);
    target.defenseModeText = Utils.findRequiredViewAsType(source, R.id.defense_mode_text, "field 'defenseModeText'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", RelativeLayout.class);
    target.arrowTop = Utils.findRequiredViewAsType(source, R.id.icon_arrow_top, "field 'arrowTop'", ImageView.class);
    target.arrowBottom = Utils.findRequiredViewAsType(source, R.id.icon_arrow_bottom, "field 'arrowBottom'", ImageView.class);
    target.textError = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'textError'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // statusBar is stored as a plain View, so no cast step is needed.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the fragment's fields can still be cleared after this.target is reset.
    SecurityDefenseFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released when the fragment's view is destroyed
    // while the fragment object itself lives on.
    target.refreshLayout = null;
    target.loading = null;
    target.defenseContainer = null;
    target.stateLayout = null;
    target.defenseRunnable = null;
    target.defenseRunning = null;
    target.defenseOut = null;
    target.defenseSleep = null;
    target.setting = null;
    target.state = null;
    target.rcvLog = null;
    target.ivState = null;
    target.rlState = null;
    target.modeIcon = null;
    target.defenseModeText = null;
    target.head = null;
    target.arrowTop = null;
    target.arrowBottom = null;
    target.textError = null;
    target.progressBar = null;
    target.statusBar = null;

    // Each listener holds the fragment through the captured target, so removing it stops a view
    // from calling into a fragment that has been unbound.
    defenseRunningView.setOnClickListener(null);
    defenseRunningView = null;
    defenseOutView.setOnClickListener(null);
    defenseOutView = null;
    defenseSleepView.setOnClickListener(null);
    defenseSleepView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
