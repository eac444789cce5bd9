/*
 * Shows one curtain-motor module taken from the fragment arguments and sends each user action
 * through static Duya calls, together with the hub id read from AppPrefs. onCreate reads the
 * module and hub id, onCreateView only finds the views, and onViewCreated registers a local
 * broadcast receiver, then calls refreshViews and only after that bindListeners. When a
 * "generic_module_changed" push for the same module id arrives, the receiver copies its bools,
 * modes and data into the shared genericModule, detaches the radio and switch listeners, redraws
 * and rebinds them. The receiver is unregistered in onDestroyView.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.Duya;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.util.DataUtil;
import com.alvefen.phantom.ui.fragments.BaseFragment;

public class DuYaFragment extends BaseFragment {

    /**
     * Each call returns a new, distinct Object, so no two calls yield equal tags.
     */
    @Override
    protected Object httpTag() {
        return new Object();
    }

    /**
     * Module state read by refreshViews and buildStatusText and written by the receiver and by
     * some listeners, which update the local data right after sending a command.
     */
    private GenericModule genericModule;
    /**
     * Hub id sent with every Duya command; it is read once in onCreate and not refreshed
     * afterwards.
     */
    private long hubId;

    private Button btnOpen;
    private Button btnClose;
    private Button btnStop;
    private Button btnDeleteStroke;
    private Button btnRestore;
    private Button btnDirection;
    private SeekBar seekBarControl;
    private RadioGroup radioGroupWeakElec;
    private RadioGroup radioGroupStrongElec;
    private TextView tvData;
    private Switch switchHandPull;

    private final BroadcastReceiver moduleChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits delivery to this action; the check also drops any other
            // intent that reaches this receiver.
            if (!"generic_module_changed".equals(action)) return;

            PushMsg.GenericModuleChanged genericModuleChanged = intent.getParcelableExtra("genericModuleChanged");
            // Pushes for other modules share the action, so only a matching id may overwrite this
            // fragment's state.
            if (genericModuleChanged.id != genericModule.id) return;


            genericModule.bools_content = genericModuleChanged.bools_content;
            // Modes and data arrive in push form and are converted by DataUtil.parse before being
            // stored on the module.
            genericModule.mode = DataUtil.parse(genericModuleChanged.modes);
            genericModule.data = DataUtil.parse(genericModuleChanged.data);
            // check() and setChecked() inside refreshViews fire these listeners, which would send
            // the pushed values back to the device as new commands, so they are removed first and
            // restored by bindListeners.
            radioGroupWeakElec.setOnCheckedChangeListener(null);
            radioGroupStrongElec.setOnCheckedChangeListener(null);
            switchHandPull.setOnCheckedChangeListener(null);
            refreshViews();
            bindListeners();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments bundle must exist; the module itself may be absent, which onViewCreated
        // handles.
        genericModule = getArguments().getParcelable("genericModule");
        hubId = AppPrefs.getHubId(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(moduleChangeReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only looked up here; no listener is attached until bindListeners runs after
        // the first refresh.
        View rootView = inflater.inflate(R.layout.fragment_duya, container, false);

        btnOpen = (Button) rootView.findViewById(R.id.btn_open);
        btnClose = (Button) rootView.findViewById(R.id.btn_close);
        btnStop = (Button) rootView.findViewById(R.id.btn_stop);
        btnDeleteStroke = (Button) rootView.findViewById(R.id.btn_delete_stroke);
        btnRestore = (Button) rootView.findViewById(R.id.btn_restore);
        seekBarControl = (SeekBar) rootView.findViewById(R.id.seekBar_control);
        radioGroupWeakElec = (RadioGroup) rootView.findViewById(R.id.radio_group_weak_elec);
        radioGroupStrongElec = (RadioGroup) rootView.findViewById(R.id.radio_group_strong_elec);
        tvData = (TextView) rootView.findViewById(R.id.tv_data);
        btnDirection = (Button) rootView.findViewById(R.id.btn_direction);
        switchHandPull = (Switch) rootView.findViewById(R.id.switch_hand_pull);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a module nothing is registered, drawn or bound, so the inflated layout stays
        // inert and the receiver never runs against a null genericModule.
        if (genericModule == null) return;

        IntentFilter filter = new IntentFilter("generic_module_changed");
        // Registered here and unregistered in onDestroyView, so a recreated view registers again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(moduleChangeReceiver, filter);

        // Refreshing before binding keeps the first check() and setChecked() calls from triggering
        // listeners and sending commands.
        refreshViews();
        bindListeners();
    }

    /**
     * All six buttons share clickListener, which dispatches on view id, and both radio groups
     * share elecRadioListener, which dispatches on group id.
     */
    private void bindListeners() {
        btnOpen.setOnClickListener(clickListener);
        btnClose.setOnClickListener(clickListener);
        btnStop.setOnClickListener(clickListener);
        btnDeleteStroke.setOnClickListener(clickListener);
        btnRestore.setOnClickListener(clickListener);
        btnDirection.setOnClickListener(clickListener);

        seekBarControl.setOnSeekBarChangeListener(seekBarListener);

        radioGroupWeakElec.setOnCheckedChangeListener(elecRadioListener);
        radioGroupStrongElec.setOnCheckedChangeListener(elecRadioListener);
        switchHandPull.setOnCheckedChangeListener(handPullListener);
    }

    private void refreshViews() {
        // position (0-100) scaled to the seek bar range
        seekBarControl.setProgress((int) Math.round((float) genericModule.getData(2) * 15.0 / 100.0));
        // Values with no matching radio fall back to the default ids of the mapping methods below.
        radioGroupWeakElec.check(weakElecModeToRadioId(Duya.getWeakElecData(genericModule)));
        radioGroupStrongElec.check(strongElecModeToRadioId(Duya.getStrongElecData(genericModule)));

        tvData.setText(buildStatusText());

        // Direction 1 shows R.string.direct; any other value shows R.string.turn_back.
        btnDirection.setText(Duya.getDirectionData(genericModule) == 1
                ? R.string.direct : R.string.turn_back);
        // Hand-pull value 0 shows the switch checked; handPullListener writes the same mapping in
        // reverse.
        switchHandPull.setChecked(Duya.getHandPullData(genericModule) == 0);
    }

    /**
     * Inverse of weakElecModeToRadioId: the four radios send modes 1 to 4, and an unknown id sends
     * nothing.
     */
    private void applyWeakElecMode(int checkedId) {
        switch (checkedId) {
            case R.id.radio_weak_bounce:
                Duya.setWeakElecData(getContext(), genericModule, hubId, 1);
                break;
            case R.id.radio_weak_dont_bounce:
                Duya.setWeakElecData(getContext(), genericModule, hubId, 2);
                break;
            case R.id.radio_weak_dc246:
                Duya.setWeakElecData(getContext(), genericModule, hubId, 3);
                break;
            case R.id.radio_weak_circle:
                Duya.setWeakElecData(getContext(), genericModule, hubId, 4);
                break;
        }
    }

    /**
     * Inverse of strongElecModeToRadioId: hotel mode sends 1, don't-bounce 0 and bounce 2; an
     * unknown id sends nothing.
     */
    private void applyStrongElecMode(int checkedId) {
        switch (checkedId) {
            case R.id.radio_strong_hotel_mode:
                Duya.setStrongElecData(getContext(), genericModule, hubId, 1);
                break;
            case R.id.radio_strong_dont_bounce:
                Duya.setStrongElecData(getContext(), genericModule, hubId, 0);
                break;
            case R.id.radio_strong_bounce:
                Duya.setStrongElecData(getContext(), genericModule, hubId, 2);
                break;
        }
    }

    /**
     * Reads data keys 0, 3, 4, 5, 9, 240 and 252 and appends one newline-terminated line for each
     * recognised value; values outside the listed cases add nothing, so the result is empty if
     * none match.
     */
    private String buildStatusText() {
        String status = "";

        //设备错误代码
        int errorCode = genericModule.getData(0);
        // Code 1 reports an unrecognised serial command and code 2 a motor fault.
        if (errorCode == 1) {
            status += "错误信息：电机收到不能识别的串口命令\n";
        } else if (errorCode == 2) {
            status += "错误信息：电机故障\n";
        }
        //电机方向
        int direction = genericModule.getData(3);
        if (direction == 0) {
            status += "电机方向：初始值\n";
        } else if (direction == 1) {
            status += "电机方向：反向\n";
        }
        //手拉启动
        int hand = genericModule.getData(4);
        if (hand == 0) {
            status += "手拉启动：开手拉启动\n";
        } else if (hand == 1) {
            status += "手拉启动：关手拉启动\n";
        }
        //电机状态
        int motorState = genericModule.getData(5);
        // States 0 to 4 label normal stop, opening, closing, setting and stop on obstruction.
        if (motorState == 0) {
            status += "电机状态：电机正常停止\n";
        } else if (motorState == 1) {
            status += "电机状态：电机打开\n";
        } else if (motorState == 2) {
            status += "电机状态：电机关闭\n";
        } else if (motorState == 3) {
            status += "电机状态：电机设置\n";
        } else if (motorState == 4) {
            status += "电机状态：电机遇阻停止\n";
        }
        //行程设置状态
        int strokeState = genericModule.getData(9);
        if (strokeState == 0) {
            status += "总行程：没有设置\n";
        } else if (strokeState == 1) {
            status += "总行程：已经设置\n";
        }
        //设备类型
        int deviceType = genericModule.getData(240);
        // 0x01, 0x11 and 0x12 select the open-close curtain, roller blind and venetian blind
        // labels.
        if (deviceType == 0x01) {
            status += "设备类型：开合帘\n";
        } else if (deviceType == 0x11) {
            status += "设备类型：卷帘\n";
        } else if (deviceType == 0x12) {
            status += "设备类型：百叶帘\n";
        }
        //厂家代码
        int firmCode = genericModule.getData(252);
        // Only code 0x55 adds a manufacturer line.
        if (firmCode == 0x55) {
            status += "厂家代码：杜亚机电有限公司\n";
        }

        return status;
    }

    /**
     * Checked sends 0 and unchecked sends 1, then stores the same value under data key 4 so the
     * local copy matches what was sent.
     */
    private CompoundButton.OnCheckedChangeListener handPullListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int data = !isChecked ? 1 : 0;
            Duya.setHandPullData(getContext(), genericModule, hubId, data);
            genericModule.setData(4, data);
        }
    };

    /**
     * Both radio groups use this one listener, so the group id decides whether the weak or the
     * strong setting is sent.
     */
    private RadioGroup.OnCheckedChangeListener elecRadioListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getId()) {
                case R.id.radio_group_strong_elec:
                    applyStrongElecMode(checkedId);
                    break;
                case R.id.radio_group_weak_elec:
                    applyWeakElecMode(checkedId);
                    break;
            }
        }
    };

    /**
     * Only the touch release sends a command, so dragging and programmatic setProgress calls send
     * nothing.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The raw seek bar progress is sent without scaling it back to 0-100; releasing at 9
            // sends 9.
            int progress = seekBar.getProgress();
            Duya.setControlMode(getContext(), genericModule, hubId, progress);
        }
    };

    private int weakElecModeToRadioId(int weakElecData) {
        // Any value outside 1 to 4 leaves this default, so an unknown weak mode shows the bounce
        // radio checked.
        int radioWeakElecId = R.id.radio_weak_bounce;
        switch (weakElecData) {
            case 1:
                radioWeakElecId = R.id.radio_weak_bounce;
                break;
            case 2:
                radioWeakElecId = R.id.radio_weak_dont_bounce;
                break;
            case 3:
                radioWeakElecId = R.id.radio_weak_dc246;
                break;
            case 4:
                radioWeakElecId = R.id.radio_weak_circle;
                break;
        }
        return radioWeakElecId;
    }

    private int strongElecModeToRadioId(int strongElecData) {
        // Any value outside 0 to 2 leaves this default, so an unknown strong mode shows the
        // don't-bounce radio checked.
        int radioStrongElecId = R.id.radio_strong_dont_bounce;
        switch (strongElecData) {
            case 0:
                radioStrongElecId = R.id.radio_strong_dont_bounce;
                break;
            case 1:
                radioStrongElecId = R.id.radio_strong_hotel_mode;
                break;
            case 2:
                radioStrongElecId = R.id.radio_strong_bounce;
                break;
        }
        return radioStrongElecId;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Open and close share setOCBool with false and true, and delete-stroke and restore
            // share setStrokeBool with false and true.
            switch (v.getId()) {
                case R.id.btn_open:
                    Duya.setOCBool(getContext(), genericModule, hubId, false);
                    break;
                case R.id.btn_close:
                    Duya.setOCBool(getContext(), genericModule, hubId, true);
                    break;
                case R.id.btn_stop:
                    Duya.setStopBool(getContext(), genericModule, hubId);
                    break;
                case R.id.btn_delete_stroke:
                    Duya.setStrokeBool(getContext(), genericModule, hubId, false);
                    break;
                case R.id.btn_restore:
                    Duya.setStrokeBool(getContext(), genericModule, hubId, true);
                    break;
                case R.id.btn_direction:
                    // Toggles direction 0 to 1 and 1 to 0, updating local data key 3 to match; any
                    // other value sends nothing, but the view is still refreshed.
                    if (Duya.getDirectionData(genericModule) == 0) {
                        Duya.setDirectionData(getContext(), genericModule, hubId, 1);
                        genericModule.setData(3, 1);
                    } else if (Duya.getDirectionData(genericModule) == 1) {
                        Duya.setDirectionData(getContext(), genericModule, hubId, 0);
                        genericModule.setData(3, 0);
                    }
                    // Redraws so the direction button label follows the value just stored.
                    refreshViews();
                    break;
            }
        }
    };
}
