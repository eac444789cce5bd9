/*
 * Inflates the guide layout, binds it with ButterKnife and releases that binding when the view is
 * destroyed. Its two actions hand off to other screens: an outside viewer for a URL string
 * resource, and FenvavelUtil's login flow.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.phantom.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The camera-account guide: the link opens the camera's app page, the bind button opens the account's login.
 */
public class FenvavelAddGuideFragment extends Fragment {

    TextView linkApp;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fenvavel_add_guide, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    void linkApp() {
        // ACTION_VIEW lets the system choose which installed app handles the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fenvavel_app_url))));
    }

    void bindCamera() {
        FenvavelUtil.login(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is gone drops the fragment's references to views of the
        // destroyed layout.
        unbinder.unbind();
    }
}
