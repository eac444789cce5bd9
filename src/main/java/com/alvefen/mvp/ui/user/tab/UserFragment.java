/*
 * The me tab shows the stored user name and opens the profile, basic setting, version and feedback
 * screens from its rows. The name is read from the prefs both when the view is created and on
 * every resume, so a name saved by the profile screen shows up on return.
 */
package com.alvefen.mvp.ui.user.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.mvp.ui.user.profile.UserProfileActivity;
import com.alvefen.mvp.ui.version.VersionActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.ui.BasicSettingActivity;
import com.alvefen.phantom.ui.FeedbackActivity;
import com.alvefen.phantom.utils.PhantomUtil;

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
        // Read from the prefs, which the profile screen writes after a successful save.
        userNameView.setText(AppPrefs.getUserName(getContext()));
        view.findViewById(R.id.rl_profile).setOnClickListener(v -> startActivity(new Intent(getActivity(), UserProfileActivity.class)));
        // Basic settings open with the third entry of the array that `PhantomUtil.getUserHomeInfo`
        // returns.
        view.findViewById(R.id.rl_basic_setting).setOnClickListener(v -> BasicSettingActivity.launch(getActivity(), PhantomUtil.getUserHomeInfo(getContext())[2]));
        view.findViewById(R.id.rl_version).setOnClickListener(v -> startActivity(new Intent(getActivity(), VersionActivity.class)));
        view.findViewById(R.id.rl_feedback).setOnClickListener(v -> startActivity(new Intent(getActivity(), FeedbackActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // the profile screen may have changed the name
        userNameView.setText(AppPrefs.getUserName(getContext()));
    }
}
