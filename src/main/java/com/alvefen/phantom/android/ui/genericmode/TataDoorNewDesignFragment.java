/*
 * Drives a two-position door button. A click plays a half-turn that calls TataDoor.setTurnOn with
 * true as it starts. When that turn ends, the reverse half-turn is scheduled two seconds later and
 * calls setTurnOn with false. Both animation listeners and the click handler share the inAnimation
 * and doorOpen flags. The Handler holds the pending automatic close, which each click and
 * onDestroyView clear. The module reaches onCreate only through the arguments Bundle, so instances
 * must come from newInstance.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.TataDoor;
import com.alvefen.phantom.android.util.PrefUtils;

public class TataDoorNewDesignFragment extends Fragment {

    /**
     * Milliseconds between the end of the opening rotation and the automatic start of the closing
     * one.
     */
    private static final int AUTO_OFF_DELAY = 2000;

    private GenericModule module;

    private ImageView tataHoloView;
    private ImageView tataButtonView;

    private RotateAnimation off2On;
    private RotateAnimation on2Off;

    /**
     * True from an animation's start to its end; clicks in that window do not start another
     * rotation.
     */
    private boolean inAnimation = false;

    /**
     * Changed only in onAnimationEnd, so it reflects the last finished turn and decides which
     * animation the next click plays.
     */
    private boolean doorOpen = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; only the delayed auto-close
     * Runnable is posted here, which is why clearing all its callbacks is enough to cancel it.
     */
    private Handler handler = new Handler();

    /**
     * Stores the module under "genericModule", the key onCreate reads back.
     */
    public static TataDoorNewDesignFragment newInstance(final GenericModule genericModule) {
        final Bundle args = new Bundle();
        args.putParcelable("genericModule", genericModule);

        final TataDoorNewDesignFragment fragment = new TataDoorNewDesignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = getArguments().getParcelable("genericModule");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tata_door_new_design, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tataHoloView = (ImageView) view.findViewById(R.id.tata_holo);
        tataButtonView = (ImageView) view.findViewById(R.id.tata_button);

        // Half-turn about the view's own centre; fill-after leaves the button at 180 degrees so
        // on2Off can continue from there to 360.
        off2On = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        off2On.setFillEnabled(true);
        off2On.setFillAfter(true);
        off2On.setFillBefore(true);
        off2On.setInterpolator(new AccelerateInterpolator());
        off2On.setDuration(1200);

        off2On.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animationKt) {
                inAnimation = true;

                // The command is sent as the rotation begins, not after it finishes.
                TataDoor.setTurnOn(getActivity(), module, PrefUtils.loadUserId(getActivity()), true);
            }

            @Override
            public void onAnimationEnd(final Animation animationKt) {
                // Puts the holo image at level 1; the closing animation returns it to level 0.
                tataHoloView.setImageLevel(1);
                inAnimation = false;

                doorOpen = true;

                // Example: a click at 0 ms ends the turn at 1200 ms, so on2Off starts at 3200 ms
                // unless a click or onDestroyView clears the queue first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tataButtonView.startAnimation(on2Off);
                    }
                }, AUTO_OFF_DELAY);
            }

            @Override
            public void onAnimationRepeat(final Animation animationKt) {
            }
        });

        on2Off = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        on2Off.setFillEnabled(true);
        on2Off.setFillAfter(true);
        on2Off.setFillBefore(true);
        on2Off.setInterpolator(new DecelerateInterpolator());
        on2Off.setDuration(1200);

        on2Off.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animationKt) {
                inAnimation = true;

                TataDoor.setTurnOn(getActivity(), module, PrefUtils.loadUserId(getActivity()), false);
            }

            @Override
            public void onAnimationEnd(final Animation animationKt) {
                tataHoloView.setImageLevel(0);
                inAnimation = false;

                doorOpen = false;
            }

            @Override
            public void onAnimationRepeat(final Animation animationKt) {
            }
        });

        tataButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clears the pending auto-close even when the click is ignored, so a click while
                // open closes at once instead of also closing again later.
                handler.removeCallbacksAndMessages(null);

                if (!inAnimation) {
                    setupUi(doorOpen);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a queued auto-close from starting an animation after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * True plays the closing turn and false plays the opening turn.
     */
    private void setupUi(final boolean doorIsOpen) {
        if (doorIsOpen) {
            tataButtonView.startAnimation(on2Off);
        } else {
            tataButtonView.startAnimation(off2On);
        }
    }
}
