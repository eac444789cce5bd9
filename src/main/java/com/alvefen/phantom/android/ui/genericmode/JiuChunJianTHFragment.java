/*
 * Shows temperature and humidity for one GenericModule. The texts start from values that
 * JiuChunJian reads out of the module. After that, the receiver, registered only while resumed,
 * rewrites both texts from push data whenever the pushed id matches the module's id. Views are
 * bound with ButterKnife in onViewCreated and unbound in onDestroyView.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.JiuChunJian;
import com.alvefen.phantom.android.api.service.model.PushMsg;

/**
 * 九春健温度和湿度
 */
public class JiuChunJianTHFragment extends Fragment {
    private GenericModule module;

    /**
     * Not private, so the generated ViewBinder can assign it. It is valid only between
     * onViewCreated and onDestroyView.
     */
    @BindView(R.id.text_temperature)
    TextView textTemperature;
    @BindView(R.id.text_humidity)
    TextView textHumidity;
    private Unbinder unbinder;

    //由传感器数据变化而广播过来
    private final BroadcastReceiver jiuChunJianReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("generic_module_changed".equals(action)) {
                PushMsg.GenericModuleChanged genericModuleChanged = intent
                        .getParcelableExtra("genericModuleChanged");
                // Pushes for other modules arrive on the same action and are ignored here.
                if (genericModuleChanged.id == module.id) {
                    updateUi(genericModuleChanged);
                }
            }
        }
    };

    /**
     * @param genericModule 通用模块
     * @return 九春健温湿传感器界面
     */
    public static JiuChunJianTHFragment newInstance(GenericModule genericModule) {
        // The module is passed under "genericModule" and read back in onCreate. A fragment built
        // without this factory has no arguments bundle to read.
        Bundle bundle = new Bundle();
        bundle.putParcelable("genericModule", genericModule);
        JiuChunJianTHFragment jiuChunJianTHFragment = new JiuChunJianTHFragment();
        jiuChunJianTHFragment.setArguments(bundle);
        return jiuChunJianTHFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = getArguments().getParcelable("genericModule");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jiu_chun_jian_th, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        textTemperature.setText(getString(R.string.text_temperature_template, JiuChunJian.getTemperature(module)));
        textHumidity.setText(getString(R.string.text_humidity_template, JiuChunJian.getHumidity(module)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with unregisterReceiver in onPause, so updateUi only runs while the bound views
        // exist.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(
                        jiuChunJianReceiver, new IntentFilter("generic_module_changed"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(jiuChunJianReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 根据推送信息更新UI
     *
     * @param genericModuleChanged 广播出来的推送信息
     */
    private void updateUi(PushMsg.GenericModuleChanged genericModuleChanged) {
        // Push values are in tenths. Key "0" holding 235 shows a temperature of 23.5, and key "1"
        // holding 456 shows a humidity of 45.6.
        textTemperature.setText(getString(R.string.text_temperature_template, genericModuleChanged.data.get(String.valueOf(0)) / 10f));
        textHumidity.setText(getString(R.string.text_humidity_template, genericModuleChanged.data.get(String.valueOf(1)) / 10f));
    }
}
