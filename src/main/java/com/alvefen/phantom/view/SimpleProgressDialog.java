/*
 * AlertDialog that shows a centred spinner, with an optional white message below it, on a
 * transparent window. Its view is built in code in onCreate. Only the (Context, String)
 * constructor sets a message, so dialogs made with the other constructors show the spinner alone.
 */
package com.alvefen.phantom.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvefen.phantom.R;

public class SimpleProgressDialog extends AlertDialog {
    private String msg;

    public SimpleProgressDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
    }

    public SimpleProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public SimpleProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(new ProgressBar(getContext()), lparams);


        // A null message adds no text view, leaving only the spinner.
        if (msg != null) {
            TextView mMsgText = new TextView(getContext());
            mMsgText.setText(msg);

            mMsgText.setTextColor(getContext().getResources().getColor(android.R.color.white));
            lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lparams.gravity = Gravity.CENTER_HORIZONTAL;
            // The gap above the text comes from the progress_dialog_text_top_margin dimension.
            lparams.setMargins(0, (int) getContext().getResources().getDimension(R.dimen.progress_dialog_text_top_margin), 0, 0);
            linearLayout.addView(mMsgText, lparams);
        }
        // setView must run before super.onCreate, because AlertDialog installs its content,
        // including the view set here, during its own onCreate.
        setView(linearLayout);
        // The transparent window background removes the dialog's default backdrop, so only the
        // spinner and text are visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        super.onCreate(savedInstanceState);
    }
}
