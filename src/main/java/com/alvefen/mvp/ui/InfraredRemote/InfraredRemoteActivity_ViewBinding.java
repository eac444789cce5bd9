/*
 * Connects InfraredRemoteActivity's annotated fields and its click handler to the views of the
 * inflated layout, and later disconnects them. The constructor looks up each required view by id
 * and writes it into the activity's fields. It also gives twelve clickable rows a debouncing
 * listener that forwards every click to updateSetting. It keeps its own references to those rows
 * so unbind can remove the listeners, then nulls both the activity fields and its own references.
 * unbind may run only once per instance.
 */
package com.alvefen.mvp.ui.InfraredRemote;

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

/**
 * Implements ButterKnife's Unbinder, so whoever holds this object can release every binding it
 * made by calling unbind.
 */
public class InfraredRemoteActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set in the constructor and cleared by unbind, and a null value
   * marks the bindings as already released.
   */
  private InfraredRemoteActivity target;

  /**
   * Each of these holds one clickable row so unbind can detach its listener, since the activity
   * keeps no field for these views.
   */
  private View viewModeAuto;

  private View viewModeCold;

  private View viewModeHot;

  private View viewModeHumidity;

  private View viewModeSupply;

  private View viewSupplyAuto;

  private View viewSupplyLow;

  private View viewSupplyMedium;

  private View viewSupplyHigh;

  private View viewAcReduce;

  private View viewAcAdd;

  private View viewPower;

  @UiThread
  public InfraredRemoteActivity_ViewBinding(final InfraredRemoteActivity target, View source) {
    this.target = target;

    // view is reused for each listener target in turn, so each found view is copied into its own
    // field before the next lookup overwrites it.
    View view;
    // btnPower is declared as TextView, so the view with this id must be a TextView or a subclass,
    // or the type check throws.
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
    // Clickable rows only need to exist, not be of a particular type, because the listener is set
    // on a plain View.
    view = Utils.findRequiredView(source, R.id.layout_mode_auto, "method 'updateSetting'");
    viewModeAuto = view;
    // ButterKnife's debouncing listener ignores further clicks until its re-enable task runs on
    // the main thread, so a rapid double tap reaches updateSetting once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so updateSetting can choose its action by the view's
        // id.
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mode_cold, "method 'updateSetting'");
    viewModeCold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mode_hot, "method 'updateSetting'");
    viewModeHot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mode_humidity, "method 'updateSetting'");
    viewModeHumidity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mode_supply, "method 'updateSetting'");
    viewModeSupply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_supply_auto, "method 'updateSetting'");
    viewSupplyAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_supply_low, "method 'updateSetting'");
    viewSupplyLow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_supply_medium, "method 'updateSetting'");
    viewSupplyMedium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_supply_high, "method 'updateSetting'");
    viewSupplyHigh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ac_reduce, "method 'updateSetting'");
    viewAcReduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ac_add, "method 'updateSetting'");
    viewAcAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
    // The power row is looked up and wired by the same rules as the rows above.
    view = Utils.findRequiredView(source, R.id.layout_power, "method 'updateSetting'");
    viewPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateSetting(p0);
      }
    });
  }

  /**
   * Releases every binding, and the annotation requires any override to call through to it.
   */
  @Override
  @CallSuper
  public void unbind() {
    InfraredRemoteActivity target = this.target;
    // A second call fails here instead of dereferencing the view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so any later call hits the check above even if a
    // step below throws.
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout. Any later use of
    // these fields by the activity will throw NullPointerException.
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

    // Each listener is removed before its reference is dropped, so the rows stop forwarding clicks
    // to the activity's updateSetting.
    viewModeAuto.setOnClickListener(null);
    viewModeAuto = null;
    viewModeCold.setOnClickListener(null);
    viewModeCold = null;
    viewModeHot.setOnClickListener(null);
    viewModeHot = null;
    viewModeHumidity.setOnClickListener(null);
    viewModeHumidity = null;
    viewModeSupply.setOnClickListener(null);
    viewModeSupply = null;
    viewSupplyAuto.setOnClickListener(null);
    viewSupplyAuto = null;
    viewSupplyLow.setOnClickListener(null);
    viewSupplyLow = null;
    viewSupplyMedium.setOnClickListener(null);
    viewSupplyMedium = null;
    viewSupplyHigh.setOnClickListener(null);
    viewSupplyHigh = null;
    viewAcReduce.setOnClickListener(null);
    viewAcReduce = null;
    viewAcAdd.setOnClickListener(null);
    viewAcAdd = null;
    viewPower.setOnClickListener(null);
    viewPower = null;
  }
}
