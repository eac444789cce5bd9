/*
 * ButterKnife binding for KaiGaoCurtainFragment. The constructor finds the seek bar and the three
 * curtain buttons in the fragment's view, gives the seek bar to the fragment and sends each
 * button's clicks to its handler. The button views are kept so that unbind can remove their
 * listeners and drop every reference.
 */
package com.alvefen.mvp.ui.generic.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class KaiGaoCurtainFragment_ViewBinding implements Unbinder {
    private KaiGaoCurtainFragment target;

    /**
     * Kept only so unbind can clear the click listeners set in the constructor.
     */
    private View openCurtainView;
    private View drawCurtainView;
    private View stopCurtainView;

    @UiThread
    public KaiGaoCurtainFragment_ViewBinding(final KaiGaoCurtainFragment target, View source) {
        this.target = target;

        // The findRequired lookups throw when the layout lacks the id, and the message names the
        // field or method that needed it.
        target.barManual = Utils.findRequiredViewAsType(source, R.id.bar_manual, "field 'barManual'", SeekBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_open_curtain, "method 'onOpenCurtainClick'");
        openCurtainView = view;
        // DebouncingOnClickListener ignores clicks that follow the previous one too closely, so a
        // quick double tap sends only one command.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenCurtainClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_draw_curtain, "method 'onDrawCurtainClick'");
        drawCurtainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDrawCurtainClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_stop_curtain, "method 'onStopCurtainClick'");
        stopCurtainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStopCurtainClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KaiGaoCurtainFragment target = this.target;
        // Calling unbind twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barManual = null;

        // Removing the listeners stops clicks on these views from reaching a fragment whose view
        // is gone.
        openCurtainView.setOnClickListener(null);
        openCurtainView = null;
        drawCurtainView.setOnClickListener(null);
        drawCurtainView = null;
        stopCurtainView.setOnClickListener(null);
        stopCurtainView = null;
    }
}
