/*
 * Binds JiuChunJianTHFragment's textTemperature and textHumidity fields to their TextViews when
 * constructed, and unbind sets both back to null.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class JiuChunJianTHFragment_ViewBinding implements Unbinder {
  private JiuChunJianTHFragment target;

  @UiThread
  public JiuChunJianTHFragment_ViewBinding(JiuChunJianTHFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view or a view of another type makes ButterKnife throw
    // before the fragment uses it.
    target.textTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperature'", TextView.class);
    target.textHumidity = Utils.findRequiredViewAsType(source, R.id.text_humidity, "field 'textHumidity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JiuChunJianTHFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTemperature = null;
    target.textHumidity = null;
  }
}
