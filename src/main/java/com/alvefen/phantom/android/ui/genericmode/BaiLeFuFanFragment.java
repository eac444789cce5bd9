/*
 * Shows a fan module's power switch and spinners for swing mode, speed and clock, and sends each
 * change through BaiLeFuFan with the stored user id. Each spinner position is the value sent. The
 * module comes from the argument set by newInstance and is read in onCreate. While the fragment is
 * resumed, a local broadcast receiver listens for module changes and, for this module's id, sets
 * the power switch from the pushed booleans without sending the change back. Views are bound in
 * onViewCreated and released in onDestroyView. The receiver is registered in onResume and removed
 * in onPause.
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
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.BaiLeFuFan;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.PrefUtils;

public class BaiLeFuFanFragment extends Fragment
    implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
  @BindView(R.id.switch_fan)
  SwitchCompat switchFan;
  @BindView(R.id.spinner_swing_mode)
  AppCompatSpinner spinnerSwing;
  @BindView(R.id.spinner_fan_speed)
  AppCompatSpinner spinnerFanSpeed;
  @BindView(R.id.spinner_fan_clock)
  AppCompatSpinner spinnerClock;
  private Unbinder unbinder;
  private GenericModule genericModule;

  /**
   * Fragments must be built here, since onCreate reads the module from these arguments.
   */
  public static BaiLeFuFanFragment newInstance(GenericModule genericModule) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("genericModule", genericModule);
    BaiLeFuFanFragment fragment = new BaiLeFuFanFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    genericModule = getArguments().getParcelable("genericModule");
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_bailefu_fan, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    // The switch is set before its listener is attached, so showing the saved state sends no
    // command.
    switchFan.setChecked(BaiLeFuFan.isTurnOn(genericModule));
    switchFan.setOnCheckedChangeListener(this);

    spinnerSwing.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
        getResources().getStringArray(R.array.array_fan_swing)));
    // The module's swing value is used directly as the index into the string array, so the array
    // order must match the values. Passing false skips the selection animation.
    spinnerSwing.setSelection(BaiLeFuFan.getSwingMode(genericModule), false);
    // The listener is attached only after the saved selection has been applied.
    spinnerSwing.setOnItemSelectedListener(this);

    spinnerFanSpeed.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
        getResources().getStringArray(R.array.array_fan_speed)));
    spinnerFanSpeed.setSelection(BaiLeFuFan.getFanSpeed(genericModule), false);
    spinnerFanSpeed.setOnItemSelectedListener(this);

    spinnerClock.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
        getResources().getStringArray(R.array.array_fan_clock)));
    spinnerClock.setSelection(BaiLeFuFan.getTime(genericModule), false);
    spinnerClock.setOnItemSelectedListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered only while resumed, so pushed updates reach updateUi only while the views are
    // bound.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(fanReceiver,
        new IntentFilter("generic_module_changed"));
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the registration in onResume; a second registration without this would deliver
    // each broadcast twice.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(fanReceiver);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Unlike the dryer screen, this sends without any network check.
   */
  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
    int viewId = compoundButton.getId();
    switch (viewId) {
      case R.id.switch_fan:
        BaiLeFuFan.setTurnOn(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()), state);
        break;
    }
  }

  /**
   * The position is sent as the value, for example the second entry of the speed array sends 1.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    final int viewId = parent.getId();
    if (viewId == R.id.spinner_swing_mode) {
      BaiLeFuFan.setSwingMode(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()), position);
    } else if (viewId == R.id.spinner_fan_speed) {
      BaiLeFuFan.setFanSpeed(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()), position);
    } else if (viewId == R.id.spinner_fan_clock) {
      BaiLeFuFan.setTime(getActivity(), genericModule, PrefUtils.loadUserId(getActivity()), position);
    }
  }

  /**
   * Nothing is sent when the selection is cleared.
   */
  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
  }

  private static void setSpinnerWithoutNotify(Spinner spinner, int position, AdapterView.OnItemSelectedListener l) {
    spinner.setOnItemSelectedListener(null);
    spinner.setSelection(position);
    spinner.setOnItemSelectedListener(l);
  }

  /**
   * Only the power switch is synced, from the first entry of bools_content; the spinners keep
   * their current selection.
   */
  private void updateUi(PushMsg.GenericModuleChanged changed) {
    boolean turnOn = GenericModule.isTrue(changed.bools_content, 0);
    // The listener is detached while the switch is set, so a state pushed from the device is not
    // sent back as a user command. Skipping an unchanged state avoids needless work.
    if (turnOn != switchFan.isChecked()) {
      switchFan.setOnCheckedChangeListener(null);
      switchFan.setChecked(turnOn);
      switchFan.setOnCheckedChangeListener(this);
    }
  }

  /**
   * A field rather than a local, so onPause can unregister the same instance that onResume
   * registered.
   */
  private final BroadcastReceiver fanReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();

      // The filter already limits delivery to this action; the check keeps the receiver correct if
      // it is registered more widely.
      if ("generic_module_changed".equals(action)) {
        PushMsg.GenericModuleChanged genericModuleChanged =
            intent.getParcelableExtra("genericModuleChanged");
        // Changes for other modules are ignored.
        if (genericModuleChanged.id == genericModule.id) {
          updateUi(genericModuleChanged);
        }
      }
    }
  };
}
