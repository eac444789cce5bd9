/*
 * Shows a dryer module's power switch, auto switch and time level, and sends each user change
 * through BaiLeFuDryer along with the stored user id. The module arrives as a parcelable argument
 * from newInstance and is read in onCreate, which also caches its time value in originTemp. The
 * two click handlers step that value within 1 to 9, and the auto switch resets it to 1. Views are
 * bound in onViewCreated and released in onDestroyView. Switch changes are applied only when a
 * network is active, and otherwise the switch is turned back.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.BaiLeFuDryer;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

public class BaiLeFuDryerFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.switch_on_off)
    SwitchCompat switchOnOrOff;
    @BindView(R.id.switch_auto)
    SwitchCompat switchAuto;
    @BindView(R.id.text_time_setting)
    TextView textTime;
    private Unbinder unbinder;
    private GenericModule genericModule;

    /**
     * Time value that the click handlers step and send. It is seeded once in onCreate, not each
     * time the view is rebuilt.
     */
    private int originTemp;


    /**
     * Fragments must be built here, because onCreate reads the module from the arguments and would
     * fail without them.
     */
    public static BaiLeFuDryerFragment newInstance(GenericModule genericModule) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("genericModule", genericModule);
        BaiLeFuDryerFragment fragment = new BaiLeFuDryerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        genericModule = getArguments().getParcelable("genericModule");
        // Read here so the click handlers have a starting value to step from.
        originTemp = BaiLeFuDryer.getTimeValue(genericModule);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bai_le_fu_dryer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        switchOnOrOff.setChecked(BaiLeFuDryer.isTurnOn(genericModule));
        int temp = BaiLeFuDryer.getTimeValue(genericModule);
        // The auto switch counts as on when the time value is 1, the value the auto switch itself
        // writes.
        switchAuto.setChecked(temp == 1);
        // Listeners are attached after the initial setChecked calls, so loading the saved state
        // does not send commands back.
        switchOnOrOff.setOnCheckedChangeListener(this);
        switchAuto.setOnCheckedChangeListener(this);
        // The label is looked up from the value and shown with a fixed suffix, the same format the
        // handlers use.
        textTime.setText(BaiLeFuDryer.getTimeByValue(temp) + "分");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, so the click handlers below assume the view still exists.
        unbinder.unbind();
    }

    @OnClick(R.id.text_reduce_time)
    public void onReduceTimeClick() {
        originTemp--;
        // Clamp example: at 1 the decrement gives 0 and max brings it back to 1, so setTime is
        // sent with 1 again.
        originTemp = Math.max(1, originTemp);
        BaiLeFuDryer.setTime(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()), originTemp);
        textTime.setText(BaiLeFuDryer.getTimeByValue(originTemp) + "分");
    }

    @OnClick(R.id.text_increase_time)
    public void onIncreaseTimeClick() {
        originTemp++;
        // Clamp example: at 9 the increment gives 10 and min brings it back to 9.
        originTemp = Math.min(9, originTemp);
        BaiLeFuDryer.setTime(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()), originTemp);
        textTime.setText(BaiLeFuDryer.getTimeByValue(originTemp) + "分");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        // Only the switches check the network; the time clicks above send without checking.
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            int viewId = compoundButton.getId();
            final Context ctx = getActivity();
            long userId = PrefUtils.loadUserId(ctx);

            switch (viewId) {
                case R.id.switch_on_off:
                    BaiLeFuDryer.setTurnOn(ctx, genericModule, userId, state);
                    break;
                case R.id.switch_auto:
                    // Whichever way the auto switch moves, the time is set to 1 and cached, so
                    // later steps start from 1.
                    BaiLeFuDryer.setTime(ctx, genericModule, userId, 1);
                    originTemp = 1;
                    textTime.setText(BaiLeFuDryer.getTimeByValue(1) + "分");
                    break;
            }
        } else {
            // The user sees the message before the switch returns to its previous state.
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
            // Revert the toggle without re-triggering this listener
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.setChecked(!state);
            compoundButton.setOnCheckedChangeListener(this);
        }
    }
}
