package com.alvefen.mvp.ui.wallswitch.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.xw.repo.XEditText;

/**
 * Binds the channel list and the name field. The layout must contain both recycler_view and et_name, or binding
 * throws.
 */
public class WsRenameFragment_ViewBinding implements Unbinder {
    private WsRenameFragment target;

    @UiThread
    public WsRenameFragment_ViewBinding(WsRenameFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", XEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WsRenameFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.etName = null;
    }
}
