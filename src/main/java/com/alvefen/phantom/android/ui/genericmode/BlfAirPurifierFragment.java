/*
 * Shows an air purifier's state and sends on/off and fan speed commands for the GenericModule
 * passed in by newInstance. newInstance stores the module in the fragment arguments, onCreate
 * reads it back, and onViewCreated binds the views and sets each switch from BaiLeFuAirPurifier's
 * readers. Only the on/off switch has a listener, and it reverts itself when there is no network.
 * Fan speed uses a two-page pager run by the inner adapter: page 0 shows the current speed, and
 * tapping it opens page 1 to pick a speed. Picking a speed sends the command, returns to page 0
 * and relabels it.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.BaiLeFuAirPurifier;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

public class BlfAirPurifierFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Read from the arguments in onCreate, which runs before onViewCreated, so the view setup, the
     * switch listener and the adapter can all rely on it.
     */
    private GenericModule genericModule;

    private SwitchCompat switchOnOff;
    private SwitchCompat switchFilterDoorOpen;
    private SwitchCompat switchFilterNeedReplace;
    private ViewPager pagerFanSpeed;

    /**
     * The framework recreates fragments through this no-argument constructor and restores their
     * arguments, so construction must stay empty.
     */
    public BlfAirPurifierFragment() {
    }

    /**
     * Stores the module under the key "genericModule" so it survives fragment recreation. onCreate
     * reads it back under the same key, so the two keys must match.
     */
    public static BlfAirPurifierFragment newInstance(GenericModule genericModule) {
        Bundle args = new Bundle();
        args.putParcelable("genericModule", genericModule);
        BlfAirPurifierFragment fragment = new BlfAirPurifierFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only populated when the fragment was built through newInstance.
        genericModule = getArguments().getParcelable("genericModule");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blf_air_purifier, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchOnOff = (SwitchCompat) view.findViewById(R.id.switch_on_off);
        switchFilterDoorOpen = (SwitchCompat) view.findViewById(R.id.switch_filter_door_opened);
        switchFilterNeedReplace = (SwitchCompat) view.findViewById(R.id.switch_filter_door_need_replace);
        pagerFanSpeed = (ViewPager) view.findViewById(R.id.pager_fan_speed);
        // The adapter's constructor inflates into pagerFanSpeed and reads genericModule, so the
        // pager must be found first and the module already loaded.
        pagerFanSpeed.setAdapter(new FanSpeedAdapter());

        // The switch is set before its listener is attached, so restoring the device state does
        // not send an on/off command back.
        switchOnOff.setChecked(BaiLeFuAirPurifier.isTurnedOn(genericModule));
        switchOnOff.setOnCheckedChangeListener(this);

        switchFilterDoorOpen.setChecked(BaiLeFuAirPurifier.isFilterDoorOpen(genericModule));
        switchFilterNeedReplace.setChecked(BaiLeFuAirPurifier.isFilterNeedReplace(genericModule));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_on_off:
                // A toggle is sent only while a network is active, using the stored user id.
                if (NetworkUtils.hasActiveNetwork(getActivity())) {
                    BaiLeFuAirPurifier.setTurnOn(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()), isChecked);
                } else {
                    // The listener is detached while the switch is reverted. Otherwise setChecked
                    // would call this method again with the opposite value. For example, switching
                    // on while offline arrives with isChecked true and silently puts the switch
                    // back to false.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(this);
                }
                break;
        }
    }

    /**
     * Holds both pages as views built once in the constructor and reused each time the pager adds
     * or removes a page. Page 0 is the single summary label and page 1 is the four-option chooser.
     */
    private class FanSpeedAdapter extends PagerAdapter implements View.OnClickListener {
        private TextView textFanSpeed;
        private ViewGroup layoutFanSpeed;

        private TextView textFanSpeedHigh;
        private TextView textFanSpeedMedium;
        private TextView textFanSpeedLow;
        private TextView textFanSpeedAuto;

        public FanSpeedAdapter() {
            // Inflated without attaching to the pager, because instantiateItem adds it itself.
            textFanSpeed = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.page_fan_speed_info, pagerFanSpeed, false);
            textFanSpeed.setOnClickListener(this);
            BaiLeFuAirPurifier.FanSpeed fanSpeed = BaiLeFuAirPurifier.getFanSpeed(genericModule);
            // There is no default branch, so a speed outside these four cases leaves the label
            // with its layout text.
            switch (fanSpeed) {
                case Auto:
                    textFanSpeed.setText(R.string.text_blf_fan_speed_auto);
                    break;
                case Low:
                    textFanSpeed.setText(R.string.text_blf_fan_speed_low);
                    break;
                case Medium:
                    textFanSpeed.setText(R.string.text_blf_fan_speed_medium);
                    break;
                case High:
                    textFanSpeed.setText(R.string.text_blf_fan_speed_high);
                    break;
            }

            layoutFanSpeed = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.page_fan_speed, pagerFanSpeed, false);
            textFanSpeedHigh = (TextView) layoutFanSpeed.findViewById(R.id.text_fan_speed_high);
            textFanSpeedMedium = (TextView) layoutFanSpeed.findViewById(R.id.text_fan_speed_medium);
            textFanSpeedLow = (TextView) layoutFanSpeed.findViewById(R.id.text_fan_speed_low);
            textFanSpeedAuto = (TextView) layoutFanSpeed.findViewById(R.id.text_fan_speed_auto);

            textFanSpeedHigh.setOnClickListener(this);
            textFanSpeedMedium.setOnClickListener(this);
            textFanSpeedLow.setOnClickListener(this);
            textFanSpeedAuto.setOnClickListener(this);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only positions 0 and 1 produce a view, matching getCount; any other position returns
            // null.
            Object instantiatedItem = null;
            switch (position) {
                case 0:
                    container.addView(textFanSpeed);
                    instantiatedItem = textFanSpeed;
                    break;

                case 1:
                    container.addView(layoutFanSpeed);
                    instantiatedItem = layoutFanSpeed;
                    break;
            }
            return instantiatedItem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view for the position, so the same instance can be added again
            // later.
            switch (position) {
                case 0:
                    container.removeView(textFanSpeed);
                    break;

                case 1:
                    container.removeView(layoutFanSpeed);
                    break;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so comparing references is enough.
            return view == object;
        }

        @Override
        public void onClick(View v) {
            // The summary label is recognised by reference, while the chooser's children are told
            // apart by their ids below.
            if (v == textFanSpeed) {
                pagerFanSpeed.setCurrentItem(1);
            } else {
                switch (v.getId()) {
                    case R.id.text_fan_speed_high: {
                        // The label is updated right after the command is issued, not from a reply
                        // from the device. Each case follows the same send, return to page 0 and
                        // relabel order.
                        BaiLeFuAirPurifier.setFanSpeed(getActivity(), genericModule, BaiLeFuAirPurifier.FanSpeed.High, PrefUtils.loadUserId(getActivity()));
                        pagerFanSpeed.setCurrentItem(0);
                        textFanSpeed.setText(R.string.text_blf_fan_speed_high);
                        break;
                    }

                    case R.id.text_fan_speed_medium: {
                        BaiLeFuAirPurifier.setFanSpeed(getActivity(), genericModule, BaiLeFuAirPurifier.FanSpeed.Medium, PrefUtils.loadUserId(getActivity()));
                        pagerFanSpeed.setCurrentItem(0);
                        textFanSpeed.setText(R.string.text_blf_fan_speed_medium);
                        break;
                    }

                    case R.id.text_fan_speed_low: {
                        BaiLeFuAirPurifier.setFanSpeed(getActivity(), genericModule, BaiLeFuAirPurifier.FanSpeed.Low, PrefUtils.loadUserId(getActivity()));
                        pagerFanSpeed.setCurrentItem(0);
                        textFanSpeed.setText(R.string.text_blf_fan_speed_low);
                        break;
                    }

                    case R.id.text_fan_speed_auto: {
                        BaiLeFuAirPurifier.setFanSpeed(getActivity(), genericModule, BaiLeFuAirPurifier.FanSpeed.Auto, PrefUtils.loadUserId(getActivity()));
                        pagerFanSpeed.setCurrentItem(0);
                        textFanSpeed.setText(R.string.text_blf_fan_speed_auto);
                        break;
                    }
                }
            }
        }
    }
}
