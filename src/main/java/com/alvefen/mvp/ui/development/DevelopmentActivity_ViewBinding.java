/*
 * Connects DevelopmentActivity's annotated fields and its onClick method to views in the inflated
 * layout, and undoes both in unbind. The constructor finds each required view by id, casts it to
 * the field's type, and for the three clickable rows also installs a listener that calls
 * target.onClick. The row views are also kept here, so unbind can take their listeners off again
 * after the activity's fields are cleared.
 */
package com.alvefen.mvp.ui.development;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class DevelopmentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the bindings as already cleared.
   */
  private DevelopmentActivity target;

  /**
   * Held only so unbind can remove the click listener from the crash-log row.
   */
  private View crashLogView;

  private View hiddenView;

  private View migrationView;

  @UiThread
  public DevelopmentActivity_ViewBinding(final DevelopmentActivity target, View source) {
    this.target = target;

    // One local is reused for each of the three rows, in turn: find, cast to RelativeLayout,
    // remember, then attach a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_crash_log, "field 'rlCrashLog' and method 'onClick'");
    target.rlCrashLog = Utils.castView(view, R.id.rl_crash_log, "field 'rlCrashLog'", RelativeLayout.class);
    crashLogView = view;
    // ButterKnife's debouncing listener drops a rapid second click before it reaches onClick, so
    // one tap starts one activity or one presenter call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_hidden, "field 'rlHidden' and method 'onClick'");
    target.rlHidden = Utils.castView(view, R.id.rl_hidden, "field 'rlHidden'", RelativeLayout.class);
    hiddenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_migration, "field 'rlMigration' and method 'onClick'");
    target.rlMigration = Utils.castView(view, R.id.rl_migration, "field 'rlMigration'", RelativeLayout.class);
    migrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three views get no listener, so a single lookup with the type check is enough.
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switch_hidden, "field 'switchCompat'", SwitchCompat.class);
    target.lastMigrateTime = Utils.findRequiredViewAsType(source, R.id.last_migration_time, "field 'lastMigrateTime'", TextView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevelopmentActivity target = this.target;
    // A second call fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so if the later steps throw, a repeat call still reports that the
    // bindings were cleared.
    this.target = null;

    target.rlCrashLog = null;
    target.rlHidden = null;
    target.rlMigration = null;
    target.switchCompat = null;
    target.lastMigrateTime = null;
    target.phantomBar = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the activity reachable.
    crashLogView.setOnClickListener(null);
    crashLogView = null;
    hiddenView.setOnClickListener(null);
    hiddenView = null;
    migrationView.setOnClickListener(null);
    migrationView = null;
  }
}
