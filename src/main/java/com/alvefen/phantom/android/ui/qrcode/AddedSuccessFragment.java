/*
 * Final step of the add-device flow: shows a success tip with the device's name spliced in, and
 * offers two buttons. The name comes through the arguments bundle built by newInstance and is read
 * in onCreate. onViewCreated inserts it into the tip, using the views that onCreateView looked up.
 * Clicks go back to the hosting activity through the listener captured in onAttach: one restarts
 * at the scan step, the other closes the activity.
 */
package com.alvefen.phantom.android.ui.qrcode;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;

import com.alvefen.phantom.R;

public class AddedSuccessFragment extends Fragment implements View.OnClickListener {
    public static final String INTENT_EXTRA_DEVICE_NAME = "device_name";
    /**
     * Step position the host uses to build this fragment and to pick its step image.
     */
    public static final int INDEX = 2;

    private TextView mTipSuccess;
    private Button mAddAgainBtn;
    private Button mGoHomeBtn;

    private View rootView;
    private OnFragmentOperatorListener mListener;

    private String deviceName;
    private String tipText;

    public static AddedSuccessFragment newInstance(String name) {
        AddedSuccessFragment addedSuccessFragment = new AddedSuccessFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_EXTRA_DEVICE_NAME, name);
        addedSuccessFragment.setArguments(args);
        return addedSuccessFragment;
    }

    public AddedSuccessFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; a missing name becomes an empty string, which
        // leaves empty quotes in the tip.
        deviceName = getArguments().getString(INTENT_EXTRA_DEVICE_NAME, "");
        tipText = getResources().getString(R.string.tip_device_added);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_added_success, container, false);
        mAddAgainBtn = (Button) rootView.findViewById(R.id.btn_add_device_again);
        mGoHomeBtn = (Button) rootView.findViewById(R.id.btn_go_home);
        mTipSuccess = (TextView) rootView.findViewById(R.id.tv_tip_success);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The greedy pattern spans from the first opening curly quote to the last closing one, so
        // text reading add “x” and “y” done with name Lamp becomes add “Lamp” done.
        // quoteReplacement keeps any $ or backslash in the name literal, and a tip with no quoted
        // span is shown unchanged.
        mTipSuccess.setText(tipText.replaceFirst("“.*”", Matcher.quoteReplacement("“" + deviceName + "”")));
        mAddAgainBtn.setOnClickListener(this);
        mGoHomeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_device_again:
                // Passing null gives a fresh scan fragment, so the flow starts over.
                mListener.switchFragment(QRScanFragment.INDEX, null);
                break;
            case R.id.btn_go_home:
                mListener.parentActivityFinish();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentOperatorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentOperatorListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the activity once detached.
        mListener = null;
    }
}
