/*
 * Butter Knife view binding for ScenarioFragment. The constructor assigns the fragment's recycler
 * views, header, status bar placeholder, refresh layout, expand icon, empty layout and content
 * fields from the source hierarchy. It also routes taps on the expand icon, the add button and the
 * empty-state add button to clickExpand, add and clickAddScene. Each of those three views is kept
 * so unbind can remove its listener after nulling the fields. Clearing target first makes a second
 * unbind call throw.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class ScenarioFragment_ViewBinding implements Unbinder {
    private ScenarioFragment target;
    private View viewIvExpand;
    private View viewAdd;
    private View viewBtnAddScene;

    @UiThread
    public ScenarioFragment_ViewBinding(final ScenarioFragment target, View source) {
        this.target = target;

        View view;
        target.rcvScenario = Utils.findRequiredViewAsType(source, R.id.rcv_scenario, "field 'rcvScenario'", RecyclerView.class);
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", RelativeLayout.class);
        target.rcvTask = Utils.findRequiredViewAsType(source, R.id.rcv_task, "field 'rcvTask'", RecyclerView.class);
        // statusBar is a plain View field, so no type cast is needed.
        target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swip_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        // iv_expand is both a field and a click target, so the view is fetched once untyped and
        // then cast for the field. The untyped reference is kept for removing the listener.
        view = Utils.findRequiredView(source, R.id.iv_expand, "field 'ivExpand' and method 'clickExpand'");
        target.ivExpand = Utils.castView(view, R.id.iv_expand, "field 'ivExpand'", ImageView.class);
        viewIvExpand = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickExpand();
            }
        });
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty_device, "field 'emptyLayout'", RelativeLayout.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.add, "method 'add'");
        viewAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.add();
            }
        });
        // btn_add_scene has no fragment field; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.btn_add_scene, "method 'clickAddScene'");
        viewBtnAddScene = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAddScene();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScenarioFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvScenario = null;
        target.head = null;
        target.rcvTask = null;
        target.statusBar = null;
        target.swipeLayout = null;
        target.ivExpand = null;
        target.emptyLayout = null;
        target.content = null;

        // Listeners are removed through the stored views because add and btn_add_scene have no
        // fragment fields, and the fragment's fields were already nulled above.
        viewIvExpand.setOnClickListener(null);
        viewIvExpand = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewBtnAddScene.setOnClickListener(null);
        viewBtnAddScene = null;

    }
}
