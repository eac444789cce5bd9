/*
 * Attaches PreferenceActivity's handlers to two optional settings rows: app widget configuration
 * and door sensor security level configuration. Rows that are found get a debouncing listener and
 * are kept in fields. unbind later uses those fields to detach the listeners, and it throws if
 * called a second time.
 */
package com.alvefen.phantom.android.ui.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class PreferenceActivity_ViewBinding implements Unbinder {

    private PreferenceActivity target;

    /**
     * This field and the next are null when their row is missing, which unbind checks before
     * detaching.
     */
    private View textAppWidgetConfigView;

    private View textDoorSensorSecureLevelConfigView;

    @UiThread
    public PreferenceActivity_ViewBinding(PreferenceActivity target) {
        // Searches from the window's decor view, so the activity must already have set its content
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PreferenceActivity_ViewBinding(final PreferenceActivity target, View source) {
        this.target = target;

        View view;

        // findViewById returns null for a missing view, which is why each listener is set only
        // behind a null check.
        view = source.findViewById(R.id.text_app_widget_config);
        if (view != null) {
            textAppWidgetConfigView = view;
            // DebouncingOnClickListener drops a second click that comes too quickly after the
            // first.
            view.setOnClickListener(
                    new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            target.onAppWidgetConfigClick();
                        }
                    }
            );
        }

        // The local is reused; the first row is already saved in its field.
        view = source.findViewById(R.id.text_door_sensor_secure_level_config);
        if (view != null) {
            textDoorSensorSecureLevelConfigView = view;
            view.setOnClickListener(
                    new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            // This row calls onDoorSecureLevelConfigClick.
                            target.onDoorSecureLevelConfigClick();
                        }
                    }
            );
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target field is read directly; nulling it makes any later call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Only rows that got a listener are touched, matching the null checks in the constructor.
        if (textAppWidgetConfigView != null) {
            textAppWidgetConfigView.setOnClickListener(null);
            textAppWidgetConfigView = null;
        }
        if (textDoorSensorSecureLevelConfigView != null) {
            textDoorSensorSecureLevelConfigView.setOnClickListener(null);
            textDoorSensorSecureLevelConfigView = null;
        }
    }
}
