/*
 * Shows the warning page that opens the travel setup. The back button finishes the host activity.
 * The go button calls the host's clickNext through the CallBack captured when the fragment
 * attaches.
 */
package com.alvefen.mvp.ui.curtain.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvefen.phantom.R;

public class WarnFragment extends Fragment {

    CurtainConfigContract.CallBack callBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_warn, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((Button) view.findViewById(R.id.back)).setOnClickListener(v -> getActivity().finish());
        ((Button) view.findViewById(R.id.go)).setOnClickListener(v -> callBack.clickNext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to implement CurtainConfigContract.CallBack; any
        // other host makes attach throw ClassCastException.
        callBack = (CurtainConfigContract.CallBack) context;
    }
}
