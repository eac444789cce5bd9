/*
 * Shows and controls a Yadu module. Clicks cycle mode and fan speed through 1 to 3 and toggle
 * power, sending each change through Yadu's static setters. Between onResume and onPause,
 * "generic_module_changed" broadcasts either refresh the indoor readings or sync mode, fan and
 * power from this module. The fields mode, fanSpeed, power and smartState cache what is shown, and
 * setupMode and setupFan skip unchanged values. In mode 3, each reading is sorted into one of six
 * bands, and a change of band reports CO2 and PM2.5 back to the module.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.Yadu;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.PrefUtils;

public class YaduFragment extends Fragment {
    @BindView(R.id.bar_pm)
    ProgressBar barPm;

    @BindView(R.id.text_indoor)
    TextView textIndoor;

    @BindView(R.id.text_outdoor)
    TextView textOutdoor;

    @BindView(R.id.btn_mode)
    Button btnMode;

    @BindView(R.id.btn_fan)
    Button btnFan;

    @BindView(R.id.btn_power)
    Button btnPower;

    @BindView(R.id.btn_history)
    Button btnHistory;

    @BindView(R.id.btn_settings)
    Button btnSettings;
    private Unbinder unbinder;

    /**
     * Starts at -1 so the first setupMode call always differs and sets the label.
     */
    private int mode = -1;

    /**
     * Starts at -1 so the first setupFan call always differs and sets the label.
     */
    private int fanSpeed = -1;

    private boolean power = false;

    private boolean notification = false;

    private GenericModule module;

    /**
     * Last band (1 to 6) found by smart; -1 forces the next reading to be reported, and setupMode
     * resets it whenever mode 3 is entered.
     */
    private int smartState = -1;

    public static YaduFragment newInstance(final GenericModule genericModule) {
        final Bundle args = new Bundle();
        args.putParcelable("genericModule", genericModule);

        final YaduFragment fragment = new YaduFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = getArguments().getParcelable("genericModule");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yadu, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Initial state comes from the module in the arguments; later changes arrive by broadcast.
        power = Yadu.getPower(module);

        setupMode(Yadu.getMode(module));
        setupFan(Yadu.getFanSpeed(module));

        // The button names the action it will perform: "关机" while power is on, "开机" while it is
        // off.
        btnPower.setText(power ? "关机" : "开机");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while resumed, so the screen updates only in that window.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(yaduReceiver, new IntentFilter("generic_module_changed"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(yaduReceiver);
    }

    @Override
    public void onDestroyView() {
        // Unbinds before super so the bound view fields are nulled while the view is being torn
        // down.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.btn_mode)
    public void onModeClick(final Button btn) {
        // Cycles 1, 2, 3, then back to 1; for example mode 3 gives 4, which wraps to 1.
        int newMode = mode + 1;
        if (newMode > 3) {
            newMode = 1;
        }

        // The command is sent first, then the label is updated locally without waiting for a
        // broadcast.
        Yadu.setMode(getActivity(), module, newMode, PrefUtils.loadUserId(getActivity()));
        setupMode(newMode);
    }

    @OnClick(R.id.btn_fan)
    public void onFanClick(final Button btn) {

        // Same wrap as the mode button: speed 3 goes back to 1.
        int new_fan = fanSpeed + 1;

        if( new_fan > 3) new_fan = 1;

        Yadu.setFanSpeed(getActivity(), module, new_fan, PrefUtils.loadUserId(getActivity()));
        setupFan(new_fan);

        // Setting the fan by hand leaves mode 3 for mode 1. The field is set directly, bypassing
        // setupMode, so the label is written here.
        if(mode == 3){
            mode = 1;
            Yadu.setMode(getActivity(), module, mode, PrefUtils.loadUserId(getActivity()));
            btnMode.setText("自循环");
        }

    }

    @OnClick(R.id.btn_power)
    public void onPowerClick(final Button btn) {
        // Flipped and sent at once; a later broadcast with a different power bit overwrites it.
        power = !power;
        Yadu.setPower(getActivity(), module, PrefUtils.loadUserId(getActivity()), power);
        btn.setText(power ? "关机" : "开机");
    }

    /**
     * The parameter hides the field module. Keys "1" to "5" hold PM2.5, CO2, TVOC, temperature and
     * humidity. PM2.5 and CO2 are unboxed into int, so those keys must be present.
     */
    private void updateUi(final PushMsg.GenericModuleChanged module) {
       //刷新室内信息
        StringBuilder builder = new StringBuilder();
        builder.append("室内").append("\n");

        int pm25 = module.data.get(String.valueOf(1));
        int co2 = module.data.get(String.valueOf(2));
        builder.append("PM2.5-----").append(String.format("%d", pm25)).append("\n");
        builder.append("CO2-------").append(String.valueOf(co2)).append("\n");

        builder.append("TVOC------").append(String.valueOf(module.data.get(String.valueOf(3)))).append("\n");
        builder.append("温度------").append(String.valueOf(module.data.get(String.valueOf(4)))).append("\n");
        builder.append("湿度------").append(String.valueOf(module.data.get(String.valueOf(5)))).append("\n");
        textIndoor.setText(builder.toString());
        // The raw PM2.5 value drives the bar, which clamps it to the bar's range.
        barPm.setProgress(pm25);

        if(mode == 3){ // 智能模式
            smart(pm25, co2);
        }
    }

    /**
     * CO2 above 800 gives bands 1 to 3, otherwise 4 to 6, and PM2.5 at most 35, at most 75, or
     * higher picks within them. For example, CO2 900 with PM2.5 50 gives band 2.
     */
    private void smart(int pm25, int co2){

        int state;

        if(co2 > 800){
            if(pm25 <= 35 ) {
                state = 1;
            }else if(pm25 <= 75){
                state = 2;
            }else{
                state = 3;
            }

        }else{
            if(pm25 <= 35 ) {
                state = 4;
            }else if(pm25 <= 75){
                state = 5;
            }else{
                state = 6;
            }

        }

        // Reports only when the band changes, so steady readings are not resent.
        if(smartState != state){
            long userId = PrefUtils.loadUserId(getActivity());

            smartState = state;

            Yadu.reportCO2(getActivity(), module, co2, userId);
            Yadu.reportPm25(getActivity(), module, pm25, userId);

        }

    }

    private final BroadcastReceiver yaduReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("generic_module_changed".equals(action)) {
                final PushMsg.GenericModuleChanged module = intent.getParcelableExtra("genericModuleChanged");

                // Messages with vid 37182 and pid 1 carry readings for updateUi. Any other message
                // matters only if its id equals this fragment's module id.
                if (37182L == module.vid && 1L == module.pid) {
                    updateUi(module);
                } else if (module.id == YaduFragment.this.module.id) {
                    // In modes, key "1" holds the mode and key "0" the fan speed; bit 0 of
                    // bools_content is the power flag.
                    int new_mode = module.modes.get(String.valueOf(1));
                    int new_fan = module.modes.get(String.valueOf(0));
                    boolean new_power = (module.bools_content & 0x01) != 0 ? true : false;

                    // 如果较前一次改变则更新
                    setupMode(new_mode);
                    setupFan(new_fan);
                    if(new_power != power){
                        power = new_power ;
                        btnPower.setText(power ? "关机" : "开机");
                    }
                }
            }
        }
    };

    /**
     * The early return keeps repeated mode-3 broadcasts from resetting smartState and
     * re-triggering reports.
     */
    private void setupMode(final int newMode) {
        if (newMode == mode) {
            return;
        }

        mode = newMode;

        // Values outside 1 to 3 are stored but leave the label as it was.
        switch (mode) {
            case 1:
                btnMode.setText("自循环");
                break;
            case 2:
                btnMode.setText("新风");
                break;
            case 3:
                btnMode.setText("智能");
                smartState = -1;
                break;
        }
    }

    /**
     * Like setupMode, an unchanged speed returns early, and values outside 1 to 3 are stored
     * without changing the label.
     */
    private void setupFan(final int newFan) {
        if (newFan == fanSpeed) {
            return;
        }

        fanSpeed = newFan;

        switch (fanSpeed) {
            case 1:
                btnFan.setText("低");
                break;
            case 2:
                btnFan.setText("中");
                break;
            case 3:
                btnFan.setText("高");
                break;
        }
    }
}
