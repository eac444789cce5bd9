/*
 * A TabLayout whose tabs each carry a custom view inflated from custom_tab_layout_tab, and which
 * listens to its own selection events to set the selected state of that view's text1 child. This
 * lets the tab's own styling mark the chosen tab, while the usual indicator line is hidden by
 * giving it zero height.
 */
package com.alvefen.mvp.ui.device.tab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

import com.alvefen.phantom.R;

public class UglyTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

	public UglyTabLayout(Context context) {
		this(context, null);
	}

	public UglyTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering itself as listener is what routes selection changes into onTabSelected and
		// onTabUnselected below.
		addOnTabSelectedListener(this);
		setSelectedTabIndicatorHeight(0);
	}

	@NonNull
	@Override
	public Tab newTab() {
		final Tab tab = super.newTab();
		View mTabLayout = inflate(getContext(), R.layout.custom_tab_layout_tab, null);
		mTabLayout.findViewById(android.R.id.text1);

		// Each tab made through newTab gets its own inflated view, which the selection callbacks
		// later reach through getCustomView; they still check for a null custom view.
		tab.setCustomView(mTabLayout);
		return tab;
	}

	@Override
	public void onTabSelected(Tab tab) {
		View view = tab.getCustomView();
		if (view != null) {
			// Marking text1 selected lets state-dependent styling in the tab view show the chosen
			// tab; if the inflated view has no child with id text1 this call throws a
			// NullPointerException.
			tab.getCustomView().findViewById(android.R.id.text1).setSelected(true);

			view.findViewById(android.R.id.text1);
		}
	}

	@Override
	public void onTabUnselected(Tab tab) {
		View view = tab.getCustomView();
		if (view != null) {
			tab.getCustomView().findViewById(android.R.id.text1).setSelected(false);
			view.findViewById(android.R.id.text1);

		}
	}

	@Override
	public void onTabReselected(Tab tab) {

	}

	@Override
	public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
		super.setScrollPosition(position, positionOffset, updateSelectedText);
	}
}
