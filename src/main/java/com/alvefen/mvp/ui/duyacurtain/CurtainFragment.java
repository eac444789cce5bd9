/*
 * Shows a curtain or shutter control page whose presenter comes from the host activity in onAttach
 * and is used in every later step. onViewCreated asks the presenter whether the device is a
 * shutter, places the matching custom view in the container, registers this fragment with
 * addUsedView, and forwards drag gestures from that view to tunePercent. The stop and tiny up/down
 * buttons go through click, which sends no command while presenter.enable() is false. The
 * presenter drives the screen back through updatePercent, enableTune and showErrorView, and the
 * container stays invisible until the first updatePercent call.
 */
package com.alvefen.mvp.ui.duyacurtain;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.mvp.ui.widget.ErrorView;
import com.alvefen.phantom.R;

public class CurtainFragment extends BaseFragment implements DuyaCurtainContract.UsedView {

    @BindView(R.id.curtain_view_container)
    FrameLayout curtainViewContainer;
    @BindView(R.id.btn_stop)
    Button btnStop;
    @BindView(R.id.btn_tiny_up)
    Button btnTinyUp;
    @BindView(R.id.btn_tiny_down)
    Button btnTinyDown;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBtn;
    @BindView(R.id.error_view)
    ErrorView errorView;

    /**
     * Set in onAttach from the host activity, which must implement CallBack; onViewCreated already
     * dereferences presenter, so it relies on onAttach having run first.
     */
    DuyaCurtainContract.Presenter presenter;
    DuyaCurtainContract.CallBack callBack;
    /**
     * Either a CustomCurtainView or a CustomShutterView, chosen once in onViewCreated; every
     * percent and enable update goes through this interface.
     */
    private DuyaCurtainContract.CurtainView curtainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_curtain, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("onViewCreated", "onViewCreated");
        // Binding has to come before the container and buttons are touched below, otherwise those
        // fields are still null.
        ButterKnife.bind(this, view);
        // Both branches add the chosen view to fill the container, so the layout only has to
        // supply one FrameLayout.
        if(!presenter.isShutter()){
            CustomCurtainView customCurtainView = new CustomCurtainView(getActivity());
            curtainViewContainer.addView(customCurtainView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            curtainView = customCurtainView;
        }else{
            CustomShutterView customShutterView = new CustomShutterView(getActivity());
            curtainViewContainer.addView(customShutterView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            curtainView = customShutterView;
        }
        // Kept hidden until updatePercent makes it visible, so no position is shown before the
        // presenter reports one.
        curtainViewContainer.setVisibility(View.INVISIBLE);
        presenter.addUsedView(this);

        curtainView.setCallBack(new DuyaCurtainContract.CurtainViewCallBack() {
            @Override
            public void onPercentChange(float percent) {
                // The 0..1 fraction is scaled and truncated, e.g. 0.456 becomes 45. While the view
                // is being moved, only the stop button is shown; updatePercent swaps back to the
                // bottom button row.
                presenter.tunePercent((int) (percent*100));
                btnStop.setVisibility(View.VISIBLE);
                layoutBtn.setVisibility(View.GONE);
            }

            @Override
            public void onClickDisable() {
                Log.i("curtainView", "0-----");
                // A touch on a disabled view offers the way to the setting page instead of moving
                // anything.
                showSettingToast(presenter.isShutter());
            }
        });
        // Shutters label the tiny buttons up and down, curtains label them close and open; the
        // commands sent in click are the same either way.
        btnTinyUp.setText(presenter.isShutter()? R.string.text_tiny_up : R.string.text_tiny_close);
        btnTinyDown.setText(presenter.isShutter() ? R.string.text_tiny_down : R.string.text_tiny_open);
    }

    @Override
    public void showSettingDialog(boolean isShutter) {
        // The curtain or shutter label fills both placeholders of the message; the positive button
        // dismisses the dialog before handing control to callBack.gotoSetting().
        String curtainString = getString(isShutter ? R.string.text_shutter :
                R.string.text_curtain);
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.text_set_duya_curtain_please, curtainString, curtainString))
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.text_goto_setting, (dialog, which) -> {
                    dialog.dismiss();
                    callBack.gotoSetting();
                })
                .create().show();
    }

    @Override
    public void showSettingToast(boolean isShutter) {
        // Snackbar.make needs a view to attach to, so nothing is shown once the fragment's view is
        // gone.
        if(getView() != null){
            Snackbar.make(getView(), R.string.toast_set_path_please, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.text_goto_setting, b -> {
                        callBack.gotoSetting();
                    })
                    .setActionTextColor(getResources().getColor(android.R.color.white))
                    .show();
        }
    }

    @Override
    public void updatePercent(int percent) {
        // A value of 0xFF disables the view and draws it at 0; any other value is read as a
        // percent, e.g. 45 becomes 0.45. The stop/button-row swap undoes the one made in
        // onPercentChange.
        curtainViewContainer.setVisibility(View.VISIBLE);
        if(percent == 0xFF){
            curtainView.updateEnable(false);
            curtainView.updatePercent(0.0f);
        }else{
            curtainView.updateEnable(true);
            curtainView.updatePercent(percent/100.0f);
        }
        btnStop.setVisibility(View.GONE);
        layoutBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableTune(boolean tinyUp, boolean tinyDown) {
        btnTinyUp.setEnabled(tinyUp);
        btnTinyDown.setEnabled(tinyDown);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement CallBack, this cast throws ClassCastException.
        callBack = (DuyaCurtainContract.CallBack)context;
        if(callBack != null){
            presenter = callBack.getPresenter();
        }
    }

    @OnClick({R.id.btn_stop, R.id.btn_tiny_up, R.id.btn_tiny_down})
    public void click(View view){
        // While the presenter is not enabled, no command is sent and the user is pointed to the
        // setting page instead.
        if(!presenter.enable()){
            showSettingToast(presenter.isShutter());
            Log.i("click", "-----");
            return;
        }
        switch (view.getId()){
            case R.id.btn_stop:
                presenter.stopMove();
                break;
            case R.id.btn_tiny_up:
                // The second argument is true on this page; the setting page passes false for its
                // tiny buttons.
                presenter.tinyTune(true, true);
                break;
            case R.id.btn_tiny_down:
                presenter.tinyTune(false, true);
                break;
        }
    }


    @Override
    public void showErrorView(String errorMsg) {
        // A null message hides the error view; any other message shows it with a retry action that
        // calls presenter.initCurtain().
        errorView.setVisibility(errorMsg == null ? View.GONE : View.VISIBLE);

        if (errorMsg != null) {
            errorView.showError(errorMsg, view -> presenter.initCurtain());
        }
    }
}
