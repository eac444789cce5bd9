/*
 * Shows the signed-in user's details and handles sign-out. A CursorLoader queries the provider for
 * the current user's row, ModelUtils.ResolveCursorTask turns the cursor into User objects, and
 * onUserCursorResolved puts the user's name, or the part of the email before "@", into the
 * sign-out button label. Signing out stops the socket service, sends the sign-out request, clears
 * preferences and the manager's session, refreshes the home widget, and restarts sign-in in a
 * fresh task.
 */
package com.alvefen.phantom.android.ui.more;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.User;
import com.alvefen.phantom.android.api.provider.Users;
import com.alvefen.phantom.android.receiver.PhantomWidget;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.sale.SheepV2Activity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.FenvavelManager;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.service.OkHttpWsService;
import com.alvefen.mvp.ui.account.signin.SignInActivity;

import java.util.List;

public class UserInfoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The loader id comes from CommonUtils.getUniqueInteger; onCreateLoader and onLoadFinished
     * both match against it.
     */
    private static final int USER_LOADER = CommonUtils.getUniqueInteger();

    @BindView(R.id.btn_sign_out) Button btnSignOut;

    private final ModelUtils.OnCursorResolved<User> onUserCursorResolved = new ModelUtils.OnCursorResolved<User>() {
        @Override
        public void onCursorResolved(List<User> users) {
            // An empty result leaves the button with its layout text.
            if (users.size() == 0) return;
            User user = users.remove(0);
            String name = user.name;
            if (TextUtils.isEmpty(name)) name = user.email.split("@", 0)[0];
            btnSignOut.setText(getString(R.string.text_sign_out, name));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class is already finishing, the layout, binding and loader are skipped.
        if (isFinishing()) return;
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);

        // Starts the loader; onCreateLoader builds the query and onLoadFinished receives the
        // cursor.
        getSupportLoaderManager().initLoader(USER_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Any id other than USER_LOADER gets null.
        Loader<Cursor> loader = null;

        if (id == USER_LOADER) {
            loader = new CursorLoader(this, Users.buildQueryUserUri(getCurrentUserId()), null, null, null, null);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        final int id = cursorLoader.getId();

        if (id == USER_LOADER) {
            // The cursor is converted off the main thread, and the list is then handed to
            // onUserCursorResolved.
            new ModelUtils.ResolveCursorTask<>(onUserCursorResolved, User.class).execute(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {}

    @OnClick(R.id.btn_sign_out)
    public void onSignOutClick() {
        OkHttpWsService.stop(this);
        // The sign-out call reads getCurrentUserId() before the preferences are reset below, so keep this
        // order.
        PhantomApi.User.signOut(this, getCurrentUserId());
        // Preferences are cleared only after the service is stopped and the sign-out request is
        // sent.
        PrefUtils.resetPrefs(this);
        FenvavelManager.getInstance(this).logout(true);
        PhantomWidget.updateWidget(this);
        Intent intent = new Intent(this, SignInActivity.class);
        // Clearing the task keeps Back from returning to screens of the signed-out account.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.text_my_account)
    public void onMyAccountClick() {
        startActivity(new Intent(this, MyAccountActivity.class));
    }

    @OnClick(R.id.text_sale_activity)
    public void onSaleActivityClick() {
        SheepV2Activity.loadUrlForSheep(this, "http://smarthome.example/webview/seneschal/hym-2.0");
    }
}
