/*
 * Presents controls for a door module: an on/off switch, a three-way mode group, an opening-angle
 * group and a reset button. The module comes from the arguments. After binding, the switch and
 * mode group are seeded from the module's stored state, and then the fragment registers itself as
 * the listener for every control. Each user change is turned into a TataDoor command carrying the
 * module and a freshly loaded user id.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.TataDoor;
import com.alvefen.phantom.android.util.PrefUtils;

public class TataDoorFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public static TataDoorFragment newInstance(GenericModule genericModule) {
        Bundle args = new Bundle();
        args.putParcelable("genericModule", genericModule);
        TataDoorFragment fragment = new TataDoorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.switch_on_off) SwitchCompat switchOnOff;
    @BindView(R.id.group_mode) RadioGroup groupMode;
    @BindView(R.id.btn_reset) Button btnReset;
    @BindView(R.id.group_angle) RadioGroup groupAngle;
    private Unbinder unbinder;

    private GenericModule module;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = getArguments().getParcelable("genericModule");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tata_door, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before any of them is touched; the listeners are then set only
        // after the initial values are applied, so seeding the controls does not send commands
        // back to the module.
        unbinder = ButterKnife.bind(this, view);
        switchOnOff.setChecked(TataDoor.isTurnedOn(module));
        switchOnOff.setOnCheckedChangeListener(this);
        int mode = TataDoor.getMode(module);
        // Mode values other than 0, 1 or 2 leave no mode button checked; the angle group is not
        // seeded from the module at all.
        if (mode == 0) {
            groupMode.check(R.id.mode_close);
        } else if (mode == 1) {
            groupMode.check(R.id.mode_open);
        } else if (mode == 2) {
            groupMode.check(R.id.mode_always_open);
        }
        groupMode.setOnCheckedChangeListener(this);
        btnReset.setOnClickListener(this);
        groupAngle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This one listener serves CompoundButtons, so the id check keeps clicks from any other
        // compound button from toggling power.
        if (buttonView.getId() == R.id.switch_on_off) {
            TataDoor.setTurnOn(getActivity(), module, PrefUtils.loadUserId(getActivity()), isChecked);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int groupId = group.getId();
        // Mode buttons map to 0 for close, 1 for open and 2 for always open, the same values used
        // when seeding the group in onViewCreated.
        if (groupId == R.id.group_mode) {
            switch (checkedId) {
                case R.id.mode_close:
                    TataDoor.setMode(getActivity(), module, PrefUtils.loadUserId(getActivity()), 0);
                    break;
                case R.id.mode_open:
                    TataDoor.setMode(getActivity(), module, PrefUtils.loadUserId(getActivity()), 1);
                    break;
                case R.id.mode_always_open:
                    TataDoor.setMode(getActivity(), module, PrefUtils.loadUserId(getActivity()), 2);
                    break;
            }
        } else if (groupId == R.id.group_angle) {
            // Starts at 90, so a checkedId matching none of the cases, such as -1 when the group
            // is cleared, still sends 90 degrees.
            int angle = 90;
            switch (checkedId) {
                case R.id.angle_15:
                    angle = 15;
                    break;
                case R.id.angle_30:
                    angle = 30;
                    break;
                case R.id.angle_45:
                    angle = 45;
                    break;
                case R.id.angle_60:
                    angle = 60;
                    break;
                case R.id.angle_75:
                    angle = 75;
                    break;
                case R.id.angle_90:
                    angle = 90;
                    break;
            }
            TataDoor.setOpenDoorAngle(getActivity(), module, PrefUtils.loadUserId(getActivity()), angle);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btnReset registers this fragment as a click listener, so any click reaching here
        // sends a reset without checking which view was clicked.
        TataDoor.reset(getActivity(), module, PrefUtils.loadUserId(getActivity()));
    }

}
