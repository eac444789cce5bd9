/*
 * Shows a title-less dialog that asks for a name and stores a chooser type based on it. Confirm
 * and cancel share one click listener. On confirm, an empty entry gets a toast and the dialog
 * stays open; otherwise AppPrefs records whether the text equals "b", and the dialog closes.
 */
package com.alvefen.phantom.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.AppPrefs;

public class BCChooserDialog extends DialogFragment {

	private EditText nameInput;
	private Button confirmButton;
	private Button cancelButton;

	public static BCChooserDialog newInstance() {
		return new BCChooserDialog();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Removes the dialog's title bar; it must run before the view is shown.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View root = inflater.inflate(R.layout.dialog_chooser_b_or_c, container, false);
		nameInput = (EditText) root.findViewById(R.id.edit_chooser_name);
		confirmButton = (Button) root.findViewById(R.id.btn_confirm);
		cancelButton = (Button) root.findViewById(R.id.btn_cancel);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = view -> {
		switch (view.getId()) {
			case R.id.btn_confirm:
				// validateName returns true when the input is empty, so confirm stops here and the
				// dialog stays open.
				if (validateName()) return;
				String name = nameInput.getText().toString();
				// An exact, case-sensitive match: "b" stores true, while "B", "c" or any other
				// text stores false.
				AppPrefs.setChooserType(getContext(), name.equals("b"));
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
		}
	};

	/**
	 * Showing the error toast is a side effect of this check.
	 */
	private boolean validateName() {
		if (TextUtils.isEmpty(nameInput.getText().toString())) {
			Toast.makeText(getContext(), R.string.error_empty_name, Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}
}
