/*
 * Connects CurtainSettingFragment's image and ten buttons to views under the given root and routes
 * clicks on seven of the buttons to its onclick method. The tune up and tune down buttons are
 * bound only as fields, with no click listener, because the fragment drives them through its own
 * touch listener. unbind clears every field and listener, and it must be called at most once for
 * each binding.
 */
package com.alvefen.mvp.ui.duyacurtain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class CurtainSettingFragment_ViewBinding implements Unbinder {
  private CurtainSettingFragment target;

  /**
   * The clickable views are held here only so that unbind can remove their listeners; the
   * non-clickable tune buttons need no such field.
   */
  private View btnNextView;

  private View btnCenterView;

  private View btnReverseView;

  private View btnRightView;

  private View btnLeftView;

  private View btnTinyDownView;

  private View btnTinyUpView;

  @UiThread
  public CurtainSettingFragment_ViewBinding(final CurtainSettingFragment target, View source) {
    this.target = target;

    View view;
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    // The description string names the field and method in the failure raised when the id is
    // missing from the layout or has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onclick'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftView = view;
    // Each button shares the same onclick target, which tells the buttons apart by view id; the
    // debouncing listener drops repeat clicks that arrive before the previous click has finished
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onclick'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_center, "field 'btnCenter' and method 'onclick'");
    target.btnCenter = Utils.castView(view, R.id.btn_center, "field 'btnCenter'", Button.class);
    btnCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reverse, "field 'btnReverse' and method 'onclick'");
    target.btnReverse = Utils.castView(view, R.id.btn_reverse, "field 'btnReverse'", Button.class);
    btnReverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onclick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // No click listener is set here, so the touch listener that the fragment adds in onViewCreated
    // is the only input handler for these two buttons.
    target.btnTuneUp = Utils.findRequiredViewAsType(source, R.id.btn_tune_up, "field 'btnTuneUp'", Button.class);
    target.btnTuneDown = Utils.findRequiredViewAsType(source, R.id.btn_tune_down, "field 'btnTuneDown'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_tiny_up, "field 'btnTinyUp' and method 'onclick'");
    target.btnTinyUp = Utils.castView(view, R.id.btn_tiny_up, "field 'btnTinyUp'", Button.class);
    btnTinyUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tiny_down, "field 'btnTinyDown' and method 'onclick'");
    target.btnTinyDown = Utils.castView(view, R.id.btn_tiny_down, "field 'btnTinyDown'", Button.class);
    btnTinyDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CurtainSettingFragment target = this.target;
    // A second call throws instead of silently doing nothing, because target has already been set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten fields are cleared, the two tune buttons included, so the fragment no longer refers
    // to any bound view.
    target.ivIcon = null;
    target.btnLeft = null;
    target.btnRight = null;
    target.btnCenter = null;
    target.btnReverse = null;
    target.btnNext = null;
    target.btnTuneUp = null;
    target.btnTuneDown = null;
    target.btnTinyUp = null;
    target.btnTinyDown = null;

    // Removing the seven listeners means the views no longer refer to the fragment through the
    // anonymous click handlers.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnCenterView.setOnClickListener(null);
    btnCenterView = null;
    btnReverseView.setOnClickListener(null);
    btnReverseView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnTinyUpView.setOnClickListener(null);
    btnTinyUpView = null;
    btnTinyDownView.setOnClickListener(null);
    btnTinyDownView = null;
  }
}
