/*
 * Shows and controls one generic module's mode, fan speed, power, set temperature, time and day.
 * On view creation it reads the module's values into fields and labels; each button, the time
 * picker and the day spinner then update local state and send the value through YiLin with the
 * stored user id. While resumed, a local broadcast receiver applies pushed changes for the same
 * module id through the same setters, so clicks and pushes share one display path. Temperatures
 * are integer tenths of a degree.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.YiLin;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YiLinFragment extends Fragment {

    @BindView(R.id.picker_time) TimePicker pickerTime;
    @BindView(R.id.spinner_day) AppCompatSpinner spinnerDay;
    @BindView(R.id.btn_mode) Button btnMode;
    @BindView(R.id.btn_fan_speed) Button btnFanSpeed;
    @BindView(R.id.btn_power) Button btnPower;
    @BindView(R.id.text_info) TextView textInfo;
    @BindView(R.id.text_temp) EditText textTemp;
    private Unbinder unbinder;

    /**
     * Spinner labels for the seven weekdays; the position in this array is the day index passed to
     * setday, with Sunday at 0.
     */
    private static final String[] DAYS = {"星期日", "星期一", "星期二",
                                          "星期三", "星期四", "星期五", "星期六"};

    private GenericModule module;
    /**
     * Mode and fan speed start at -1, so the first setMode or setFanSpeed call always differs and
     * writes the label; setTemp is replaced from module data in onViewCreated.
     */
    private int mode = -1;
    private int fanSpeed = -1;
    private boolean power = false;
    private int temp = -1;
    private int hum = -1;
    private int setTemp = 25;
    private int day = -1;

    /**
     * Passes the module through the argument bundle so it is restored with the fragment; onCreate
     * reads it back under the same key.
     */
    public static YiLinFragment newInstance(GenericModule module) {
        Bundle args = new Bundle();
        args.putParcelable("genericModule", module);
        YiLinFragment fragment = new YiLinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = getArguments().getParcelable("genericModule");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yilin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        temp = YiLin.readTemp(module);
        hum = YiLin.readHum(module);
        // Entry 0 of the module data holds the set temperature, matching key "0" in pushed
        // messages.
        setTemp = module.data.get(0);
        setMode(YiLin.getMode(module));
        setFanSpeed(YiLin.getFanSpeed(module));
        setPower(YiLin.isPowerOn(module));
        setTempHum(temp, hum, setTemp);

        pickerTime.setIs24HourView(true);
        pickerTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Every time change sends two separate requests, one for the hour and one for the
                // minute, even when only one of them changed.
                YiLin.setHour(getActivity(), module,
                              PrefUtils.loadUserId(getActivity()), hourOfDay);
                YiLin.setMin(getActivity(), module,
                             PrefUtils.loadUserId(getActivity()), minute);
            }
        });

        ArrayList<Map<String, String>> days = new ArrayList<>();
        for (int i = 0; i < DAYS.length; i++) {
            Map<String, String> day = new HashMap<>();
            day.put("DAY", DAYS[i]);
            days.add(day);
        }
        spinnerDay.setAdapter(new SimpleAdapter(getActivity(), days, android.R.layout.simple_dropdown_item_1line,
                                                new String[]{"DAY"}, new int[]{android.R.id.text1}));
        // The initial selection is read before the listener is attached, so a callback for the
        // already selected item matches day and sends nothing.
        day = spinnerDay.getSelectedItemPosition();
        spinnerDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (day != position) {
                    day = position;
                    YiLin.setday(getActivity(), module,
                                   PrefUtils.loadUserId(getActivity()), day);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so pushes are applied while the views are
        // bound, and pushes arriving while paused are missed.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(yiLinReceiver, new IntentFilter("generic_module_changed"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(yiLinReceiver);
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, so the setters must not be called after this point.
        unbinder.unbind();
        super.onDestroyView();
    }

    // modes: "1" = mode, "0" = fan speed; data: "0" = set temperature, "1" = room temperature, "2" = humidity
    private final BroadcastReceiver yiLinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("generic_module_changed".equals(action)) {
                PushMsg.GenericModuleChanged msg =
                        intent.getParcelableExtra("genericModuleChanged");
                // Messages for other modules share the action, so the id check filters them out;
                // modes and data are maps keyed by number strings.
                if (msg.id == module.id.longValue()) {
                    if (msg.modes != null) {
                        final Integer mode = msg.modes.get(String.valueOf(1));
                        if (mode != null) {
                            setMode(mode);
                        }
                        final Integer fanSpeed = msg.modes.get(String.valueOf(0));
                        if (fanSpeed != null) {
                            setFanSpeed(fanSpeed);
                        }
                    }
                    // Bit 0 of bools_content is the power flag, and it is applied on every
                    // matching message, even when modes and data are absent.
                    final boolean power = (msg.bools_content & 1) != 0;
                    setPower(power);

                    if (msg.data != null) {
                        Integer roomTemp = msg.data.get(String.valueOf(1));
                        // A missing room temperature or humidity becomes -1, which setTempHum
                        // treats as "keep the shown value"; a missing set temperature leaves the
                        // field unchanged.
                        if (roomTemp == null) roomTemp = -1;
                        Integer hum = msg.data.get(String.valueOf(2));
                        if (hum == null) hum = -1;
                        final Integer newSetTemp = msg.data.get(String.valueOf(0));
                        if (newSetTemp != null) setTemp = newSetTemp;
                        setTempHum(roomTemp, hum, setTemp);
                    }
                }
            }
        }
    };

    private void setMode(int mode) {
        // Equal values return without touching the label; a value outside 0 to 2 is stored but
        // leaves the previous text.
        if (this.mode != mode) {
            this.mode = mode;
            switch (this.mode) {
                case 0:
                    btnMode.setText("制冷");
                    break;
                case 1:
                    btnMode.setText("制热");
                    break;
                case 2:
                    btnMode.setText("送风");
                    break;
            }
        }
    }

    private void setFanSpeed(int fanSpeed) {
        if (this.fanSpeed != fanSpeed) {
            this.fanSpeed = fanSpeed;
            // Same rule as setMode, over the four speeds 0 to 3.
            switch (this.fanSpeed) {
                case 0:
                    btnFanSpeed.setText("自动");
                    break;
                case 1:
                    btnFanSpeed.setText("低");
                    break;
                case 2:
                    btnFanSpeed.setText("中");
                    break;
                case 3:
                    btnFanSpeed.setText("高");
                    break;
            }
        }
    }

    private void setPower(boolean power) {
        // Power has no equality guard, so the label is rewritten on each call.
        this.power = power;
        btnPower.setText(this.power ? "开机" : "关机");
    }

    // Temperatures are in tenths of a degree; -1 means "keep the current value"
    private void setTempHum(int deciRoomTemp, int deciHum, int deciSetTemp) {
        // Example: with temp 236, setTempHum(-1, 55, 250) keeps the room temperature, stores
        // humidity 55 and shows 23.6, 55 and 25.0; humidity is printed raw, while both
        // temperatures are divided by ten.
        if (deciRoomTemp != -1) {
            this.temp = deciRoomTemp;
        }
        if (deciHum != -1) {
            this.hum = deciHum;
        }
        textInfo.setText(String.format("温度：%.1f\n湿度：%d\n设定温度：%.1f",
                         (float) this.temp / 10, this.hum, (float) deciSetTemp / 10));
    }

    @OnClick(R.id.btn_mode)
    public void onModeClick() {
        // Cycles 0, 1, 2, 0, and from the initial -1 the first click gives 0; the label is updated
        // before the request is sent.
        int newMode = mode + 1;
        if (newMode > 2) {
            newMode = 0;
        }
        setMode(newMode);
        YiLin.setMode(getActivity(), module,
                      PrefUtils.loadUserId(getActivity()), newMode);
    }

    @OnClick(R.id.btn_fan_speed)
    public void onFanSpeedClick() {
        // Cycles 0 to 3 and wraps back to 0 in the same way.
        int newFanSpeed = fanSpeed + 1;
        if (newFanSpeed > 3) {
            newFanSpeed = 0;
        }
        setFanSpeed(newFanSpeed);
        YiLin.setFanMode(getActivity(), module,
                         PrefUtils.loadUserId(getActivity()), newFanSpeed);
    }

    @OnClick(R.id.btn_power)
    public void onPowerClick() {
        // Toggles from the last known state, which pushes also update.
        final boolean newPower = !power;
        setPower(newPower);
        YiLin.setPower(getActivity(), module,
                       PrefUtils.loadUserId(getActivity()), newPower);
    }

    @OnClick(R.id.btn_temp_up)
    public void onTempUpClick() {
        // Steps by 1.0 degree and clamps to 100..300 tenths; both bounds are checked, so a start
        // value of 50 from the module lands on 100 after one click, and 295 + 10 = 305 becomes
        // 300.
        setTemp += 10;
        if (setTemp > 300) setTemp = 300;
        if (setTemp < 100) setTemp = 100;
        YiLin.setTemp(getActivity(), module,
                      PrefUtils.loadUserId(getActivity()), setTemp);
        setTempHum(temp, hum, setTemp);
    }

    @OnClick(R.id.btn_temp_down)
    public void onTempDown() {
        // Same clamping as onTempUpClick; for example, 105 - 10 = 95 becomes 100.
        setTemp -= 10;
        if (setTemp > 300) setTemp = 300;
        if (setTemp < 100) setTemp = 100;
        YiLin.setTemp(getActivity(), module,
                      PrefUtils.loadUserId(getActivity()), setTemp);
        setTempHum(temp, hum, setTemp);
    }

    @OnClick(R.id.btn_set_temp)
    public void onSetTempClick() {
        try {
            // Text such as "23.46" gives 234.6, which the cast truncates to 234; empty or
            // non-numeric text throws and reaches the catch, which marks the field with an error
            // and sends nothing.
            final float newTemp = Float.valueOf(textTemp.getText().toString());
            setTemp = (int) (newTemp * 10);
            if (setTemp > 300) setTemp = 300;
            if (setTemp < 100) setTemp = 100;
            YiLin.setTemp(getActivity(), module,
                          PrefUtils.loadUserId(getActivity()), setTemp);
            setTempHum(temp, hum, setTemp);
        } catch (Exception e) {
            textTemp.setError("Error");
        }
    }
}
