/*
 * Drives the older more tab inside a bare host activity and checks where its rows lead. Each test
 * signs in through the cloud rule, builds the tab with host(), clicks a row, and reads the next
 * started intent from the Robolectric shadow of the screen that was clicked. The account test also
 * stores a user row through the content provider and follows the account row into the screens it
 * opens. It then checks that signing out clears the saved user id and, once api.deliver() has been
 * called, the stored user rows.
 */
package com.alvefen.phantom.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.account.signin.SignInActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.User;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.api.provider.Users;
import com.alvefen.phantom.android.ui.common.InternalWebViewActivity;
import com.alvefen.phantom.android.ui.common.WebViewActivity;
import com.alvefen.phantom.android.ui.more.MoreFragment;
import com.alvefen.phantom.android.ui.more.MyAccountActivity;
import com.alvefen.phantom.android.ui.more.UserInfoActivity;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.service.OkHttpWsService;
import com.alvefen.phantom.utils.PhantomUtil;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The old "more" tab (more.MoreFragment) and the account screen it opens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldMoreTabTest {

    /**
     * A JUnit rule, so each test gets its own instance; both tests sign in through it before any
     * screen is built.
     */
    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /** The shop row opens the shop page with the user's token. */
    @Test
    public void shopRowOpensTheShopPageWithTheToken() {
        Context app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        FragmentActivity host = host();
        host.findViewById(R.id.action_more_mall).performClick();
        ShadowLooper.idleMainLooper(); // the debouncing click listeners (one static switch) take taps again
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(InternalWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The expected link appends whatever token PhantomUtil reads back after sign-in, so the
        // test assumes no fixed token value.
        assertEquals("http://vendor.example/products?auth_token=" + PhantomUtil.getUserToken(app),
                started.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    /** The account row's screen names the user, opens the account page, and signs out to the sign-in screen. */
    @Test
    public void accountScreenNamesTheUserAndSignsOut() {
        Context app = RuntimeEnvironment.getApplication();
        // The provider must be registered under this authority before Users.insertUser runs, or
        // neither the insert nor the later query can reach it.
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        JsonObject row = cloud.signIn(app, "13800000001");
        User user = new User();
        // The row's id is the user id saved at sign-in, turned into a string, and its name and
        // email come from the row signIn returned.
        user.user_uniq_id = String.valueOf(PrefUtils.loadUserId(app));
        user.name = row.get("name").getAsString();
        user.email = row.get("email").getAsString();
        Users.insertUser(app.getContentResolver(), user);
        OldApiServiceRunner api = new OldApiServiceRunner();

        FragmentActivity host = host();
        host.findViewById(R.id.action_more_account).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), started.getComponent().getClassName());
        UserInfoActivity account = Robolectric.buildActivity(UserInfoActivity.class, started).setup().get();
        Button signOut = account.findViewById(R.id.btn_sign_out);
        // The label is polled rather than read once: the test waits until it equals the sign-out
        // string formatted with "Demo".
        CloudStandIn.waitFor(() -> signOut.getText().toString().equals(app.getString(R.string.text_sign_out, "Demo")));

        account.findViewById(R.id.text_my_account).performClick();
        ShadowLooper.idleMainLooper();
        started = shadowOf(account).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), started.getComponent().getClassName());
        MyAccountActivity mine = Robolectric.buildActivity(MyAccountActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.menu_my_account), mine.getTitle().toString());

        // One click is checked four ways: the sign-in screen starts with exactly NEW_TASK and
        // CLEAR_TASK and no other flags, this screen finishes, OkHttpWsService is stopped, and the
        // saved user id reads 0.
        signOut.performClick();
        Intent signIn = shadowOf(account).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, signIn.getFlags());
        assertTrue(account.isFinishing());
        assertEquals(OkHttpWsService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, PrefUtils.loadUserId(app));
        // The empty users table is asserted only after api.deliver() has been called.
        api.deliver();
        try (Cursor users = app.getContentResolver().query(Users.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, users.getCount());
        }
    }

    /** A plain screen showing the tab, as the older screens host their pages. */
    private static FragmentActivity host() {
        // setup() takes the bare activity through create, start and resume. The theme is set
        // before the fragment is added so its views inflate under AppTheme, and commitNow() lets
        // callers find those views as soon as this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        return host;
    }
}
