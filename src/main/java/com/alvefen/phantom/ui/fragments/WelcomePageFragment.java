/*
 * Shows one welcome page made of three images whose drawable resource ids arrive in the fragment
 * arguments. newInstance stores the three ids under separate keys. onCreateView only inflates the
 * layout. onViewCreated binds the image views and then sets each image from the arguments. The
 * fragment must therefore be built through newInstance so the arguments bundle exists when the
 * view is created.
 */
package com.alvefen.phantom.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;

public class WelcomePageFragment extends Fragment {

    private static final String EXTRA_HEAD_IMG = "extra_head_img";
    private static final String EXTRA_TEXT_IMG = "extra_TEXT_img";
    private static final String EXTRA_ICON_IMG = "extra_icon_img";

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_text)
    ImageView ivText;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    /**
     * Android needs this empty constructor to recreate the fragment; the ids survive that because
     * they live in the arguments bundle.
     */
    public WelcomePageFragment() {
    }

    public static WelcomePageFragment newInstance(int headImgId, int iconId, int textId) {
        WelcomePageFragment fragment = new WelcomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_HEAD_IMG, headImgId);
        bundle.putInt(EXTRA_ICON_IMG, iconId);
        bundle.putInt(EXTRA_TEXT_IMG, textId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the setImageResource calls, because the three image fields stay
        // null until then.
        ButterKnife.bind(this, view);
        Bundle arg = getArguments();
        ivHead.setImageResource(arg.getInt(EXTRA_HEAD_IMG));
        ivIcon.setImageResource(arg.getInt(EXTRA_ICON_IMG));
        ivText.setImageResource(arg.getInt(EXTRA_TEXT_IMG));
    }

}
