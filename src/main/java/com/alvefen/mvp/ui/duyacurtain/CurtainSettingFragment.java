/*
 * Guides the user through a three-step trip setting for a curtain or shutter: step 0 checks the
 * direction, step 1 sets the first limit, and step 2 sets the second limit and saves. The step
 * field and presenter.isShutter() together drive refreshButtons, which decides which buttons are
 * visible and what the icon and labels show. Clicks are turned into presenter commands in onclick,
 * while the hold-to-move tune buttons use onTouch so that the presenter gets a start on press and
 * a stop on release. The fragment registers with the presenter in onViewCreated and passes null in
 * its place in onDestroyView.
 */
package com.alvefen.mvp.ui.duyacurtain;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.R;

public class CurtainSettingFragment extends BaseFragment implements View.OnTouchListener, DuyaCurtainContract.SettingView {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.btn_center)
    Button btnCenter;
    @BindView(R.id.btn_reverse)
    Button btnReverse;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_tune_up)
    Button btnTuneUp;
    @BindView(R.id.btn_tune_down)
    Button btnTuneDown;
    @BindView(R.id.btn_tiny_up)
    Button btnTinyUp;
    @BindView(R.id.btn_tiny_down)
    Button btnTinyDown;

    private DuyaCurtainContract.Presenter presenter;
    private DuyaCurtainContract.CallBack callBack;

    /**
     * Takes the values 0, 1 and 2. Only the next button changes it, and it never goes back down.
     */
    private int step = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curtain_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The tune buttons have no click binding; their movement is driven by onTouch.
        btnTuneUp.setOnTouchListener(this);
        btnTuneDown.setOnTouchListener(this);
        // refreshButtons reads presenter, so this relies on onAttach having set it.
        refreshButtons();
        presenter.addSettingView(this);
    }

    @OnClick({R.id.btn_left, R.id.btn_right, R.id.btn_center, R.id.btn_reverse, R.id.btn_next, R.id.btn_tiny_up, R.id.btn_tiny_down})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // On a shutter, left and right send a tiny step; on a curtain they call tune, with
                // true matching the close label set in refreshButtons.
                if (presenter.isShutter()) {
                    presenter.tinyTune(true, false);
                } else {
                    presenter.tune(true);
                }
                break;
            case R.id.btn_right:
                if (presenter.isShutter()) {
                    presenter.tinyTune(false, false);
                } else {
                    presenter.tune(false);
                }
                break;
            case R.id.btn_center:
                // The center button is shown only for curtains past step 0: at step 1 it sends
                // tune(true), labelled close, and at step 2 it sends tune(false), labelled open.
                presenter.tune(step == 1);
                break;
            case R.id.btn_reverse:
                presenter.reverse();
                break;
            case R.id.btn_next:
                // At step 0, next sends settingTrip(true, true) and moves to step 1. At step 1 it
                // sends settingTrip(false, true), moves to step 2 and redraws, then sends
                // settingTrip(true, false). At step 2 it sends settingTrip(false, false) and stays
                // at step 2.
                if (step == 0) {
                    presenter.settingTrip(true, true);
                    step = 1;
                    refreshButtons();
                } else if (step == 1) {
                    presenter.settingTrip(false, true);
                    step = 2;
                    refreshButtons();
                    presenter.settingTrip(true, false);
                } else {
                    presenter.settingTrip(false, false);
                }
                break;
            case R.id.btn_tiny_up:
                presenter.tinyTune(true, false);
                break;
            case R.id.btn_tiny_down:
                presenter.tinyTune(false, false);
                break;
        }
    }

    private void refreshButtons() {
        boolean isShutter = presenter.isShutter();
        // Tune and tiny buttons appear only for shutters past step 0; left, right and reverse only
        // at step 0; center only for curtains past step 0. For example, a curtain at step 1 shows
        // just center and next.
        btnTuneUp.setVisibility(!isShutter || step == 0 ? View.GONE : View.VISIBLE);
        btnTuneDown.setVisibility(!isShutter || step == 0 ? View.GONE : View.VISIBLE);
        btnTinyUp.setVisibility(!isShutter || step == 0 ? View.GONE : View.VISIBLE);
        btnTinyDown.setVisibility(!isShutter || step == 0 ? View.GONE : View.VISIBLE);
        btnLeft.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        btnRight.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        btnReverse.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        btnCenter.setVisibility(isShutter || step == 0 ? View.GONE : View.VISIBLE);
        // The labels follow the visibility above: the step 1 and 2 texts are set only on buttons
        // that are visible from step 1 on, and next turns into save at step 2.
        switch (step) {
            case 0:
                ivIcon.setImageResource(isShutter ? R.drawable.ic_shutter_setting_check : R.drawable.ic_curtain_setting_check);
                btnLeft.setText(isShutter ? R.string.text_tiny_up : R.string.text_curtain_close2);
                btnRight.setText(isShutter ? R.string.text_tiny_down : R.string.text_curtain_open2);
                btnReverse.setText(R.string.text_curtain_reverse);
                btnNext.setText(R.string.text_next_step);
                break;
            case 1:
                ivIcon.setImageResource(isShutter ? R.drawable.ic_shutter_setting_top : R.drawable.ic_curtain_setting_close);
                btnReverse.setText(R.string.text_stop);
                btnNext.setText(R.string.text_next_step);
                btnCenter.setText(R.string.text_curtain_close2);
                break;
            case 2:
                ivIcon.setImageResource(isShutter ? R.drawable.ic_shutter_setting_down : R.drawable.ic_curtain_setting_open);
                btnReverse.setText(R.string.text_stop);
                btnNext.setText(R.string.text_save);
                btnCenter.setText(R.string.text_curtain_open2);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement CallBack, this cast throws ClassCastException.
        callBack = (DuyaCurtainContract.CallBack) context;
        if (callBack != null) {
            presenter = callBack.getPresenter();
        }
    }

    /**
     * Returns false so the button keeps its normal pressed-state handling. Only DOWN, UP and CANCEL reach
     * the presenter.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The first argument of pressTune is true on press and false on release, and the second
        // tells the up button from the down button. CANCEL counts as a release, so a gesture taken
        // over by a parent still ends with a stop.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(view.getId() == R.id.btn_tune_up){
                    presenter.pressTune(true, true);
                }else if(view.getId() == R.id.btn_tune_down){
                    presenter.pressTune(true, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(view.getId() == R.id.btn_tune_up){
                    presenter.pressTune(false,true);
                }else if(view.getId() == R.id.btn_tune_down){
                    presenter.pressTune(false, false);
                }
                break;
        }
        return false;
    }

    @Override
    public void enableTune(boolean tuneUp, boolean tuneDown) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter gets null in place of this fragment, so it stops holding a reference to a
        // view that is gone.
        presenter.addSettingView(null);
    }
}
