/*
 * Wires the layout, picture, progress bar and channel list of a PixelProFragment from its root
 * view, and nulls those fields on unbind. Each lookup throws if its id is missing or the view has
 * the wrong type, and the message names the field involved.
 */
package com.alvefen.mvp.ui.pixelpro.quick;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class PixelProFragment_ViewBinding implements Unbinder {
  private PixelProFragment fragment;

  @UiThread
  public PixelProFragment_ViewBinding(PixelProFragment fragment, View source) {
    this.fragment = fragment;

    fragment.layoutPro = Utils.findRequiredViewAsType(source, R.id.layout_pixel_pro, "field 'layoutPro'", RelativeLayout.class);
    fragment.imgPro = Utils.findRequiredViewAsType(source, R.id.img_pixel_pro, "field 'imgPro'", ImageView.class);
    fragment.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_operating, "field 'progressBar'", ProgressBar.class);
    fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_pixel_pro_channel, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PixelProFragment fragment = this.fragment;
    // The stored fragment is the bound flag; it is cleared first, so a second unbind throws rather
    // than nulling the fields twice.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.layoutPro = null;
    fragment.imgPro = null;
    fragment.progressBar = null;
    fragment.recyclerView = null;
  }
}
