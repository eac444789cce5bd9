/*
 * Sign-in screen whose layout is built only when the presenter asks for it. onCreate injects
 * dependencies, prepares the progress dialog and attaches itself. After that the presenter drives
 * the view through showUI, setTipNames, showDefaultPwd, showProgressDialog and navigationToMain.
 * User actions flow the other way: the sign-in button checks both fields locally before calling
 * the presenter, the third-party buttons pass this activity and a platform to it, and activity
 * results are forwarded unchanged. A local exit broadcast or navigationToMain finishes the screen,
 * and onDestroy releases the receiver, presenter and dialog.
 */
package com.alvefen.mvp.ui.account.signin;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.ui.account.signup_or_resetpwd.SignUpOrResetPwdActivity;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.UnicomLoginActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import javax.inject.Inject;

public class SignInActivity extends BaseActivity implements SignInContract.View {

    /**
     * Filled by the app component's inject call in onCreate and null before it, so injection must
     * come before attachView.
     */
    @Inject
    SignInPresenter presenter;

    @BindView(R.id.et_username)
    AppCompatAutoCompleteTextView usernameView;

    @BindView(R.id.et_password)
    EditText passwordView;

    @BindView(R.id.tv_reg)
    TextView tvReg;
    @BindView(R.id.tv_forget)
    TextView tvForget;

    @BindView(R.id.navigation_view)
    View navigationBar;

    @BindView(R.id.iv_banner)
    ImageView ivBanner;

    @BindView(co.dift.ui.R.id.text)
    TextView tvBanner;

    /**
     * Created and registered in showUI, and unregistered in onDestroy.
     */
    private BroadcastReceiver exitReceiver;
    /**
     * Built in onCreate so it already exists whenever the presenter calls showProgressDialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        PhantomApp application = (PhantomApp) getApplication();
        application.getAppComponent().inject(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在登录，请稍等...");

        // No layout is set in onCreate. The bound views exist only once the presenter calls
        // showUI, so nothing before this line may touch a bound field.
        presenter.attachView(this);
    }

    /**
     * Sets the layout and binds the views first; every view access below depends on that order.
     * When watchInput is true, each edit to the username field sends the field's whole current
     * text, not just the changed part, to presenter.setInputNames.
     */
    @Override
    public void showUI(boolean watchInput) {
        setContentView(R.layout.activity_signin);
        ButterKnife.bind(this);
        fitNavigationBar();

        ivBanner.setImageResource(R.drawable.ic_banner_phantom);
        tvBanner.setText(R.string.banner_text_phantom);

        // setPaintFlags replaces every flag with underline alone, which clears anti-aliasing, so
        // it is switched back on just below.
        tvReg.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForget.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvReg.getPaint().setAntiAlias(true);
        tvForget.getPaint().setAntiAlias(true);

        // Any in-process local broadcast with action "com.alvefen.phantom.ui.exit" finishes this
        // screen. Senders outside the app cannot reach a LocalBroadcastManager receiver.
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.alvefen.phantom.ui.exit")) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.alvefen.phantom.ui.exit");
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, filter);
        
        if (watchInput) {
            usernameView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires on every change, including text placed by picking a suggestion.
                    presenter.setInputNames(usernameView.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * On API 21 and above the spacer view takes the system navigation bar height; below that it
     * keeps its layout height. The cast requires the spacer's parent to be a LinearLayout.
     */
    private void fitNavigationBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) navigationBar.getLayoutParams();
            params.height = ActivityHelper.getNavigationBarHeight(this);
            navigationBar.setLayoutParams(params);
        }
    }

    /**
     * Each call replaces the adapter, so the dropdown shows only the latest list. When an item is
     * picked, the field already holds its text, and that text goes to clickSelectName.
     */
    @Override
    public void setTipNames(List<String> tipNames) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tipNames);
        usernameView.setAdapter(adapter);
        usernameView.setOnItemClickListener((parent, itemView, position, id) ->
                presenter.clickSelectName(usernameView.getText().toString()));
    }

    /**
     * Finishing right after startActivity takes this screen off the back stack, so Back from the
     * main screen does not return here.
     */
    @Override
    public void navigationToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showDefaultPwd(String defaultPassword) {
        passwordView.setText(defaultPassword);
    }

    /**
     * The username is checked before the password, and only the first empty field gets an error;
     * nothing reaches the presenter then. Whitespace-only input is not empty and passes. Example:
     * username "a" with password "" marks only the password field.
     */
    @OnClick(R.id.btn_sign_in)
    public void signIn(View view) {
        final String username = usernameView.getText().toString();
        final String password = passwordView.getText().toString();

        if (TextUtils.isEmpty(username)) {
            usernameView.setError("请输入用户名");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            passwordView.setError("请输入密码");
            return;
        }

        presenter.clickSignIn(username, password);
    }

    /**
     * The boolean picks the shared screen's mode: true opens sign-up here, false opens password
     * reset in forgetPwd.
     */
    @OnClick(R.id.tv_reg)
    public void signUp(View view) {
        SignUpOrResetPwdActivity.launch(this, true);
    }

    @OnClick(R.id.tv_forget)
    public void forgetPwd(View view) {
        SignUpOrResetPwdActivity.launch(this, false);
    }

    /**
     * Passes this activity and the platform constant to the presenter. Results from any activity
     * it starts come back through onActivityResult.
     */
    @OnClick(R.id.iv_wechat)
    public void signInWithWechat(View view) {
        presenter.clickThirdSignIn(this, SHARE_MEDIA.WEIXIN);
    }

    @OnClick(R.id.iv_weibo)
    public void signInWithWeibo(View view) {
        presenter.clickThirdSignIn(this, SHARE_MEDIA.SINA);
    }

    @OnClick(R.id.iv_qq)
    public void signInWithQQ(View view) {
        presenter.clickThirdSignIn(this, SHARE_MEDIA.QQ);
    }

    /**
     * Unicom sign-in skips the presenter and simply opens its own activity.
     */
    @OnClick(R.id.iv_unicom)
    public void signInWithUnicom(View view) {
        startActivity(new Intent(this, UnicomLoginActivity.class));
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    /**
     * The receiver, presenter and dialog are released before super.onDestroy. Dismissing keeps a
     * dialog that is still showing from outliving the window.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        presenter.onDestroy();
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Every result is passed on unfiltered, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.activityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }

    /**
     * This is separate from showLoadingDialog and uses the sign-in dialog built in onCreate.
     */
    @Override
    public void showProgressDialog(boolean show) {
        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }
}
