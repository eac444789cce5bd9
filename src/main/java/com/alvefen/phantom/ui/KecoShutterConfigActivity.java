/*
 * Runs a multi-step setup for a GenericModule passed in the launching intent: a warning screen
 * first, then two SetupFragment steps shown one after another in the same content container. Each
 * step calls KaiGaoShutter.beginSetup when it starts. While its forward or backward button is held
 * it sends setupMode codes, its tune buttons send setupBool, and its main button sends
 * finishSetup. Step 2's main button then swaps in step 3, and step 3's main button posts the
 * configuration to the server and closes the activity on success. In each step a 15 second
 * countdown closes the activity when it runs out; holding a direction button pauses it, and the
 * tune buttons restart it. Pressing back shows a toast instead of leaving.
 */
package com.alvefen.phantom.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.KaiGaoShutter;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class KecoShutterConfigActivity extends BaseActivity {

    /**
     * SetupFragment reads this from its host in onActivityCreated, so it must be set before any
     * fragment reaches that point; onCreate sets it from the intent before adding the first
     * fragment.
     */
    protected GenericModule module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "genericModule" extra ends the activity at once, before any layout or fragment
        // is created, since every setup call needs the module.
        module = getIntent().getParcelableExtra("genericModule");
        if (module == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_keco_shutter_config);
        // On recreation the fragment manager restores whichever fragment was showing, so the
        // warning is added only on a fresh start to avoid stacking a second fragment on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new WarningFragment()).commit();
        }
    }

    /**
     * First screen of the flow: its back button closes the activity, and its go button replaces it
     * with the step 2 SetupFragment.
     */
    public static class WarningFragment extends Fragment {

        /**
         * Kept so onDestroyView can show again the action bar that onActivityCreated hid.
         */
        private ActionBar ab;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_warning, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Button returnBtn = (Button) view.findViewById(R.id.back);
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            Button goBtn = (Button) view.findViewById(R.id.go);
            goBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replacing removes this fragment, which runs its onDestroyView and brings the
                    // action bar back for the setup steps.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, SetupFragment.getInstance("设置最高点位置", R.drawable.setup_up, "下一步", 2)).commit();
                }
            });
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            //hide the action bar
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // Hidden here because the host activity is attached by now; getSupportActionBar
            // returns null when the theme has no action bar, hence the check.
            ab = activity.getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            //show the action bar
            if(ab != null){
                ab.show();
            }
        }
    }

    /**
     * One setup step, configured wholly by the arguments Bundle that getInstance builds.
     * setupIndex is passed to beginSetup and finishSetup and also decides the main button's
     * effect: 2 moves on to step 3, and 3 saves.
     */
    public static class SetupFragment extends BaseFragment {

        private static final String EXTRA_TITLE = "title";
        private static final String EXTRA_DIAGRAM = "diagram";
        private static final String EXTRA_BTN_TITLE = "btn_title";
        private static final String EXTRA_SETUP_INDEX = "setup_index";

        /**
         * Created along with the fragment, so it posts to the looper of the thread that
         * constructed it; the OkHttp callbacks below use it to get back to that thread before
         * touching toasts or the activity.
         */
        private Handler handler = new Handler();

        private String title;
        private int diagramId;
        private String btnTitle;
        private int setupIndex;
        private TextView countDownView;
        private CountDownTimer countDownTimer;
        private GenericModule module;
        private long userId;
        private Button btn;
        /**
         * Milliseconds left of the 15 second window at the last pauseTimer call; resumeTimer
         * resets it to 0.
         */
        private long remainTime;
        /**
         * elapsedRealtime when a countdown was last started from startCountDown or a tune button;
         * pauseTimer subtracts it to measure how much of the window has passed, and that clock is
         * unaffected by wall-clock changes.
         */
        private long timerStartTime;

        @Override
        protected Object httpTag() {
            return new Object();
        }

        /**
         * Arguments go into a Bundle rather than fields so they survive when the fragment manager
         * recreates the fragment through its no-argument constructor.
         */
        public static SetupFragment getInstance(String title, int resId, String btnTitle, int setupIndex) {
            SetupFragment f = new SetupFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_TITLE, title);
            args.putInt(EXTRA_DIAGRAM, resId);
            args.putString(EXTRA_BTN_TITLE, btnTitle);
            args.putInt(EXTRA_SETUP_INDEX, setupIndex);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            title = args.getString(EXTRA_TITLE);
            diagramId = args.getInt(EXTRA_DIAGRAM);
            btnTitle = args.getString(EXTRA_BTN_TITLE);
            setupIndex = args.getInt(EXTRA_SETUP_INDEX);
            // The user id is read once here and sent with every KaiGaoShutter call this step
            // makes.
            userId = PrefUtils.loadUserId(getActivity());
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_setup, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            countDownView = (TextView) view.findViewById(R.id.count_down);
            ImageView diagram = (ImageView) view.findViewById(R.id.diagram);
            diagram.setImageResource(diagramId);

            Button forward = (Button) view.findViewById(R.id.forward);
            // Press-and-hold control: a press sends mode 1 and stops the countdown, and a release
            // or cancel sends mode 0 and restarts it, so the timer cannot expire while the button
            // is held.
            forward.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Returning true for ACTION_DOWN is what makes the view deliver the later
                        // UP or CANCEL of the same gesture to this listener.
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundResource(R.drawable.basic_button_dark_red);
                            KaiGaoShutter.setupMode(getActivity(), module, userId, 1);
                            pauseTimer();
                            return true;
                        case MotionEvent.ACTION_UP:
                        // CANCEL is handled like UP so mode 0 still goes out when the gesture is
                        // taken away, for example by a parent view.
                        case MotionEvent.ACTION_CANCEL:
                            v.setBackgroundResource(R.drawable.basic_button_red);
                            KaiGaoShutter.setupMode(getActivity(), module, userId, 0);
                            resumeTimer();
                            return true;
                        default:
                            return false;
                    }
                }
            });

            Button backward = (Button) view.findViewById(R.id.backward);
            // Same handling as the forward button, but sends mode 2 while held.
            backward.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundResource(R.drawable.basic_button_dark_red);
                            KaiGaoShutter.setupMode(getActivity(), module, userId, 2);
                            pauseTimer();
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.setBackgroundResource(R.drawable.basic_button_red);
                            KaiGaoShutter.setupMode(getActivity(), module, userId, 0);
                            resumeTimer();
                            return true;
                        default:
                            return false;
                    }
                }
            });

            Button forwardTune = (Button) view.findViewById(R.id.forward_tune);
            forwardTune.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap sends setupBool true and restarts the full 15 second countdown,
                    // using the same three steps as startCountDown.
                    KaiGaoShutter.setupBool(getActivity(), module, userId, true);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    countDownTimer = newTimer(15000L);
                    countDownTimer.start();
                    timerStartTime = SystemClock.elapsedRealtime();
                }
            });

            Button backwardTune = (Button) view.findViewById(R.id.backward_tune);
            backwardTune.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the forward tune button, sending setupBool false.
                    KaiGaoShutter.setupBool(getActivity(), module, userId, false);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    countDownTimer = newTimer(15000L);
                    countDownTimer.start();
                    timerStartTime = SystemClock.elapsedRealtime();
                }
            });

            btn = (Button) view.findViewById(R.id.btn);
            btn.setText(btnTitle);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KaiGaoShutter.finishSetup(getActivity(), module, userId, setupIndex);
                    // finishSetup for step 2 has already been sent above; the new step 3 fragment
                    // then calls beginSetup with index 3 from its own onActivityCreated.
                    if (setupIndex == 2) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content, SetupFragment.getInstance("设定最低点位置", R.drawable.setup_bottom, "保存", 3))
                                .commit();
                    } else if (setupIndex == 3) {
                        pauseTimer(); // stop the countdown while the configuration is being saved
                        // Form-encoded body with the single field configure=1, posted to the
                        // update endpoint for this module's id.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "configure=1");
                        Request request = request("POST", "https://vendor.example/api/generic_module_conf/" + module.id + "/update", requestBody);
                        // header() replaces any Accept value the request helper may have set
                        // instead of adding a second one.
                        request = request.newBuilder().header("Accept", "application/vnd.vendor-v2+json").build();
                        // enqueue runs the call in the background and invokes the callback on an
                        // OkHttp worker thread, which is why both outcomes go through handler
                        // before touching UI.
                        getOkHttpClient().newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                onSaveFailed();
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                try {
                                    if (response.isSuccessful()) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getActivity(), "行程设定保存成功", Toast.LENGTH_SHORT).show();
                                                getActivity().finish();
                                            }
                                        });
                                    } else {
                                        onSaveFailed();
                                    }
                                } finally {
                                    // Closing the body in finally releases the connection in both
                                    // branches, including the success branch that reads nothing
                                    // from it.
                                    response.body().close();
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Activity activity = getActivity();
            activity.setTitle(title);
            // The cast requires the host to be KecoShutterConfigActivity; module stays null until
            // this line runs, and the button handlers depend on it.
            module = ((KecoShutterConfigActivity) getActivity()).module;
            KaiGaoShutter.beginSetup(getActivity(), module, userId, setupIndex);
            // The first countdown of this step starts only after beginSetup has been sent.
            startCountDown();
        }


        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Cancelling here stops a replaced step's timer from finishing the activity while the
            // next step is on screen.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        /**
         * Called from the OkHttp thread; the toast and resumeTimer are posted to the handler, and
         * resumeTimer starts a fresh 15 second countdown.
         */
        private void onSaveFailed() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "行程设定保存失败", Toast.LENGTH_SHORT).show();
                    resumeTimer();
                }
            });
        }

        /**
         * Drops any running countdown before starting a fresh 15 second one and recording its
         * start time.
         */
        private void startCountDown() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = newTimer(15000L);
            countDownTimer.start();
            timerStartTime = SystemClock.elapsedRealtime();
        }

        private CountDownTimer newTimer(long millisInFuture) {
            final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String before = "倒计时 ";
                    // Integer division floors the seconds, so 14999 ms left shows 14 and 999 ms
                    // shows 0.
                    String color = String.valueOf(millisUntilFinished / 1000);
                    String after = " 秒,无操作将会退出设置!";
                    Spannable spn = new SpannableString(before + color + after);
                    // The red span covers only the digits. With before being 4 characters and 9
                    // seconds left, it runs from index 4 to 5, and EXCLUSIVE_EXCLUSIVE keeps it
                    // from growing over text inserted at its edges.
                    spn.setSpan(new ForegroundColorSpan(Color.RED), before.length(), before.length() + color.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    countDownView.setText(spn);
                }

                @Override
                public void onFinish() {
                    // Running out of time ends the whole setup activity, not just this step.
                    getActivity().finish();
                }
            };
            return countDownTimer;
        }

        /**
         * Stops the countdown and records what was left of the 15 seconds. A timer started at
         * 100000 ms and paused at 106000 ms leaves 9000, and 15000 ms or more elapsed leaves 0.
         */
        private void pauseTimer() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            long duration = SystemClock.elapsedRealtime() - timerStartTime;
            if (duration < 15000) {
                remainTime = 15000 - duration;
            } else {
                remainTime = 0;
            }
        }

        private void resumeTimer() {
            // A new full 15 second countdown starts only when none is running, so calling this
            // while a timer is active leaves that timer untouched.
            if (countDownTimer == null) {
                countDownTimer = newTimer(15000L);
                countDownTimer.start();
                remainTime = 0;
            }
        }
    }

    /**
     * super is not called, so back neither pops a fragment nor finishes the activity; it only
     * shows the toast.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "不能中途退出", Toast.LENGTH_SHORT).show();
    }

}
