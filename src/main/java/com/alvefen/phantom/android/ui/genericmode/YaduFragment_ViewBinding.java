/*
 * Binds YaduFragment's layout by looking up a progress bar, two text views and five buttons by ID
 * and assigning them to the fragment. The mode, fan and power buttons also get debounced click
 * listeners that pass the clicked button to the fragment's handler. The history and settings
 * buttons are bound as fields only. unbind clears all eight fields, detaches the three listeners,
 * and may run only once.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class YaduFragment_ViewBinding implements Unbinder {
  private YaduFragment target;

  /**
   * These three views are kept so unbind can remove their listeners.
   */
  private View viewBtnMode;

  private View viewBtnFan;

  private View viewBtnPower;

  @UiThread
  public YaduFragment_ViewBinding(final YaduFragment target, View source) {
    this.target = target;

    View view;
    target.barPm = Utils.findRequiredViewAsType(source, R.id.bar_pm, "field 'barPm'", ProgressBar.class);
    target.textIndoor = Utils.findRequiredViewAsType(source, R.id.text_indoor, "field 'textIndoor'", TextView.class);
    target.textOutdoor = Utils.findRequiredViewAsType(source, R.id.text_outdoor, "field 'textOutdoor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_mode, "field 'btnMode' and method 'onModeClick'");
    target.btnMode = Utils.castView(view, R.id.btn_mode, "field 'btnMode'", Button.class);
    viewBtnMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked View to Button for the handler's first parameter. If the
        // view has another type, it throws with a message naming doClick, onModeClick and the
        // parameter index.
        target.onModeClick(Utils.<Button>castParam(v, "doClick", 0, "onModeClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fan, "field 'btnFan' and method 'onFanClick'");
    target.btnFan = Utils.castView(view, R.id.btn_fan, "field 'btnFan'", Button.class);
    viewBtnFan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFanClick(Utils.<Button>castParam(v, "doClick", 0, "onFanClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_power, "field 'btnPower' and method 'onPowerClick'");
    target.btnPower = Utils.castView(view, R.id.btn_power, "field 'btnPower'", Button.class);
    viewBtnPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPowerClick(Utils.<Button>castParam(v, "doClick", 0, "onPowerClick", 0));
      }
    });
    // Bound without a listener; only the field is set.
    target.btnHistory = Utils.findRequiredViewAsType(source, R.id.btn_history, "field 'btnHistory'", Button.class);
    target.btnSettings = Utils.findRequiredViewAsType(source, R.id.btn_settings, "field 'btnSettings'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YaduFragment target = this.target;
    // Throws IllegalStateException on a repeat call because target is set to null first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barPm = null;
    target.textIndoor = null;
    target.textOutdoor = null;
    target.btnMode = null;
    target.btnFan = null;
    target.btnPower = null;
    target.btnHistory = null;
    target.btnSettings = null;

    // Removing the listeners ends the views' hold on the fragment captured by the anonymous
    // listeners.
    viewBtnMode.setOnClickListener(null);
    viewBtnMode = null;
    viewBtnFan.setOnClickListener(null);
    viewBtnFan = null;
    viewBtnPower.setOnClickListener(null);
    viewBtnPower = null;
  }
}
