/*
 * Shows and edits one mode of the defense settings, leave/back or sleep/wake, chosen by the
 * EXTRA_MODE argument that getInstance stores. On view creation it takes the shared DefenseService
 * and DefenseSetting from the host, so it only works inside DefenseSettingActivity. A switch click
 * or time-picker result first changes the local setting and views, then sends one key to the
 * service. A response carrying settings replaces the local copy and redraws; a failed or errored
 * request shows a toast. The activity also pushes freshly fetched settings in through
 * refreshUI(DefenseSetting).
 */
package com.alvefen.phantom.ui.defense;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.DefenseService;

import rx.functions.Action1;

public class DefenseSettingFragment extends BaseFragment implements TimePickerDialog.OnTimeSetListener, View.OnClickListener,DefenseSettingActivity.CallBack {

    public static final int MODE_LEAVE = 0;
    public static final int MODE_SLEEP = 1;

    public static final String EXTRA_MODE = "extra_mode";

    @BindView(R.id.tv_selected_device_num)
    TextView deviceNum;

    @BindView(R.id.feature_gps)
    LinearLayout featureGpsLayout;

    @BindView(R.id.hint_defense_device)
    TextView hintDefenseDevice;

    /**
     * refreshUI sets this switch and inHoneCancelDefense only in leave_back mode.
     */
    @BindView(R.id.switch_out_home_defense)
    SwitchCompat outHoneDefense;

    @BindView(R.id.switch_out_home_cancel_defense)
    SwitchCompat inHoneCancelDefense;

    @BindView(R.id.switch_apply_alarm_defense)
    SwitchCompat alarmDefense;

    @BindView(R.id.switch_cancel_alarm_defense)
    SwitchCompat alarmCancelDefense;

    @BindView(R.id.time_apply_alarm_defense)
    TextView alarmDefenseTime;

    @BindView(R.id.time_cancel_alarm_defense)
    TextView cancelDefenseTime;

    /**
     * One dialog serves both time rows; selectAlermTime records which row opened it so onTimeSet
     * knows where the result goes.
     */
    private TimePickerDialog timePicker;
    private int mode;
    private DefenseService service;
    private DefenseSetting setting;
    /**
     * Either "leave_back" or "sleep_wake"; every branch on the mode compares this string, and it
     * is also sent as the "mode" extra to the two screens this fragment opens.
     */
    private String defenseMode;
    /**
     * True when the apply-time row opened the picker, false for the cancel-time row.
     */
    private boolean selectAlermTime;

    /**
     * Stores the mode in the arguments, so it is read back after the framework recreates the
     * fragment.
     */
    public static DefenseSettingFragment getInstance(int mode) {
        DefenseSettingFragment fragment = new DefenseSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MODE, mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_defense_setting, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An argument bundle without the key yields 0, which is MODE_LEAVE.
        mode = getArguments().getInt(EXTRA_MODE);
        service = ((DefenseSettingActivity)getActivity()).getService();
        // 24-hour dialog starting at 0:00; the real time is set before each show.
        timePicker = new TimePickerDialog(getActivity(),this,0,0,true);
        outHoneDefense.setOnClickListener(this);
        alarmDefense.setOnClickListener(this);
        inHoneCancelDefense.setOnClickListener(this);
        alarmCancelDefense.setOnClickListener(this);
        // Must run after binding, since it touches the views, and after service is set.
        changeDefenseMode(mode==MODE_LEAVE);

        setGrowingIoTag(mode == MODE_LEAVE ? "外出防御" : "睡眠防御");

    }

    private void changeDefenseMode(boolean out){
        featureGpsLayout.setVisibility(out? View.VISIBLE:View.GONE);
        hintDefenseDevice.setText(out?
                getResources().getText(R.string.text_select_out_home_defense_device):
                getResources().getText(R.string.text_select_sleep_defense_device));
        // Both the views and the setting depend on this value, so it must be set before refreshUI
        // below.
        defenseMode = out? "leave_back" : "sleep_wake";
        // If the host has no setting, the views keep their layout state until the activity pushes
        // settings through refreshUI(DefenseSetting).
        setting = ((DefenseSettingActivity)getActivity()).getSetting();
        if(setting != null)
            refreshUI();
    }

    /**
     * Redraws every control of the current mode from setting, which must be non-null with non-null
     * device lists; a time text is shown only while its timer switch is on.
     */
    private void refreshUI(){
        if(defenseMode.equals("leave_back")){
            deviceNum.setText(getString(R.string.text_selected_device_num, setting.leave_back_devices.size()));
            outHoneDefense.setChecked(setting.leave_enable);
            inHoneCancelDefense.setChecked(setting.back_disable);
            alarmDefense.setChecked(setting.leave_timer);
            alarmCancelDefense.setChecked(setting.back_timer);
            if(setting.leave_timer) {
                alarmDefenseTime.setText(DefenseSetting.getTime(setting.leave_time));
                alarmDefenseTime.setVisibility(View.VISIBLE);
            }
            else{
                alarmDefenseTime.setVisibility(View.GONE);
            }

            if(setting.back_timer) {
                cancelDefenseTime.setText(DefenseSetting.getTime(setting.back_time));
                cancelDefenseTime.setVisibility(View.VISIBLE);
            }
            else{
                cancelDefenseTime.setVisibility(View.GONE);
            }


        }else{
            // Sleep mode leaves the two out-home switches untouched.
            deviceNum.setText(getString(R.string.text_selected_device_num, setting.sleep_wake_devices.size()));
            alarmDefense.setChecked(setting.sleep_timer);
            alarmCancelDefense.setChecked(setting.wake_timer);
            if(setting.sleep_timer) {
                alarmDefenseTime.setText(DefenseSetting.getTime(setting.sleep_time));
                alarmDefenseTime.setVisibility(View.VISIBLE);
            }
            else{
                alarmDefenseTime.setVisibility(View.GONE);
            }

            if(setting.wake_timer) {
                cancelDefenseTime.setText(DefenseSetting.getTime(setting.wake_time));
                cancelDefenseTime.setVisibility(View.VISIBLE);
            }
            else{
                cancelDefenseTime.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.setting)
    public void clickSetting(View v){
        Intent intent = new Intent(getActivity(), AlarmSettingActivity.class);
        intent.putExtra("mode", defenseMode);
        startActivity(intent);
    }

    @OnClick(R.id.selected_device_num)
    public void selectDevice(View v){
        Intent intent = new Intent(getActivity(), DeviceSelectActivity.class);
        intent.putExtra("mode", defenseMode);
        // Started from the fragment, so the result reaches this fragment's onActivityResult.
        startActivityForResult(intent, DefenseSettingActivity.INTENT_SELECT_DEVICE);
    }

    @OnClick(R.id.time_apply_alarm_defense)
    public void selectedAlarmTime(){
        timePicker.setTitle("请选择定时防御时间");
        int time;
        if(defenseMode.equals("leave_back"))
            time= setting.leave_time;
        else
            time = setting.sleep_time;
        // Stored times are minutes since midnight: 450 gives hour 450/60 = 7 and minute 450%60 =
        // 30.
        timePicker.updateTime(time/60, time%60);
        VdsAgent.showDialog(timePicker);
        // onTimeSet reads this flag once the user confirms, so it must match the row that opened
        // the dialog.
        selectAlermTime = true;
    }

    @OnClick(R.id.time_cancel_alarm_defense)
    public void selectedCancelTime(){
        timePicker.setTitle("请选择定时撤防时间");
        int time;
        if(defenseMode.equals("leave_back"))
            time= setting.back_time;
        else
            time = setting.wake_time;
        timePicker.updateTime(time/60, time%60);
        VdsAgent.showDialog(timePicker);
        selectAlermTime = false;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Inverse of the split used to open the dialog: 7:30 becomes 7*60 + 30 = 450.
        int time = hourOfDay*60 + minute;
        // The key names the server field, which matches the name of the setting field changed
        // beside it.
        String key = "";
        if(selectAlermTime) {
            alarmDefenseTime.setText(DefenseSetting.getTime(time));
            if (defenseMode.equals("leave_back")) {
                setting.leave_time = time;
                key = "leave_time";
            } else {
                setting.sleep_time = time;
                key = "sleep_time";
            }
        }else{
            cancelDefenseTime.setText(DefenseSetting.getTime(time));
            if (defenseMode.equals("leave_back")) {
                setting.back_time = time;
                key = "back_time";
            } else {
                setting.wake_time = time;
                key = "wake_time";
            }
        }

        // upload to server
        service.setTime(key, time, new Action1<DefenseResponse>() {
            @Override
            public void call(DefenseResponse defenseResponse) {
                if(defenseResponse.settings != null){
                    setting = defenseResponse.settings;
                    refreshUI();
                }
                if(!defenseResponse.success){
                    Toast toast = Toast.makeText(getActivity(),"设置失败!",Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast toast = Toast.makeText(getActivity(),"请求失败!",Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The switch has already toggled itself when the click arrives, so this is its new state.
        boolean on = ((SwitchCompat)view).isChecked();
        // With no settings to edit, the toggle is undone and nothing is sent.
        if (setting == null) {
            ((SwitchCompat)view).setChecked(!on);
            return;
        }
        String key = "";
        // The timer switches pick the leave or sleep field and key from defenseMode; the other two
        // always map to the leave/back fields.
        switch (view.getId()){
            case R.id.switch_out_home_defense:
                key = "leave_enable";
                setting.leave_enable = on;
                break;
            case R.id.switch_out_home_cancel_defense:
                key = "back_disable";
                setting.back_disable = on;
                break;
            case R.id.switch_apply_alarm_defense:
                if (defenseMode.equals("leave_back")) {
                    key = "leave_timer";
                    setting.leave_timer = on;
                } else {
                    key = "sleep_timer";
                    setting.sleep_timer = on;
                }
                break;
            case R.id.switch_cancel_alarm_defense:
                if (defenseMode.equals("leave_back")) {
                    key = "back_timer";
                    setting.back_timer = on;
                } else {
                    key = "wake_timer";
                    setting.wake_timer = on;
                }
                break;
        }
        // The views are redrawn from the local change before the server answers; a response with
        // settings then overwrites them.
        refreshUI();
        // post to server
        if(key.equals("leave_enable") || key.equals("back_disable")) {
            service.setEnabled(key, on, new Action1<DefenseResponse>() {
                @Override
                public void call(DefenseResponse defenseResponse) {
                    if(defenseResponse.settings != null){
                        setting = defenseResponse.settings;
                        refreshUI();
                    }
                    if(!defenseResponse.success){
                        Toast toast = Toast.makeText(getActivity(),"设置失败!",Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast toast = Toast.makeText(getActivity(),"请求失败!",Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
            });
        }
        else{
            service.setTimerEnabled(key, on, new Action1<DefenseResponse>() {
                @Override
                public void call(DefenseResponse defenseResponse) {
                    if (defenseResponse.settings != null) {
                        setting = defenseResponse.settings;
                        refreshUI();
                    }
                    if (!defenseResponse.success) {
                        Toast toast = Toast.makeText(getActivity(), "设置失败!", Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast toast = Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
            });
        }
    }

    @Override
    public void refreshUI(DefenseSetting setting) {
        // This is the same object the activity has just stored, so edits made here also change the
        // activity's copy.
        this.setting = setting;
        refreshUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && DefenseSettingActivity.INTENT_SELECT_DEVICE == requestCode){
            // Only the device count text is updated here, falling back to 0 when the extra is
            // missing.
            int num = data.getIntExtra("extra_device_num",0);
            deviceNum.setText(getString(R.string.text_selected_device_num, num));
        }
    }

}
