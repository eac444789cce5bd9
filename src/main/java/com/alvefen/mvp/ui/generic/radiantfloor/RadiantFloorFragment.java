/*
 * Shows one radiant-floor device's power switch and temperature, loaded by an id passed in the
 * fragment arguments. Once the view exists, the fragment binds its views, gets its presenter
 * injected, attaches itself and asks the presenter to load. After that, the presenter pushes state
 * back through showTemp and showSwitchPower, and the three clickable controls forward taps to the
 * presenter. The presenter is released in onDestroy.
 */
package com.alvefen.mvp.ui.generic.radiantfloor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;

import javax.inject.Inject;

public class RadiantFloorFragment extends BaseFragment implements RadiantFloorContract.View {

    @Inject RadiantFloorPresenter presenter;

    @BindView(R.id.switch_power) SwitchCompat switchCompat;

    @BindView(R.id.iv_temp_add) ImageView ivTempAdd;

    @BindView(R.id.iv_temp_reduce) ImageView ivTempReduce;

    @BindView(R.id.tv_temp) TextView tvTemp;

    @BindView(R.id.layout_adjust_temp) RelativeLayout layoutAdjustTemp;

    /**
     * The id is unboxed when stored, so it must not be null; onViewCreated reads it back under the
     * same "id" key.
     */
    public static RadiantFloorFragment newInstance(Long id){
        RadiantFloorFragment fragment = new RadiantFloorFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radiant_floor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound and the presenter injected before attachView and initData, so any state
        // the presenter pushes while loading lands on bound views.
        ButterKnife.bind(RadiantFloorFragment.this, view);
        ((PhantomApp) getActivity().getApplication()).getAppComponent().inject(RadiantFloorFragment.this);

        presenter.attachView(RadiantFloorFragment.this);
        // getLong yields 0 if the "id" argument is absent.
        presenter.initData(getArguments().getLong("id"));
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void showTemp(int temp) {
        tvTemp.setText(getString(R.string.text_temperature_int, temp));
    }

    @Override
    public void showSwitchPower(boolean isOpen) {
        switchCompat.setChecked(isOpen);
        // The temperature controls show only while the switch is on; turning power off hides them
        // with GONE, which also frees their space.
        layoutAdjustTemp.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @OnClick({R.id.switch_power, R.id.iv_temp_add, R.id.iv_temp_reduce})
    @Instrumented
    public void onClick(View v) {
        // The click is handed to VdsAgent first, then routed to the presenter by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.switch_power:
                presenter.powerSwitch();
                break;
            case R.id.iv_temp_add:
                presenter.addTemp();
                break;
            case R.id.iv_temp_reduce:
                presenter.reduceTemp();
                break;
            default:
                break;
        }
    }
}
