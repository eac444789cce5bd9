/*
 * Walks each start-up job through its screens: the guide into sign-in, a wrong then a right
 * password, the other sign-in buttons, a session expiry handled twice, and sign-up with an SMS
 * code. Tests set text and click views, idle the main looper, then check the next started
 * activity, toasts, started services and the cloud's tables. Outcomes arrive after the click
 * returns, so they are polled with CloudStandIn.waitFor before being asserted.
 */
package com.alvefen.phantom;

import static com.alvefen.mvp.ui.area.AreaJobsTest.host;
import static com.alvefen.mvp.ui.area.AreaJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.account.signin.SignInActivity;
import com.alvefen.mvp.ui.account.signup_or_resetpwd.SignUpOrResetPwdActivity;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.receiver.BaseReceiver;
import com.alvefen.phantom.service.LocationService;
import com.alvefen.phantom.service.ReceiverService;
import com.alvefen.phantom.ui.UnicomLoginActivity;
import com.alvefen.phantom.ui.UnicomLoginResultActivity;
import com.alvefen.phantom.ui.WelcomeActivity;
import com.alvefen.phantom.util.DownloadUtil;
import com.alvefen.phantom.utils.PhantomUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The start jobs: first-run guide, sign in, sign up, other sign-ins, session expiry. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /** The support library keeps one LocalBroadcastManager: earlier tests' screens would take this test's broadcasts. */
    @Before
    public void freshLocalBroadcasts() {
        // With the field null, the next LocalBroadcastManager.getInstance call builds a new
        // manager, so receivers registered by earlier tests' activities are no longer reached.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theGuideEndsInSignInAndIsNotShownAgain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        // The cursor view is tapped on the last page, which must lead to the sign-in screen.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        welcome.findViewById(R.id.cursor).performClick();
        next(SignInActivity.class);
        // Finishing the guide must clear its flag so it is not shown again.
        assertFalse(DownloadUtil.shouldShowGuide(welcome));
    }

    @Test
    public void signInWithPhoneAndPassword() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.et_username, "13800000001");
        type(signIn, R.id.et_password, "wrong-password");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // Idling runs the click's posted work; the failure toast is polled for, its text checked,
        // and the screen must stay open.
        ShadowLooper.idleMainLooper();
        CloudStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());

        type(signIn, R.id.et_password, "password1");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        ShadowLooper.idleMainLooper();
        // Success finishes the sign-in screen and opens MainActivity; the stored token must equal
        // the one the cloud holds for that phone.
        CloudStandIn.waitFor(signIn::isFinishing);
        next(MainActivity.class);
        assertEquals(cloud.find("users", "phone", "13800000001").get("access_token").getAsString(),
                PhantomUtil.getUserAccessToken(signIn));
        // LocationService is matched by component class, the push registration by its action.
        assertTrue(startedServices().contains(LocationService.class.getName()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(intent -> ReceiverService.Actions.REG_JPUSH.equals(intent.getAction())));
    }

    @Test
    public void otherSignInsUnicomAndTheShareSdkPlatforms() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.iv_wechat).performClick();
        // The first button only shows a toast and leaves the screen in place.
        assertEquals("暂不支持微信登录", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(); // Butterknife takes taps again
        signIn.findViewById(R.id.iv_unicom).performClick();
        // An unknown code leads to the result screen, a refusal toast and no login.
        unicomRedirect(next(UnicomLoginActivity.class), "unknown-code");
        UnicomLoginResultActivity refused = next(UnicomLoginResultActivity.class);
        CloudStandIn.waitFor(() -> "授权失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PhantomUtil.isLogin(refused));

        // A second attempt builds the page directly and redirects with a code the cloud maps to
        // user 1, whose token is checked below.
        unicomRedirect(Robolectric.buildActivity(UnicomLoginActivity.class).setup().get(), "unicom-code-1");
        UnicomLoginResultActivity result = next(UnicomLoginResultActivity.class);
        CloudStandIn.waitFor(result::isFinishing);
        next(MainActivity.class);
        assertEquals(cloud.find("users", "id", 1).get("access_token").getAsString(), PhantomUtil.getUserAccessToken(result));
        // A successful attempt also finishes the sign-in screen it started from.
        assertTrue(signIn.isFinishing());
    }

    /** The Unicom page (a web page here, opened over https) redirects to the cloud's callback with the user's code. */
    private static void unicomRedirect(UnicomLoginActivity page, String code) {
        WebView web = page.findViewById(R.id.webView);
        // The https check uses the loaded URL as its failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        // The callback URL is handed to the page's WebViewClient as if the page had navigated
        // there, with code in the code parameter.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://vendor.example/api/unicom/callback?code=" + code + "&state=1");
    }

    @Test
    public void eachSessionExpiryReturnsToSignIn() {
        // Two rounds, so an expiry must still lead back to sign-in after a sign-in that followed
        // the first one.
        for (int expiry = 0; expiry < 2; expiry++) {
            cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
            // A WelcomeActivity is put on screen before got401 is called.
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            BaseReceiver.got401(RuntimeEnvironment.getApplication());
            ShadowLooper.idleMainLooper();
            SignInActivity signIn = next(SignInActivity.class);
            // The expiry must have cleared the login before the user signs in again.
            assertFalse(PhantomUtil.isLogin(signIn));
            type(signIn, R.id.et_username, "13800000001");
            type(signIn, R.id.et_password, "password1");
            signIn.findViewById(R.id.btn_sign_in).performClick();
            ShadowLooper.idleMainLooper();
            CloudStandIn.waitFor(signIn::isFinishing);
            next(MainActivity.class);
        }
    }

    private static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void signUpWithAnSmsCode() {
        SignUpOrResetPwdActivity.launch(host(), true);
        SignUpOrResetPwdActivity signUp = next(SignUpOrResetPwdActivity.class);
        type(signUp, R.id.et_phone, "13900000002");
        signUp.findViewById(R.id.tv_get_sms).performClick();
        ShadowLooper.idleMainLooper();
        // The requested code is read from the cloud's sms_codes table and typed back, as a user
        // reading the SMS would.
        CloudStandIn.waitFor(() -> cloud.find("sms_codes", "phone", "13900000002") != null);
        type(signUp, R.id.et_sms_code, cloud.find("sms_codes", "phone", "13900000002").get("code").getAsString());
        type(signUp, R.id.et_pwd, "newpassword");
        type(signUp, R.id.et_sure_pwd, "newpassword");
        // No user exists for the phone before submitting, so the row found afterwards was made by
        // this sign-up.
        assertNull(cloud.find("users", "phone", "13900000002"));
        signUp.findViewById(R.id.reset_password).performClick();
        ShadowLooper.idleMainLooper();
        CloudStandIn.waitFor(signUp::isFinishing);
        // The new user's password is stored as typed.
        assertEquals("newpassword", cloud.find("users", "phone", "13900000002").get("password").getAsString());
    }
}
