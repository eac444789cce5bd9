/*
 * Shows an editable text field prefilled with the tag given to setTag. On OK it passes the field's
 * text to the listener given to setOnTagSelectedListener. Both setters must be called before the
 * dialog is created. They are plain fields, not saved in the arguments or state, so a re-created
 * fragment starts with both values null.
 */
package com.alvefen.phantom.android.ui.alarm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.alvefen.phantom.R;

/**
 * Asks for the alarm's tag (a short label), starting from the tag it has.
 */
public class TagDialogFragment extends DialogFragment {

    public interface OnTagSelectedListener {
        void onTagSelected(String tag);
    }

    private OnTagSelectedListener listener;
    private String tag;

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText text = new EditText(getActivity());
        // A null tag leaves the field empty.
        text.setText(tag);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alarm_item_tag)
                .setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, OK only closes the dialog and the text is discarded.
                        if (listener != null) {
                            // The text is passed exactly as typed, including an empty string.
                            listener.onTagSelected(text.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
