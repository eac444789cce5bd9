/*
 * Loads and shows the current user's door sensor alert settings, and reports results of phone
 * updates and verification code requests. onCreate shows a progress dialog and asks PhantomApi to
 * fetch the settings when the network is connected, and otherwise just finishes. A content
 * observer on the UserSecures provider dismisses the dialog and starts or reloads a cursor loader.
 * Each loaded cursor is resolved into UserSecure objects and handed to a ConfigFragment. Local
 * broadcasts turn fetch failures and phone or verification results into toasts, and onDestroy
 * undoes what onCreate registered.
 */
package com.alvefen.phantom.android.ui.doorsensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.UserSecure;
import com.alvefen.phantom.android.api.provider.UserSecures;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.common.ProgressDialogFragment;
import com.alvefen.phantom.android.util.CommonUtils;

import java.util.List;

public class DoorSensorAlertConfigActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * The same id links the loader created in the observer to the id checks in onCreateLoader and
     * onLoadFinished and to destroyLoader in onDestroy.
     */
    private static final int USER_SECURE_LOADER = CommonUtils.getUniqueInteger();

    /**
     * Set only in onCreate when the network is connected, so every dismiss checks it for null
     * first.
     */
    private ProgressDialogFragment progressDlg;

    private final ModelUtils.OnCursorResolved<UserSecure> onCursorResolved =
            new ModelUtils.OnCursorResolved<UserSecure>() {
                @Override
                public void onCursorResolved(List<UserSecure> list) {
                    // An empty list or a null first entry means there is nothing to configure, so
                    // the activity reports failure and closes.
                    if (list.size() == 0 || list.get(0) == null) {
                        showToast(R.string.toast_loading_door_sensor_alert_config_failed);
                        finish();
                    } else {
                        // Only the first resolved entry is used; any others are ignored.
                        UserSecure userSecure = list.remove(0);
                        ConfigFragment fragment = (ConfigFragment) getSupportFragmentManager().
                                findFragmentByTag("ConfigFragment");
                        // A later load updates the fragment already shown instead of replacing it.
                        // This works only while the tag matches the one used in replace below.
                        if (fragment != null) {
                            fragment.updateUi(userSecure);
                        } else {
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container, ConfigFragment.getInstance(userSecure), "ConfigFragment")
                                    .commit();
                        }
                    }
                }
            };

    /**
     * The handler on the main looper makes onChange run on the UI thread, where the dialog and the
     * loader manager are touched.
     */
    private final ContentObserver userSecureObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            if (progressDlg != null) {
                progressDlg.dismiss();
            }
            // The loader is never started in onCreate, so the first provider change creates it
            // with initLoader. Later changes make the existing loader reload through
            // onContentChanged.
            Loader loader = getSupportLoaderManager().getLoader(USER_SECURE_LOADER);
            if (loader != null) {
                loader.onContentChanged();
            } else {
                getSupportLoaderManager().initLoader(USER_SECURE_LOADER, null, DoorSensorAlertConfigActivity.this);
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Without the fetched settings the screen has nothing to show, so it closes after the
            // failure toast.
            if (Actions.GET_USER_SECURE_FAILED.equals(action)) {
                if (progressDlg != null) {
                    progressDlg.dismiss();
                }
                showToast(R.string.toast_loading_door_sensor_alert_config_failed);
                finish();
            } else if (Actions.UPDATE_USER_SECURE_PHONE_SUCCESS.equals(action)) {
                Toast.makeText(DoorSensorAlertConfigActivity.this,
                        getString(R.string.toast_action_success), Toast.LENGTH_SHORT).show();
                // On success the top back stack entry is popped, returning to the screen beneath
                // it.
                getSupportFragmentManager().popBackStack();
            } else if (Actions.UPDATE_USER_SECURE_PHONE_FAILED.equals(action)) {
                String error = intent.getStringExtra("error");
                // Falls back to the generic failure text when the broadcast carries no error, or
                // an empty one.
                if (TextUtils.isEmpty(error)) {
                    error = getString(R.string.toast_action_fail);
                }
                Toast.makeText(DoorSensorAlertConfigActivity.this,
                        error, Toast.LENGTH_SHORT).show();
            } else if (Actions.REQUEST_VERIFICATION_CODE_FAILED.equals(action)) {
                String message = intent.getStringExtra("message");
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.toast_request_verification_code_failed);
                }
                Toast.makeText(DoorSensorAlertConfigActivity.this,
                        message, Toast.LENGTH_SHORT).show();
            } else if (Actions.REQUEST_VERIFICATION_CODE_SUCCESS.equals(action)) {
                String message = intent.getStringExtra("message");
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.toast_action_verify_success);
                }
                Toast.makeText(DoorSensorAlertConfigActivity.this,
                        message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id gets no loader.
        if (id == USER_SECURE_LOADER) {
            return new CursorLoader(this, UserSecures.buildGetUserSecureUri(getCurrentUserId()),
                    null, null, null, null);
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == USER_SECURE_LOADER) {
            // Resolution hands its list to onCursorResolved above, which picks the first entry and
            // shows or refreshes the fragment.
            new ModelUtils.ResolveCursorTask<UserSecure>(onCursorResolved, UserSecure.class)
                    .execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base onCreate, none of the setup below is
        // done.
        if (!isFinishing()) {
            setContentView(R.layout.activity_dsensor_bind_mobile);
            // Passing true for descendants makes changes to any URI under CONTENT_URI, such as the
            // per-user URI the loader queries, trigger the observer.
            getContentResolver().registerContentObserver(UserSecures.CONTENT_URI, true, userSecureObserver);
            IntentFilter inf = new IntentFilter(Actions.UPDATE_USER_SECURE_PHONE_SUCCESS);
            inf.addAction(Actions.UPDATE_USER_SECURE_PHONE_FAILED);
            inf.addAction(Actions.REQUEST_VERIFICATION_CODE_FAILED);
            inf.addAction(Actions.REQUEST_VERIFICATION_CODE_SUCCESS);
            inf.addAction(Actions.GET_USER_SECURE_FAILED);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, inf);
            // The fetch result reaches this screen only indirectly: through the provider change
            // seen by the observer, or through GET_USER_SECURE_FAILED.
            if (isNetworkConnected()) {
                progressDlg = new ProgressDialogFragment();
                progressDlg.setMessage(getString(R.string.text_loading_door_sensor_alert_config));
                progressDlg.show(getSupportFragmentManager(), "ProgressDialogFragment");
                PhantomApi.UserSecure.getUserSecureV2(this, getCurrentUserId());
            } else {
                // With no connection the activity closes without a message.
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the receiver and the observer from calling finish or touching
        // fragments after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        getContentResolver().unregisterContentObserver(userSecureObserver);
        getSupportLoaderManager().destroyLoader(USER_SECURE_LOADER);
    }
}
