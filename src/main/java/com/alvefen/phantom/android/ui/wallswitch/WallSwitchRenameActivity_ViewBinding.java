/*
 * Looks up the list, the toolbar and the name field of a WallSwitchRenameActivity by id and stores
 * them in its fields. unbind sets those fields back to null and clears target, so it can run once
 * and a second call throws.
 */
package com.alvefen.phantom.android.ui.wallswitch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class WallSwitchRenameActivity_ViewBinding implements Unbinder {
  private WallSwitchRenameActivity target;

  @UiThread
  public WallSwitchRenameActivity_ViewBinding(WallSwitchRenameActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
    // List rows reuse this id, but binding runs in onCreate before loadData sets the adapter. No
    // rows exist yet, so the lookup finds the activity's own name field.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    WallSwitchRenameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.phantomBar = null;
    target.name = null;
  }
}
