package com.alvefen.phantom.android.ui.more;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class PreferenceActivity$$ViewBinder<T extends PreferenceActivity> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;

        // findOptionalView returns null for a missing view, which is why each listener is set only
        // behind a null check.
        view = finder.findOptionalView(source, R.id.text_app_widget_config, null);
        if (view != null) {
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

        view = finder.findOptionalView(source, R.id.text_door_sensor_secure_level_config, null);
        if (view != null) {
            view.setOnClickListener(
                    new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            target.onDoorSecureLevelConfigClick();
                        }
                    }
            );
        }
    }

    @Override
    public void unbind(T target) {
    }
}
