/*
 * Connects an UnbindDeviceActivity to its layout: it looks up sp_room and phantomBar in the source
 * view, stores them in the activity's fields, and routes spinner selections to
 * onSpinnerItemSelect. unbind undoes all of this and can succeed only once.
 */
package com.alvefen.mvp.ui.device.unbind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class UnbindDeviceActivity_ViewBinding implements Unbinder {
  private UnbindDeviceActivity target;

  private View spRoomView;

  @UiThread
  public UnbindDeviceActivity_ViewBinding(final UnbindDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if sp_room is absent; the description string names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.sp_room, "field 'spRoom' and method 'onSpinnerItemSelect'");
    target.spRoom = Utils.castView(view, R.id.sp_room, "field 'spRoom'", Spinner.class);
    // The spinner is kept in its own field so unbind can still detach its listener after the
    // activity's field is cleared.
    spRoomView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onSpinnerItemSelect(position);
      }

      // Clearing the selection does nothing, so the presenter is not told and keeps the last area.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantomBar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnbindDeviceActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and the listener drops the references between the activity and its
    // views.
    target.spRoom = null;
    target.phantomBar = null;

    ((AdapterView<?>) spRoomView).setOnItemSelectedListener(null);
    spRoomView = null;
  }
}
