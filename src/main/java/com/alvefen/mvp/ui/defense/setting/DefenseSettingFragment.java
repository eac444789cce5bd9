/*
 * Shows and edits the defense settings of one mode, chosen by the extra_mode argument. Mode 0 also
 * shows the GPS section and uses the leave and back fields; mode 1 uses the sleep and wake fields.
 * onAttach takes the presenter from the host activity. onViewCreated then reads the mode,
 * registers this fragment with the presenter and adjusts the labels. User input goes to the
 * presenter with a leave flag equal to mode == 0, and the presenter pushes data back through
 * showData, showTimePicker and showDevices.
 */
package com.alvefen.mvp.ui.defense.setting;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.data.remote.response.DefenseSetting;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.R;

public class DefenseSettingFragment extends BaseFragment implements TimePickerDialog.OnTimeSetListener, View.OnClickListener, DefenseSettingContract.ContentView {

    @BindView(R.id.tv_selected_device_num)
    TextView deviceNum;
    @BindView(R.id.feature_gps)
    LinearLayout featureGpsLayout;
    @BindView(R.id.hint_defense_device)
    TextView hintDefenseDevice;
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
     * One dialog is reused for both timers. Its title is set just before each clickTimer request.
     */
    private TimePickerDialog timePicker;

    private int mode;//0离家 1 午睡
    private DefenseSettingContract.Presenter presenter;

    /**
     * The mode is kept in the fragment arguments rather than a field, so it is still there when
     * the fragment is recreated. It is read back in onViewCreated.
     */
    public static DefenseSettingFragment newInstance(int mode){
        DefenseSettingFragment fragment = new DefenseSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_defense_setting, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mode = getArguments().getInt("extra_mode");
        // Starts at 0:00 in 24-hour format. showTimePicker overwrites the time before every
        // display.
        timePicker = new TimePickerDialog(getActivity(), this, 0, 0, true);
        outHoneDefense.setOnClickListener(this);
        alarmDefense.setOnClickListener(this);
        inHoneCancelDefense.setOnClickListener(this);
        alarmCancelDefense.setOnClickListener(this);
        // Registration comes after the mode is read and the views are bound, so any data the
        // presenter pushes lands on live views and is read with the right mode.
        presenter.addContentView(this,mode == 0);
        updateForMode(mode == 0);
    }

    /**
     * Runs before onViewCreated, so presenter is already set when it is used there. The host must
     * be a DefenseSettingActivity, or the cast throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = ((DefenseSettingActivity) context).getPresenter();
    }

    private void updateForMode(boolean leave){
        featureGpsLayout.setVisibility(leave ? View.VISIBLE : View.GONE);
        hintDefenseDevice.setText(leave
                ? getResources().getText(R.string.text_select_out_home_defense_device)
                : getResources().getText(R.string.text_select_sleep_defense_device));
    }

    /**
     * Null data leaves the views unchanged. Mode 0 sets all four switches. Mode 1 sets only the
     * two timer switches and leaves the other two as they are. Each time label is shown only while
     * its timer flag is on, with the stored time formatted by DefenseSetting.getTime.
     */
    @Override
    public void showData(DefenseSetting data) {
        if (data == null) return;

        if (mode == 0) {
            // show text
            deviceNum.setText(getString(R.string.text_selected_device_num, data.leave_back_devices.size()));
            outHoneDefense.setChecked(data.leave_enable);
            inHoneCancelDefense.setChecked(data.back_disable);
            alarmDefense.setChecked(data.leave_timer);
            alarmCancelDefense.setChecked(data.back_timer);

            if (data.leave_timer) {
                String time = DefenseSetting.getTime(data.leave_time);
                alarmDefenseTime.setText(time);
                alarmDefenseTime.setVisibility(View.VISIBLE);
            } else {
                alarmDefenseTime.setVisibility(View.GONE);
            }

            if (data.back_timer) {
                String time = DefenseSetting.getTime(data.back_time);
                cancelDefenseTime.setText(time);
                cancelDefenseTime.setVisibility(View.VISIBLE);
            } else {
                cancelDefenseTime.setVisibility(View.GONE);
            }
        } else {
            // show text
            deviceNum.setText(getString(R.string.text_selected_device_num, data.sleep_wake_devices.size()));
            alarmDefense.setChecked(data.sleep_timer);
            alarmCancelDefense.setChecked(data.wake_timer);

            if (data.sleep_timer) {
                String time = DefenseSetting.getTime(data.sleep_time);
                alarmDefenseTime.setText(time);
                alarmDefenseTime.setVisibility(View.VISIBLE);
            } else {
                alarmDefenseTime.setVisibility(View.GONE);
            }

            if (data.wake_timer) {
                String time = DefenseSetting.getTime(data.wake_time);
                cancelDefenseTime.setText(time);
                cancelDefenseTime.setVisibility(View.VISIBLE);
            } else {
                cancelDefenseTime.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.setting)
    public void clickSetting(View v){
        presenter.setNotify(getActivity(),mode == 0);
    }

    @OnClick(R.id.selected_device_num)
    public void selectDevice(View v) {
        presenter.selectDevice(this,mode == 0);
    }

    /**
     * Sets the shared picker's title, then asks the presenter with apply true. selectedCancelTime
     * uses false, and that flag is the only thing that tells the two timers apart.
     */
    @OnClick(R.id.time_apply_alarm_defense)
    public void selectedAlarmTime() {
        timePicker.setTitle("请选择定时防御时间");
        presenter.clickTimer(mode == 0,true);
    }

    @OnClick(R.id.time_cancel_alarm_defense)
    public void selectedCancelTime() {
        timePicker.setTitle("请选择定时撤防时间");
        presenter.clickTimer(mode == 0,false);
    }

    /**
     * Only the mode travels with the picked time, not which of the two timers opened the picker.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        presenter.selectTime(hour,minute,mode == 0);
    }

    /**
     * Only the four switches are registered here. A switch has already flipped when its click
     * arrives, so checked holds the new state. The two GPS switches pass no mode, while the timer
     * switches pass mode == 0.
     */
    @Override
    public void onClick(View v) {
        boolean checked = ((SwitchCompat)v).isChecked();
        switch (v.getId()) {
            case R.id.switch_out_home_defense:
                presenter.changeGpsDefense(checked, true);
                break;
            case R.id.switch_out_home_cancel_defense:
                presenter.changeGpsDefense(checked, false);
                break;
            case R.id.switch_apply_alarm_defense:
                presenter.changeTimerDefense(checked, true, mode == 0);
                break;
            case R.id.switch_cancel_alarm_defense:
                presenter.changeTimerDefense(checked, false, mode == 0);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including a cancelled one, are dropped without reaching
        // the presenter.
        if (resultCode == Activity.RESULT_OK){
            presenter.onActivityResult(data,requestCode);
        }
    }

    /**
     * Called by the presenter. The picker opens preset to the given time, and the user's choice
     * comes back through onTimeSet.
     */
    @Override
    public void showTimePicker(int hour, int minute) {
        timePicker.updateTime(hour, minute);
        timePicker.show();
    }

    @Override
    public void showDevices(int num) {
        deviceNum.setText(getString(R.string.text_selected_device_num , num));
    }
}
