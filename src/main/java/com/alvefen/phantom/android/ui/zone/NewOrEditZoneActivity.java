/*
 * Creates a new zone or edits an existing one from a name, an icon chosen in a spinner and a set
 * of bulbs picked in a BulbChooserFragment. The mode follows the "zone" extra: absent means a new
 * zone, present fills the form and switches to edit. onClick validates the network, the name and
 * the bulb set, shows a progress dialog and calls PhantomApi.Zone. The receiver registered in
 * onCreate and removed in onDestroy listens for local success, failure and network-error
 * broadcasts, closes the dialog, shows a toast and, on success, finishes with RESULT_OK. The
 * spinner listener keeps selectedZoneIcon current, and getZoneSignature reads it when saving.
 */
package com.alvefen.phantom.android.ui.zone;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.common.BulbChooserFragment;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class NewOrEditZoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One entry per icon, keyed by "zoneIcon", which the SimpleAdapter in onCreate binds to the
     * image view; the list index doubles as the zone signature.
     */
    private static final ArrayList<HashMap<String, Integer>> zoneIconMap = ResUtil
            .initZoneIconMap();

    private BulbChooserFragment bulbChooserFragment;

    private Button btnSaveZone;

    private EditText textZoneName;

    private Spinner spinnerZoneIcon;

    private ProgressDialog savingZoneDlg;

    /**
     * Null in new-zone mode; in edit mode it is the parcel from the intent and is changed in place
     * before an update is sent.
     */
    private Zone zone;

    private final BroadcastReceiver zoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every handled action ends the save attempt, so the dialog is closed before the
            // action is checked.
            if (savingZoneDlg != null) {
                savingZoneDlg.dismiss();
            }

            String action = intent.getAction();
            if (Actions.NEW_ZONE_SUCCESS.equals(action)) {
                Toast.makeText(context, R.string.toast_new_zone_success, Toast.LENGTH_SHORT)
                        .show();
                // Lets the caller know that the zone list changed.
                NewOrEditZoneActivity.this.setResult(RESULT_OK);
                finish();

            } else if (Actions.NEW_ZONE_FAILED.equals(action)) {
                Toast.makeText(context, R.string.toast_new_zone_failed, Toast.LENGTH_SHORT).show();

            } else if (Actions.UPDATE_ZONE_FAILED.equals(action)) {
                Toast.makeText(context, R.string.toast_update_zone_failed, Toast.LENGTH_SHORT)
                        .show();

            } else if (Actions.UPDATE_ZONE_SUCCESS.equals(action)) {
                if (savingZoneDlg != null) {
                    savingZoneDlg.dismiss();
                }
                Toast.makeText(context, R.string.toast_update_zone_success, Toast.LENGTH_SHORT)
                        .show();
                NewOrEditZoneActivity.this.setResult(RESULT_OK);
                finish();

            } else if (Actions.NETWORK_ERROR.equals(action)) {
                Toast.makeText(context, R.string.toast_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Passing a null zone makes getParcelableExtra in onCreate return null, which selects new-zone
     * mode.
     */
    public static Intent getNewZoneIntent(Context context) {
        return getEditZoneIntent(context, null);
    }

    public static Intent getEditZoneIntent(Context context, Zone zone) {
        Intent intent = new Intent(context, NewOrEditZoneActivity.class);
        // Read back with getParcelableExtra, so Zone has to be Parcelable.
        intent.putExtra("zone", zone);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup, including receiver registration, if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_new_zone);

        SimpleAdapter zoneIconAdapter = new SimpleAdapter(this, zoneIconMap,
                R.layout.item_zone_icon, new String[] {
                    "zoneIcon"
                }, new int[] {
                    R.id.img_zone_icon
                });

        spinnerZoneIcon = (Spinner)findViewById(R.id.spinner_zone_icon);
        spinnerZoneIcon.setAdapter(zoneIconAdapter);
        spinnerZoneIcon.setOnItemSelectedListener(onZoneIconSelected);

        textZoneName = (EditText)findViewById(R.id.text_zone_name);
        btnSaveZone = (Button)findViewById(R.id.btn_save_zone);
        btnSaveZone.setOnClickListener(this);

        final IntentFilter intentFilter = new IntentFilter(Actions.NEW_ZONE_SUCCESS);
        intentFilter.addAction(Actions.NEW_ZONE_FAILED);
        intentFilter.addAction(Actions.UPDATE_ZONE_FAILED);
        intentFilter.addAction(Actions.UPDATE_ZONE_SUCCESS);
        intentFilter.addAction(Actions.NETWORK_ERROR);
        // Registered before any save can start, so a broadcast that arrives after the user taps
        // save is still handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(zoneReceiver, intentFilter);

        bulbChooserFragment = new BulbChooserFragment();
        // Multiple choice because a zone groups several bulbs.
        bulbChooserFragment.setChoiceMode(BulbChooserFragment.ChoiceMode.Multiple);

        zone = getIntent().getParcelableExtra("zone");
        if (zone != null) {
            textZoneName.setText(zone.name);
            // The stored signature is used directly as a spinner position, so a zone saved with
            // the third icon has signature 2 and reopens with position 2 selected.
            spinnerZoneIcon.setSelection(zone.signature);
            // Preselects the zone's bulbs before the fragment is added, so they are already chosen
            // when it first shows.
            bulbChooserFragment.setChosenBulbIds(zone.getBulbIdsArrayList());
            setTitle(R.string.title_edit_zone);
        } else {
            setTitle(R.string.title_new_zone);
        }

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.layout_devices, bulbChooserFragment, "DeviceChooserFragment")
                .commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save_zone) {
            // Checked before the form is validated, so offline users get the connection toast even
            // when the form is incomplete.
            if (!NetworkUtils.hasActiveNetwork(this)) {
                Toast.makeText(this, R.string.toast_need_available_connection, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            String zoneName = textZoneName.getText().toString();
            if (TextUtils.isEmpty(zoneName)) {
                Toast.makeText(this, R.string.toast_empty_zone_name, Toast.LENGTH_SHORT).show();
                return;
            }

            Set<Long> bulbIds = bulbChooserFragment.getChosenBulbIds();
            if (bulbIds.isEmpty()) {
                Toast.makeText(this, R.string.toast_empty_bulb_ids, Toast.LENGTH_SHORT).show();
                return;

            } else {
                // The API calls take the bulb ids as one comma-joined string and not as a set.
                String strBulbIds = ApiUtils.numbersToStringSplitByComma(bulbIds);

                // Created lazily on the first save and reused by later attempts on the same
                // activity.
                if (savingZoneDlg == null) {
                    savingZoneDlg = new ProgressDialog(this);
                    savingZoneDlg.setIndeterminate(true);
                    savingZoneDlg.setMessage(getString(R.string.text_saving_zone));
                }
                savingZoneDlg.show();

                if (zone == null) {
                    PhantomApi.Zone.newZone(
                            this,
                            strBulbIds,
                            textZoneName.getText().toString(),
                            getZoneSignature(),
                            PrefUtils.loadUserId(this));

                } else {
                    // The edited values are written into the existing zone object, which then
                    // becomes the update payload.
                    zone.name = zoneName;
                    zone.signature = getZoneSignature();
                    zone.updateBulbIds(bulbIds);

                    PhantomApi.Zone.updateZone(this, zone, PrefUtils.loadUserId(this));
                }

            }
        }
    }

    /**
     * A field initializer, so it is already set when onCreate attaches it, even though it is
     * declared below onCreate.
     */
    private final AdapterView.OnItemSelectedListener onZoneIconSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedZoneIcon = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Starts at 0, the first icon, so a new zone gets signature 0 if the spinner never reports a
     * selection.
     */
    private int selectedZoneIcon = 0;

    private int getZoneSignature() {
        return selectedZoneIcon;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts no longer reach a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(zoneReceiver);
    }
}
