/*
 * Native control page for the curtain module. The open, draw and stop buttons send boolean
 * commands, and releasing the seek bar sends its position as a mode value. All of these go through
 * the presenter that the host activity provides. The seek bar takes its progress from the
 * presenter's current module, both when the view is created and on each update.
 */
package com.alvefen.mvp.ui.generic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.mvp.data.device.GenericModule;
import com.alvefen.mvp.ui.generic.FragmentView;
import com.alvefen.mvp.ui.generic.GenericModuleContract;
import com.alvefen.phantom.R;

public class KaiGaoCurtainFragment extends FragmentView {
    /**
     * Set in onAttach from the host activity. Every command and every module read goes through it.
     */
    private GenericModuleContract.CallBack callBack;
    private Unbinder unbinder;
    @BindView(R.id.bar_manual)
    SeekBar barManual;

    private final SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Mode is sent only when the user lets go, not on each progress step.
                    // Releasing at 60 sends updateMode(0, 60).
                    int index = 0;
                    int progress = seekBar.getProgress();
                    callBack.getPresenter().updateMode(index, progress);
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kai_gao_curtain, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Starts the bar at the presenter's current mode, so a recreated view shows the present
        // state.
        barManual.setProgress(callBack.getPresenter().getGenericModule().basics.mode);
        barManual.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets barManual back to null, so later updateModule calls return early.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Open and draw both use index 0, with false for open and true for draw. Stop uses index 1
     * with false.
     */
    @OnClick(R.id.btn_open_curtain)
    public void onOpenCurtainClick() {
        int index = 0;
        boolean flag = false;
        callBack.getPresenter().updateBool(index, flag);
    }

    @OnClick(R.id.btn_draw_curtain)
    public void onDrawCurtainClick() {
        int index = 0;
        boolean flag = true;
        callBack.getPresenter().updateBool(index, flag);
    }

    @OnClick(R.id.btn_stop_curtain)
    public void onStopCurtainClick() {
        int index = 1;
        boolean flag = false;
        callBack.getPresenter().updateBool(index, flag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement CallBack.
        callBack = (GenericModuleContract.CallBack) context;
    }

    @Override
    protected void updateModule(GenericModule module) {
        // Updates can arrive before the view is bound or after it is torn down, and both cases are
        // skipped.
        if (barManual == null) {
            return;
        }
        // The progress comes from the presenter's module, not from the module passed in.
        barManual.setProgress(callBack.getPresenter().getGenericModule().basics.mode);
    }
}
