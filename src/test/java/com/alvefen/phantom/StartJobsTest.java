package com.alvefen.phantom;

import static com.alvefen.mvp.ui.area.AreaJobsTest.host;
import static com.alvefen.mvp.ui.area.AreaJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.account.signin.SignInActivity;
import com.alvefen.mvp.ui.account.signup_or_resetpwd.SignUpOrResetPwdActivity;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.ui.WelcomeActivity;
import com.alvefen.phantom.util.DownloadUtil;
import com.alvefen.phantom.utils.PhantomUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start jobs: A1 first-run guide, A2 sign in, A3 sign up. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theGuideEndsInSignInAndIsNotShownAgain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        welcome.findViewById(R.id.cursor).performClick();
        next(SignInActivity.class);
        assertFalse(DownloadUtil.shouldShowGuide(welcome));
    }

    @Test
    public void signInWithPhoneAndPassword() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.et_username, "13800000001");
        type(signIn, R.id.et_password, "wrong-password");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        ShadowLooper.idleMainLooper();
        CloudStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());

        type(signIn, R.id.et_password, "password1");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        ShadowLooper.idleMainLooper();
        CloudStandIn.waitFor(signIn::isFinishing);
        next(MainActivity.class);
        assertEquals(cloud.find("users", "phone", "13800000001").get("access_token").getAsString(),
                PhantomUtil.getUserAccessToken(signIn));
    }

    @Test
    public void signUpWithAnSmsCode() {
        SignUpOrResetPwdActivity.launch(host(), true);
        SignUpOrResetPwdActivity signUp = next(SignUpOrResetPwdActivity.class);
        type(signUp, R.id.et_phone, "13900000002");
        signUp.findViewById(R.id.tv_get_sms).performClick();
        ShadowLooper.idleMainLooper();
        CloudStandIn.waitFor(() -> cloud.find("sms_codes", "phone", "13900000002") != null);
        type(signUp, R.id.et_sms_code, cloud.find("sms_codes", "phone", "13900000002").get("code").getAsString());
        type(signUp, R.id.et_pwd, "newpassword");
        type(signUp, R.id.et_sure_pwd, "newpassword");
        assertNull(cloud.find("users", "phone", "13900000002"));
        signUp.findViewById(R.id.reset_password).performClick();
        ShadowLooper.idleMainLooper();
        CloudStandIn.waitFor(signUp::isFinishing);
        assertEquals("newpassword", cloud.find("users", "phone", "13900000002").get("password").getAsString());
    }
}
