/*
 * Controls for one curtain module that arrives as a GenericModule argument. The open, draw and
 * stop buttons each send a command, but only when a network is active. The seek bar sends its
 * position once the user lets go. Every command goes through KaiGaoCurtain with the activity, the
 * module and the user id stored in preferences. Create it with newInstance so that onCreate can
 * read the module, and note that views are bound in onViewCreated and released in onDestroyView.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.KaiGaoCurtain;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

public class KaiGaoCurtainFragment extends Fragment {

    /**
     * Read from the arguments in onCreate and passed unchanged to every KaiGaoCurtain call.
     */
    private GenericModule genericModule;

    @BindView(R.id.bar_manual)
    SeekBar barManual;
    private Unbinder unbinder;

    public static KaiGaoCurtainFragment newInstance(GenericModule genericModule) {
        final Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putParcelable("genericModule", genericModule);

        final KaiGaoCurtainFragment fragment = new KaiGaoCurtainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        genericModule = getArguments().getParcelable("genericModule");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kai_gao_curtain, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view exists, and the Unbinder is kept so onDestroyView can
        // release the views while the fragment itself may live on.
        unbinder = ButterKnife.bind(this, view);

        // This must follow the bind call, because barManual is still null until ButterKnife fills
        // it.
        barManual.setOnSeekBarChangeListener(manualOperateCurtain);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears barManual, so nothing may touch the seek bar after this until onViewCreated runs
        // again.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_open_curtain)
    public void onOpenCurtainClick() {
        // Without an active network no command is sent and the user only sees a short toast. The
        // draw and stop handlers below follow the same pattern.
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            KaiGaoCurtain.openCurtain(getActivity(), genericModule,
                    PrefUtils.loadUserId(getActivity()));
        } else {
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_draw_curtain)
    public void onDrawCurtainClick() {
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            KaiGaoCurtain.drawCurtain(getActivity(), genericModule,
                    PrefUtils.loadUserId(getActivity()));
        } else {
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_stop_curtain)
    public void onStopCurtainClick() {
        if (NetworkUtils.hasActiveNetwork(getActivity())) {
            KaiGaoCurtain.stopCurtain(getActivity(), genericModule,
                    PrefUtils.loadUserId(getActivity()));
        } else {
            Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The two empty callbacks mean dragging sends nothing. For example, a drag from 10 to 60 sends
     * one command with 60 when the finger lifts.
     */
    private final SeekBar.OnSeekBarChangeListener manualOperateCurtain = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();

            // Reads the bar's final progress rather than a tracked value, so a tap without a drag
            // still sends the current position.
            KaiGaoCurtain.manualOperateCurtain(getActivity(), genericModule, progress, PrefUtils.loadUserId(getActivity()));
        }

    };
}
