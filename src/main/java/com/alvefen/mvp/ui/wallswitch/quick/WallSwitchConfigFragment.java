/*
 * Shows a title-less dialog that lists the wall-switch channels of one device, with a progress bar
 * standing for the loading state. The device id travels through the fragment arguments from
 * newInstance to onViewCreated. There the views are bound, the presenter is injected and attached,
 * and initData is called with that id. The presenter then drives the view back through the
 * contract methods, and item clicks in the adapter go straight to presenter.onItemClick.
 */
package com.alvefen.mvp.ui.wallswitch.quick;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;
import com.alvefen.phantom.android.ui.wallswitch.ChannelAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import javax.inject.Inject;

public class WallSwitchConfigFragment extends DialogFragment implements WallSwitchContract.View {

    @BindView(R.id.recycler_wall_switch_channel)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private ChannelAdapter adapter;

    @Inject
    WallSwitchPresenter presenter;

    /**
     * putLong takes a primitive, so a null deviceId throws NullPointerException on unboxing here;
     * the key must match the one read in onViewCreated.
     */
    public static WallSwitchConfigFragment newInstance(Long deviceId) {
        WallSwitchConfigFragment fragment = new WallSwitchConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_device_id", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wall_switch_config, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window.requestFeature must be called before the dialog's content is set, which is why
        // the title is removed here rather than in onViewCreated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setTitle("");
        // Binding comes first because recyclerView and progressBar stay null until ButterKnife
        // fills them.
        ButterKnife.bind(this, view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Injection
        PhantomApp app = (PhantomApp) getActivity().getApplication();
        // Injection must come before the adapter is built: the method reference
        // presenter::onItemClick reads the presenter field when it is created and would throw
        // NullPointerException if the field were still null.
        app.getAppComponent().inject(this);
        // View
        adapter = new ChannelAdapter(getContext(), presenter::onItemClick);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity())
                .colorResId(R.color.page_bg_gray)
                .size(3)
                .build());

        // attachView runs before initData so the presenter already has a view to send channels or
        // the loading state to as soon as it starts loading.
        presenter.attachView(this);
        presenter.initData(getArguments().getLong("extra_device_id"));
    }

    @Override
    public void showToast(String message) {
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    /** BaseView asks for it; the panel's progress bar stands for the loading state. */
    @Override
    public void showLoadingDialog(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showWallSwitchChannel(List<WallSwitchChannel> channels) {
        // The progress bar is hidden on every delivery, so an empty list still ends the loading
        // state.
        progressBar.setVisibility(View.GONE);
        adapter.setChannels(channels);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the fragment's destruction on to the presenter, pairing with the attachView call
        // in onViewCreated.
        presenter.onDestroy();
    }
}
