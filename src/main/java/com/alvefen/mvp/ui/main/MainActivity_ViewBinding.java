/*
 * Butter Knife binding for MainActivity: the constructor fills the cursor and navigationBar fields
 * from the source view, and unbind sets them back to null.
 */
package com.alvefen.mvp.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class MainActivity_ViewBinding implements Unbinder {
	private MainActivity target;

	@UiThread
	public MainActivity_ViewBinding(MainActivity target, View source) {
		this.target = target;

		// Butter Knife throws here if the layout lacks the id, so a missing view fails at bind
		// time.
		target.cursor = Utils.findRequiredViewAsType(source, R.id.cursor, "field 'cursor'", ImageView.class);
		target.navigationBar = Utils.findRequiredView(source, R.id.navigation_view, "field 'navigationBar'");
	}

	@Override
	@CallSuper
	public void unbind() {
		MainActivity target = this.target;
		// A second unbind throws, because target is cleared on the first one.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.cursor = null;
		target.navigationBar = null;
	}
}
