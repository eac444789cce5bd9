/*
 * Lets a user reset a password by phone: one button asks the server to send a verification code,
 * and another submits the phone, the code and the new password. Both click handlers check the
 * input in the order phone, code, password and stop at the first failure by setting an error on
 * that field, so a request is only made when every checked field is valid. Both requests are
 * enqueued on the client from getOkHttpClient, and their JSON is decoded into ResetPasswordResult
 * through one Moshi adapter built in onCreate. The success and failure handlers receive the
 * main-thread handler and report results with toasts.
 */
package com.alvefen.phantom.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.ResetPasswordResult;
import com.alvefen.phantom.utils.ViewUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * matches() requires the whole input to fit, so it must be 8 to 11 digits: "12345678" passes,
     * while "1234567" (7 digits), 12 digits or any non-digit fail.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("[\\d]{8,11}");

    @BindView(R.id.phone)
    EditText phoneView;
    @BindView(R.id.verify_code)
    EditText verifyCodeView;
    @BindView(R.id.new_password)
    EditText newPasswordView;

    private JsonAdapter<ResetPasswordResult> rprJsonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        ViewUtil.enableActionBarBack(this);

        // Both request methods pass this adapter, so it must exist before any click can reach
        // them.
        rprJsonAdapter = getMoshi().adapter(ResetPasswordResult.class);
    }

    @OnClick(R.id.request_verify_code)
    public void onRequestVerifyCodeClick() {
        String phone = phoneView.getText().toString();
        if (!isPhoneNumberValid(phone)) {
            phoneView.setError("请输入有效的手机号码");
        } else {
            requestVerifyCode(phone);
        }
    }

    @OnClick(R.id.reset_password)
    public void onResetPasswordClick() {
        String phone = phoneView.getText().toString();
        if (!isPhoneNumberValid(phone)) {
            phoneView.setError("请输入有效的手机号码");
        } else {
            String verifyCode = verifyCodeView.getText().toString();
            if (!isVerifyCodeValid(verifyCode)) {
                verifyCodeView.setError("请输入有效的验证码");
            } else {
                String password = newPasswordView.getText().toString();
                if (!isPasswordValid(password)) {
                    newPasswordView.setError("新密码至少要包含8个字符");
                } else {
                    resetPassword(phone, verifyCode, password);
                }
            }
        }
    }

    private boolean isPhoneNumberValid(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * Any non-empty code passes; no length or format check is made here.
     */
    private boolean isVerifyCodeValid(String verifyCode) {
        return !TextUtils.isEmpty(verifyCode);
    }

    /**
     * A length of 8 passes and 7 fails; content is not checked.
     */
    private boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 8;
    }

    private void requestVerifyCode(String phone) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/vnd.example-v1+json");

        // The phone is appended to the query unchanged; it only gets here after
        // isPhoneNumberValid, so it holds digits only.
        Request request = request("GET", "https://api.example/api/user/change_pwd_code.json?phone=" + phone,
                null, headers, new Object());

        // The success handler shows the server's msg whatever the result says, whereas
        // resetPassword also looks at success.
        getOkHttpClient().newCall(request).enqueue(new PhantomDefaultHttpCallback<>(this, rprJsonAdapter,
                getMainThreadHandler(), new PhantomDefaultHttpCallback.SuccessHandler<ResetPasswordResult>() {
            @Override
            public void onSuccess(ResetPasswordResult resetPasswordResult) {
                Toast.makeText(ResetPasswordActivity.this, resetPasswordResult.msg, Toast.LENGTH_SHORT).show();
            }
        }, new PhantomDefaultHttpCallback.FailureHandler() {
            @Override
            public void onFailed(Request request, int httpStatusCode) {
                Toast.makeText(ResetPasswordActivity.this, "请求短信验证码时遇到问题", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void resetPassword(String phone, String verifyCode, String newPassword) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/vnd.example-v1+json");

        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        // Password and code are escaped with Uri.encode so that characters such as & or = in them
        // cannot split the form fields; the phone is digits only after validation.
        RequestBody body = RequestBody.create(mediaType, "phone=" + phone + "&new_password=" + Uri.encode(newPassword)
                + "&verify_code=" + Uri.encode(verifyCode));

        Request request = request("POST", "https://api.example/api/user/change_pwd.json", body, headers,
                new Object());

        getOkHttpClient().newCall(request).enqueue(new PhantomDefaultHttpCallback<>(this, rprJsonAdapter,
                getMainThreadHandler(), new PhantomDefaultHttpCallback.SuccessHandler<ResetPasswordResult>() {
            @Override
            public void onSuccess(ResetPasswordResult resetPasswordResult) {
                Toast.makeText(ResetPasswordActivity.this, resetPasswordResult.msg, Toast.LENGTH_SHORT).show();
                // The activity closes only when the server reports success; otherwise it stays
                // open so the user can correct the input and retry.
                if (resetPasswordResult.success) {
                    finish();
                }
            }
        }, new PhantomDefaultHttpCallback.FailureHandler() {
            @Override
            public void onFailed(Request request, int httpStatusCode) {
                // The HTTP status code is received but the same message is shown for every
                // failure.
                Toast.makeText(ResetPasswordActivity.this, "重置密码时遇到问题", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
