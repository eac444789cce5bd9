/*
 * Lets the user enter a mobile number, request a verification code for it, and then submit the
 * number and code to enable SMS push. Views are bound in onViewCreated and released in
 * onDestroyView. Before sending anything, the request path checks the number locally. The submit
 * path can be started by the button or by the keyboard action on the code field, and it sends the
 * raw text without checking it. Both paths first check for an active network and show a toast if
 * there is none.
 */
package com.alvefen.phantom.android.ui.doorsensor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.android.util.UiUtils;

import java.util.regex.Pattern;

public class SetPhoneNumberFragment extends Fragment {
    public static final String TAG = "SetPhoneNumberFragment";

    /**
     * Matches only a whole 11-digit string that starts with 1 and has 3, 5, 7, 8 or 9 as its
     * second digit. For example, "13812345678" passes, "12812345678" fails on the second digit,
     * and a 10-digit number fails on length.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("[1][35789][\\d]{9}");
    @BindView(R.id.text_phone_number)
    EditText textPhoneNumber;
    @BindView(R.id.text_verification_code)
    EditText textVerificationCode;
    @BindView(R.id.text_request_verification_code)
    TextView textRequestVerificationCode;
    private Unbinder unbinder;
    /**
     * Set on the first valid request and never reset for this fragment instance, so the label is
     * switched to the "again" text only once.
     */
    boolean hasRequestedVerificationCode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_phone_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the listener is set, because textVerificationCode is null until
        // bind assigns it.
        unbinder = ButterKnife.bind(this, view);
        textVerificationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // DONE comes from the soft keyboard and IME_NULL from a hardware Enter key; either
                // one hides the keyboard and submits. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    UiUtils.hideSoftInput(inputMethodManager, v.getWindowToken());
                    onEnableSmsPushClick();
                    return true;
                }
                return false;
            }
        });
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, so the handlers must not run once the view is
        // destroyed.
        unbinder.unbind();
    }

    @OnClick(R.id.text_request_verification_code)
    public void onRequestVerificationCodeClick() {
        // An invalid number only shows the field error; the label and flag stay unchanged.
        if (!checkPhoneInputField()) return;
        if (!hasRequestedVerificationCode) {
            hasRequestedVerificationCode = true;
            // This happens before the network check, so the label changes even when the request is
            // not sent.
            textRequestVerificationCode.setText(R.string.text_request_verification_code_again);
        }
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            PhantomApi.User.requestVerificationCode(getActivity(), textPhoneNumber.getText().toString(), "secure");
        } else {
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_enable_sms_push)
    public void onEnableSmsPushClick() {
        // Neither the phone number nor the code is validated here, so an empty field is sent as an
        // empty string.
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            String phone = textPhoneNumber.getText().toString();
            String verificationCode = textVerificationCode.getText().toString();
            long userId = PrefUtils.loadUserId(getActivity());
            PhantomApi.UserSecure.updateSecurePhone(getActivity(), userId, verificationCode, phone);
        } else {
            Toast.makeText(getActivity(), getString(R.string.toast_need_available_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only for a non-empty number that fully matches PHONE_PATTERN; both failure
     * cases set the same error on the field.
     */
    private boolean checkPhoneInputField() {
        String phone = textPhoneNumber.getText().toString();
        boolean cancel = false;
        if (TextUtils.isEmpty(phone)) {
            textPhoneNumber.setError(getString(R.string.error_invalid_mobile));
            cancel = true;
        } else if (!PHONE_PATTERN.matcher(phone).matches()) {
            textPhoneNumber.setError(getString(R.string.error_invalid_mobile));
            cancel = true;
        }
        return !cancel;
    }

}
