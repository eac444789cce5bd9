/*
 * Signs a user in or registers a new account from one form that switches between the two modes.
 * onCreate sends a user who is already logged in straight to MainActivity. Otherwise it binds the
 * views and calls setViewsWith to lay out the form, and that method keeps signInMode and
 * showPassword as the single record of the form's state. Clicks pass through validInputData, then
 * signIn, signUp or getSmsCode post to the server with OkHttp and handle the reply through
 * PhantomDefaultHttpCallback handlers. A successful sign-in stores the account locally, starts
 * services and opens MainActivity; a successful sign-up shows a snackbar with a sign-in action.
 */
package com.alvefen.phantom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.User;
import com.alvefen.phantom.android.api.provider.Scenarios;
import com.alvefen.phantom.android.api.provider.Users;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.GetSmsCodeResult;
import com.alvefen.phantom.models.SignInResult;
import com.alvefen.phantom.models.SignUpResult;
import com.alvefen.phantom.receiver.BaseReceiver;
import com.alvefen.phantom.service.LocationService;
import com.alvefen.phantom.service.ReceiverService;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity {
    private static final String TAG = "SignInActivity";

    /**
     * Full endpoint URLs, built once by PhantomUtil.createApiUrl when the class loads.
     */
    private static final String API_SIGN_IN = PhantomUtil.createApiUrl("/api/sign_in");
    private static final String API_GET_SMS_CODE
            = PhantomUtil.createApiUrl("/api/sign_up/get_sms_code");
    private static final String API_SIGN_UP = PhantomUtil.createApiUrl("/users.json");

    /**
     * Moshi adapters created in onCreate and handed to each callback to parse the reply body; they
     * stay null on the path where onCreate skips login.
     */
    private JsonAdapter<SignInResult> signResultJsonAdapter;
    private JsonAdapter<GetSmsCodeResult> getSmsCodeResultJsonAdapter;
    private JsonAdapter<SignUpResult> signUpResultJsonAdapter;


    public static final String EXTRA_SOURCE = "sourceActivity";

    /**
     * Filled by ButterKnife.bind in onCreate; each field name must match what
     * SignInActivity$$ViewBinder assigns and clears in unbind.
     */
    @BindView(R.id.root)
    CoordinatorLayout root;
    @BindView(R.id.form_layout)
    ViewGroup formLayout;

    @BindView(R.id.username_input_layout)
    TextInputLayout usernameInputLayout;
    @BindView(R.id.username)
    EditText usernameView;
    @BindView(R.id.password_input_layout)
    TextInputLayout passwordInputLayout;
    @BindView(R.id.password)
    EditText passwordView;
    @BindView(R.id.password_visibility)
    ImageView passwordVisibility;

    @BindView(R.id.sms_layout)
    ViewGroup smsCodeLayout;
    @BindView(R.id.sms_code_input_layout)
    TextInputLayout smsCodeInputLayout;
    @BindView(R.id.sms_code)
    EditText smsCodeView;
    @BindView(R.id.get_sms_code_button)
    ActionProcessButton getSmsCodeButton;

    @BindView(R.id.reset_password)
    TextView resetPasswordView;

    @BindView(R.id.switcher)
    TextView switcher;

    @BindView(R.id.submit_button)
    ActionProcessButton submitButton;

    /**
     * The password field's masking transformation, captured before anything changes it, and put
     * back whenever the password is hidden again.
     */
    private TransformationMethod originTransformationMethod;
    /**
     * Current form state: setViewsWith compares incoming values with these and reapplies the views
     * only for a flag that changed. The defaults give a sign-in form with the password hidden.
     */
    private boolean signInMode = true;
    private boolean showPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When already logged in, the activity finishes without setting a layout, so no view field
        // or adapter is set up on this path.
        if (PhantomUtil.isLogin(this)) {
            skipLogin();
        } else {
            setContentView(R.layout.activity_new_sign_in);
            // Must run before any view field below is used.
            ButterKnife.bind(this);

            ViewUtil.disableErrorWhenTextChanged(usernameInputLayout, usernameView);
            ViewUtil.disableErrorWhenTextChanged(passwordInputLayout, passwordView);
            ViewUtil.disableErrorWhenTextChanged(smsCodeInputLayout, smsCodeView);

            // Prefills the last username that signIn saved and puts the cursor at its end.
            String userName = PrefUtils.getUserName(SignInActivity.this);
            usernameView.setText(userName);
            usernameView.setSelection(userName.length());

            passwordVisibility.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the inverse of the current visibility and the unchanged mode, so only
                    // the password branch of setViewsWith runs.
                    setViewsWith(!showPassword, signInMode);
                }
            });

            // In ENDLESS mode the button shows a looping animation for any progress between 0 and
            // 100. That is why callers set 1 to start and then jump to 100 (complete) or -1
            // (error, labelled by setErrorText).
            getSmsCodeButton.setMode(ActionProcessButton.Mode.ENDLESS);
            submitButton.setErrorText("重试");
            submitButton.setMode(ActionProcessButton.Mode.ENDLESS);

            // Read before the forced setViewsWith call, because that call applies this value to
            // mask the password; a null here would leave nothing to restore.
            originTransformationMethod = passwordView.getTransformationMethod();
            // force makes both branches run even though the arguments equal the current field
            // values.
            setViewsWith(showPassword, signInMode, true);

            signResultJsonAdapter = getMoshi().adapter(SignInResult.class);
            getSmsCodeResultJsonAdapter = getMoshi().adapter(GetSmsCodeResult.class);
            signUpResultJsonAdapter = getMoshi().adapter(SignUpResult.class);

            printDebugInfo(getIntent());
        }
    }

    private void skipLogin() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes this activity from the stack, so going back from MainActivity does not
        // return to the form.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        printDebugInfo(intent);
    }

    @Override
    protected Object httpTag() {
        // Returns a fresh object on each call, so no two calls share a tag.
        return new Object();
    }

    @OnClick(R.id.get_sms_code_button)
    public void onGetSmsCodeClick() {
        String phoneNumber = usernameView.getText().toString();
        // 验证数据是否合理
        if (TextUtils.isEmpty(phoneNumber) || !TextUtils.isDigitsOnly(phoneNumber)) {
            usernameInputLayout.setErrorEnabled(true);
            usernameInputLayout.setError("请输入有效的手机号码");
            return;
        }
        // Progress 1 starts the loading animation; the reply handlers in getSmsCode end it with
        // 100 or -1.
        getSmsCodeButton.setProgress(1);
        getSmsCode(phoneNumber);
    }


    @OnClick(R.id.reset_password)
    public void onResetPasswordClick() {
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }


    @OnClick(R.id.switcher)
    public void onSwitcherClick() {
        // Flips only the mode and keeps password visibility; setViewsWith then shows or hides the
        // SMS row and resets the submit button.
        setViewsWith(showPassword, !signInMode);
    }

    @OnClick(R.id.submit_button)
    public void onSubmitClick() {
        // 验证数据是否合理
        if (!validInputData(signInMode)) {
            return;
        }

        // 真正的登陆或者注册操作
        if (signInMode) {
            // Both branches disable the form and set progress 1 in the same way. The loading and
            // complete texts are set on every submit because one button serves both modes. The
            // Runnable passed to the request callback re-enables the form.
            ViewUtil.disableView(formLayout, submitButton);

            submitButton.setLoadingText("登录中");
            submitButton.setCompleteText("登录成功");
            submitButton.setProgress(1);

            String username = usernameView.getText().toString();
            String password = passwordView.getText().toString();
            signIn(username, password);
        } else {
            ViewUtil.disableView(formLayout, submitButton);

            submitButton.setLoadingText("注册中");
            submitButton.setCompleteText("注册成功");
            submitButton.setProgress(1);

            String username = usernameView.getText().toString();
            String password = passwordView.getText().toString();
            String smsCode = smsCodeView.getText().toString();
            signUp(username, password, smsCode);
        }
    }


    private void printDebugInfo(final Intent intent) {
    }

    private void setViewsWith(boolean showPassword, boolean signInMode) {
        // No force here, so a call with the current values changes nothing.
        setViewsWith(showPassword, signInMode, false);
    }

    private void setViewsWith(boolean showPassword, boolean signInMode, boolean force) {
        if (this.showPassword != showPassword || force) {
            this.showPassword = showPassword;

            // Swapping the transformation method can move the cursor, so the selection is saved
            // first and restored afterwards.
            int originStart = passwordView.getSelectionStart();
            int originEnd = passwordView.getSelectionEnd();
            // HideReturnsTransformationMethod shows the text as typed; the captured original masks
            // it.
            passwordView.setTransformationMethod(showPassword
                    ? HideReturnsTransformationMethod.getInstance()
                    : originTransformationMethod);
            passwordView.setSelection(originStart, originEnd);

            passwordVisibility.setImageResource(showPassword
                    ? R.drawable.ic_visibility_off_black_24dp
                    : R.drawable.ic_visibility_black_24dp);
        }

        // Example: in sign-in mode, onSwitcherClick passes false, so the SMS row appears, the
        // username keyboard becomes numeric and the labels switch to sign-up text.
        if (this.signInMode != signInMode || force) {
            this.signInMode = signInMode;

            smsCodeLayout.setVisibility(signInMode ? View.GONE : View.VISIBLE);
            switcher.setText(signInMode ? "还没有帐号？" : "已经有帐号了");
            submitButton.setNormalText(signInMode ? "登录" : "注册");
            usernameView.setInputType(signInMode
                    ? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_NUMBER);
            usernameInputLayout.setHint(signInMode ? "用户名（手机号或邮箱）" : "用户名（手机号）");

            // Clears any complete or error state left from the previous mode, so the button shows
            // its normal text again.
            submitButton.setProgress(0);
        }
    }


    /**
     * Checks the username, then the password, then the SMS code, and stops at the first failure,
     * so at most one error shows per submit. The SMS code is checked only in sign-up mode and must
     * be exactly six characters: "12345" fails and "123456" passes, with no check that the
     * characters are digits.
     */
    private boolean validInputData(boolean signInMode) {
        String userName = usernameView.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            usernameInputLayout.setErrorEnabled(true);
            usernameInputLayout.setError("用户名不能为空");
            return false;
        }

        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordInputLayout.setErrorEnabled(true);
            passwordInputLayout.setError("密码不能为空");
            return false;
        }

        if (!signInMode) {
            String smsCode = smsCodeView.getText().toString();
            if (TextUtils.isEmpty(smsCode) || smsCode.length() != 6) {
                smsCodeInputLayout.setErrorEnabled(true);
                smsCodeInputLayout.setError("验证码不足6位");
                return false;
            }
        }

        return true;
    }


    private void signIn(String username, String password) {
        // OkHttp's Credentials.basic gives "Basic " followed by the Base64 of username:password.
        String credential = Credentials.basic(username, password);
        // The username is saved before the request is sent, so it is prefilled next time even if
        // sign-in fails.
        PrefUtils.saveUserName(SignInActivity.this, username);

        Map<String, String> header = new HashMap<>();
        header.put("Authorization", credential);

        MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
        // Form body carrying the app identity and this device's UUID.
        String PostStr = "app_id=YOUR_APP_ID" + 
                         "&app_secret=YOUR_APP_SECRET&uuid=" + 
                         PhantomUtil.getDeviceUuid(SignInActivity.this);
        RequestBody postData = RequestBody.create(contentType, PostStr);

        Request request = request("POST", API_SIGN_IN, postData, header, new Object());
        Call call = getOkHttpClient().newCall(request);
        call.enqueue(new PhantomDefaultHttpCallback<SignInResult>(
                SignInActivity.this,
                signResultJsonAdapter, getMainThreadHandler(),
                new PhantomDefaultHttpCallback.SuccessHandler<SignInResult>() {
                    @Override
                    public void onSuccess(final SignInResult signInResult) {
                        // Stores the account first (tracking identity, prefs, User row), then
                        // starts MainActivity. After that it inserts the default scenarios,
                        // registers push, marks the button complete and finishes.
                        track(signInResult);
                        savePref(signInResult);
                        startService(new Intent(SignInActivity.this, LocationService.class));
                        // 老版本登录逻辑
                        oldLoginWhenSignInSuccess(signInResult.user_id, signInResult.user_name,
                                signInResult.user_email, signInResult.user_token,
                                signInResult.access_token, signInResult.refresh_token);

                        BaseReceiver.alreadyStartSignInActivity = false;
                        startActivity(new Intent(SignInActivity.this, MainActivity.class));
                        insertDefaultScenario(signInResult);
                        jpushRegister();
                        submitButton.setProgress(100);
                        finish();
                    }
                }, new PhantomDefaultHttpCallback.FailureHandler() {
            @Override
            public void onFailed(final Request request, final int code) {
                // A 401 reply means a wrong username or password, and every other failure code
                // gets a generic message. Progress -1 shows the retry text set in onCreate.
                submitButton.setProgress(-1);
                Snackbar.make(root, (401 == code ? "用户名或密码不正确" : "登录时遇到问题"),
                        Snackbar.LENGTH_LONG).show();
            }
        }, new Runnable() {
            // Passed as a third handler to re-enable the form that onSubmitClick disabled.
            @Override
            public void run() {
                ViewUtil.enableView(formLayout);
            }
        })
        );
    }

    private void jpushRegister() {
        ReceiverService.regJpush(this);
    }

    private void track(SignInResult signInResult) {
        // Identifies the tracking user by id, then attaches the name, email and a fixed app label.
        PhantomApp.getTrackManager().identity(signInResult.user_id);
        PhantomApp.getTrackManager().setPeopleInfo(signInResult.user_name, signInResult.user_email, "PhantomApp-Android");
    }

    private void savePref(SignInResult signInResult) {
        // Long.valueOf throws NumberFormatException unless user_id is a decimal string. The
        // exception would escape onSuccess before MainActivity is started.
        PrefUtils.saveUserId(this, Long.valueOf(signInResult.user_id));
        PhantomUtil.setUserAccessToken(this, signInResult.access_token);
        PhantomUtil.setUserToken(this, signInResult.user_token);
        PhantomUtil.setUserHomeInfo(this, signInResult.home_long, signInResult.home_lat, signInResult.home_info);
    }

    private void insertDefaultScenario(final SignInResult signInResult) {
        // Adds two scenarios for the user, with ids 0 and -1 and both in zone 0, in one insert
        // call.
        Scenario secneOff = new Scenario();
        secneOff.name = "全关";
        secneOff.id = 0L;
        secneOff.userId =Long.valueOf(signInResult.user_id);
        secneOff.zone_id = 0L;
        
        Scenario secneOn = new Scenario();
        secneOn.name = "全开";
        secneOn.id = -1L;
        secneOn.userId =Long.valueOf(signInResult.user_id);
        secneOn.zone_id = 0L;
        
        Scenario[] scenarioarray = {secneOff, secneOn};
        Scenarios.insertScenarios(getContentResolver(), Long.valueOf(signInResult.user_id), scenarioarray, false, false);
    }

    private void getSmsCode(String phoneNumber) {
        MediaType contentType 
                = MediaType.parse("application/x-www-form-urlencoded");
        // The number goes into the form body unescaped; onGetSmsCodeClick lets only digits
        // through, so there is nothing to encode.
        String PostStr = "phone=" + phoneNumber;
        RequestBody postData = RequestBody.create(contentType, PostStr);
        Request request = request("POST", API_GET_SMS_CODE, postData);
        Call call = getOkHttpClient().newCall(request);
        call.enqueue(new PhantomDefaultHttpCallback<GetSmsCodeResult>(
                SignInActivity.this,
                getSmsCodeResultJsonAdapter, getMainThreadHandler(),
                new PhantomDefaultHttpCallback.SuccessHandler<GetSmsCodeResult>() {
                    @Override
                    public void onSuccess(final GetSmsCodeResult result) {
                        // The server's own msg is shown in either case, and result.success decides
                        // between complete (100) and error (-1).
                        Snackbar.make(root, result.msg, Snackbar.LENGTH_SHORT).show();
                        getSmsCodeButton.setProgress(result.success ? 100 : -1);
                    }
                }, new PhantomDefaultHttpCallback.FailureHandler() {
            @Override
            public void onFailed(final Request request, final int code) {
                // HTTP or transport failure, with no server message to show, so a fixed message is
                // used.
                Snackbar.make(root, "获取短信验证码时遇到问题", Snackbar.LENGTH_SHORT).show();
                getSmsCodeButton.setProgress(-1);
            }
        })
        );
    }

    private void signUp(String username, String password, String smsCode) {
        // Sends JSON shaped {"user": {"phone": ..., "password": ..., "auth_code": ...}}, with the
        // username sent as the phone.
        JSONObject infoJson = new JSONObject();
        JSONObject userJson = new JSONObject();
        try {
            infoJson.put("phone", username);
            infoJson.put("password", password);
            infoJson.put("auth_code", smsCode);
            userJson.put("user", infoJson);

            MediaType contentType = MediaType.parse("application/json");
            RequestBody postData = RequestBody.create(contentType, userJson.toString());

            Request request = request("POST", API_SIGN_UP, postData);
            Call call = getOkHttpClient().newCall(request);
            call.enqueue(new PhantomDefaultHttpCallback<SignUpResult>(
                    SignInActivity.this,
                    signUpResultJsonAdapter, getMainThreadHandler(),
                    new PhantomDefaultHttpCallback.SuccessHandler<SignUpResult>() {
                        @Override
                        public void onSuccess(final SignUpResult signUpResult) {
                            // A reply that carries an errors object counts as a rejected sign-up,
                            // and each field's first message goes to its input. Email and phone
                            // both go to the username field; phone is set second, so its message
                            // wins when both are present.
                            if (signUpResult.errors != null) {
                                if (signUpResult.errors.email != null
                                        && signUpResult.errors.email.length > 0) {
                                    usernameInputLayout.setErrorEnabled(true);
                                    usernameInputLayout.setError(signUpResult.errors.email[0]);
                                }
                                if (signUpResult.errors.phone != null
                                        && signUpResult.errors.phone.length > 0) {
                                    usernameInputLayout.setErrorEnabled(true);
                                    usernameInputLayout.setError(signUpResult.errors.phone[0]);
                                }
                                if (signUpResult.errors.password != null
                                        && signUpResult.errors.password.length > 0) {
                                    passwordInputLayout.setErrorEnabled(true);
                                    passwordInputLayout.setError(signUpResult.errors.password[0]);
                                }
                                if (signUpResult.errors.auth_code != null
                                        && signUpResult.errors.auth_code.length > 0) {
                                    smsCodeInputLayout.setErrorEnabled(true);
                                    smsCodeInputLayout.setError(signUpResult.errors.auth_code[0]);
                                }
                            } else {
                                // With no errors, the button shows complete and the snackbar stays
                                // until dismissed. Its action clicks the switcher to flip back to
                                // sign-in mode, then clicks submit, with the username and password
                                // still in the form.
                                submitButton.setProgress(100);
                                Snackbar.make(root, "注册成功", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("登录", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                switcher.performClick();
                                                submitButton.performClick();
                                            }
                                        }).show();
                            }
                        }
                    }, new PhantomDefaultHttpCallback.FailureHandler() {
                @Override
                public void onFailed(final Request request, final int code) {
                    // Progress -1 shows the retry label; this snackbar stays until dismissed.
                    submitButton.setProgress(-1);
                    Snackbar.make(root, "注册时遇到问题", Snackbar.LENGTH_INDEFINITE).show();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    ViewUtil.enableView(formLayout);
                }
            })
            );
        } catch (JSONException e) {
        }
    }

    /**
     * Records the signed-in account as a User row through the content resolver, with userToken
     * stored as deprecatedToken.
     */
    private void oldLoginWhenSignInSuccess(String userUniqId, String userName, String email,
                                           String userToken, String accessToken, String refreshToken) {
        User user = new User();
        user.user_uniq_id = userUniqId;
        user.name = userName;
        user.email = email;
        user.deprecatedToken = userToken;
        user.accessToken = accessToken;
        user.refreshToken = refreshToken;

        Users.insertUser(getContentResolver(), user);
    }

}
