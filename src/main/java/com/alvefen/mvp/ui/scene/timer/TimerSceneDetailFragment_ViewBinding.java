/*
 * Binds the detail fragment's picker, two labels and add button to views in its layout. It routes
 * clicks on the add button and the two rows to the fragment's click method. The clicked views are
 * kept so that unbind can remove their listeners as well as clear the fragment's fields.
 */
package com.alvefen.mvp.ui.scene.timer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class TimerSceneDetailFragment_ViewBinding implements Unbinder {
    private TimerSceneDetailFragment target;

    private View btnAddView;
    private View repeatView;
    private View sceneView;

    @UiThread
    public TimerSceneDetailFragment_ViewBinding(final TimerSceneDetailFragment target, View source) {
        this.target = target;

        target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
        target.tvScene = Utils.findRequiredViewAsType(source, R.id.tv_scene, "field 'tvScene'", TextView.class);
        target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week_repeat, "field 'tvWeek'", TextView.class);
        View view;
        // btn_add is both a bound field and a click target, so one lookup serves both and the
        // error text names both uses.
        view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'click'");
        target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
        btnAddView = view;
        // The debouncing listener ignores clicks that follow too quickly after the last one, so a
        // double tap does not call click twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // The two rows are click targets only; click tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.rl_repeat, "method 'click'");
        repeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_scene, "method 'click'");
        sceneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TimerSceneDetailFragment target = this.target;
        // Throws on a second call, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timePicker = null;
        target.tvScene = null;
        target.tvWeek = null;
        target.btnAdd = null;

        // Clearing the listeners drops the anonymous listeners, which each hold the fragment as
        // target.
        btnAddView.setOnClickListener(null);
        btnAddView = null;
        repeatView.setOnClickListener(null);
        repeatView = null;
        sceneView.setOnClickListener(null);
        sceneView = null;
    }
}
