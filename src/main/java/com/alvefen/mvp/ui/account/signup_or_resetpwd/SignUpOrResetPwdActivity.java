/*
 * One screen serves both registration and password reset, chosen by the boolean sign_up extra that
 * launch writes and onCreate reads. The mode sets the title and goes to the presenter, which
 * handles every request. Both buttons check input locally first and show a field error instead of
 * calling the presenter. The presenter drives the SMS-code label through showSmsStatus and closes
 * the screen through finishSelf.
 */
package com.alvefen.mvp.ui.account.signup_or_resetpwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;

import java.util.regex.Pattern;

import javax.inject.Inject;

public class SignUpOrResetPwdActivity extends BaseActivity implements SignUpOrResetPwdContract.View {

    /**
     * Allows only 8 to 11 digits. matches() requires the whole string to fit, so "12345678" passes
     * while "1234567" and "+8612345678" fail.
     */
    private static final Pattern phonePattern = Pattern.compile("[\\d]{8,11}");

    @Inject
    SignUpOrResetPwdPresenter presenter;

    @BindView(R.id.et_phone)
    EditText etPhone;

    @BindView(R.id.et_sms_code)
    EditText etSmsCode;

    @BindView(R.id.et_pwd)
    EditText etPwd;

    @BindView(R.id.et_sure_pwd)
    EditText etSurePwd;

    @BindView(R.id.tv_get_sms)
    TextView tvGetSms;

    @BindView(co.dift.ui.R.id.title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_resetpwd);
        ButterKnife.bind(this);

        PhantomApp application = (PhantomApp) getApplication();
        application.getAppComponent().inject(this);

        presenter.attachView(this);

        // If the extra is absent, the screen defaults to password-reset mode.
        boolean signUp = getIntent().getBooleanExtra("sign_up", false);
        tvTitle.setText(signUp ? R.string.text_sign_up : R.string.title_reset_password);

        // Called after attachView, so the presenter already holds its view when it gets the mode.
        presenter.setMode(signUp);
    }

    /**
     * The extra key written here must match the one read in onCreate.
     */
    public static void launch(Context context, boolean signUp) {
        Intent intent = new Intent(context, SignUpOrResetPwdActivity.class);
        intent.putExtra("sign_up", signUp);
        context.startActivity(intent);
    }

    @OnClick(R.id.tv_get_sms)
    public void onRequestVerifyCodeClick() {
        final String phone = etPhone.getText().toString();
        if (isValidPhone(phone)) {
            presenter.clickGetSmsCode(phone);
        } else {
            etPhone.setError("请输入有效的手机号码");
        }
    }

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    /**
     * Checks run in order: phone, code, matching confirmation, then length; the first failure
     * stops the rest. Example: "abc" entered twice passes the match check and then fails on
     * length. "abcdefgh" against "abcdefgx" fails the match check first, so length is never
     * checked.
     */
    @OnClick(R.id.reset_password)
    public void onResetPasswordClick() {
        final String phone = etPhone.getText().toString();
        final String code = etSmsCode.getText().toString();
        final String pwd = etPwd.getText().toString();
        final String surePwd = etSurePwd.getText().toString();

        if (!isValidPhone(phone)) {
            etPhone.setError("请输入有效的手机号码");
            return;
        }

        if (!isValidCode(code)) {
            etSmsCode.setError("请输入有效的验证码");
            return;
        }

        if (!pwd.equals(surePwd)) {
            etSurePwd.setError("两次密码不一致");
            return;
        }

        if (!isValidPassword(pwd)) {
            etPwd.setError("新密码至少要包含8个字符");
            return;
        }

        presenter.clickReset(phone, code, pwd);
    }

    private boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phonePattern.matcher(phone).matches();
    }

    /**
     * Any non-empty code is accepted here.
     */
    private boolean isValidCode(String code) {
        return !TextUtils.isEmpty(code);
    }

    /**
     * Length counts UTF-16 chars, so eight or more pass, whitespace included.
     */
    private boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 8;
    }

    /**
     * When isWaiting is true, payload is placed before the seconds suffix, the link styling is
     * removed and the label stops taking clicks. Otherwise the underlined, clickable prompt
     * returns. Example: payload "42" gives a label that starts with "42".
     */
    @Override
    public void showSmsStatus(String payload, boolean isWaiting) {
        if (isWaiting) {
            // Zero clears every paint flag, including the underline set in the other branch.
            tvGetSms.setPaintFlags(0);
            tvGetSms.setText(String.format("%s秒后可重新发送", payload));
            tvGetSms.setTextColor(getResources().getColor(R.color.text_gray));
            tvGetSms.setClickable(false);
        } else {
            tvGetSms.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvGetSms.setText("获取验证码");
            tvGetSms.setTextColor(getResources().getColor(R.color.text_blue));
            tvGetSms.setClickable(true);
        }
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    /**
     * The presenter is released after super.onDestroy, unlike the sign-in screen, which releases
     * its parts first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
