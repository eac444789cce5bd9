/*
 * Connects SignInActivity to its sign-in layout. The constructor finds each view in source and
 * stores seven of them in activity fields. It also sets seven click listeners that pass taps on to
 * the activity's sign-up, forgotten-password and sign-in methods and to its four other signInWith
 * methods. Each clicked view is also kept in a field of this object so unbind can detach its
 * listener later. unbind may run once: it drops the target, nulls the activity fields, then clears
 * every listener.
 */
package com.alvefen.phantom.ui;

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
  private SignInActivity target;

  /**
   * Held here as well as in the activity because unbind nulls the activity's fields before
   * removing listeners. The sign-in button and the four views after it have no activity field at
   * all.
   */
  private View tvRegView;

  private View tvForgetView;

  private View btnSignInView;

  private View ivWechatView;

  private View ivWeiboView;

  private View ivQqView;

  private View ivUnicomView;

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception that names the quoted field if the id is
    // missing or the view has a different class.
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'usernameView'", AppCompatAutoCompleteTextView.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordView'", EditText.class);
    // tv_reg is both a field and a click target, so it is looked up once, cast for the field, and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_reg, "field 'tvReg' and method 'signUp'");
    target.tvReg = Utils.castView(view, R.id.tv_reg, "field 'tvReg'", TextView.class);
    tvRegView = view;
    // DebouncingOnClickListener ignores taps that arrive before the main thread re-enables it, so
    // a quick double tap reaches signUp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tvForget' and method 'forgetPwd'");
    target.tvForget = Utils.castView(view, R.id.tv_forget, "field 'tvForget'", TextView.class);
    tvForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPwd(p0);
      }
    });
    // navigationBar is kept as a plain View, so no cast is needed.
    target.navigationBar = Utils.findRequiredView(source, R.id.navigation_view, "field 'navigationBar'");
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    // The banner text is bound from the view whose id is text.
    target.tvBanner = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvBanner'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'signIn'");
    btnSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'signInWithWechat'");
    ivWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInWithWechat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo, "method 'signInWithWeibo'");
    ivWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInWithWeibo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'signInWithQQ'");
    ivQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInWithQQ(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_unicom, "method 'signInWithUnicom'");
    ivUnicomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInWithUnicom(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // Reading target first and nulling it before any clearing makes a second unbind throw instead
    // of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameView = null;
    target.passwordView = null;
    target.tvReg = null;
    target.tvForget = null;
    target.navigationBar = null;
    target.ivBanner = null;
    target.tvBanner = null;

    // Removing the listeners stops taps on these views from calling into the activity after
    // unbind.
    tvRegView.setOnClickListener(null);
    tvRegView = null;
    tvForgetView.setOnClickListener(null);
    tvForgetView = null;
    btnSignInView.setOnClickListener(null);
    btnSignInView = null;
    ivWechatView.setOnClickListener(null);
    ivWechatView = null;
    ivWeiboView.setOnClickListener(null);
    ivWeiboView = null;
    ivQqView.setOnClickListener(null);
    ivQqView = null;
    ivUnicomView.setOnClickListener(null);
    ivUnicomView = null;
  }
}
