/*
 * Shows one page of a step-by-step guide as an image with a line of step text. The factory stores
 * both values in the fragment's arguments, onCreate copies them into fields, onCreateView finds
 * the two views, and onViewCreated writes the stored values into them, relying on the lifecycle
 * calling these in that order.
 */
package com.alvefen.phantom.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.phantom.R;

public class GuideFragment extends Fragment {

    private String stepText;
    private int backgroundResId;

    private ImageView guideImage;
    private TextView stepTextView;

    /**
     * The values go in the arguments bundle rather than through a constructor, so the framework
     * can rebuild the fragment with them after recreation.
     */
    public static GuideFragment newInstance(String stepText, int backgroundRes) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("step_text", stepText);
        bundle.putInt("bg_res", backgroundRes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment not made through newInstance has null arguments and fails here; missing keys
        // fall back to an empty text and the first guide drawable.
        stepText = getArguments().getString("step_text", "");
        backgroundResId = getArguments().getInt("bg_res", R.drawable.ic_guide_1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_guide, container, false);
        guideImage = (ImageView) root.findViewById(R.id.img_guide);
        stepTextView = (TextView) root.findViewById(R.id.tv_guide_step);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        guideImage.setImageResource(backgroundResId);
        stepTextView.setText(stepText);
    }
}
