/*
 * Binds JiuChunJianSensorFragment.imgSensor to the ImageView R.id.img_sensor_indicator when
 * constructed and sets it back to null in unbind.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class JiuChunJianSensorFragment_ViewBinding implements Unbinder {
  private JiuChunJianSensorFragment target;

  @UiThread
  public JiuChunJianSensorFragment_ViewBinding(JiuChunJianSensorFragment target, View source) {
    this.target = target;

    // ButterKnife throws here if the layout lacks this id or it holds no ImageView.
    target.imgSensor = Utils.findRequiredViewAsType(source, R.id.img_sensor_indicator, "field 'imgSensor'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JiuChunJianSensorFragment target = this.target;
    // The first unbind clears target, so any later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSensor = null;
  }
}
