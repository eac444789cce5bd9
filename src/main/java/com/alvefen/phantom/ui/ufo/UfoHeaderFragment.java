/*
 * Shows one device's connectivity in a header: an empty connectivity string gives the default
 * image with the diagnosis button hidden, and any other value gives the offline image with the
 * button shown. The device identifier and the first connectivity string come from the arguments
 * that newInstance sets, and onCreate reads them. Once the view exists, a local broadcast receiver
 * takes "DeviceConnectivity" intents, keeps only those whose payload names this device, stores the
 * new string and reruns updateState. The receiver is registered in onViewCreated and unregistered
 * in onDestroyView, so it is bound to the view's lifetime.
 */
package com.alvefen.phantom.ui.ufo;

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
import android.widget.Button;
import android.widget.ImageView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.ui.SysCheckWebViewActivity;
import com.alvefen.phantom.util.StringUtils;
import com.alvefen.phantom.ui.fragments.BaseFragment;

public class UfoHeaderFragment extends BaseFragment {
    /**
     * Compared with each broadcast's device identifier, so updates meant for other devices are
     * dropped.
     */
    private String deviceIdentifier;
    /**
     * The last known connectivity, updated by the receiver, so a view created again later starts
     * from the newest state.
     */
    private String connectivityString;

    // views
    private ImageView stateImage;
    private Button checkOfflineButton;

    public static UfoHeaderFragment newInstance(String identifier, String connectivityString) {
        UfoHeaderFragment fragment = new UfoHeaderFragment();

        Bundle args = new Bundle();
        args.putString("extra_identifier", identifier);
        args.putString("extra_connectivity", connectivityString);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built by newInstance, because getArguments() is otherwise null
        // here; the keys must match the ones put there.
        deviceIdentifier = getArguments().getString("extra_identifier", "");
        connectivityString = getArguments().getString("extra_connectivity", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ufo_header, container, false);

        stateImage = (ImageView) view.findViewById(R.id.img_ufo_state);
        checkOfflineButton = (Button) view.findViewById(R.id.btn_check_up_offline);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered only after onCreateView has set both views, because the receiver writes to
        // them.
        registerConnectivityReceiver();

        checkOfflineButton.setOnClickListener(diagnosisClickListener);

        // Applies the argument value, or the last broadcast value, to the freshly inflated views.
        updateState(connectivityString);
    }

    /**
     * The string's content is never inspected: any non-empty value selects the offline image and a
     * visible button.
     */
    private void updateState(String connectivity) {
        if (StringUtils.isEmpty(connectivity)) {
            stateImage.setImageResource(R.drawable.ic_ufo_default);
            checkOfflineButton.setVisibility(View.GONE);
        } else {
            stateImage.setImageResource(R.drawable.ic_ufo_offline);
            checkOfflineButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onViewCreated; without it the receiver would go on
        // updating views that are gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectivityReceiver);
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        // Must equal the action checked in onReceive.
        filter.addAction("DeviceConnectivity");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectivityReceiver, filter);
    }

    private View.OnClickListener diagnosisClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SysCheckWebViewActivity.loadUrl(getActivity(), "https://smarthome.example/webview/diagnosis/", SysCheckWebViewActivity.class);
        }
    };

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("DeviceConnectivity".equals(action)) {
                // Broadcasts that lack the "device_connectivity" extra are skipped here, before
                // the extra is dereferenced.
                if (intent.getParcelableExtra("device_connectivity") != null) {
                    PushMsg.DeviceConnectivity connectivityObj = intent.getParcelableExtra("device_connectivity");
                    // The payload's device_identifier must be non-null, since equals is called on
                    // it.
                    if (connectivityObj.device_identifier.equals(deviceIdentifier)) {
                        connectivityString = connectivityObj.connectivity_string;
                        updateState(connectivityString);
                    }
                }
            }
        }
    };
}
