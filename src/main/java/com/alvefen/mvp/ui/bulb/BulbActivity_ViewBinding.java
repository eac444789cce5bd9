/*
 * Extends the base binding to assign the bulb screen's nine views from its layout and to clear
 * them again, following the same unbind-once pattern as the parent.
 */
package com.alvefen.mvp.ui.bulb;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.internal.Utils;

import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailActivity_ViewBinding;
import com.alvefen.phantom.R;

public class BulbActivity_ViewBinding extends DeviceDetailActivity_ViewBinding {
  private BulbActivity target;

  @UiThread
  public BulbActivity_ViewBinding(BulbActivity target, View source) {
    // The parent binds phantomBar first and keeps its own private target, so this class holds a
    // second reference.
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has another type, so a
    // layout lacking any of these ids fails at bind time.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_bulb, "field 'radioGroup'", RadioGroup.class);
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper_bulb, "field 'flipper'", ViewFlipper.class);
    target.barBrightness = Utils.findRequiredViewAsType(source, R.id.bar_brightness, "field 'barBrightness'", SeekBar.class);
    target.barHue = Utils.findRequiredViewAsType(source, R.id.bar_hue, "field 'barHue'", SeekBar.class);
    target.delayTime = Utils.findRequiredViewAsType(source, R.id.text_delay_close_time, "field 'delayTime'", TextView.class);
    target.barDelayTime = Utils.findRequiredViewAsType(source, R.id.bar_delay_time, "field 'barDelayTime'", SeekBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_bulb_info, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ivBulb = Utils.findRequiredViewAsType(source, R.id.iv_bulb, "field 'ivBulb'", ImageView.class);
  }

  @Override
  public void unbind() {
    BulbActivity target = this.target;
    // A second unbind throws here, before the parent's own check is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.flipper = null;
    target.barBrightness = null;
    target.barHue = null;
    target.delayTime = null;
    target.barDelayTime = null;
    target.webView = null;
    target.progressBar = null;
    target.ivBulb = null;

    // Called last, so the parent clears phantomBar and its target after this class's fields.
    super.unbind();
  }
}
