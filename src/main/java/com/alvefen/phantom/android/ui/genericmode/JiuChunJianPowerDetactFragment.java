/*
 * Shows whether a power sensor reports being plugged in, updating one TextView from
 * "generic_module_changed" local broadcasts whose id matches the module passed in the arguments.
 * The receiver is registered in onCreate and onResume and unregistered in onPause and
 * onDestroyView, and ButterKnife binds sensorState in onViewCreated. The text changes only when a
 * matching push arrives.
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
import android.widget.TextView;

import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.ui.fragments.BaseFragment;

/**
 * power detector
 */

public class JiuChunJianPowerDetactFragment extends BaseFragment {

    @Override
    protected Object httpTag() {
        // Each call returns a new, distinct Object.
        return new Object();
    }

    /**
     * Only the module's id and bools_content are used here; the displayed state comes from the
     * push data, not from this object.
     */
    private GenericModule genericModule;
    @BindView(R.id.tv_sensor_state)
    TextView sensorState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        genericModule = getArguments().getParcelable("genericModule");
        IntentFilter filter = new IntentFilter("generic_module_changed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(moduleChangeReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jiuchunjian_power_detact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("generic_module_changed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(moduleChangeReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(moduleChangeReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(moduleChangeReceiver);
    }

    private final BroadcastReceiver moduleChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"generic_module_changed".equals(action)) return;

            PushMsg.GenericModuleChanged genericModuleChanged = intent.getParcelableExtra("genericModuleChanged");
            // Pushes for other modules are ignored.
            if (genericModuleChanged.id != genericModule.id) return;

            genericModule.bools_content = genericModuleChanged.bools_content;
            updateSensorState(genericModuleChanged);
        }
    };

    /**
     * A null or empty data map counts as unplugged; otherwise the value under key "0" decides, so
     * {"0": 1} shows on and {"0": 0} shows off.
     */
    void updateSensorState(PushMsg.GenericModuleChanged genericModuleChanged) {
        Map<String, Integer> dataMap = genericModuleChanged.data;
        boolean isPlugged;
        if (dataMap == null || dataMap.size() == 0) {
            isPlugged = false;
        } else {
            // The Integer is unboxed before comparison, so 1 is matched by value, not by
            // reference.
            isPlugged = dataMap.get("0") == 1;
        }
        if(isPlugged) {
            sensorState.setText(getString(R.string.sensor_power_state_on));
        } else {
            sensorState.setText(getString(R.string.sensor_power_state_off));
        }
    }
}
