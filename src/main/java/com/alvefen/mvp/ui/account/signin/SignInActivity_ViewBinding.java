/*
 * Connects SignInActivity to its inflated layout. The constructor finds each view by id, stores it
 * in the activity's fields, and attaches click listeners that call the matching activity method,
 * keeping its own reference to each clicked view. unbind reverses this once: it clears the
 * activity's fields and detaches every listener, and a second call throws. The listeners debounce,
 * so a burst of taps does not call the activity again and again.
 */
package com.alvefen.mvp.ui.account.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SignInActivity target;

  /**
   * Click-target views are kept here only so unbind can remove their listeners.
   */
  private View viewQq;

  private View viewUnicom;

  private View viewWechat;

  private View viewWeibo;

  private View viewSignIn;

  private View viewForgetPwd;

  private View viewSignUp;

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type, and the
   * message names the field or method. A layout change that drops or retypes one of these views
   * therefore fails at bind time instead of later.
   */
  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'usernameView'", AppCompatAutoCompleteTextView.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordView'", EditText.class);
    // tv_reg is both a bound field and a click target, so it is found once, cast, and then given
    // its listener.
    view = Utils.findRequiredView(source, R.id.tv_reg, "field 'tvReg' and method 'signUp'");
    target.tvReg = Utils.castView(view, R.id.tv_reg, "field 'tvReg'", TextView.class);
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tvForget' and method 'forgetPwd'");
    target.tvForget = Utils.castView(view, R.id.tv_forget, "field 'tvForget'", TextView.class);
    viewForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPwd(p0);
      }
    });
    target.navigationBar = Utils.findRequiredView(source, R.id.navigation_view, "field 'navigationBar'");
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    target.tvBanner = Utils.findRequiredViewAsType(source, co.dift.ui.R.id.text, "field 'tvBanner'", TextView.class);
    // The sign-in and social buttons have no field in the activity; they are found only so
    // listeners can be attached.
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'signIn'");
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'signInWithWechat'");
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInWithWechat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo, "method 'signInWithWeibo'");
    viewWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInWithWeibo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'signInWithQQ'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInWithQQ(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_unicom, "method 'signInWithUnicom'");
    viewUnicom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInWithUnicom(p0);
      }
    });
  }

  /**
   * target is cleared before anything else, so a repeated unbind throws instead of detaching
   * listeners twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameView = null;
    target.passwordView = null;
    target.tvReg = null;
    target.tvForget = null;
    target.navigationBar = null;
    target.ivBanner = null;
    target.tvBanner = null;

    // Removing each listener drops the anonymous class's hold on the activity through the final
    // target parameter.
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
    viewForgetPwd.setOnClickListener(null);
    viewForgetPwd = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
    viewWeibo.setOnClickListener(null);
    viewWeibo = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewUnicom.setOnClickListener(null);
    viewUnicom = null;
  }
}
