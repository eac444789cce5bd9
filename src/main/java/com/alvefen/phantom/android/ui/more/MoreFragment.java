/*
 * Shows a menu screen whose items each open another screen: four start activities by class, and
 * one hands a fixed address to InternalWebViewActivity. ButterKnife wires the click handlers once
 * the view exists and releases them when the view is destroyed. @Optional lets the layout leave
 * out any of these items without the binding failing. Resume and pause pass the same tag to a
 * matching pair of calls.
 */
package com.alvefen.phantom.android.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.alvefen.phantom.android.R;
import com.alvefen.phantom.android.ui.common.InternalWebViewActivity;

public class MoreFragment extends Fragment {
    private Unbinder unbinder;

    public MoreFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container; attaching it here would add it twice.
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds after the view exists. onDestroyView undoes this with unbind, so each view gets
        // exactly one binding.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag must match the one passed in onPause so that the two calls pair up.
        com.umeng.a.b_2.a("MoreTab");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.b_2.b("MoreTab");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only in onViewCreated, so this call relies on that method having run for
        // the current view.
        unbinder.unbind();
    }

    @Optional
    @OnClick(R.id.action_more_account)
    public void onUserInfoClick() {
        startActivity(new Intent(getActivity(), UserInfoActivity.class));
    }

    @Optional
    @OnClick(R.id.action_more_device)
    public void onDeviceInfoClick() {
        startActivity(new Intent(getActivity(), DeviceInfoActivity.class));
    }

    @Optional
    @OnClick(R.id.action_more_preference)
    public void onPreferenceClick() {
        startActivity(new Intent(getActivity(), PreferenceActivity.class));
    }

    @Optional
    @OnClick(R.id.action_more_about)
    public void onAboutUsClick() {
        startActivity(new Intent(getActivity(), AboutUsActivity.class));
    }

    /**
     * 在线商城
     */
    @Optional
    @OnClick(R.id.action_more_mall)
    public void onOnlineShopClick() {
        // getActivity() is the context for the launch; clicks arrive only while the view is bound,
        // when the fragment is attached.
        InternalWebViewActivity.loadUrl(getActivity(), "http://vendor.example/products");
    }
}
