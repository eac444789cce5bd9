/*
 * Lets the user pick one action for a scene and returns it to the caller as the "extra_action"
 * result. The caller passes in the actions it already has. setupViews and the adapter use them to
 * grey out devices that already have an action, and to grey out the send-message row once a
 * "Notification" action exists. Tapping a device opens ConditionConfigActivity with a request code
 * chosen by device kind. onActivityResult turns the picker's answer into a named SceneAction, and
 * finishWithAction hands it back. The send-message dialog is the other route and ends the same
 * way.
 */
package com.alvefen.phantom.ui.scenario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.util.ActivityHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class AddSceneAction extends AppCompatActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_send_message)
    TextView sendMessage;
    @BindView(R.id.send_message)
    RelativeLayout sendMessageLayout;

    /**
     * Devices that can take an action, loaded once in setupViews; a row's position in the list
     * indexes straight into this array.
     */
    private Device[] devices;
    /**
     * Actions the caller already holds; read only to decide which rows and whether the
     * send-message entry are disabled.
     */
    private ArrayList<SceneAction> selectedActions;

    /**
     * Labels for switchable lights. Request 2 sends back a position in this array, which becomes
     * both the action value and, through this array, the name suffix.
     */
    public static final String[] switchLabels = new String[]{"关闭", "打开"};
    /**
     * Three curtain labels, in the same order as the codes "0", "1" and "2" that onActivityResult
     * uses for curtain actions.
     */
    public static final String[] curtainLabels = new String[]{"全关", "全开", "半开"};

    /**
     * Starts this screen for a result. The list must not be null, since setupViews iterates it
     * directly. The chosen action comes back under "extra_action" with RESULT_OK.
     */
    public static void start(Activity activity, int requestCode, ArrayList<SceneAction> actions) {
        Intent intent = new Intent(activity, AddSceneAction.class);
        intent.putParcelableArrayListExtra("extra_selected_actions", actions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_add_single_scenario_task);
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * Order matters: devices and selectedActions are loaded here before rows are bound, because
     * bindItemViewHolder reads both.
     */
    private void setupViews() {

        selectedActions = getIntent().getParcelableArrayListExtra("extra_selected_actions");
        devices = Devices.getActionDevice(this);
        DeviceAdapter adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // A scene gets at most one notification from this screen. If the caller's list already has
        // an action in the "Notification" group, the send-message row is dimmed and disabled, so
        // its click handler no longer fires.
        for (int i = 0; i < selectedActions.size(); i++) {
            if (selectedActions.get(i).detail_group.equals("Notification")) {
                sendMessage.setTextColor(getResources().getColor(R.color.text_dark_2));
                sendMessageLayout.setEnabled(false);
            }
        }

    }

    @OnClick(R.id.send_message)
    public void sendMessage() {
        showSendMessageDialog();
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        finish();
    }


    /**
     * Shared exit for every route that produces an action: the action travels back as a parcelable
     * extra and the screen closes.
     */
    private void finishWithAction(SceneAction action) {
        Intent intent = new Intent();
        intent.putExtra("extra_action", action);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shared by all rows; the position stored as the view tag by bindItemViewHolder selects the
     * device. The request code passed along (0, 1 or 2) tells onActivityResult how to read the
     * answer. Generic modules that match neither the curtain nor the shutter vendor and product id
     * do nothing on tap.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int position = (int) view.getTag();
            Device currentDevice = devices[position];
            Device.Type type = DeviceUtils.getDeviceTypeByIdentifier(currentDevice.device_identifier);
            switch (type) {
                case GenericModule:
                    if (GenericModule.SupportedGenericModule.KaiGaoCurtain.match(currentDevice.vid, currentDevice.pid)
                            || GenericModule.SupportedGenericModule.KaiGaoShutter.match(currentDevice.vid, currentDevice.pid)) {
                        ConditionConfigActivity.startSingleSelectCondition(AddSceneAction.this,
                                1,
                                new ArrayList<>(Arrays.asList(curtainLabels)),
                                currentDevice.name,
                                currentDevice.device_identifier);
                    }
                    break;
                case Bulb:
                case Nova:
                    // A light with no channel number (null or 0) gets the multi-select picker
                    // under request 0. A light with a channel gets the item picker under request
                    // 2, which answers with a plain index.
                    if (currentDevice.channelNo == null || currentDevice.channelNo == 0) {
                        ConditionConfigActivity.startMultiSelectCondition(AddSceneAction.this,
                                0,
                                new ArrayList<>(Arrays.asList(switchLabels)),
                                currentDevice.name,
                                currentDevice.device_identifier);
                    } else {
                        ConditionConfigActivity.startItemCondition(AddSceneAction.this,
                                2,
                                new ArrayList<>(Arrays.asList(switchLabels)),
                                currentDevice.name,
                                currentDevice.device_identifier);
                    }
                    break;

            }
        }
    };

    /**
     * Builds the action from the picker's answer; a cancelled picker leaves this screen open. The
     * device is looked up again by identifier. If it is not found, the name falls back to an empty
     * string, so the action name is just the label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;

        int selected = data.getIntExtra("extra_item_selected", -1);
        String identifier = data.getStringExtra("extra_identifier");
        Device device = findDevice(identifier);
        String deviceName = device == null ? "" : device.name;

        switch (requestCode) {
            case 0:
                // Request 0: the picker returns a ready SceneAction.Info. Its value "0" selects
                // the off wording, and any other value selects the on wording.
                SceneAction.Info bulbInfo = (SceneAction.Info) data.getParcelableExtra("extra_action_info");
                finishWithAction(SceneAction.getBulbAction(bulbInfo, identifier, deviceName + (bulbInfo.value.equals("0")?"关灯":"开灯")));
                break;
            case 1:
                // Request 1: the float position decides the code. 0 gives "0", 1 gives "1", and
                // any other value, such as 0.5, gives "2" with the half-open wording; the raw
                // value is stored in the action as well.
                float value = data.getFloatExtra("extra_value", 0f);
                if (value == 0f) {
                    finishWithAction(SceneAction.getCurtainAction("0", value, identifier, deviceName + "全关"));
                } else if (value == 1f) {
                    finishWithAction(SceneAction.getCurtainAction("1", value, identifier, deviceName + "全开"));
                } else {
                    finishWithAction(SceneAction.getCurtainAction("2", value, identifier, deviceName + "半开"));
                }
                break;
            case 2:
                // Request 2: for example, index 1 gives value "1" and the device name followed by
                // the second switch label. A missing index or an empty identifier leaves the
                // screen open.
                if (selected != -1 && !TextUtils.isEmpty(identifier)) {
                    finishWithAction(SceneAction.getWallChannelBulbAction(String.valueOf(selected), identifier, deviceName + switchLabels[selected]
                    ));
                }
                break;
        }

    }

    /**
     * Notification route: an empty message keeps the dialog open. Otherwise the text is stored as
     * the action and also appears after a fixed prefix in the action's name.
     */
    private void showSendMessageDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_scenario_send_message, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.et_message);
        Button submit = (Button) dialogView.findViewById(R.id.btn_ok);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = input.getText().toString();
                if (TextUtils.isEmpty(content)) return;
                finishWithAction(SceneAction.getNotifyAction(content, "通知:" + content));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Linear scan by identifier; returns null for an empty identifier or when no loaded device
     * matches.
     */
    private Device findDevice(String identifier) {
        if (TextUtils.isEmpty(identifier)) return null;
        for (int i = 0; i < devices.length; i++) {
            if (devices[i].device_identifier.equals(identifier)) return devices[i];
        }

        return null;
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        public DeviceViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new DeviceViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_scenario_device_layout, parent, false));
        }

        /**
         * Each bind first resets the row to enabled with the normal colour, because a recycled
         * holder may still look disabled from an earlier row. The row is then disabled if any
         * selected action's group equals this device's identifier; the loop stops at the first
         * match.
         */
        public void bindItemViewHolder(DeviceViewHolder holder, int position) {

            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemClickListener);
            holder.icon.setImageResource(DeviceUtils.getDeviceIcon(devices[position]));
            holder.name.setText(devices[position].name);
            holder.name.setTextColor(getResources().getColor(R.color.text_dark_4));
            holder.itemView.setEnabled(true);
            for (int i = 0; i < selectedActions.size(); i++) {

                if (selectedActions.get(i).detail_group.equals(devices[position].device_identifier)) {
                    holder.itemView.setEnabled(false);
                    holder.name.setTextColor(getResources().getColor(R.color.text_dark_2));
                    return;
                }

            }

        }

        @Override
        public int getItemCount() {
            // Zero rows until devices has been loaded.
            return devices == null ? 0 : devices.length;
        }
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
