/*
 * Connects AcControllerActivity's annotated fields and its updateSetting click handler to the
 * views under a given root view, and can undo that connection. The constructor looks up each
 * required view by id and stores it in the matching activity field. For the twelve clickable ids
 * it also installs a debouncing listener that forwards the tapped view to target.updateSetting,
 * and keeps its own reference to each clickable view. unbind reverses all of this: it clears the
 * target link, nulls every activity field, and removes and forgets each listener. It may be called
 * only once.
 */
package com.alvefen.mvp.ui.ac_controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class AcControllerActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the activity's fields. unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private AcControllerActivity target;

  /**
   * The clickable views are kept here rather than on the activity, because their listeners must be
   * removed in unbind and the activity has no fields for them.
   */
  private View layoutModeAuto;

  private View layoutModeCold;

  private View layoutModeHot;

  private View layoutModeHumidity;

  private View layoutModeSupply;

  private View layoutSupplyAuto;

  private View layoutSupplyLow;

  private View layoutSupplyMedium;

  private View layoutSupplyHigh;

  private View ivAcReduce;

  private View ivAcAdd;

  private View layoutPower;

  /**
   * Must run on the UI thread. Every lookup is required: if an id is missing from source, or a
   * field's view is not of the requested class, the library call throws with the quoted
   * description in its message. A layout change that drops one of these ids therefore fails here,
   * not later as a null field.
   */
  @UiThread
  public AcControllerActivity_ViewBinding(final AcControllerActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup. Each result is copied into its own field before the next
    // lookup overwrites it.
    View view;
    target.btnPower = Utils.findRequiredViewAsType(source, R.id.btn_power, "field 'btnPower'", TextView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
    target.ivModeAuto = Utils.findRequiredViewAsType(source, R.id.iv_mode_auto, "field 'ivModeAuto'", ImageView.class);
    target.ivModeCold = Utils.findRequiredViewAsType(source, R.id.iv_mode_cold, "field 'ivModeCold'", ImageView.class);
    target.ivModeHot = Utils.findRequiredViewAsType(source, R.id.iv_mode_hot, "field 'ivModeHot'", ImageView.class);
    target.ivModeHumidity = Utils.findRequiredViewAsType(source, R.id.iv_mode_humidity, "field 'ivModeHumidity'", ImageView.class);
    target.ivModeSupply = Utils.findRequiredViewAsType(source, R.id.iv_mode_supply, "field 'ivModeSupply'", ImageView.class);
    target.tvModeAuto = Utils.findRequiredViewAsType(source, R.id.tv_mode_auto, "field 'tvModeAuto'", TextView.class);
    target.tvModeCold = Utils.findRequiredViewAsType(source, R.id.tv_mode_cold, "field 'tvModeCold'", TextView.class);
    target.tvModeHot = Utils.findRequiredViewAsType(source, R.id.tv_mode_hot, "field 'tvModeHot'", TextView.class);
    target.tvModeHumidity = Utils.findRequiredViewAsType(source, R.id.tv_mode_humidity, "field 'tvModeHumidity'", TextView.class);
    target.tvModeSupply = Utils.findRequiredViewAsType(source, R.id.tv_mode_supply, "field 'tvModeSupply'", TextView.class);
    target.ivWindAuto = Utils.findRequiredViewAsType(source, R.id.iv_wind_auto, "field 'ivWindAuto'", ImageView.class);
    target.ivWindLow = Utils.findRequiredViewAsType(source, R.id.iv_wind_low, "field 'ivWindLow'", ImageView.class);
    target.ivWindMedium = Utils.findRequiredViewAsType(source, R.id.iv_wind_medium, "field 'ivWindMedium'", ImageView.class);
    target.ivWindHigh = Utils.findRequiredViewAsType(source, R.id.iv_wind_high, "field 'ivWindHigh'", ImageView.class);
    target.tvWindAuto = Utils.findRequiredViewAsType(source, R.id.tv_wind_auto, "field 'tvWindAuto'", TextView.class);
    target.tvWindLow = Utils.findRequiredViewAsType(source, R.id.tv_wind_low, "field 'tvWindLow'", TextView.class);
    target.tvWindMedium = Utils.findRequiredViewAsType(source, R.id.tv_wind_medium, "field 'tvWindMedium'", TextView.class);
    target.tvWindHigh = Utils.findRequiredViewAsType(source, R.id.tv_wind_high, "field 'tvWindHigh'", TextView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    // From here on, each clickable id gets the same wiring. The description names the handler
    // method instead of a field, so an error message points at updateSetting.
    view = Utils.findRequiredView(source, R.id.layout_mode_auto, "method 'updateSetting'");
    layoutModeAuto = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the
    // current one, so a rapid double tap reaches updateSetting only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view itself, because updateSetting tells the controls apart by its id;
        // that lets one listener body serve all twelve views.
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mode_cold, "method 'updateSetting'");
    layoutModeCold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mode_hot, "method 'updateSetting'");
    layoutModeHot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mode_humidity, "method 'updateSetting'");
    layoutModeHumidity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mode_supply, "method 'updateSetting'");
    layoutModeSupply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_supply_auto, "method 'updateSetting'");
    layoutSupplyAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_supply_low, "method 'updateSetting'");
    layoutSupplyLow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_supply_medium, "method 'updateSetting'");
    layoutSupplyMedium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_supply_high, "method 'updateSetting'");
    layoutSupplyHigh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ac_reduce, "method 'updateSetting'");
    ivAcReduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ac_add, "method 'updateSetting'");
    ivAcAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    // layout_power is the only power control wired for taps. btn_power is bound only as a field
    // that shows the power state.
    view = Utils.findRequiredView(source, R.id.layout_power, "method 'updateSetting'");
    layoutPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, because target is already null by then. Once
   * this completes, the activity's bound fields read as null, so showData or any other code
   * touching them must not run afterwards.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because the field is nulled on the next line, yet the activity's fields
    // still have to be cleared through this reference.
    AcControllerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPower = null;
    target.phantomBar = null;
    target.ivModeAuto = null;
    target.ivModeCold = null;
    target.ivModeHot = null;
    target.ivModeHumidity = null;
    target.ivModeSupply = null;
    target.tvModeAuto = null;
    target.tvModeCold = null;
    target.tvModeHot = null;
    target.tvModeHumidity = null;
    target.tvModeSupply = null;
    target.ivWindAuto = null;
    target.ivWindLow = null;
    target.ivWindMedium = null;
    target.ivWindHigh = null;
    target.tvWindAuto = null;
    target.tvWindLow = null;
    target.tvWindMedium = null;
    target.tvWindHigh = null;
    target.tvTemp = null;

    // Listeners are detached before the references are dropped, so these views stop forwarding
    // taps to the activity.
    layoutModeAuto.setOnClickListener(null);
    layoutModeAuto = null;
    layoutModeCold.setOnClickListener(null);
    layoutModeCold = null;
    layoutModeHot.setOnClickListener(null);
    layoutModeHot = null;
    layoutModeHumidity.setOnClickListener(null);
    layoutModeHumidity = null;
    layoutModeSupply.setOnClickListener(null);
    layoutModeSupply = null;
    layoutSupplyAuto.setOnClickListener(null);
    layoutSupplyAuto = null;
    layoutSupplyLow.setOnClickListener(null);
    layoutSupplyLow = null;
    layoutSupplyMedium.setOnClickListener(null);
    layoutSupplyMedium = null;
    layoutSupplyHigh.setOnClickListener(null);
    layoutSupplyHigh = null;
    ivAcReduce.setOnClickListener(null);
    ivAcReduce = null;
    ivAcAdd.setOnClickListener(null);
    ivAcAdd = null;
    layoutPower.setOnClickListener(null);
    layoutPower = null;
  }
}
