/*
 * Shows a heater's on/off, swing and gesture switches and a two-page fan-speed picker, and sends
 * each user change to the device through BaiLeFuHeater. newInstance stores the module in the
 * fragment arguments and onCreate reads it back. onViewCreated binds the views, seeds every switch
 * from the module's current state, and only then attaches the listeners. Switch changes are sent
 * only while a network is active; otherwise the switch is flipped back. The pager shows the
 * current speed on page 0 and the choices on page 1, and taps move between the two.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.content.Context;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.BaiLeFuHeater;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

/**
 * Generic control panel UI for BaiLeFu heater.
 */
public class BaiLeFuHeaterFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener {
    /**
     * These are filled by ButterKnife.bind in onViewCreated and are only usable between that call
     * and unbind in onDestroyView.
     */
    @BindView(R.id.switch_on_off) SwitchCompat switchOnOrOff;
    @BindView(R.id.switch_swing) SwitchCompat switchSwing;
    @BindView(R.id.switch_gesture) SwitchCompat switchGesture;
    @BindView(R.id.pager_fan_speed) ViewPager pagerFanSpeed;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView calls unbind on it to release the bound
     * views.
     */
    private Unbinder unbinder;

    /**
     * The module whose state seeds the controls and for which every command is sent; onCreate
     * restores it from the arguments.
     */
    private GenericModule genericModule;

    public static BaiLeFuHeaterFragment newInstance(GenericModule genericModule) {
        BaiLeFuHeaterFragment fragment = new BaiLeFuHeaterFragment();
        Bundle args = new Bundle();
        // This key must match the one onCreate reads. Keeping the module in the arguments lets it
        // survive the system recreating the fragment.
        args.putParcelable("genericModule", genericModule);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        genericModule = getArguments().getParcelable("genericModule");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bai_le_fu_heater, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // State is seeded before the listeners are attached below, so these setChecked calls do
        // not fire onCheckedChanged and send commands back to the heater.
        switchOnOrOff.setChecked(BaiLeFuHeater.isTurnOn(genericModule));
        switchSwing.setChecked(BaiLeFuHeater.isSwingEnable(genericModule));
        switchGesture.setChecked(BaiLeFuHeater.isGestureEnable(genericModule));

        pagerFanSpeed.setAdapter(new FanSpeedAdapter());

        switchOnOrOff.setOnCheckedChangeListener(this);
        switchSwing.setOnCheckedChangeListener(this);
        switchGesture.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            int id = buttonView.getId();
            Context context = getActivity();
            // The user id is read from preferences on each change and sent with the command.
            long userId = PrefUtils.loadUserId(context);
            switch (id) {
                case R.id.switch_on_off:
                    BaiLeFuHeater.setTurnOn(context, genericModule, userId, isChecked);
                    break;
                case R.id.switch_swing:
                    BaiLeFuHeater.setSwingEnable(context, genericModule, userId, isChecked);
                    break;
                case R.id.switch_gesture:
                    BaiLeFuHeater.setGestureEnable(context, genericModule, userId, isChecked);
                    break;
            }
        } else {
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT)
                    .show();
            // The listener is detached while the switch is reverted. Otherwise the revert would
            // re-enter this method, fail the network check again, revert again and keep toggling;
            // the listener is reattached afterwards.
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(!isChecked);
            buttonView.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Two-page adapter that reuses two views built once in the constructor instead of inflating a
     * view per page.
     */
    private class FanSpeedAdapter extends PagerAdapter implements View.OnClickListener {
        private TextView textFanSpeed;
        private ViewGroup layoutFanSpeed;
        private TextView textFanSpeedHigh, textFanSpeedMedium, textFanSpeedLow, textFanSpeedUnfreeze;

        public FanSpeedAdapter() {
            textFanSpeed = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.page_fan_speed_info, pagerFanSpeed, false);
            textFanSpeed.setOnClickListener(this);
            // Speed codes map 3 to high, 2 to medium, 1 to low and 0 to the unfreeze label. Any
            // other value leaves the summary text as the layout inflated it.
            int fanSpeed = BaiLeFuHeater.getFanSpeed(genericModule);
            switch (fanSpeed) {
                case 3:
                    textFanSpeed.setText(R.string.text_blf_fan_speed_high);
                    break;
                case 2:
                    textFanSpeed.setText(R.string.text_blf_fan_speed_medium);
                    break;
                case 1:
                    textFanSpeed.setText(R.string.text_blf_fan_speed_low);
                    break;
                case 0:
                    textFanSpeed.setText(R.string.text_blf_fan_speed_unfreeze);
                    break;
            }

            // The pager is passed as parent only for layout params and the view is not attached
            // here; instantiateItem attaches it.
            layoutFanSpeed = (ViewGroup) LayoutInflater.from(getActivity())
                    .inflate(R.layout.page_fan_speed, pagerFanSpeed, false);
            textFanSpeedHigh = (TextView) layoutFanSpeed.findViewById(R.id.text_fan_speed_high);
            textFanSpeedMedium = (TextView) layoutFanSpeed.findViewById(R.id.text_fan_speed_medium);
            textFanSpeedLow = (TextView) layoutFanSpeed.findViewById(R.id.text_fan_speed_low);
            textFanSpeedUnfreeze = (TextView) layoutFanSpeed.findViewById(R.id.text_fan_speed_auto);
            textFanSpeedUnfreeze.setText(R.string.text_blf_fan_speed_unfreeze); // the shared page's item reads "Auto"

            textFanSpeedHigh.setOnClickListener(this);
            textFanSpeedMedium.setOnClickListener(this);
            textFanSpeedLow.setOnClickListener(this);
            textFanSpeedUnfreeze.setOnClickListener(this);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions outside 0 and 1 would return null, but getCount limits the pager to those
            // two.
            Object pageView = null;
            switch (position) {
                case 0:
                    pageView = textFanSpeed;
                    // Each page is a single shared instance, so destroyItem must remove it before
                    // the pager can add it again, because adding a view that still has a parent
                    // throws.
                    container.addView(textFanSpeed);
                    break;
                case 1:
                    pageView = layoutFanSpeed;
                    container.addView(layoutFanSpeed);
                    break;
            }

            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void onClick(View v) {
            // Tapping the summary opens the choice page. Tapping a choice sends its code, returns
            // to page 0 and relabels the summary to match.
            if (v == textFanSpeed) {
                pagerFanSpeed.setCurrentItem(1);
            } else {
                int id = v.getId();
                Context context = getActivity();
                switch (id) {
                    case R.id.text_fan_speed_high:
                        // For example, tapping the high item sends code 3 for the stored user,
                        // then shows page 0 with the high label.
                        BaiLeFuHeater.setFanSpeed(context, genericModule, PrefUtils.loadUserId(context),
                                3);
                        pagerFanSpeed.setCurrentItem(0);
                        textFanSpeed.setText(R.string.text_blf_fan_speed_high);
                        break;
                    case R.id.text_fan_speed_medium:
                        BaiLeFuHeater.setFanSpeed(context, genericModule, PrefUtils.loadUserId(context),
                                2);
                        pagerFanSpeed.setCurrentItem(0);
                        textFanSpeed.setText(R.string.text_blf_fan_speed_medium);
                        break;
                    case R.id.text_fan_speed_low:
                        BaiLeFuHeater.setFanSpeed(context, genericModule, PrefUtils.loadUserId(context),
                                1);
                        pagerFanSpeed.setCurrentItem(0);
                        textFanSpeed.setText(R.string.text_blf_fan_speed_low);
                        break;
                    case R.id.text_fan_speed_auto:
                        BaiLeFuHeater.setFanSpeed(context, genericModule, PrefUtils.loadUserId(context),
                                0);
                        pagerFanSpeed.setCurrentItem(0);
                        textFanSpeed.setText(R.string.text_blf_fan_speed_unfreeze);
                        break;
                }
            }
        }
    }
}
