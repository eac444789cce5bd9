/*
 * Registers a user with a phone number, an SMS code and a password. getSmsCode asks the server for
 * a code and, on success, starts a countdown driven by SmsCountdownHandler that disables and
 * relabels the get-code text until it reaches zero. signup checks the three fields and sends them
 * through ApiService, and a result carrying a phone number closes the screen. The handler and
 * smsCountdown are shared by these paths, and onDestroy cancels any pending countdown message.
 */
package com.alvefen.phantom.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.models.GetSmsCodeResult;
import com.alvefen.phantom.models.SignUpResult;

import rx.functions.Action1;

public class SignUpActivity extends com.alvefen.phantom.android.ui.BaseActivity {

    @BindView(R.id.tv_get_sms)
    TextView tvGetSms;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_sms_code)
    EditText etSmsCode;

    private ApiService apiClient;
    private SmsCountdownHandler smsHandler;
    /**
     * Seconds left before a new code can be requested; set to 60 on success and decremented once
     * per handler message.
     */
    private int smsCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        tvGetSms.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvGetSms.getPaint().setAntiAlias(true);
        apiClient = new ApiService(this);
        // Created on the main thread, so its messages run there and may update views.
        smsHandler = new SmsCountdownHandler();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed countdown message so handleMessage cannot touch tvGetSms after
        // the activity is destroyed.
        smsHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Checks phone, SMS code and password in that order and shows a toast for the first empty one.
     * Only emptiness is tested, so a single space passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etSmsCode.getText().toString())) {
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etPwd.getText().toString())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void signup(View v) {
        if (validateInput()) {
            apiClient.signUp(
                    etPhone.getText().toString(),
                    etSmsCode.getText().toString(),
                    etPwd.getText().toString(),
                    this::onSignUpResult,
                    this::onSignUpError
            );
        }
    }

    private void onSignUpResult(SignUpResult result) {
        // Success is judged only by a non-empty phone in the result; null and empty both count as
        // failure.
        if (!TextUtils.isEmpty(result.phone)) {
            finish();
        } else {
            showToast("注册失败");
        }
    }

    private void onSignUpError(Throwable throwable) {
        showToast("请求失败");
    }

    @OnClick(R.id.tv_get_sms)
    public void getSmsCode(View v) {
        String phone = etPhone.getText().toString();
        // An empty number is flagged on the field itself, and no request is made.
        if (TextUtils.isEmpty(phone)) {
            etPhone.setError("请输入手机号");
            return;
        }
        apiClient.requestSmsCode(phone, new Action1<GetSmsCodeResult>() {
            @Override
            public void call(GetSmsCodeResult result) {
                if (result.success) {
                    Toast.makeText(SignUpActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    // Example: 60 here, the first message lowers it to 59 and shows 59 at once,
                    // then it drops by one each second until it reaches 0 about 59 seconds later
                    // and the label is restored.
                    smsCountdown = 60;
                    smsHandler.sendEmptyMessage(0);
                } else {
                    Toast.makeText(SignUpActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, this::onSmsCodeError);
    }

    private void onSmsCodeError(Throwable throwable) {
        Toast.makeText(this, "发送失败!", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.iv_back)
    public void back(View v) {
        finish();
    }

    private class SmsCountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                smsCountdown--;
                if (smsCountdown > 0) {
                    // setPaintFlags replaces the whole flag set, so 0 removes the underline and
                    // also anti-aliasing. That is why the restore branch turns anti-aliasing back
                    // on.
                    tvGetSms.setPaintFlags(0);
                    tvGetSms.setText(smsCountdown + "秒后可重新发送");
                    tvGetSms.setTextColor(getResources().getColor(R.color.text_gray));
                    tvGetSms.setClickable(false);
                    // Re-posts itself every second; the chain stops when the count reaches 0 or
                    // when onDestroy removes it.
                    smsHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    tvGetSms.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvGetSms.getPaint().setAntiAlias(true);
                    tvGetSms.setText("获取验证码");
                    tvGetSms.setTextColor(getResources().getColor(R.color.text_blue));
                    tvGetSms.setClickable(true);
                }
            }
        }
    }
}
