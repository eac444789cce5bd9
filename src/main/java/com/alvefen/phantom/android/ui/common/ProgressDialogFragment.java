/*
 * Wraps an indeterminate progress dialog that the user cannot dismiss. The message can be set
 * before the dialog exists, in which case it is applied when the dialog is created, or set later
 * to update the dialog at once.
 */
package com.alvefen.phantom.android.ui.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = "ProgressDialogFragment";
    private ProgressDialog dlg;
    private String message;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once and the same instance is returned on later calls.
        if (dlg == null) {
            dlg = new ProgressDialog(getActivity());
            dlg.setIndeterminate(true);
            dlg.setCancelable(false);
            dlg.setMessage(message);
        }
        return dlg;
    }

    public void setMessage(String message) {
        this.message = message;
        if (dlg != null) {
            dlg.setMessage(message);
        }
    }
}
