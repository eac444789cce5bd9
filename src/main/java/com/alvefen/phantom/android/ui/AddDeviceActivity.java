/*
 * Shows the devices tied to a scanned QR code and lets the user add them to their account.
 * onCreate pulls a code out of the scanned URL, closes the screen if there is none, and then asks
 * PhantomApi for the device list. Results arrive as local broadcasts that deviceReceiver handles.
 * A successful list feeds JSON to DeviceAdapter, which parses it into DeviceItem rows. The rows
 * are rendered through deviceNameMap and deviceIconMap. Tapping add sends a second request, and
 * its success or failure broadcast closes the activity.
 */
package com.alvefen.phantom.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddDeviceActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra holding the raw scanned text; it must be a full URL matching QR_CODE, not a
     * bare code.
     */
    public static final String EXTRA_QR_CODE = "qrCode";
    /**
     * Group 2 is the code itself: a URL on this host ending in /qr/abc123 yields "abc123".
     * matches() requires the whole string to fit, so any trailing query or slash rejects the scan.
     */
    private static final Pattern QR_CODE = Pattern
            .compile("(http|https)://huantengsmart.com/qr/([\\w\\d]+)");
    /**
     * Checks only the shape of the whole JSON object, with no whitespace allowed: {"B":2,"X":1}
     * and {} pass, but {"B": 2} fails and produces an empty list.
     */
    private static final Pattern DEVICE_COUNT = Pattern
            .compile("[{]([\"]([a-zA-Z0-9]+)[\"]:([\\d]+)[,]*)*[}]");
    // One "device":count pair inside the JSON object
    private static final Pattern DEVICE_ENTRY = Pattern
            .compile("[\"]([a-zA-Z0-9]+)[\"]:([\\d]+)");

    /**
     * Set only when the scan matches QR_CODE; if it stays empty, onCreate finishes before any
     * request is made, so later code can assume it is non-empty.
     */
    private String qrCode;
    /**
     * Device type key from the server JSON mapped to a display name; keys are case-sensitive, so
     * "X" and "x" are separate entries.
     */
    private final HashMap<String, String> deviceNameMap = new HashMap<>();
    /**
     * Same keys as deviceNameMap, mapped to drawable resource ids; a key missing here just renders
     * without an icon.
     */
    private final HashMap<String, Integer> deviceIconMap = new HashMap<>();

    private RecyclerView recyclerDevice;
    private Button btnCancel;
    private Button btnAddDevice;
    private DeviceAdapter deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup if the activity is already finishing once super.onCreate returns.
        if (isFinishing())
            return;

        final String scanResult = getIntent().getStringExtra(
                EXTRA_QR_CODE);
        if (!TextUtils.isEmpty(scanResult)) {
            final Matcher matcher = QR_CODE.matcher(scanResult);
            if (matcher.matches())
                qrCode = matcher.group(2);
        }
        if (TextUtils.isEmpty(qrCode)) {
            Toast.makeText(this, R.string.toast_invalid_qr_code,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Must run before any row is bound, because bindData reads both maps.
        initDeviceMap();

        setContentView(R.layout.activity_add_device);

        recyclerDevice = (RecyclerView) findViewById(R.id.recycler_device);
        recyclerDevice.setHasFixedSize(true);
        recyclerDevice.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        deviceAdapter = new DeviceAdapter();
        recyclerDevice.setAdapter(deviceAdapter);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnAddDevice = (Button) findViewById(R.id.btn_add_device);
        btnAddDevice.setOnClickListener(this);

        // Listens for both request outcomes; the receiver lives until onDestroy unregisters it.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.ADD_DEVICES_FAILED);
        intentFilter.addAction(Actions.ADD_DEVICES_SUCCESS);
        intentFilter.addAction(Actions.LIST_DEVICE_BY_QR_CODE_FAILED);
        intentFilter.addAction(Actions.LIST_DEVICE_BY_QR_CODE_SUCCESS);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                deviceReceiver, intentFilter);

        // Without a network only a toast is shown; the activity stays open with an empty list.
        if (NetworkUtils.hasActiveNetwork(this)) {
            PhantomApi.Device.listDevicesByQrCode(this, qrCode,
                    PrefUtils.loadUserId(this));
        } else
            Toast.makeText(this, R.string.toast_network_or_server_error,
                    Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                deviceReceiver);
    }

    @Override
    public void onClick(View v) {
        // The add request reuses qrCode; its outcome comes back to deviceReceiver, which always
        // finishes the activity.
        switch (v.getId()) {
            case R.id.btn_add_device:
                if (isNetworkConnected())
                    PhantomApi.Device.addDevices(this, qrCode, getCurrentUserId());
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * Fills the two lookup maps with identical key sets. Several keys share one icon, such as B
     * and N, and the upper- and lower-case wall-switch keys.
     */
    private void initDeviceMap() {
        deviceNameMap.put("B", getString(R.string.text_device_bulb));
        deviceNameMap.put("N", getString(R.string.text_device_nova2));
        deviceNameMap.put("D", getString(R.string.text_device_door_sensor));
        deviceNameMap.put("I",
                getString(R.string.text_device_infrared_sensor));
        deviceNameMap.put("E", getString(R.string.text_device_sensor));
        deviceNameMap.put("G", getString(R.string.text_device_generic_mode));
        deviceNameMap.put("R", getString(R.string.text_device_router));
        deviceNameMap.put("S", getString(R.string.text_device_switch));
        deviceNameMap.put("X", getString(R.string.text_device_ws_single));
        deviceNameMap.put("Y", getString(R.string.text_device_ws_double));
        deviceNameMap.put("Z", getString(R.string.text_device_ws_triple));
        deviceNameMap.put("x",
                getString(R.string.text_device_ws_single_f0));
        deviceNameMap
                .put("y", getString(R.string.text_device_ws_double_f0));
        deviceNameMap
                .put("z", getString(R.string.text_device_ws_triple_f0));
        deviceNameMap.put("Kettle",
                getString(R.string.text_device_bailefu_kettle));
        deviceNameMap.put("ClothesDryer",
                getString(R.string.text_device_bailefu_clothes_dryer));
        deviceNameMap.put("Purifier",
                getString(R.string.text_device_bailefu_purifier));
        deviceNameMap.put("Heater",
                getString(R.string.text_device_bailefu_heater));
        deviceNameMap
                .put("Curtain", getString(R.string.text_device_kaigao_curtain));

        deviceIconMap.put("B",
                R.drawable.add_device_confirm_list_item_icon_bulb);
        deviceIconMap.put("N",
                R.drawable.add_device_confirm_list_item_icon_bulb);
        deviceIconMap.put("D",
                R.drawable.add_device_confirm_list_item_icon_sushi);
        deviceIconMap.put("I", R.drawable.add_device_confirm_list_item_icon_ufo);
        deviceIconMap.put("E",
                R.drawable.add_device_confirm_list_item_icon_generic_module);
        deviceIconMap.put("G",
                R.drawable.add_device_confirm_list_item_icon_generic_module);
        deviceIconMap.put("R",
                R.drawable.add_device_confirm_list_item_icon_router);
        deviceIconMap.put("S",
                R.drawable.add_device_confirm_list_item_icon_switch);
        deviceIconMap.put("X",
                R.drawable.add_device_confirm_list_item_icon_wall_switch_x);
        deviceIconMap.put("Y",
                R.drawable.add_device_confirm_list_item_icon_wall_switch_y);
        deviceIconMap.put("Z",
                R.drawable.add_device_confirm_list_item_icon_wall_switch_z);
        deviceIconMap.put("x",
                R.drawable.add_device_confirm_list_item_icon_wall_switch_x);
        deviceIconMap.put("y",
                R.drawable.add_device_confirm_list_item_icon_wall_switch_y);
        deviceIconMap.put("z",
                R.drawable.add_device_confirm_list_item_icon_wall_switch_z);
        deviceIconMap.put("Kettle",
                R.drawable.add_device_confirm_list_item_icon_kettle);
        deviceIconMap.put("ClothesDryer",
                R.drawable.add_device_confirm_list_item_icon_dryer);
        deviceIconMap.put("Heater",
                R.drawable.add_device_confirm_list_item_icon_heater);
        deviceIconMap.put("Curtain",
                R.drawable.add_device_confirm_list_item_icon_curtain);
        deviceIconMap.put("Purifier",
                R.drawable.add_device_confirm_list_item_icon_purifier);
    }

    /**
     * Handles all four actions. Both failures finish the activity, showing the broadcast's "error"
     * extra or a fallback string when it is empty. Only a successful add sets RESULT_OK, so a
     * caller that sees any other result knows nothing was added.
     */
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Actions.ADD_DEVICES_FAILED.equals(action)) {
                String error = intent.getStringExtra("error");
                if (TextUtils.isEmpty(error))
                    error = getString(R.string.toast_add_device_error);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                finish();
            } else if (Actions.ADD_DEVICES_SUCCESS.equals(action)) {
                Toast.makeText(context, R.string.toast_add_device_success,
                        Toast.LENGTH_SHORT).show();
                AddDeviceActivity.this.setResult(RESULT_OK);
                finish();
            } else if (Actions.LIST_DEVICE_BY_QR_CODE_FAILED.equals(action)) {
                String error = intent.getStringExtra("error");
                if (TextUtils.isEmpty(error))
                    error = getString(R.string.toast_network_error);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                finish();
            } else if (Actions.LIST_DEVICE_BY_QR_CODE_SUCCESS.equals(action)) {
                // The JSON may be null or malformed; update handles both by showing an empty list.
                final String json = intent.getStringExtra("devicesByQrCode");
                deviceAdapter.update(json);
            }
        }
    };

    /**
     * Holds one row: a label with the name and a left icon, plus the count text.
     */
    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView textDeviceNameAndIcon;
        private TextView textDeviceCount;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            textDeviceNameAndIcon = (TextView) itemView
                    .findViewById(R.id.text_device_name_and_icon);
            textDeviceCount = (TextView) itemView
                    .findViewById(R.id.text_device_count);
        }

        /**
         * An unknown device key shows the generic unknown name and no icon, rather than failing.
         */
        public void bindData(DeviceItem deviceItem) {
            final String deviceName = deviceNameMap.get(deviceItem.device);
            textDeviceNameAndIcon
                    .setText(TextUtils.isEmpty(deviceName) ? getString(R.string.text_device_unknown) : deviceName);
            Drawable icon = null;
            Integer deviceIconResId = deviceIconMap.get(deviceItem.device);
            if (deviceIconResId != null)
                icon = getResources().getDrawable(deviceIconResId);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // intrinsic size first; otherwise the icon would not appear.
            if (icon != null)
                icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                        icon.getIntrinsicHeight());
            textDeviceNameAndIcon.setCompoundDrawables(icon, null, null, null);
            textDeviceCount.setText(deviceItem.count);
        }
    }

    /**
     * Rows come only from update(); nothing else changes items.
     */
    private class DeviceAdapter
            extends RecyclerView.Adapter<DeviceViewHolder> {
        private ArrayList<DeviceItem> items = new ArrayList<>();

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device, parent, false));
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            holder.bindData(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Clears first, so a null, empty or non-matching payload leaves an empty list. It then
         * refreshes all rows at once.
         */
        public void update(String json) {
            items.clear();
            if (!TextUtils.isEmpty(json)) {
                final Matcher matcher = DEVICE_COUNT.matcher(json);
                // The whole-string match is only a gate. DEVICE_ENTRY then finds every pair in
                // order: {"B":2,"X":1} yields (B,"2") and (X,"1").
                if (matcher.matches()) {
                    // A repeated group keeps only its last capture, so walk every pair
                    final Matcher entry = DEVICE_ENTRY.matcher(json);
                    while (entry.find()) {
                        final String device = entry.group(1);
                        final String count = entry.group(2);
                        items.add(new DeviceItem(device, count));
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One parsed pair. The count stays a string because it is shown unchanged in the row.
     */
    private static class DeviceItem {
        public String device;
        public String count;

        private DeviceItem(String device, String count) {
            this.device = device;
            this.count = count;
        }
    }
}
