package com.alvefen.mvp.ui.user.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.AppPrefs;

/**
 * The me tab (tab 3 of the main screen): the signed-in user, and the rows of what the code opens from here:
 * profile (rl_profile), basic settings (rl_basic_setting), version (rl_version) and feedback (rl_feedback).
 */
public class UserFragment extends BaseFragment {

    private TextView userNameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userNameView = (TextView) view.findViewById(R.id.tv_user_name);
        userNameView.setText(AppPrefs.getUserName(getContext()));
    }
}
