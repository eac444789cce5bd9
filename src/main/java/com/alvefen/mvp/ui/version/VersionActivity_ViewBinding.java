/*
 * Connects VersionActivity to its layout. The constructor looks up each view in source, stores it
 * in the activity's field and wires the two click handlers; unbind reverses all of this. It keeps
 * its own references to the two clickable views, so unbind can detach their listeners after the
 * activity's fields have been cleared.
 */
package com.alvefen.mvp.ui.version;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class VersionActivity_ViewBinding implements Unbinder {
  private VersionActivity target;

  private View viewTvVersion;

  private View viewBtnVersion;

  @UiThread
  public VersionActivity_ViewBinding(final VersionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field in that
    // error.
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'clickVersion'");
    target.tvVersion = Utils.castView(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    viewTvVersion = view;
    // DebouncingOnClickListener drops clicks until a re-enable runnable it posts has run, so each
    // tap that gets through calls clickVersion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickVersion();
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_version, "field 'btnVersion' and method 'click'");
    target.btnVersion = Utils.castView(view, R.id.btn_version, "field 'btnVersion'", Button.class);
    viewBtnVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.progress_bar2, "field 'progressBar2'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionActivity target = this.target;
    // A second unbind is an error: target is nulled on the first call, so later calls hit this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phantomBar = null;
    target.tvVersion = null;
    target.tvContent = null;
    target.btnVersion = null;
    target.progressBar = null;
    target.progressBar2 = null;

    // Removing the listeners means the views no longer reach the activity through the anonymous
    // handlers.
    viewTvVersion.setOnClickListener(null);
    viewTvVersion = null;
    viewBtnVersion.setOnClickListener(null);
    viewBtnVersion = null;
  }
}
