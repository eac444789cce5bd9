/*
 * Shows a state image and an offline-check button for one device, identified by a string
 * identifier. Arguments from newInstance are read in onCreate, and the channel count is derived
 * from the identifier. onViewCreated registers a local broadcast receiver, then draws the image
 * and sets the button's visibility. The receiver keeps connectivity and channelStatus current for
 * pushes that match this identifier. onDestroyView unregisters it, so the registration lasts as
 * long as the view.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alvefen.mvp.util.DeviceUtil;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.ui.SysCheckWebViewActivity;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.util.StringUtils;

public class PProHeaderFragment extends BaseFragment {
    private ImageView stateImage;
    private Button offlineButton;
    private String identifier;
    private String connectivity;
    private int channelStatus;
    private int channelCount;

    /**
     * Opens SysCheckWebViewActivity on a fixed diagnosis page when the offline button is tapped.
     */
    private View.OnClickListener webClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SysCheckWebViewActivity.loadUrl(getActivity(), "https://smarthome.example/webview/diagnosis/",
                    SysCheckWebViewActivity.class);
        }
    };

    public static PProHeaderFragment newInstance(String identifier, String connectivity,
            int channelStatus) {
        PProHeaderFragment fragment = new PProHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_identifier", identifier);
        bundle.putString("extra_connectivity", connectivity);
        bundle.putInt("extra_status", channelStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys default to empty strings and status 0. getArguments itself must be
        // non-null, so the fragment has to be created through newInstance.
        identifier = getArguments().getString("extra_identifier", "");
        connectivity = getArguments().getString("extra_connectivity", "");
        channelStatus = getArguments().getInt("extra_status", 0);
        // Computed once from the identifier; only channelStatus changes later, through broadcasts.
        channelCount = DeviceUtil.typeFromIdentifier(identifier).getWallSwitchChannelCount();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppro_header, container, false);
        stateImage = (ImageView) view.findViewById(R.id.img_ppro_state);
        offlineButton = (Button) view.findViewById(R.id.btn_check_up_offline);
        offlineButton.setOnClickListener(webClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered before the first refresh, so pushes that arrive afterwards update the views.
        // It pairs with the unregister in onDestroyView.
        registerConnectivityReceiver();
        refreshStateImage();
        updateOfflineVisibility();
    }

    private void updateOfflineVisibility() {

        // The button is shown whenever any connectivity string is present and hidden when the
        // string is null or empty.
        if (StringUtils.isEmpty(connectivity)) {
            offlineButton.setVisibility(View.GONE);
        } else {
            offlineButton.setVisibility(View.VISIBLE);
        }
    }

    private void refreshStateImage() {
        // Counts other than 1 or 2 (a three-channel panel, W) fall back to the triple image.
        int imgRes = R.drawable.list_drawable_ppro_triple_d;
        switch (channelCount) {
            case 1:
                imgRes = R.drawable.list_drawable_ppro_single_d;
                break;
            case 2:
                imgRes = R.drawable.list_drawable_ppro_double_d;
                break;
        }
        // getDrawable with a theme argument needs API 21; older versions fall back to the
        // single-argument form.
        Drawable drawable = Build.VERSION.SDK_INT >= 21 ? getResources().getDrawable(imgRes, null)
                : getResources().getDrawable(imgRes);
        stateImage.setImageDrawable(drawable);
        // The level is set only after the drawable is attached, because refreshChannelLevel reads
        // it back from the ImageView.
        refreshChannelLevel();
    }

    private void refreshChannelLevel() {
        // The raw channel status becomes the drawable's level, so a drawable that varies by level
        // shows the matching state.
        stateImage.getDrawable().setLevel(channelStatus);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same receiver instance that registerConnectivityReceiver added, so no
        // broadcast reaches a destroyed view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectivityReceiver);
    }

    private void registerConnectivityReceiver() {
        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction("DeviceConnectivity");
        connectFilter.addAction("WallSwitchesChanged");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(connectivityReceiver, connectFilter);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action carries its own parcelable extra. Pushes whose device_identifier differs
            // from this fragment's identifier are ignored.
            if ("DeviceConnectivity".equals(intent.getAction())) {
                PushMsg.DeviceConnectivity connectivity =
                        intent.getParcelableExtra("device_connectivity");
                if (connectivity != null && connectivity.device_identifier.equals(identifier)) {
                    // The qualified name is needed because the local variable shadows the field.
                    PProHeaderFragment.this.connectivity = connectivity.connectivity_string;
                    updateOfflineVisibility();
                }
            } else if ("WallSwitchesChanged".equals(intent.getAction())) {
                PushMsg.WallSwitchChanged statusChanged =
                        intent.getParcelableExtra("wallSwitchChanged");
                if (statusChanged != null && statusChanged.device_identifier.equals(identifier)) {
                    // Only the level is refreshed; the image itself stays as chosen from
                    // channelCount.
                    channelStatus = statusChanged.getChannelStatus();
                    refreshChannelLevel();
                }
            }
        }
    };
}
