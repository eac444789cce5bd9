/*
 * Butter Knife view binding for DiscoverFragment. It fills the fragment's header pager, page
 * indicator and recipe and cookbook layout fields from the inflated source views. It also routes
 * taps on the recommend-recipes button to onRecommendRecipesClicked. unbind clears every field it
 * set and removes the button's listener. The target reference is dropped first, so unbind is
 * single-use and a repeated call throws.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.viewpagerindicator.CirclePageIndicator;

public class DiscoverFragment_ViewBinding implements Unbinder {
    private DiscoverFragment target;
    /**
     * Held only so unbind can clear its click listener; the button is not exposed as a fragment
     * field.
     */
    private View viewRecommendRecipesButton;

    @UiThread
    public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
        this.target = target;

        View view;
        target.headerImagesPager = Utils.findRequiredViewAsType(source, R.id.header_image_pager, "field 'headerImagesPager'", ViewPager.class);
        target.headerImageIndicator = Utils.findRequiredViewAsType(source, R.id.header_image_indicator, "field 'headerImageIndicator'", CirclePageIndicator.class);
        target.recommendRecipes = Utils.findRequiredViewAsType(source, R.id.recommend_recipes_layout, "field 'recommendRecipes'", LinearLayout.class);
        target.roomCookbooks = Utils.findRequiredViewAsType(source, R.id.room_cookbooks_layout, "field 'roomCookbooks'", GridLayout.class);
        target.subjectCookbooks = Utils.findRequiredViewAsType(source, R.id.subject_cookbooks_layout, "field 'subjectCookbooks'", GridLayout.class);
        target.specialCookbooks = Utils.findRequiredViewAsType(source, R.id.special_cookbooks_layout, "field 'specialCookbooks'", GridLayout.class);
        // findRequiredView throws if the layout lacks this id, so a missing button fails when the
        // binding is created rather than on first tap.
        view = Utils.findRequiredView(source, R.id.recommend_recipes_button, "method 'onRecommendRecipesClicked'");
        viewRecommendRecipesButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRecommendRecipesClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DiscoverFragment target = this.target;
        // Clearing target before touching any field makes a repeat call throw instead of writing
        // to an already released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerImagesPager = null;
        target.headerImageIndicator = null;
        target.recommendRecipes = null;
        target.roomCookbooks = null;
        target.subjectCookbooks = null;
        target.specialCookbooks = null;

        // The listener is removed through the stored view because the fragment never held a
        // reference to this button.
        viewRecommendRecipesButton.setOnClickListener(null);
        viewRecommendRecipesButton = null;

    }
}
