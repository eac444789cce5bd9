/*
 * Binds SnpItemFragment's list, tip text and button from the fragment's view, and routes button
 * taps to the fragment's click method through a DebouncingOnClickListener. The button view is also
 * kept in clickView so that unbind can remove the listener after nulling the fragment fields. A
 * second unbind throws IllegalStateException.
 */
package com.alvefen.mvp.ui.snp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SnpItemFragment_ViewBinding implements Unbinder {
  private SnpItemFragment target;

  private View clickView;

  @UiThread
  public SnpItemFragment_ViewBinding(final SnpItemFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
    View view;
    // The button is looked up once as a plain View and then cast for the field, so the same view
    // serves as both the field and the listener owner.
    view = Utils.findRequiredView(source, R.id.btn_click, "field 'btnClick' and method 'click'");
    target.btnClick = Utils.castView(view, R.id.btn_click, "field 'btnClick'", Button.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SnpItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.textView = null;
    target.btnClick = null;

    // Removing the listener drops the listener's reference to the fragment held by the button.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
