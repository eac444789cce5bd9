/*
 * Runs the interactive setup step for one device. It reads the device id from its arguments,
 * injects a CurtainConfigPresenter, attaches itself and passes on the id. The forward and backward
 * buttons are press-and-hold controls: touch down starts movement through the presenter and
 * release stops it. The save/next button and the two fine-tune buttons are plain clicks. The
 * presenter drives the screen back through showImage, showText, showTime and finishThis, and
 * finishThis closes the whole host activity.
 */
package com.alvefen.mvp.ui.curtain.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;

import javax.inject.Inject;

public class SetupFragment extends BaseFragment implements View.OnTouchListener, CurtainConfigContract.View {

    @Inject CurtainConfigPresenter presenter;

    @BindView(R.id.btn) Button btnSave;
    @BindView(R.id.forward) Button btnForward;
    @BindView(R.id.backward) Button btnBackward;
    @BindView(R.id.diagram) ImageView ivImg;
    @BindView(R.id.count_down) TextView tvTime;

    /**
     * showImage and showText index these parallel two-entry arrays, so index 0 gives the first
     * image and label and index 1 the second. Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] imageResIds = {R.drawable.setup_up, R.drawable.setup_bottom};
    private static final String[] buttonTexts = {"下一步", "保存"};

    /**
     * The Long is unboxed by putLong, so a null id throws NullPointerException here.
     */
    public static SetupFragment newInstance(Long id) {
        SetupFragment f = new SetupFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setup, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound before the touch listeners are attached below, and the presenter
        // must be injected before attachView and setDeviceId.
        ButterKnife.bind(this, view);
        ((PhantomApp) getActivity().getApplication()).getAppComponent().inject(this);
        presenter.attachView(this);
        presenter.setDeviceId(getArguments().getLong("id"));
        btnForward.setOnTouchListener(this);
        btnBackward.setOnTouchListener(this);
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void showImage(int index) {
        ivImg.setImageResource(imageResIds[index]);
    }

    @Override
    public void showText(int index) {
        btnSave.setText(buttonTexts[index]);
    }

    @Override
    public void showTime(int time) {
        // The countdown number is formatted into the text_curtain_config_time string resource.
        tvTime.setText(getString(R.string.text_curtain_config_time, time));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    @OnClick({R.id.btn, R.id.forward_tune, R.id.backward_tune})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn:
                presenter.clickButton();
                break;
            case R.id.forward_tune:
                presenter.tinyPositive();
                break;
            case R.id.backward_tune:
                presenter.tinyNegative();
                break;
        }
    }

    @Override
    public void finishThis() {
        getActivity().finish();
    }

    /**
     * Down starts movement, and up or cancel stops it. Any view other than forward is treated as backward.
     * Returning false leaves the button's own pressed-state handling in place.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.forward) {
                presenter.movePositive(true);
            } else {
                presenter.moveNegative(true);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (view.getId() == R.id.forward) {
                presenter.movePositive(false);
            } else {
                presenter.moveNegative(false);
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
