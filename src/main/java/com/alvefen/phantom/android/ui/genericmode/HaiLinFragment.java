/*
 * Shows and controls one HaiLin device bound to a GenericModule passed in through the fragment
 * arguments. onCreate reads the module back; onViewCreated sets each switch from the module's
 * current state and wires the switches and set buttons to HaiLin calls that send each change. The
 * local broadcast receiver is live only between onResume and onPause, and rewrites the temperature
 * readout when a push for the same module id arrives. Typed temperatures are parsed and
 * range-checked by checkInput before any command is sent, and bad input only marks the field with
 * an error.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.HaiLin;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.ui.fragments.BaseFragment;

/**
 * 海林界面
 */
public class HaiLinFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreate. The receiver compares push ids against it, and every
     * control listener passes it to HaiLin.
     */
    private GenericModule module;
    //用户id
    private long userId;

    //关闭/开启
    private Switch switchPower;
    //温度设置
    private EditText temp1;
    private Button setTemp1;
    private EditText temp2;
    private Button setTemp2;
    //防冻开关
    private Switch switchAntiFreeze;
    //防冻容器
    private ViewGroup layoutAntiFreeze;
    //防冻温度设置
    private EditText temp3;
    private Button setTemp3;
    //键盘锁
    private Switch switchKeyboardLock;
    //温度信息
    private TextView tempInfo;

    //广播接收者
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null extra, or a missing "6" or "7" key, fails on unboxing. The catch below
            // swallows it, so the previous text stays on screen. Other modules' changes are ignored.
            PushMsg.GenericModuleChanged gm = intent.getParcelableExtra("genericModuleChanged");
            try {
                if (gm.id != module.id) return;
                // Key "6" holds the room temperature and key "7" the heater temperature, in the
                // order they are passed to setTempInfo.
                int roomTemp = gm.data.get("6");
                int heaterTemp = gm.data.get("7");
                String roomTempText;
                String heaterTempText;
                // The value 0xfe is shown as the fault text instead of a number. For example, a
                // push with "6" = 0xfe and "7" = 60 displays the fault text for the room and 60
                // for the heater.
                if (roomTemp == 0xfe) {
                    roomTempText = "故障";
                } else roomTempText = String.valueOf(roomTemp);
                if (heaterTemp == 0XFE) {
                    heaterTempText = "故障";
                } else heaterTempText = String.valueOf(heaterTemp);
                setTempInfo(roomTempText, heaterTempText);
            } catch (Exception e) {
                //ignore
            }
        }
    };

    @Override
    protected Object httpTag() {
        // Each call returns a new object, so no two calls return the same tag.
        return new Object();
    }

    /**
     * @param genericModule 通用模块
     * @return 返回海林模式Fragment
     */
    public static HaiLinFragment newInstance(GenericModule genericModule) {
        // The module travels in the arguments bundle under "genericModule", which onCreate reads
        // back, so the two key strings must match.
        Bundle bundle = new Bundle();
        bundle.putParcelable("genericModule", genericModule);
        HaiLinFragment haiLinFragment = new HaiLinFragment();
        haiLinFragment.setArguments(bundle);
        return haiLinFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取通用模块
        module = getArguments().getParcelable("genericModule");
        //获取用户id
        userId = PrefUtils.loadUserId(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hailin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //温度信息
        tempInfo = (TextView) view.findViewById(R.id.temp_info);
        // Both readings start as the loading text until the first push for this module reaches the
        // receiver.
        setTempInfo(null, null);
        //获取开关
        switchPower = (Switch) view.findViewById(R.id.switch_power);
        // The stored state is applied before the listener is attached, so showing it sends no
        // power command and shows no toast.
        switchPower.setChecked(HaiLin.getPower(module));
        switchPower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //控制开启/关闭
                HaiLin.setPower(getActivity(), module, isChecked);
                Toast.makeText(getActivity(), isChecked ? "已开机" : "已关机", Toast.LENGTH_SHORT).show();
            }
        });
        temp1 = (EditText) view.findViewById(R.id.temp1);
        setTemp1 = (Button) view.findViewById(R.id.set_temp1);
        setTemp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty or non-numeric text throws NumberFormatException and gets the same
                    // error as an out-of-range number. For example, "36" fails checkInput(5, 35)
                    // and sends nothing, while "35" is sent.
                    final int temp = Integer.parseInt(temp1.getText().toString());
                    if (checkInput(5, 35, temp)) {
                        HaiLin.setTemp(getActivity(), module, temp);
                        Toast.makeText(getActivity(), String.format("已将温度设置为%d", temp), Toast.LENGTH_SHORT).show();
                    } else {
                        temp1.setError(String.format("请输入一个%d至%d之间的整数", 5, 35));
                    }
                } catch (NumberFormatException e) {
                    temp1.setError(String.format("请输入一个%d至%d之间的整数", 5, 35));
                }
            }
        });
        temp2 = (EditText) view.findViewById(R.id.temp2);
        setTemp2 = (Button) view.findViewById(R.id.set_temp2);
        setTemp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final int temp = Integer.parseInt(temp2.getText().toString());
                    // The second setpoint accepts 5 to 90, a wider range than the first.
                    if (checkInput(5, 90, temp)) {
                        HaiLin.setTemp2(getActivity(), module, temp);
                        Toast.makeText(getActivity(), String.format("已将温度设置为%d", temp), Toast.LENGTH_SHORT).show();
                    } else {
                        temp2.setError(String.format("请输入一个%d至%d之间的整数", 5, 90));
                    }
                } catch (NumberFormatException e) {
                    temp2.setError(String.format("请输入一个%d至%d之间的整数", 5, 90));
                }
            }
        });
        //防冻开关
        switchAntiFreeze = (Switch) view.findViewById(R.id.switch_anti_freeze);
        // As with the power switch, the state is set before the listener is attached, so restoring
        // it sends no command.
        switchAntiFreeze.setChecked(HaiLin.getTemp3Enable(module));
        switchAntiFreeze.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HaiLin.setTemp3Enable(getActivity(), module, isChecked);
                // layoutAntiFreeze is assigned further down. This listener only runs on a later
                // user toggle, after onViewCreated has finished, so the field is set by then.
                if (isChecked) enableLayout(layoutAntiFreeze);
                else disableLayout(layoutAntiFreeze);
                Toast.makeText(getActivity(), isChecked ? "已启用防冻" : "已停用防冻", Toast.LENGTH_SHORT).show();
            }
        });
        layoutAntiFreeze = (ViewGroup) view.findViewById(R.id.layout_anti_freeze);
        // Greys out the anti-freeze temperature controls when the module starts with anti-freeze
        // off. Later toggles are handled by the listener above.
        if (!switchAntiFreeze.isChecked()) disableLayout(layoutAntiFreeze);
        temp3 = (EditText) view.findViewById(R.id.temp3);
        setTemp3 = (Button) view.findViewById(R.id.set_temp3);
        setTemp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final int temp = Integer.parseInt(temp3.getText().toString());
                    // The anti-freeze setpoint accepts 5 to 17 inclusive.
                    if (checkInput(5, 17, temp)) {
                        HaiLin.setTemp3(getActivity(), module, temp);
                        Toast.makeText(getActivity(), String.format("已将温度设置为%d", temp), Toast.LENGTH_SHORT).show();
                    } else {
                        temp3.setError(String.format("请输入一个%d至%d之间的整数", 5, 17));
                    }
                } catch (NumberFormatException e) {
                    temp3.setError(String.format("请输入一个%d至%d之间的整数", 5, 17));
                }
            }
        });
        //键盘锁
        switchKeyboardLock = (Switch) view.findViewById(R.id.switch_keyboard_lock);
        switchKeyboardLock.setChecked(HaiLin.getKeyboardLock(module));
        switchKeyboardLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HaiLin.setKeyboardLock(getActivity(), module, isChecked);
                Toast.makeText(getActivity(), isChecked ? "已开启键盘锁" : "已关闭键盘锁", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause. Pushes that arrive while paused
        // are missed, and the readout keeps its last text until the next push.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(
                        receiver, new IntentFilter("generic_module_changed"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * 设置温度信息
     *
     * @param roomTemp   室内温度
     * @param heaterTemp 电热体温度
     */
    private void setTempInfo(String roomTemp, String heaterTemp) {
        // Null or empty readings fall back to the loading text, so setTempInfo(null, null) shows
        // that text on both lines.
        if (TextUtils.isEmpty(roomTemp)) roomTemp = "获取中";
        if (TextUtils.isEmpty(heaterTemp)) heaterTemp = "获取中";
        tempInfo.setText(String.format("室内温度: %s\n电热体温度: %s", roomTemp, heaterTemp));
    }

    /**
     * 检查输入是否合法
     *
     * @param min   最小值
     * @param max   最大值
     * @param value 数值
     * @return 数值是否在最小值与最大值之间
     */
    private boolean checkInput(int min, int max, int value) {
        // Both bounds are inclusive: checkInput(5, 17, 5) and checkInput(5, 17, 17) are true, and
        // 18 is false.
        return value >= min && value <= max;
    }

    /**
     * 禁用布局
     *
     * @param parent 父容器
     */
    private void disableLayout(ViewGroup parent) {
        // Only the container and its direct children are disabled; views nested deeper keep their
        // enabled state.
        parent.setEnabled(false);
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * 启用布局
     *
     * @param parent 父容器
     */
    private void enableLayout(ViewGroup parent) {
        // Mirrors disableLayout and also reaches only one level deep.
        parent.setEnabled(true);
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setEnabled(true);
        }
    }
}
