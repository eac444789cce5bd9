/*
 * Binds YaduFragment's views for ButterKnife. bind looks up each required id in the source and
 * casts it into the fragment's matching field. It also attaches debounced listeners that forward
 * the mode, fan and power button clicks to the fragment's handlers. unbind nulls the same eight
 * fields again.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class YaduFragment$$ViewBinder<T extends YaduFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, using the description to name the field that
    // failed.
    view = finder.findRequiredView(source, R.id.bar_pm, "field 'barPm'");
    target.barPm = finder.castView(view, R.id.bar_pm, "field 'barPm'");

    view = finder.findRequiredView(source, R.id.text_indoor, "field 'textIndoor'");
    target.textIndoor = finder.castView(view, R.id.text_indoor, "field 'textIndoor'");

    view = finder.findRequiredView(source, R.id.text_outdoor, "field 'textOutdoor'");
    target.textOutdoor = finder.castView(view, R.id.text_outdoor, "field 'textOutdoor'");

    view = finder.findRequiredView(source, R.id.btn_mode, "field 'btnMode' and method 'onModeClick'");
    target.btnMode = finder.castView(view, R.id.btn_mode, "field 'btnMode'");
    // The debouncing listener ignores clicks arriving in quick succession, so one fast double tap
    // triggers onModeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button for the handler's first parameter, naming the
        // method and parameter index if the cast fails.
        target.onModeClick(finder.<Button>castParam(p0, "doClick", 0, "onModeClick", 0));
      }
    });

    view = finder.findRequiredView(source, R.id.btn_fan, "field 'btnFan' and method 'onFanClick'");
    target.btnFan = finder.castView(view, R.id.btn_fan, "field 'btnFan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFanClick(finder.<Button>castParam(p0, "doClick", 0, "onFanClick", 0));
      }
    });

    view = finder.findRequiredView(source, R.id.btn_power, "field 'btnPower' and method 'onPowerClick'");
    target.btnPower = finder.castView(view, R.id.btn_power, "field 'btnPower'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPowerClick(finder.<Button>castParam(p0, "doClick", 0, "onPowerClick", 0));
      }
    });

    // History and settings get fields only; no click handler is attached here.
    view = finder.findRequiredView(source, R.id.btn_history, "field 'btnHistory'");
    target.btnHistory = finder.castView(view, R.id.btn_history, "field 'btnHistory'");

    view = finder.findRequiredView(source, R.id.btn_settings, "field 'btnSettings'");
    target.btnSettings = finder.castView(view, R.id.btn_settings, "field 'btnSettings'");
  }

  /**
   * Drops the view references so the fragment keeps no views once its view is destroyed.
   */
  @Override
  public void unbind(final T target) {
    target.barPm = null;
    target.textIndoor = null;
    target.textOutdoor = null;
    target.btnMode = null;
    target.btnFan = null;
    target.btnPower = null;
    target.btnHistory = null;
    target.btnSettings = null;
  }
}
