/*
 * Assigns the row's time label, inner RecyclerView and container from the item view into a
 * FenvavelVideoAdapter.ViewHolder; ButterKnife.bind in that holder's constructor creates this
 * object. unbind nulls those fields and may run only once.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class FenvavelVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FenvavelVideoAdapter.ViewHolder target;

  /**
   * Each lookup throws if the layout lacks the id or the view has another type.
   */
  @UiThread
  public FenvavelVideoAdapter$ViewHolder_ViewBinding(FenvavelVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.recRow = Utils.findRequiredViewAsType(source, R.id.rcv_row, "field 'recRow'", RecyclerView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FenvavelVideoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind fails at the check above.
    this.target = null;

    target.tvTime = null;
    target.recRow = null;
    target.container = null;
  }
}
