/*
 * Lets the user replace their secure phone number in two steps: request a verification code for a
 * new number, then confirm with that code. The number must pass checkPhoneInputField before a code
 * is requested. The first valid request also changes the link's text. Confirming, by button or by
 * the keyboard's done action, sends the user id, code and number through PhantomApi.UserSecure.
 * Both actions need an active network; without one they only show a toast.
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
import com.alvefen.phantom.android.api.model.UserSecure;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.android.util.UiUtils;

import java.util.regex.Pattern;

public class ChangePhoneNumberFragment extends Fragment {

    /**
     * Eleven digits: a 1, then one of 3, 5, 7, 8 or 9, then nine more digits. "13812345678"
     * matches; "12812345678" and "1381234567" do not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("[1][35789][\\d]{9}");

    private static final String EXTRA_USER_SECURE = "userSecure";

    public static final String TAG = ChangePhoneNumberFragment.class.getSimpleName();

    @BindView(R.id.text_current_phone) TextView textCurrentPhone;
    @BindView(R.id.text_phone_number) EditText textPhoneNumber;
    @BindView(R.id.text_verification_code) EditText textVerificationCode;
    @BindView(R.id.text_request_verification_code) TextView textRequestVerificationCode;
    private Unbinder unbinder;

    private boolean hasRequestedVerificationCode = false;
    private UserSecure userSecure;

    public static ChangePhoneNumberFragment getInstance(UserSecure userSecure) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_USER_SECURE, userSecure);

        ChangePhoneNumberFragment fragment = new ChangePhoneNumberFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments made by getInstance; a fragment created without them has none to read
        // here.
        userSecure = getArguments().getParcelable(EXTRA_USER_SECURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_phone_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        textCurrentPhone.setText(userSecure.secure_phone);
        // Lets the keyboard action on the code field submit the form like the confirm button.
        textVerificationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // UNSPECIFIED is accepted too, since a plain Enter key can report that id instead
                // of DONE.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    InputMethodManager inputMan = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    UiUtils.hideSoftInput(inputMan, v.getWindowToken());
                    onConfirmChangeClick();
                    handled = true;
                }
                return handled;
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @OnClick(R.id.text_request_verification_code)
    public void onRequestVerificationCodeClick() {
        if (checkPhoneInputField()) {
            // The label changes only on the first valid request; later requests leave it as is.
            if (!hasRequestedVerificationCode) {
                hasRequestedVerificationCode = true;
                textRequestVerificationCode.setText(R.string.text_request_verification_code_again);
            }

            if (NetworkUtils.hasActiveNetwork(getActivity())) {
                // The literal "secure" is passed along with the number.
                PhantomApi.User.requestVerificationCode(getActivity(), textPhoneNumber.getText().toString(),
                        "secure");
            } else {
                Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.btn_confirm_change)
    public void onConfirmChangeClick() {
        // These values are sent as typed, without running checkPhoneInputField.
        String phoneNumber = textPhoneNumber.getText().toString();
        String verificationCode = textVerificationCode.getText().toString();

        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            // The user id comes from PrefUtils, not from the UserSecure in the arguments.
            PhantomApi.UserSecure.updateSecurePhone(getActivity(), PrefUtils.loadUserId(getActivity()),
                    verificationCode, phoneNumber);
        } else {
            Toast.makeText(getActivity(), getString(R.string.toast_need_available_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the whole phone field matches PHONE_PATTERN, and otherwise sets an
     * error on the field.
     */
    private boolean checkPhoneInputField() {
        boolean inputValid = false;
        // Check phone field
        String phoneNumber = textPhoneNumber.getText().toString();
        // An empty field and a pattern mismatch show the same error message.
        if (TextUtils.isEmpty(phoneNumber)) {
            textPhoneNumber.setError(getString(R.string.error_invalid_mobile));
        } else if (!PHONE_PATTERN.matcher(phoneNumber).matches()) {
            textPhoneNumber.setError(getString(R.string.error_invalid_mobile));
        } else {
            inputValid = true;
        }
        return inputValid;
    }
}
