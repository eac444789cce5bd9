/*
 * Butter Knife binding for MeterSwitchActivity: after the base class binds its views, the
 * constructor looks up each view field and hooks the power icon's click to power(). unbind clears
 * the same fields, detaches the listener and then lets the base class clear its own.
 */
package com.alvefen.mvp.ui.meterswitch;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailActivity_ViewBinding;
import com.alvefen.phantom.R;

public class MeterSwitchActivity_ViewBinding extends DeviceDetailActivity_ViewBinding {
	private MeterSwitchActivity target;

	/**
	 * Kept so unbind can remove the click listener from the same view.
	 */
	private View powerClickView;

	@UiThread
	public MeterSwitchActivity_ViewBinding(final MeterSwitchActivity target, View source) {
		// The base class binds first, so its fields are set before this class's views.
		super(target, source);

		this.target = target;

		target.tvFrequency = Utils.findRequiredViewAsType(source, R.id.tv_frequency, "field 'tvFrequency'", TextView.class);
		target.tvEnergy = Utils.findRequiredViewAsType(source, R.id.tv_energy, "field 'tvEnergy'", TextView.class);
		target.tvTodayEnergy = Utils.findRequiredViewAsType(source, R.id.tv_today_energy, "field 'tvTodayEnergy'", TextView.class);
		View view;
		// One lookup serves both the ivPower field and the click hook, so the error message names
		// both.
		powerClickView = view = Utils.findRequiredView(source, R.id.iv_power, "field 'ivPower' and method 'power'");
		target.ivPower = Utils.castView(view, R.id.iv_power, "field 'ivPower'", ImageView.class);
		// Butter Knife's debouncing listener drops further clicks until the main thread re-enables
		// it, so a fast double tap calls power only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.power();
			}
		});
		target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
		target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		MeterSwitchActivity target = this.target;
		// A second unbind throws, because target is set to null on the first one.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvFrequency = null;
		target.tvEnergy = null;
		target.tvTodayEnergy = null;
		target.ivPower = null;
		target.imageView = null;
		target.layoutContent = null;
		target.progressBar = null;

		// Removing the listener stops the view from holding the activity through the anonymous
		// class.
		powerClickView.setOnClickListener(null);
		powerClickView = null;

		// The base unbind runs last, after this class's fields are cleared.
		super.unbind();
	}
}
