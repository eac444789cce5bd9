/*
 * Shows and controls one kettle device, described by a GenericModule passed in through the
 * fragment arguments. When the view is created, the widgets are filled from the module's stored
 * state. Actions on the switch, the temperature buttons, the mode refresh icon and the six
 * shortcut check boxes update the local module and send commands through BaiLeFuKettle, with some
 * of them skipping or reverting the change when there is no network. While the fragment is
 * resumed, a local broadcast receiver takes pushed state for this module and redraws the widgets
 * through updateUi. The same receiver raises a notification when a boiled status arrives.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.BaiLeFuKettle;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

public class BaiLeFuKettleFragment extends Fragment implements
        CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.text_temperature)
    TextView textTemperature;
    @BindView(R.id.text_kettle_status)
    TextView textStatus;
    @BindView(R.id.switch_on_off)
    SwitchCompat switchOnOrOff;
    @BindView(R.id.text_temp_setting)
    TextView textSettingTemp;
    @BindView(R.id.text_kettle_mode)
    TextView textMode;
    @BindView(R.id.btn_mode_boil)
    CheckBox cbBoilMode;
    @BindView(R.id.btn_mode_green_tea)
    CheckBox cbGreenTeaMode;
    @BindView(R.id.btn_mode_chinese_tea)
    CheckBox cbChineseTeaMode;
    @BindView(R.id.btn_mode_cafe)
    CheckBox cbCoffeeMode;
    @BindView(R.id.btn_mode_baby)
    CheckBox cbBabyMode;
    @BindView(R.id.btn_mode_warm_milk)
    CheckBox cbMilkMode;
    private Unbinder unbinder;

    private GenericModule genericModule;
    /**
     * Holds the six shortcut check boxes in a fixed order. It stays null until onViewCreated
     * builds it, which is why disableAllModes checks for null.
     */
    CheckBox[] allModes;

    /**
     * Stores the module in the arguments bundle under the same key that onCreate reads back, so a
     * fragment recreated by the framework gets the same module.
     */
    public static BaiLeFuKettleFragment newInstance(GenericModule module) {
        Bundle args = new Bundle();
        args.putParcelable("genericModule", module);

        BaiLeFuKettleFragment fragment = new BaiLeFuKettleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        genericModule = getArguments().getParcelable("genericModule");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bai_le_fu_kettle, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Every shortcut box reports to this fragment's onCheckedChanged, which tells the boxes
        // apart by view id.
        allModes = new CheckBox[]{cbBoilMode, cbGreenTeaMode, cbChineseTeaMode, cbCoffeeMode, cbBabyMode, cbMilkMode};
        for (CheckBox cb : allModes) {
            cb.setOnCheckedChangeListener(this);
        }

        // The switch is set before its listener is attached, so restoring the stored on/off state
        // does not send a turn-on command.
        switchOnOrOff.setChecked(BaiLeFuKettle.isTurnOn(genericModule));
        switchOnOrOff.setOnCheckedChangeListener(this);

        textTemperature.setText(BaiLeFuKettle.getCurrentTemperature(genericModule) + "℃");

        textStatus.setText("温度");

        // mode value steps are 5 degrees starting at 40
        textSettingTemp.setText(String.valueOf(BaiLeFuKettle.getTemperature(genericModule) * 5 + 40) + "℃");

        boolean inBoilMode = BaiLeFuKettle.isBoilMode(genericModule);
        boolean inKeepMode = BaiLeFuKettle.isKeepTemperatureMode(genericModule);

        // A switched-off kettle shows idle even if a mode flag is set. Here boil is tested before
        // keep-warm, the reverse of the order in updateUi. With neither flag set, the mode text is
        // not set here.
        if (!switchOnOrOff.isChecked()) {
            textMode.setText(R.string.text_mode_name_idle);
        } else if (inBoilMode) {
            textMode.setText(R.string.text_mode_name_boil);
        } else if (inKeepMode) {
            textMode.setText(R.string.text_mode_name_keep);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so pushes only reach the UI while the
        // fragment is resumed.
        final IntentFilter filter = new IntentFilter("generic_module_changed");
        filter.addAction("bailefu_kettle_changed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(kettleReceiver, filter);
    }


    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(kettleReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.text_reduce_temp)
    public void onReduceTempClick() {
        // Steps the setting one slot down, clamped at 0. With 5-degree steps from 40, slot 0 is
        // the lowest setting, 40℃.
        int modeValue = Math.max(0, BaiLeFuKettle.getTemperature(genericModule) - 1);
        textSettingTemp.setText(BaiLeFuKettle.getTemperatureByModeValue(modeValue) + " C");
        // The new slot is written into the local module at mode index 0, the slot updateUi also
        // fills. This happens before the network check, whether or not a command is then sent.
        genericModule.mode.put(0, modeValue);
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            BaiLeFuKettle.setTemperature(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()), modeValue);
        } else {
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
        // Passing null unchecks every shortcut box, since a manually chosen setting no longer
        // matches any shortcut. The unchecked callbacks this causes are ignored by
        // onCheckedChanged.
        disableAllModes(null);
    }

    @OnClick(R.id.text_increase_temp)
    public void onIncreaseTempClick() {
        // Clamped at 9, the highest slot: 9 * 5 + 40 gives 85℃.
        int modeValue = Math.min(9, BaiLeFuKettle.getTemperature(genericModule) + 1);
        textSettingTemp.setText(BaiLeFuKettle.getTemperatureByModeValue(modeValue) + " C");
        genericModule.mode.put(0, modeValue);
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            BaiLeFuKettle.setTemperature(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()), modeValue);
        } else {
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
        disableAllModes(null);
    }

    @OnClick(R.id.img_refresh_mode)
    public void onRefreshModeClick() {
        // Toggles between boil and keep-warm based on the stored flag, then mirrors the choice in
        // bool slots 2 (boil) and 3 (keep-warm), the same slots updateUi reads.
        boolean inBoilMode = BaiLeFuKettle.isBoilMode(genericModule);
        if (!inBoilMode) {
            BaiLeFuKettle.setBoilMode(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()));
            textMode.setText(R.string.text_mode_name_boil);
            genericModule.setBool(2, true);
            genericModule.setBool(3, false);
        } else {
            BaiLeFuKettle.setKeepTemperatureMode(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()));
            textMode.setText(R.string.text_mode_name_keep);
            genericModule.setBool(2, false);
            genericModule.setBool(3, true);
        }
        disableAllModes(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int id = buttonView.getId();
        if (id == R.id.switch_on_off) {
            if (NetworkUtils.hasActiveNetwork(getActivity())) {
                BaiLeFuKettle.setTurnOn(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()), isChecked);
            } else {
                // Offline, the switch is put back with its listener detached. Without that,
                // setChecked would re-enter this method, find the network still down and flip the
                // switch again, endlessly.
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(this);
            }
        } else {
            // Only a box becoming checked does anything. The unchecked callbacks caused by
            // disableAllModes fall through and do nothing, which keeps this method from recursing.
            if (isChecked) {
                // Unchecks the other five boxes, so at most one shortcut stays checked.
                disableAllModes(buttonView);
                final long userId = PrefUtils.loadUserId(getActivity());
                BaiLeFuKettle.ShortcutV2 shortcut = null;
                switch (id) {
                    case R.id.btn_mode_boil:
                        shortcut = BaiLeFuKettle.ShortcutV2.Boil;
                        break;
                    case R.id.btn_mode_green_tea:
                        shortcut = BaiLeFuKettle.ShortcutV2.GreenTea;
                        break;
                    case R.id.btn_mode_chinese_tea:
                        shortcut = BaiLeFuKettle.ShortcutV2.ChineseTea;
                        break;
                    case R.id.btn_mode_cafe:
                        shortcut = BaiLeFuKettle.ShortcutV2.Cafe;
                        break;
                    case R.id.btn_mode_baby:
                        shortcut = BaiLeFuKettle.ShortcutV2.Baby;
                        break;
                    case R.id.btn_mode_warm_milk:
                        shortcut = BaiLeFuKettle.ShortcutV2.WarmMilk;
                        break;
                }

                // shortcut stays null only for an id outside the six boxes, and then nothing is
                // shown or sent. The mode text follows the shortcut's bool index: 2 means boil,
                // any other value means keep-warm.
                if (shortcut != null) {
                    textSettingTemp.setText(shortcut.temperature + "℃");
                    textMode.setText(shortcut.boolIndex == 2 ? R.string.text_mode_name_boil : R.string.text_mode_name_keep);
                    BaiLeFuKettle.setShortcut(getActivity(), genericModule, shortcut, userId);
                }
            }
        }
    }

    /**
     * Compares by reference, so except must be the same view object that is held in allModes.
     */
    private void disableAllModes(CompoundButton except) {
        if (allModes != null) {
            for (CheckBox cb : allModes) {
                if (cb != except) cb.setChecked(false);
            }
        }
    }

    /**
     * Redraws the widgets from a pushed state and copies the mode slot and bool flags into the
     * local module. Bool 0 is on/off, 2 is boil, 3 is keep-warm, and 4 chooses which of two status
     * labels is shown. Mode 0 is the setting slot, and data entry 0 is the current temperature.
     */
    private void updateUi(PushMsg.GenericModuleChanged data) {
        final boolean isOn = GenericModule.isTrue(data.bools_content, 0);
        if (switchOnOrOff.isChecked() != isOn) {
            // The listener is detached while syncing, so the pushed state is not sent back to the
            // device as a turn-on or turn-off command.
            switchOnOrOff.setOnCheckedChangeListener(null);
            switchOnOrOff.setChecked(isOn);
            if (!switchOnOrOff.isChecked()) {
                textMode.setText(R.string.text_mode_name_idle);
            }
            switchOnOrOff.setOnCheckedChangeListener(this);
        }

        int modeValue = data.modes.get(String.valueOf(0)).intValue();
        genericModule.mode.put(0, modeValue);
        // Uses the same slot formula as onViewCreated: a pushed slot of 6 shows 70℃.
        int setTemperature = modeValue * 5 + 40;
        textSettingTemp.setText(setTemperature + "℃");

        boolean inHeatPreservationMode = GenericModule.isTrue(data.bools_content, 3);
        boolean inBoilingMode = GenericModule.isTrue(data.bools_content, 2);
        // The whole flag array is replaced, so the local boil and keep-warm flags set by
        // onRefreshModeClick are overwritten by the device's flags.
        genericModule.bools_content = data.bools_content;

        // A switched-off kettle shows idle. Otherwise keep-warm is checked first and wins if both
        // flags are set. If neither is set, the mode text is left as it was.
        if (!isOn) {
            textMode.setText(R.string.text_mode_name_idle);
        } else if (inHeatPreservationMode) {
            textMode.setText(R.string.text_mode_name_keep);
        } else if (inBoilingMode) {
            textMode.setText(R.string.text_mode_name_boil);
        }

        boolean isPrimaryTemperature = GenericModule.isTrue(data.bools_content, 4);
        if (isPrimaryTemperature) {
            textStatus.setText("已达温");
        } else {
            textStatus.setText("温度");
        }

        int currentTemp = data.data.get(String.valueOf(0)).intValue();
        textTemperature.setText(currentTemp + "℃");
    }

    private final BroadcastReceiver kettleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("generic_module_changed".equals(action)) {
                final PushMsg.GenericModuleChanged module = intent.getParcelableExtra("genericModuleChanged");
                // Pushes for other modules are ignored by comparing ids.
                if (module.id == genericModule.id.longValue()) {
                    updateUi(module);
                }
            } else if ("bailefu_kettle_changed".equals(action)) {
                final PushMsg.BaiLeFuKettleStatus kettleStatus = intent.getParcelableExtra("bailefu_kettle");
                // The notice is raised only while this receiver is registered, that is while the
                // fragment is resumed. Each notice is posted with the id returned by
                // getUniqueInteger.
                if (kettleStatus.boiled) {
                    final NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context);
                    notifBuilder.setSmallIcon(R.drawable.ic_launcher);
                    notifBuilder.setContentTitle(getString(R.string.app_name));
                    notifBuilder.setContentText("您的百乐富水壶已经烧开了！");
                    notifBuilder.setAutoCancel(true);
                    NotificationManagerCompat.from(context).notify(CommonUtils.getUniqueInteger(), notifBuilder.build());
                }
            }
        }
    };
}
