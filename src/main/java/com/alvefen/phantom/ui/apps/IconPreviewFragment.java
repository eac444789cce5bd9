/*
 * Shows up to two screenshot images on one page, taking both URLs from the fragment arguments and
 * loading each with Picasso. An empty or missing URL leaves that image view as the layout made it.
 */
package com.alvefen.phantom.ui.apps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvefen.phantom.R;
import com.squareup.picasso.Picasso;

/** One page of an app's screenshots on its detail screen: two images side by side (the second may be absent). */
public class IconPreviewFragment extends Fragment {

    /**
     * rightUrl may be null for a page with one screenshot; it is stored as-is and skipped later in
     * show.
     */
    public static IconPreviewFragment newInstance(String leftUrl, String rightUrl) {
        Bundle args = new Bundle();
        args.putString("left_url", leftUrl);
        args.putString("right_url", rightUrl);
        IconPreviewFragment fragment = new IconPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_icon_preview, container, false);
        show((ImageView) view.findViewById(R.id.img_preview_left), getArguments().getString("left_url"));
        show((ImageView) view.findViewById(R.id.img_preview_right), getArguments().getString("right_url"));
        return view;
    }

    /**
     * Loads only when url is neither null nor empty, so a missing second screenshot never starts a
     * request.
     */
    private void show(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).load(url).into(view);
        }
    }
}
