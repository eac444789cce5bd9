/*
 * Runs the sign-up screen, where the user enters a phone number, a password and a verification
 * code. It validates the input locally before calling PhantomApi. Results come back as local
 * broadcasts, which are handed to a SignUpResultReceiver. A one-minute countdown throttles code
 * requests. onCreate registers the receiver and links the service, and onDestroy undoes both, so
 * the two must stay paired.
 */
package com.alvefen.phantom.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import com.alvefen.phantom.android.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.util.KeyboardUtils;
import com.alvefen.phantom.android.util.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpActivity extends android.support.v7.app.e implements TextView.OnEditorActionListener {
    SignUpDialogFragment signUpDialog;
    CountDownTimer countDownTimer;
    /**
     * Holds this activity. It is registered for the four sign-up and verification-code actions in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver resultReceiver = new SignUpResultReceiver(this);

    /**
     * matches() in isMobileValid requires the whole string to fit, so the number must be exactly
     * 11 digits: a 1, then one of 3, 5, 7, 8 or 9, then nine more digits. For example, 13812345678
     * passes, while 12812345678 and any 10-digit input fail.
     */
    private static final Pattern phonePattern = Pattern.compile("1[35789][\\d]{9}");

    @BindView(R.id.text_mobile) EditText textMobile;
    @BindView(R.id.text_password) EditText textPassword;
    @BindView(R.id.text_verification_code) EditText textVerificationCode;
    @BindView(R.id.button_request_verification_code) Button btnRequestVerificationCode;
    @BindView(R.id.button_signup) Button btnSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        ButterKnife.bind(this);

        textVerificationCode.setOnEditorActionListener(this);

        //register message receiver
        IntentFilter intentFilter = new IntentFilter(Actions.SIGN_UP_SUCCESS);
        intentFilter.addAction(Actions.SIGN_UP_FAILED);
        intentFilter.addAction(Actions.REQUEST_VERIFICATION_CODE_FAILED);
        intentFilter.addAction(Actions.REQUEST_VERIFICATION_CODE_SUCCESS);
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, intentFilter);

        PhantomApi.ServiceManage.link(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer is created lazily and may never exist if no code was requested.
        if (countDownTimer != null) {
            // Stops pending ticks from running against views of a destroyed activity.
            countDownTimer.cancel();
        }
        //unregister message receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);

        PhantomApi.ServiceManage.unlink(this);
    }

    @OnClick(R.id.button_request_verification_code)
    public void onRequestVerificationCodeClick() {
        if (isMobileValid()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                String phone = textMobile.getText().toString();
                PhantomApi.User.requestVerificationCode(this, phone);
                // Disabled before the reply arrives, so repeated taps cannot send several
                // requests.
                btnRequestVerificationCode.setEnabled(false);
                //start countdown
                if (countDownTimer == null) {
                    countDownTimer = new VerificationCountDown(this, 60 * 1000, 1000);
                    countDownTimer.start();
                }
            } else {
                Toast.makeText(this, R.string.text_no_network_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.button_signup)
    public void onSignUpClick() {
        if (isSignUpInputValid()) {
            // Disabled up front so the editor action or a double tap cannot submit twice while the
            // request is pending.
            btnSignUp.setEnabled(false);
            //hide input method
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            KeyboardUtils.hideSoftInput(imm, btnSignUp.getWindowToken());

            if (NetworkUtils.isNetworkAvailable(this)) {
                String mobile = textMobile.getText().toString();
                String password = textPassword.getText().toString();
                String verificationCode = textVerificationCode.getText().toString();
                //sign up dialog
                if (signUpDialog == null) {
                    // The dialog is created once and shown again on later attempts under the same
                    // tag.
                    signUpDialog = new SignUpDialogFragment();
                }
                signUpDialog.show(getSupportFragmentManager(), "SignUpDialog");
                PhantomApi.User.signUp(this, mobile, password, verificationCode);
            } else {
                // Re-enabled only on this path, because no request was sent; after a real request
                // the button stays disabled here.
                btnSignUp.setEnabled(true);
                Toast.makeText(this, R.string.text_no_network_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isMobileValid() {
        String mobile = textMobile.getText().toString();
        Matcher matcher = phonePattern.matcher(mobile);
        if (matcher.matches()) {
            return true;
        } else {
            textMobile.setError(getString(R.string.error_invalid_phone));
            return false;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so at most one field shows an error per
     * attempt. The password needs at least 8 characters, and the code only needs to be non-empty.
     */
    private boolean isSignUpInputValid() {
        if (!isMobileValid()) {
            return false;
        }

        String password = textPassword.getText().toString();
        if (password.length() < 8) {
            textPassword.setError(getString(R.string.error_invalid_password));
            return false;
        }

        String verificationCode = textVerificationCode.getText().toString();
        if (verificationCode.length() == 0) {
            textVerificationCode.setError(getString(R.string.error_invalid_verification_code));
            return false;
        }

        return true;
    }

    // TextView.OnEditorActionListener
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the verification-code field consumes the action; other views return false so
        // default handling applies.
        boolean result = false;

        int id = textView.getId();
        switch (id) {
            case R.id.text_verification_code:
                //perform register
                if (btnSignUp.isEnabled()) {
                    btnSignUp.performClick();
                }
                result = true;
                break;

            default:
                break;
        }

        return result;
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish() so this exit animation replaces the default transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Appends the email, phone, password and verification-code extras, in that order, one per
     * line, skipping any that are absent. An intent with none of them yields an empty string.
     */
    final String describeExtras(Intent intent) {
        StringBuilder sb = new StringBuilder(128);
        if (intent.hasExtra("email")) {
            sb.append(intent.getStringExtra("email"));
            sb.append("\n");
        }
        if (intent.hasExtra("phone")) {
            sb.append(intent.getStringExtra("phone"));
            sb.append("\n");
        }
        if (intent.hasExtra("password")) {
            sb.append(intent.getStringExtra("password"));
            sb.append("\n");
        }
        if (intent.hasExtra("verificationCode")) {
            sb.append(intent.getStringExtra("verificationCode"));
            sb.append("\n");
        }
        return sb.toString();
    }
}
