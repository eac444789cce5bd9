/*
 * Binding used by ButterKnife.bind: the constructor fills NewUfoActivity's recyclerView and
 * phantomBar fields from the view tree, and unbind sets both back to null.
 */
package com.alvefen.phantom.ui.ufo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class NewUfoActivity_ViewBinding implements Unbinder {
  private NewUfoActivity target;

  @UiThread
  public NewUfoActivity_ViewBinding(NewUfoActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewUfoActivity target = this.target;
    // Calling unbind a second time throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.phantomBar = null;
  }
}
