/*
 * A self-contained error panel. Construction inflates a message and a retry button into this view,
 * and showError fills in the text and wires up the retry action.
 */
package com.alvefen.mvp.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvefen.phantom.R;

public class ErrorView extends ConstraintLayout {

    private Button retryButton;
    private TextView errorMessage;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this view as root and attach set to true, the children are added here and inflate
        // returns this view itself, so the lookups below search those children.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_device_detail_error_layout, this, true);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        errorMessage = (TextView) view.findViewById(R.id.tv_error_msg);
    }

    public void showError(String message, OnClickListener listener) {
        errorMessage.setText(message);
        // Each call replaces any earlier retry listener on the button.
        retryButton.setOnClickListener(listener);
    }
}
