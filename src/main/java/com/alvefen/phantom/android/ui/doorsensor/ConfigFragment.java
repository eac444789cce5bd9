/*
 * Shows and edits a user's alert settings: a phone number used for SMS, plus three checkable
 * options kept as bits of a UserSecure mask. The UserSecure arrives through getInstance's
 * arguments, is read in onCreate, and is drawn by updateUi once the views are bound in
 * onViewCreated. Each checkbox click flips its box at once, sends the new mask through PhantomApi
 * and shows a progress dialog. A local broadcast receiver, registered only while the view exists,
 * closes the dialog and on failure redraws from the stored mask. Phone-related clicks swap
 * SetPhoneNumberFragment or ChangePhoneNumberFragment into the container.
 */
package com.alvefen.phantom.android.ui.doorsensor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.UserSecure;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.utils.ViewUtil;

public class ConfigFragment extends Fragment {

    public static final String TAG = "ConfigFragment";
    private static final String EXTRA_USER_SECURE = "userSecure";

    // Bits of UserSecure.secure_level_mask
    private static final int SECURE_LEVEL_APP = 1;
    /**
     * Each value is a distinct power of two, so each option owns one bit; for example, a mask of 5
     * means app alerts plus the all-status option.
     */
    private static final int SECURE_LEVEL_SMS = 2;
    private static final int SECURE_LEVEL_ALL = 4;

    @BindView(R.id.text_alert_current_phone)
    TextView textAlertCurrentPhone;

    @BindView(R.id.btn_change_phone_number)
    Button btnChangePhoneNumber;

    @BindView(R.id.text_all_status_app_push)
    CheckedTextView textAllStatusAppPush;

    @BindView(R.id.text_alert_status_app_push)
    CheckedTextView textAlertStatusAppPush;

    @BindView(R.id.text_alert_status_sms_push)
    CheckedTextView textAlertStatusSmsPush;
    private Unbinder unbinder;

    /**
     * Built in onCreateView, shown after each update request and dismissed by the receiver when
     * either result arrives.
     */
    private AlertDialog pDialog;

    /**
     * Holds the phone and mask that every click handler reads; updateUi replaces it.
     */
    private UserSecure userSecure;

    /**
     * The UserSecure travels in the arguments bundle, so it is still there when the system
     * recreates the fragment; onCreate reads it back.
     */
    public static ConfigFragment getInstance(UserSecure userSecure) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_USER_SECURE, userSecure);
        ConfigFragment fragment = new ConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through getInstance; otherwise getArguments returns null
        // and this line throws.
        userSecure = getArguments().getParcelable(EXTRA_USER_SECURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pDialog = ViewUtil.getProgressDialog(getActivity(), null);
        return inflater.inflate(R.layout.fragment_config_door_sensor_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before updateUi, which writes to the bound views. The receiver lives
        // only as long as the view, matching the unregister in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        updateUi(userSecure);
        registerReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unRegisterReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Both outcomes reach the same receiver, which tells them apart by action.
        filter.addAction(Actions.UPDATE_USER_SECURE_LEVEL_SUCCESS);
        filter.addAction(Actions.UPDATE_USER_SECURE_LEVEL_FAILED);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(receiver, filter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(receiver);
    }


    @OnClick(R.id.btn_change_phone_number)
    public void onChangePhoneNumberClick() {

        // A null or empty phone means there is no number yet, so the add screen opens; otherwise
        // the change screen gets the current UserSecure. addToBackStack lets Back return here.
        if (TextUtils.isEmpty(userSecure.secure_phone)) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new SetPhoneNumberFragment(), "SetPhoneNumberFragment")
                    .addToBackStack(null)
                    .commit();
        } else {
            ChangePhoneNumberFragment changePhoneNumberFragment =
                    ChangePhoneNumberFragment.getInstance(userSecure);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, changePhoneNumberFragment, "ChangePhoneNumberFragment")
                    .addToBackStack(null)
                    .commit();
        }
    }

    @OnClick(R.id.text_all_status_app_push)
    public void onAllStatusAppPushClick() {
        // Without a connection nothing is toggled or sent, and only a toast is shown.
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            // Read before toggle, so this is the state the box is about to show.
            boolean checked = !textAllStatusAppPush.isChecked();
            textAllStatusAppPush.toggle();
            // Checking sets the bit with OR and unchecking flips it off with XOR. For example,
            // with a mask of 3, checking gives 3|4 = 7; unchecking app from 7 gives 7^1 = 6.
            PhantomApi.UserSecure.updateSecureLevel(
                    getActivity(),
                    PrefUtils.loadUserId(getActivity()),
                    checked
                            ? userSecure.secure_level_mask | SECURE_LEVEL_ALL
                            : userSecure.secure_level_mask ^ SECURE_LEVEL_ALL
            );
            // The dialog stays up until the receiver hears either outcome.
            pDialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.text_alert_status_app_push)
    public void onAlertStatusAppPushClick() {
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            boolean checked = !textAlertStatusAppPush.isChecked();
            textAlertStatusAppPush.toggle();
            PhantomApi.UserSecure.updateSecureLevel(
                    getActivity(),
                    PrefUtils.loadUserId(getActivity()),
                    checked
                            ? userSecure.secure_level_mask | SECURE_LEVEL_APP
                            : userSecure.secure_level_mask ^ SECURE_LEVEL_APP
            );
            pDialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.text_alert_status_sms_push)
    public void onAlertStatusSmsPushClick() {
        // SMS alerts need a number, so with none stored the tap opens the add-number screen
        // instead of toggling.
        if (TextUtils.isEmpty(userSecure.secure_phone)) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new SetPhoneNumberFragment(), "SetPhoneNumberFragment")
                    .addToBackStack(null)
                    .commit();
        } else if (NetworkUtils.hasActiveNetwork(getActivity())) {
            boolean checked = !textAlertStatusSmsPush.isChecked();
            textAlertStatusSmsPush.toggle();
            PhantomApi.UserSecure.updateSecureLevel(
                    getActivity(),
                    PrefUtils.loadUserId(getActivity()),
                    checked
                            ? userSecure.secure_level_mask | SECURE_LEVEL_SMS
                            : userSecure.secure_level_mask ^ SECURE_LEVEL_SMS
            );
            pDialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Redraws everything from the given UserSecure and keeps it as the new state. It needs bound
     * views, so it is only valid between onViewCreated and onDestroyView.
     */
    public void updateUi(UserSecure userSecure) {
        this.userSecure = userSecure;
        // The phone label and the button text both depend on whether a number exists.
        if (TextUtils.isEmpty(userSecure.secure_phone)) {
            textAlertCurrentPhone.setText(R.string.text_alert_status_sms_disabled);
            btnChangePhoneNumber.setText(R.string.text_add_phone_number);
        } else {
            textAlertCurrentPhone.setText(getString(R.string.text_alert_status_sms_enabled, userSecure.secure_phone));
            btnChangePhoneNumber.setText(R.string.text_change_phone_number);
        }

        // Each box is checked exactly when its bit is set; a mask of 6 leaves app unchecked and
        // SMS and all-status checked.
        textAlertStatusAppPush.setChecked((userSecure.secure_level_mask & SECURE_LEVEL_APP) != 0);
        textAlertStatusSmsPush.setChecked((userSecure.secure_level_mask & SECURE_LEVEL_SMS) != 0);
        textAllStatusAppPush.setChecked((userSecure.secure_level_mask & SECURE_LEVEL_ALL) != 0);
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so this may touch views directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissed first, so the dialog closes whether the update failed or succeeded.
            pDialog.dismiss();

            String action = intent.getAction();
            if (Actions.UPDATE_USER_SECURE_LEVEL_FAILED.equals(action)) {
                // The boxes go back to the stored mask, which the cloud still holds.
                updateUi(userSecure);
                Toast.makeText(getContext(), R.string.toast_action_fail, Toast.LENGTH_LONG).show();
            } else if (Actions.UPDATE_USER_SECURE_LEVEL_SUCCESS.equals(action)) {
                // On success nothing is redrawn; the box already shows the state that was toggled
                // on click.
                Toast.makeText(getContext(), R.string.toast_action_success, Toast.LENGTH_LONG).show();
            }
        }
    };
}
