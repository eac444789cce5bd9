/*
 * Connects an AddSceneAction to its layout. Each annotated field is filled from the source view by
 * id, and the send-message row and the back icon get click listeners that call sendMessage and
 * clickBack. The two clickable views are kept so that unbind can detach their listeners and drop
 * every reference.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class AddSceneAction_ViewBinding implements Unbinder {
  private AddSceneAction target;

  private View sendMessageView;

  private View backView;

  @UiThread
  public AddSceneAction_ViewBinding(AddSceneAction target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.sendMessage = Utils.findRequiredViewAsType(source, R.id.tv_send_message, "field 'sendMessage'", TextView.class);
    // One view serves both as the sendMessageLayout field and as the sendMessage click target. The
    // description string names both, so the error raised for a missing id points at both uses.
    view = Utils.findRequiredView(source, R.id.send_message, "field 'sendMessageLayout' and method 'sendMessage'");
    target.sendMessageLayout = Utils.castView(view, R.id.send_message, "field 'sendMessageLayout'", RelativeLayout.class);
    sendMessageView = view;
    // The debouncing listener ignores a tap that arrives right after another, so a quick double
    // tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSceneAction target = this.target;
    // A second unbind fails fast instead of clearing references that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.sendMessage = null;
    target.sendMessageLayout = null;

    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
