/*
 * Looks up the three row views by ID in the inflated item and assigns them to the holder's fields,
 * failing if any ID is missing or has the wrong type. unbind clears those fields and the holder
 * reference. A second call throws IllegalStateException because the reference is already null.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class FenvavelVideoRowAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FenvavelVideoRowAdapter.ViewHolder target;

  @UiThread
  public FenvavelVideoRowAdapter$ViewHolder_ViewBinding(FenvavelVideoRowAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_fenvavel_play, "field 'ivPlay'", FenvavelVideoImage.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_fenvavel_time, "field 'tvTime'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_play_icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FenvavelVideoRowAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlay = null;
    target.tvTime = null;
    target.icon = null;
  }
}
