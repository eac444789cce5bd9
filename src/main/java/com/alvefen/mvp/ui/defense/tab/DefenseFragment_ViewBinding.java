/*
 * Looks up each of DefenseFragment's bound views in the given root by id and stores it in the
 * matching fragment field, wiring four of them to the fragment's click methods. The constructor
 * has to run before the fragment reads any of those fields. unbind nulls the fields and removes
 * the click listeners, and a second unbind throws.
 */
package com.alvefen.mvp.ui.defense.tab;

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

public class DefenseFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings are already cleared.
   */
  private DefenseFragment target;

  /**
   * The click views are kept here so unbind can remove their listeners.
   */
  private View viewDefenseRunning;

  private View viewDefenseOut;

  private View viewDefenseSleep;

  private View viewSetting;

  @UiThread
  public DefenseFragment_ViewBinding(final DefenseFragment target, View source) {
    this.target = target;

    View view;
    // The Utils.findRequired... calls fail when a view is missing, and the quoted text names the
    // field in the error; the ...AsType variant also casts the view to the given class.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.defenseContainer = Utils.findRequiredViewAsType(source, R.id.container_defense, "field 'defenseContainer'", FrameLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.container_state, "field 'stateLayout'", RelativeLayout.class);
    target.defenseRunnable = Utils.findRequiredViewAsType(source, R.id.defense_runnable, "field 'defenseRunnable'", LinearLayout.class);
    // Each click view is found once, then cast into its field and given a listener.
    view = Utils.findRequiredView(source, R.id.defense_running, "field 'defenseRunning' and method 'clickCencelDefense'");
    target.defenseRunning = Utils.castView(view, R.id.defense_running, "field 'defenseRunning'", LinearLayout.class);
    viewDefenseRunning = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has finished
    // handling the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCencelDefense(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.defense_out, "field 'defenseOut' and method 'clickOutDefense'");
    target.defenseOut = Utils.castView(view, R.id.defense_out, "field 'defenseOut'", LinearLayout.class);
    viewDefenseOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOutDefense(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.defense_sleep, "field 'defenseSleep' and method 'clickSleepDefense'");
    target.defenseSleep = Utils.castView(view, R.id.defense_sleep, "field 'defenseSleep'", LinearLayout.class);
    viewDefenseSleep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSleepDefense(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'clickSetting'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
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
    // statusBar is declared as a plain View, so no cast is needed.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DefenseFragment target = this.target;
    // A second unbind, or one made after target was cleared, throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so this call is what marks the bindings as gone.
    this.target = null;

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

    // Removing the listeners stops these views from calling back into the fragment after unbind.
    viewDefenseRunning.setOnClickListener(null);
    viewDefenseRunning = null;
    viewDefenseOut.setOnClickListener(null);
    viewDefenseOut = null;
    viewDefenseSleep.setOnClickListener(null);
    viewDefenseSleep = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
  }
}
