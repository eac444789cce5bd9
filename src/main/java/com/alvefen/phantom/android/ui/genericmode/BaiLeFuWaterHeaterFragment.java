/*
 * Shows one water-heater module held in a GenericModule: a power switch, a target-temperature
 * spinner, a heat/keep-warm toggle and a current-temperature label. The widgets start from the
 * module passed through newInstance. User changes go out through the BaiLeFuWaterHeater setters
 * with the user id. While the fragment is resumed, a local broadcast receiver applies change
 * pushes for the same module id to the widgets. It detaches each listener during that update so
 * the pushed state is not echoed back as a command.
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
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.BaiLeFuWaterHeater;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.PrefUtils;

public class BaiLeFuWaterHeaterFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    @BindView(R.id.switch_water_heater)
    SwitchCompat switchWaterHeater;
    @BindView(R.id.spinner_temperature)
    AppCompatSpinner spinnerTemp;
    @BindView(R.id.btn_heat_or_keep)
    ToggleButton btnHeatOrKeep;
    @BindView(R.id.text_current_temperature)
    TextView textCurrentTemperature;
    private Unbinder unbinder;

    private GenericModule genericModule;

    /**
     * The module travels in the arguments bundle under "genericModule", so it survives fragment
     * re-creation. onCreate reads it back under the same key.
     */
    public static BaiLeFuWaterHeaterFragment newInstance(GenericModule genericModule) {
        Bundle args = new Bundle();
        args.putParcelable("genericModule", genericModule);
        BaiLeFuWaterHeaterFragment f = new BaiLeFuWaterHeaterFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built through newInstance. With no arguments, getArguments()
        // returns null and this line throws.
        genericModule = getArguments().getParcelable("genericModule");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bailefu_water_heater, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the widget setup below, since it fills the four fields read
        // there. onDestroyView releases it.
        unbinder = ButterKnife.bind(this, view);

        // The state is set before the listener is attached, so showing the module's current state
        // does not send a command.
        switchWaterHeater.setChecked(BaiLeFuWaterHeater.isTurnOn(genericModule));
        switchWaterHeater.setOnCheckedChangeListener(this);

        String[] tempArray = getResources().getStringArray(R.array.array_water_heater_temp);
        spinnerTemp.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, tempArray));
        int temperature = BaiLeFuWaterHeater.getTemperature(genericModule);
        // Spinner items start at 30 degrees and go up in steps of 5
        int i = (temperature - 30) / 5;
        // Example: 45 degrees gives (45 - 30) / 5 = 3, the fourth item, and onItemSelected
        // reverses it with 3 * 5 + 30 = 45. Integer division drops the remainder, so 47 also lands
        // on item 3.
        spinnerTemp.setSelection(i, false);
        spinnerTemp.setOnItemSelectedListener(this);

        btnHeatOrKeep.setChecked(BaiLeFuWaterHeater.isHeat(genericModule));
        btnHeatOrKeep.setOnCheckedChangeListener(this);

        textCurrentTemperature.setText("当前水温：" +
                BaiLeFuWaterHeater.getCurrentTemperature(genericModule) + "度");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on resume and removed on pause, so pushes are applied only while the fragment
        // is in the foreground.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(waterHeaterReceiver,
                        new IntentFilter("generic_module_changed"));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(waterHeaterReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Both widgets share this listener and are told apart by view id. The user id is reloaded from
     * preferences on every change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.switch_water_heater) {
            BaiLeFuWaterHeater.setTurnOn(getActivity(), genericModule,
                    PrefUtils.loadUserId(getActivity()), isChecked);
        } else if (id == R.id.btn_heat_or_keep) {
            BaiLeFuWaterHeater.setHeatOrKeep(getActivity(), genericModule,
                    PrefUtils.loadUserId(getActivity()), isChecked);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps the position back to degrees as position * 5 + 30, the inverse of the index
        // computed in onViewCreated.
        if (parent.getId() == R.id.spinner_temperature) {
            BaiLeFuWaterHeater.setTemperature(getActivity(), genericModule,
                    PrefUtils.loadUserId(getActivity()), position * 5 + 30);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private final BroadcastReceiver waterHeaterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("generic_module_changed".equals(action)) {
                PushMsg.GenericModuleChanged data =
                        intent.getParcelableExtra("genericModuleChanged");
                // Only pushes whose id matches this fragment's module reach updateUi. The module's
                // Long id is unboxed for the comparison.
                if (data.id == genericModule.id.longValue()) {
                    updateUi(data);
                }
            }
        }
    };

    /**
     * Reads the push by position: boolean 0 is power and boolean 1 is heat mode, data key "0" is
     * the target temperature and key "1" is the current one. Each widget is changed only when it
     * differs from the push. Its listener is removed around the change so the resulting callback
     * does not send the pushed value back to the device.
     */
    private void updateUi(PushMsg.GenericModuleChanged data) {
        boolean isTurnOn = GenericModule.isTrue(data.bools_content, 0);
        if (switchWaterHeater.isChecked() != isTurnOn) {
            switchWaterHeater.setOnCheckedChangeListener(null);
            switchWaterHeater.setChecked(isTurnOn);
            switchWaterHeater.setOnCheckedChangeListener(this);
        }

        int targetTemperature = data.data.get(String.valueOf(0)).intValue();
        // Uses the same index rule as onViewCreated: a target of 60 gives (60 - 30) / 5 = 6.
        int i = (targetTemperature - 30) / 5;
        if (i != spinnerTemp.getSelectedItemPosition()) {
            spinnerTemp.setOnItemSelectedListener(null);
            spinnerTemp.setSelection(i, false);
            spinnerTemp.setOnItemSelectedListener(this);
        }

        boolean isHeat = GenericModule.isTrue(data.bools_content, 1);
        if (isHeat != btnHeatOrKeep.isChecked()) {
            btnHeatOrKeep.setOnCheckedChangeListener(null);
            btnHeatOrKeep.setChecked(isHeat);
            btnHeatOrKeep.setOnCheckedChangeListener(this);
        }

        // String.valueOf prints "null" if key "1" is absent rather than throwing.
        textCurrentTemperature.setText("当前水温：" + String.valueOf(data.data.get(String.valueOf(1))) + "度");
    }

}
