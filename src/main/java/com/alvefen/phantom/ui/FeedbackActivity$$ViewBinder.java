/*
 * Binds the feedback_entries view of the source into the target's feedbackEntries field through
 * ButterKnife's finder, which fails if the view is missing, and sets that field back to null on
 * unbind.
 */
package com.alvefen.phantom.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.feedback_entries, "field 'feedbackEntries'");
        target.feedbackEntries = (ViewGroup) finder.castView(view, R.id.feedback_entries, "field 'feedbackEntries'");
    }

    @Override
    public void unbind(T target) {
        target.feedbackEntries = null;
    }
}
