/*
 * Wires a kettle fragment to its layout. It fills the fragment's temperature, status, setting and
 * mode labels, its on/off switch and six mode check boxes, then routes clicks on the
 * lower-temperature, raise-temperature and refresh-mode views to the matching fragment methods.
 * The three clickable views are held here rather than in the fragment, so unbind can remove their
 * listeners after nulling the fragment's fields. The constructor runs on the UI thread with source
 * already inflated, and unbind may be called only once.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class BaiLeFuKettleFragment_ViewBinding implements Unbinder {
  private BaiLeFuKettleFragment target;

  /**
   * Like the two fields after it, this exists only so unbind can remove the listener again.
   */
  private View reduceTempView;

  private View increaseTempView;

  private View refreshModeView;

  @UiThread
  public BaiLeFuKettleFragment_ViewBinding(final BaiLeFuKettleFragment target, View source) {
    this.target = target;

    View view;
    target.textTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperature'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_kettle_status, "field 'textStatus'", TextView.class);
    target.switchOnOrOff = Utils.findRequiredViewAsType(source, R.id.switch_on_off, "field 'switchOnOrOff'", SwitchCompat.class);
    target.textSettingTemp = Utils.findRequiredViewAsType(source, R.id.text_temp_setting, "field 'textSettingTemp'", TextView.class);
    target.textMode = Utils.findRequiredViewAsType(source, R.id.text_kettle_mode, "field 'textMode'", TextView.class);
    // Each mode check box is bound by its own id, and nothing here makes them mutually exclusive.
    target.cbBoilMode = Utils.findRequiredViewAsType(source, R.id.btn_mode_boil, "field 'cbBoilMode'", CheckBox.class);
    target.cbGreenTeaMode = Utils.findRequiredViewAsType(source, R.id.btn_mode_green_tea, "field 'cbGreenTeaMode'", CheckBox.class);
    target.cbChineseTeaMode = Utils.findRequiredViewAsType(source, R.id.btn_mode_chinese_tea, "field 'cbChineseTeaMode'", CheckBox.class);
    target.cbCoffeeMode = Utils.findRequiredViewAsType(source, R.id.btn_mode_cafe, "field 'cbCoffeeMode'", CheckBox.class);
    target.cbBabyMode = Utils.findRequiredViewAsType(source, R.id.btn_mode_baby, "field 'cbBabyMode'", CheckBox.class);
    target.cbMilkMode = Utils.findRequiredViewAsType(source, R.id.btn_mode_warm_milk, "field 'cbMilkMode'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.text_reduce_temp, "method 'onReduceTempClick'");
    reduceTempView = view;
    // After one click, further clicks through any debouncing listener are ignored until the main
    // thread runs the posted re-enable, so a fast double tap calls onReduceTempClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReduceTempClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_increase_temp, "method 'onIncreaseTempClick'");
    increaseTempView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIncreaseTempClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_refresh_mode, "method 'onRefreshModeClick'");
    refreshModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefreshModeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiLeFuKettleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated call fails at the check above.
    this.target = null;

    target.textTemperature = null;
    target.textStatus = null;
    target.switchOnOrOff = null;
    target.textSettingTemp = null;
    target.textMode = null;
    target.cbBoilMode = null;
    target.cbGreenTeaMode = null;
    target.cbChineseTeaMode = null;
    target.cbCoffeeMode = null;
    target.cbBabyMode = null;
    target.cbMilkMode = null;

    // Removing the listeners drops their captured reference to the fragment, so views that outlive
    // this binding no longer call into it.
    reduceTempView.setOnClickListener(null);
    reduceTempView = null;
    increaseTempView.setOnClickListener(null);
    increaseTempView = null;
    refreshModeView.setOnClickListener(null);
    refreshModeView = null;
  }
}
