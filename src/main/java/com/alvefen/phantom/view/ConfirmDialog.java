/*
 * Builds a confirmation dialog entirely in code: a vertical layout holding a title, a message and
 * a right-aligned row with the negative button left of the positive one. The title and both
 * buttons start hidden and each appears only once its setter runs, so an unconfigured dialog shows
 * just the message. Each button setter gives the button its text and a click handler. That handler
 * calls the listener with this dialog and the button's constant, then dismisses the dialog.
 */
package com.alvefen.phantom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and two buttons. The positive button reports which = 1, the negative one which = 0; either
 * closes the dialog after its listener ran.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Listeners must compare `which` against these constants, not DialogInterface's
     * BUTTON_NEGATIVE (-2) and BUTTON_POSITIVE (-1), which never arrive here.
     */
    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_POSITIVE = 1;

    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        // 16 dp converted to pixels for the current screen, e.g. density 2.0 gives 32 px; the cast
        // drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Kept GONE until a title is set, so an untitled dialog leaves no empty row above the
        // message.
        titleView.setVisibility(View.GONE);
        messageView = new TextView(context);
        // Vertical padding only, spacing the message from the title above and the buttons below.
        messageView.setPadding(0, padding, 0, padding);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // GONE until configured, so a dialog given only a positive button shows one button.
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        // Adding order puts the negative button left of the positive one; END gravity pushes both
        // to the right edge.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        content.addView(titleView);
        content.addView(messageView);
        content.addView(buttons);
        // The layout is installed here, so every field is in place before any setter can run.
        setContentView(content);
    }

    /**
     * Resolves the string resource and goes through the CharSequence overload, so both forms fill
     * the in-layout title instead of the window title Dialog would set.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Any call shows the title row, even one with empty text.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setDialogTitle(@StringRes int titleId) {
        setTitle(titleId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setDialogMessage(CharSequence message) {
        setMessage(message);
    }

    public void setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        setButton(positiveButton, textId, listener, BUTTON_POSITIVE);
    }

    public void setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        setButton(negativeButton, textId, listener, BUTTON_NEGATIVE);
    }

    /** Text colours of the positive and the negative button. */
    public void setButtonColors(@ColorRes int positiveColor, @ColorRes int negativeColor) {
        // Colours are resolved from resources at call time; the first argument is the positive
        // button's colour.
        positiveButton.setTextColor(getContext().getResources().getColor(positiveColor));
        negativeButton.setTextColor(getContext().getResources().getColor(negativeColor));
    }

    /**
     * Calling again for the same button replaces its text and listener, since setOnClickListener
     * keeps only the last one.
     */
    private void setButton(Button button, int textId, DialogInterface.OnClickListener listener, int which) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // A null listener leaves a button that only closes the dialog.
            if (listener != null) {
                listener.onClick(this, which);
            }
            // Dismissing after the listener means the listener still sees the dialog showing.
            dismiss();
        });
    }
}
