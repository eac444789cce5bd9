/*
 * Dialog that asks for a house name and has the server create the house through the parent
 * fragment's ApiService. The parent must implement HouseFragImp; onCreate keeps it as the
 * listener. Confirm rejects an empty name, then shows a progress dialog while the request runs. On
 * success the new house goes to the parent and the dialog closes; a failed response or error shows
 * a toast and leaves the dialog open. onDetach cancels the service's requests and drops the
 * listener.
 */
package com.alvefen.phantom.ui.house;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.model.response.ApiCreateHouse;
import com.alvefen.phantom.util.ActivityUtils;

import rx.functions.Action1;

public class AddHouseDialog extends DialogFragment {

    private EditText nameInput;

    private Button confirmButton;
    private Button cancelButton;

    private AlertDialog progressDialog;
    private HouseFragImp parentListener;

    public static AddHouseDialog newInstance() {
        return new AddHouseDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has to be shown through a HouseFragImp fragment's child fragment manager, as
        // HouseFragment does; otherwise this cast fails.
        parentListener = (HouseFragImp) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, so it is done
        // while the view is being built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_add_house, container, false);
        nameInput = (EditText) rootView.findViewById(R.id.edit_house_name);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

        progressDialog = ActivityUtils.createProgressDialog(getContext(), null);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length, so a name of spaces only passes.
     * When the name is empty, a toast is shown and true is returned.
     */
    private boolean hasEmptyName() {
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), R.string.error_empty_name, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    private void createHouse(String name) {
        progressDialog.show();
        parentListener.getHttpService().createHouse(name, new Action1<ApiCreateHouse>() {
            @Override
            public void call(ApiCreateHouse response) {
                progressDialog.dismiss();

                // The house is handed to the parent before dismiss so the parent's grid and cache
                // already hold it when the dialog closes.
                if (response.success) {
                    parentListener.newHouse(response.house);
                    Toast.makeText(getContext(), R.string.success_created, Toast.LENGTH_LONG).show();
                    dismiss();
                } else {
                    Toast.makeText(getContext(), response.message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), R.string.failed_create_house, Toast.LENGTH_LONG).show();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    if (!hasEmptyName()) {
                        createHouse(nameInput.getText().toString());
                    }
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // The request goes through the parent's ApiService, so the parent listener must still be
        // set here; it is cleared only afterwards.
        parentListener.getHttpService().cancelRequests();
        parentListener = null;
        // progressDialog is set in onCreateView, which may not have run if the dialog detaches
        // early.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
