/*
 * Screen that lists the devices able to trigger a scene, plus home-arrival, home-departure and
 * timer entries, and returns the chosen trigger to its caller as a SceneAction. Tapping a device
 * opens ConditionConfigActivity in a mode picked from the device type, using a request code from 1
 * to 5 that names that type. onActivityResult reads the selection back, builds a text label from
 * the device name and the static label tables, and finishWithAction returns the SceneAction under
 * "extra_condition". The GPS entries skip the config screen but first require a saved home
 * location. The devices array is loaded once in onCreate and shared by the adapter, the row click
 * listener and the name lookup.
 */
package com.alvefen.phantom.ui.scenario;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.ui.SetHomeAddressActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class AddSceneEvent extends Activity implements View.OnClickListener{
    @BindView(R.id.rcv_device)
    RecyclerView device;
    @BindView(R.id.back_home)
    RelativeLayout backHome;
    @BindView(R.id.leave_home)
    RelativeLayout leaveHome;
    @BindView(R.id.timer)
    RelativeLayout timer;
    @BindView(R.id.iv_back)
    ImageView icBack;
    /**
     * Seconds for the infrared "no one" choices; entry i matches sensorEventLabels[i + 1], so the
     * two arrays must stay aligned (label index 0 has no timeout).
     */
    private static final int[] timeoutSeconds = new int[]{3 * 60, 10 * 60, 15 * 60, 30 * 60};
    /**
     * Choices offered for an infrared sensor: index 0 is the passing-by event, and indexes 1 to 4
     * are the timeout events in timeoutSeconds order. The returned index also picks the label
     * suffix in onActivityResult.
     */
    private static final String[] sensorEventLabels = new String[]{
            "有人经过时", "3分钟无人", "10分钟无人", "15分钟无人", "30分钟无人"
    };
    /**
     * Wall-switch key labels; a switch with n keys is offered the first n entries, and the
     * returned index picks the label again, so the order must follow the key numbering.
     */
    private static final String[] longPressLabels = new String[]{"长按左键", "长按中键", "长按右键"};
    /**
     * Short and long press labels for a plain switch; the returned index is also sent as the
     * action value.
     */
    private static final String[] pressLabels = new String[]{"短按", "长按"};
    /**
     * Weekday characters, Monday first, indexed by position in the timer repeat string.
     */
    private static final String[] weekdayNames = new String[]{"一", "二", "三", "四", "五", "六", "日"};

    /**
     * Event-capable devices loaded in setupDeviceList; list positions index this array directly.
     */
    private Device[] devices;

    /**
     * Opens this screen for a result; the caller receives the SceneAction under "extra_condition"
     * when a trigger is picked.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddSceneEvent.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_add_scenario_condition);
        // Binding must run before the listeners below are set, because it fills the view fields.
        ButterKnife.bind(this);
        backHome.setOnClickListener(this);
        leaveHome.setOnClickListener(this);
        timer.setOnClickListener(this);
        icBack.setOnClickListener(this);

        setupDeviceList();
    }


    /**
     * 设置设备列表
     */
    private void setupDeviceList() {
        // Loaded before the adapter is attached, so getItemCount sees the full array on the first
        // layout.
        devices = Devices.getEventDevice(this);
        device.setAdapter(new DeviceAdapter());
        device.setHasFixedSize(true);
        device.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {

        // GPS entries finish at once when a home location exists; the timer entry goes through the
        // config screen with request code 3, which onActivityResult decodes.
        switch (v.getId()){
            case R.id.back_home:
                if (ensureHomeLocationSet()) {
                    finishWithAction(SceneAction.getGpsBackAction());
                }
                break;
            case R.id.leave_home:
                if (ensureHomeLocationSet()) {
                    finishWithAction(SceneAction.getGpsLeaveAction());
                }
                break;
            case  R.id.timer:
                ConditionConfigActivity.startTimerCondition(this, 3);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter stores each row's position as its tag, so this index matches the devices
            // array as long as the array is not reloaded.
            int position = (int) v.getTag();
            Device item = devices[position];
            Device.Type deviceType = DeviceUtils.getDeviceTypeByIdentifier(item.device_identifier);

            // Each device type has its own request code (infrared 1, door 2, wall switch 4, switch
            // 5), which onActivityResult uses to decode the reply; other types do nothing.
            switch (deviceType) {
                case DoorSensor:
                    ConditionConfigActivity.startDoorSensorCondition(AddSceneEvent.this, 2,
                            item.name, item.device_identifier);
                    break;
                case InfraredSensor:
                    ConditionConfigActivity.startItemCondition(AddSceneEvent.this, 1,
                            new ArrayList<>(Arrays.asList(sensorEventLabels)),
                            item.name, item.device_identifier);
                    break;
                case WallSwitch:
                    // the first letter of the identifier gives the number of keys
                    int count = 0;
                    // Any other first character leaves count at 0, which offers an empty list. For
                    // example, an identifier starting with 'Y' gives two labels, the first two
                    // long-press entries.
                    switch (item.device_identifier.charAt(0)) {
                        case 'x':case 'X':
                            count = 1;
                            break;
                        case 'y':case 'Y':
                            count = 2;
                            break;
                        case 'z':case 'Z':
                            count = 3;
                            break;
                    }
                    String[] strings = new String[count];
                    for (int i = 0; i < strings.length; i++) {
                        strings[i] = longPressLabels[i];
                    }

                    ConditionConfigActivity.startItemCondition(AddSceneEvent.this, 4,
                            new ArrayList<>(Arrays.asList(strings)),
                            item.name, item.device_identifier);
                    break;
                case Switch:
                    ConditionConfigActivity.startItemCondition(AddSceneEvent.this, 5,
                            new ArrayList<>(Arrays.asList(pressLabels)),
                            item.name, item.device_identifier);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 设备列表的adapter
     */
    private class DeviceAdapter extends RecyclerView.Adapter {

        /**
         * Inflates the shared device row layout without attaching it; RecyclerView adds it itself.
         */
        public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_scenario_device_layout, parent, false);
            return new DeviceViewHolder(view);
        }

        public void bindDeviceViewHolder(DeviceViewHolder holder, int position) {
            // deviceClickListener reads this position tag back, so one listener instance serves
            // every row.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(deviceClickListener);

            holder.iconView.setImageResource(DeviceUtils.getDeviceIcon(devices[position]));
            holder.nameView.setText(devices[position].name);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDeviceViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDeviceViewHolder((DeviceViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Null-safe, so an unloaded list shows no rows.
            return devices == null ? 0 : devices.length;
        }
    }
    /**
     * 设备列表的ViewHolder
     */
    private class DeviceViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView  nameView;

        public DeviceViewHolder(View v) {
            super(v);
            iconView = (ImageView) v.findViewById(R.id.icon);
            nameView = (TextView) v.findViewById(R.id.name);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled config screen produces no action and leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        // -1 marks an absent selection. The identifier is echoed back by ConditionConfigActivity,
        // and the name lookup returns an empty string when it is missing, as for the timer.
        int selectedIndex = data.getIntExtra("extra_item_selected", -1);
        String identifier = data.getStringExtra("extra_identifier");
        SceneAction.Info actionInfo = data.getParcelableExtra("extra_action_info");
        String deviceName = getDeviceNameByIdentifier(identifier);

        switch (requestCode) {
            case 1:
                if (selectedIndex != -1 && !TextUtils.isEmpty(identifier)) {
                    // Index 0 is the passing event (value "0", no timeout); any other index is a
                    // "no one" event (value "1") whose seconds come from timeoutSeconds[index -
                    // 1]. For index 2: value "1", timeout 600, label = name +
                    // sensorEventLabels[2].
                    String eventValue = selectedIndex == 0 ? "0" : "1";
                    int timeout = selectedIndex == 0 ? 0 : timeoutSeconds[selectedIndex - 1];
                    String label = deviceName + sensorEventLabels[selectedIndex];
                    finishWithAction(SceneAction.getUFOAction(eventValue, timeout, identifier, label));
                }
                break;
            case 2:
                if (actionInfo != null && !TextUtils.isEmpty(identifier)) {
                    String doorLabel = "";
                    // "0" and "1" are plain open and close. "2" carries minutes as set by
                    // DoorSensorConditionFragment, and "3" carries minutes shown as hours, so 180
                    // becomes 3. An unknown value leaves only the device name.
                    switch (actionInfo.value) {
                        case "0":
                            doorLabel = "开启时";
                            break;
                        case "1":
                            doorLabel = "关闭时";
                            break;
                        case "2":
                            doorLabel = "打开超时" + actionInfo.timeout + "分钟";
                            break;
                        case "3":
                            doorLabel = "关闭超时" + actionInfo.timeout / 60 + "小时";
                            break;
                    }
                    String label = deviceName + doorLabel;
                    finishWithAction(SceneAction.getDoorSensorAction(actionInfo, identifier, label));
                }
                break;
            case 3:
                if (actionInfo != null) {
                    String repeatLabel = "周";
                    // Each character is a 0 or 1 flag, Monday first, and flag i appends
                    // weekdayNames[i]; for "1111100" the label becomes the prefix plus five day
                    // characters.
                    char[] chars = actionInfo.repeat.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        if (Integer.parseInt(String.valueOf(chars[i])) == 1) {
                            repeatLabel += weekdayNames[i];
                        }
                    }
                    // value holds minutes of the day: "510" gives 510 / 60 = 8 and 510 % 60 = 30,
                    // printed as "8:30" with zero-padded minutes.
                    String time = Integer.valueOf(actionInfo.value) / 60 + ":"
                            + String.format("%02d", Integer.valueOf(actionInfo.value) % 60);
                    // With no day flagged, only the one-character prefix remains, and it is
                    // dropped; with all seven flagged the length is 8, and the label is replaced
                    // by the every-day text.
                    if (repeatLabel.equals("周")) {
                        repeatLabel = "";
                    } else if (repeatLabel.length() == 8) {
                        repeatLabel = "每天";
                    }
                    finishWithAction(SceneAction.getTimerAction(actionInfo, "定时:" + time + " " + repeatLabel));
                }
                break;
            case 4:
                if (selectedIndex != -1 && !TextUtils.isEmpty(identifier)) {
                    // The selected key index, as a string, is the action value and also picks the
                    // label.
                    finishWithAction(SceneAction.getSwitchThree(String.valueOf(selectedIndex), identifier, deviceName + longPressLabels[selectedIndex]));
                }
                break;
            case 5:
                // The press index becomes the action value in a fresh Info.
                SceneAction.Info info = new SceneAction.Info();
                info.value = String.valueOf(selectedIndex);
                finishWithAction(SceneAction.getSnpAction(info, identifier, deviceName +pressLabels[selectedIndex]));
                break;
        }
    }

    /**
     * Shared exit for every chosen trigger: returns the action with RESULT_OK and closes the
     * screen.
     */
    private void finishWithAction(SceneAction action) {
        Intent data = new Intent();
        data.putExtra("extra_condition", action);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * 确认家的位置是否已经设置了；如果没有，弹出对话框询问是否进入设置页面
     * @return true,设置了家的位置
     */
    private boolean ensureHomeLocationSet() {

        boolean isSet = false;
        // Both coordinates must differ from "-1", the stored marker for no home location.
        String[] latLan = PhantomUtil.getUserHomeInfo(this);
        if (!latLan[0].equals("-1") && !latLan[1].equals("-1")) {
            isSet = true;
        }

        // When no location is set, the dialog offers the home address screen, but this call still
        // returns false. No GPS action is produced on this tap, so the user must tap again after
        // setting the location.
        if (!isSet) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setCancelable(true);
            dialog.setButtonColors(R.color.defense_accent_red, R.color.primary_blue);
            dialog.setTitle(R.string.prompt);
            dialog.setMessage("您还没有设置家的位置，是否现在去设置？");
            dialog.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(AddSceneEvent.this, SetHomeAddressActivity.class);
                    intent.putExtra("extra_from",4);
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
        }

        return isSet;
    }

    /**
     * Linear search of devices for the display name; a missing identifier or no match returns an
     * empty string, so the label then shows only the event text.
     */
    private String getDeviceNameByIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return "";
        }
        for (int i = 0; i < devices.length; i++) {
            if (devices[i].device_identifier.equals(identifier)) {
                return devices[i].name;
            }
        }
        return "";
    }
}
