/*
 * Exchanges an authorization code for a session and signs the user in. start passes the code as
 * the code extra, and onCreate reads it and calls loginWithCode. loginWithCode shows a
 * non-cancelable dialog, stores the returned token and then calls loadUserInfo. loadUserInfo
 * builds a SignInResult from the current user, saves it, broadcasts an exit action and opens
 * MainActivity. The same dialog stays open across both requests, and each later outcome dismisses
 * it.
 */
package com.alvefen.phantom.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.ApiUser;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.models.SignInResult;
import com.alvefen.phantom.models.UnicomLoginResult;
import com.alvefen.mvp.ui.main.MainActivity;

import rx.functions.Action1;

public class UnicomLoginResultActivity extends BaseActivity {

    /**
     * The extra key code must match the one read in onCreate.
     */
    public static void start(Activity activity, String code) {
        Intent i = new Intent(activity, UnicomLoginResultActivity.class);
        i.putExtra("code", code);
        activity.startActivity(i);
    }

    private ProgressDialog progressDialog;

    private ApiService apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unicom_login_result);

        apiClient = new ApiService(this);

        Intent i = getIntent();
        String code = i.getStringExtra("code");
        loginWithCode(code);
    }

    private void loginWithCode(String code) {
        // A null or empty code makes no request and shows no dialog.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while a request runs; every later callback
        // path dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在授权...");
        progressDialog.show();
        apiClient.loginWithUnicom(code, new Action1<UnicomLoginResult>() {
            @Override
            public void call(UnicomLoginResult unicomLoginResult) {
                if (unicomLoginResult.success) {
                    progressDialog.setMessage("获取用户信息...");
                    // The token must be saved before loadUserInfo runs, because the sign-in record
                    // built there reads it back from AppPrefs.
                    AppPrefs.saveAccessToken(UnicomLoginResultActivity.this, unicomLoginResult.token);
                    loadUserInfo();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(UnicomLoginResultActivity.this, "授权失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(UnicomLoginResultActivity.this, "网络请求失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadUserInfo() {
        apiClient.getCurrentUser(new Action1<ApiUser>() {
            @Override
            public void call(ApiUser user) {
                // Dismissed before the null check, so a null user leaves the screen open with no
                // dialog and no message.
                progressDialog.dismiss();
                if (user != null) {
                    SignInResult signInResult = new SignInResult();
                    // user_uniq_id is stored as text, and refresh_token is set to an empty string.
                    signInResult.user_id = String.valueOf(user.user_uniq_id);
                    signInResult.user_token = user.deprecated_token;
                    signInResult.user_email = user.email;
                    signInResult.refresh_token = "";
                    signInResult.access_token = AppPrefs.getAccessToken(UnicomLoginResultActivity.this);
                    signInResult.home_lat = String.valueOf(user.home_lat);
                    signInResult.home_long = String.valueOf(user.home_long);
                    signInResult.home_info = user.home_info;
                    AppPrefs.saveSignInResult(UnicomLoginResultActivity.this, signInResult);
                    // Sent through LocalBroadcastManager, so only receivers registered there
                    // inside this app get it, before MainActivity starts.
                    LocalBroadcastManager.getInstance(UnicomLoginResultActivity.this).sendBroadcast(new Intent("com.alvefen.phantom.ui.exit"));
                    Intent i = new Intent(UnicomLoginResultActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(UnicomLoginResultActivity.this, "网络请求失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
