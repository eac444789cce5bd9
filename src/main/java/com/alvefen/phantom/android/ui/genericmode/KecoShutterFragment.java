/*
 * Drives a motorised shutter module through a ShutterView and up, down and stop buttons. The
 * module arrives in the arguments, and its stored position seeds the view. When the user drags the
 * view to a step, that step is sent through KaiGaoShutter.setPosition; the buttons send setupBool
 * or stopMotor commands. Position reports arrive as local "generic_module_changed" broadcasts
 * while the fragment is started. The counter pair uselessPushMsgCount/USELESS_PUSH_MSG_COUNT is
 * shared by the view listener, the receiver and the click handlers, and decides how many reports
 * are ignored before the view jumps to a reported step. On activity creation an HTTP check asks
 * whether motor travel has been configured and offers the config screen if it has not.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.KaiGaoShutter;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.ui.KecoShutterConfigActivity;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.ShutterView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step values handled here run from 0 to 15: at 15 the down button is disabled and at 0 the up
 * button is disabled.
 */
public class KecoShutterFragment extends BaseFragment {

    // Number of push messages to skip before the shutter view follows the reported position
    private int USELESS_PUSH_MSG_COUNT = 2;
    /**
     * Counts reports ignored since the last one that moved the view; it is reset to 0 whenever a
     * report is applied or a new run starts.
     */
    private int uselessPushMsgCount = 0;

    /**
     * The module is parcelled into the arguments under "genericModule" and read back in onCreate,
     * so a recreated fragment still knows its module.
     */
    public static KecoShutterFragment newInstance(GenericModule genericModule) {
        Bundle args = new Bundle();
        args.putParcelable("genericModule", genericModule);
        KecoShutterFragment fragment = new KecoShutterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    @BindView(R.id.shutter_view) ShutterView shutterView;
    @BindView(R.id.adjust_layout) ViewGroup adjustLayout;
    @BindView(R.id.stop_layout) ViewGroup stopLayout;

    @BindView(R.id.config) TextView configView;

    @BindView(R.id.btn_up) Button upBtn;
    @BindView(R.id.btn_down) Button downBtn;
    private Unbinder unbinder;

    private GenericModule module;
    private long userId;

    private AlertDialog needConfigDlg;
    private ProgressDialog checkConfigDlg;

    /**
     * Created with the fragment, so it runs posted work on the thread that constructed the
     * fragment; the HTTP callbacks use it for all dialog and toast work except the one dismiss in
     * onResponse.
     */
    private Handler handler = new Handler();


    /**
     * module and userId are read once here and reused by every command and by the broadcast
     * filter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        module = getArguments().getParcelable("genericModule");
        userId = PrefUtils.loadUserId(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_keco_shutter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Deferred with post so the initial stop position is applied after onViewCreated returns,
        // once the view is attached, rather than during setup.
        shutterView.post(new Runnable() {
            @Override
            public void run() {
                shutterView.setShutterStopAt(KaiGaoShutter.getPosition(module));
            }
        });
        // Idle, touch and operating events all show the adjust controls; only onShutterRunning
        // swaps them for the stop layout.
        shutterView.setOnShutterChangeListener(new ShutterView.OnShutterChangeListener() {

            @Override
            public void onShutterIdle() {
                stopLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUserTouched() {
                stopLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.VISIBLE);
            }

            // Re-enables both direction buttons, undoing any end-of-travel disabling from an
            // earlier run or report.
            @Override
            public void onUserOperating(int step) {
                stopLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.VISIBLE);
                downBtn.setEnabled(true);
                upBtn.setEnabled(true);
            }

            // A drag to a new step restores the skip limit to 2 and clears the counter. The step
            // is then sent through KaiGaoShutter.setPosition. The next two position reports are
            // only counted, and the third moves the view, so intermediate reports from the moving
            // motor do not yank the view back.
            @Override
            public void onShutterRunning(int step) {
                Log.d("SHUTTER", "prepare to move to " + step);
                uselessPushMsgCount = 0;
                USELESS_PUSH_MSG_COUNT = 2;
                adjustLayout.setVisibility(View.GONE);
                stopLayout.setVisibility(View.VISIBLE);
                // At step 15 only down is disabled and at step 0 only up; the other button keeps
                // whatever state it already had.
                if (step == 15) {
                    downBtn.setEnabled(false);
                } else if (step == 0) {
                    upBtn.setEnabled(false);
                } else {
                    downBtn.setEnabled(true);
                    upBtn.setEnabled(true);
                }
                KaiGaoShutter.setPosition(getContext(), module, userId, step);
            }
        });
    }

    /**
     * Started here rather than in onCreate; the check builds its progress dialog from
     * getActivity().
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkWhetherConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so reports are only handled while the
        // fragment is visible and the receiver never outlives that pair.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(receiver, new IntentFilter("generic_module_changed"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields; shutterView can then be null when a late report
        // arrives, which the receiver checks for.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dismisses whichever dialogs were created so they do not outlive the fragment; either may
        // still be null if never shown.
        super.onDestroy();
        if (checkConfigDlg != null) {
            checkConfigDlg.dismiss();
        }
        if (needConfigDlg != null) {
            needConfigDlg.dismiss();
        }
    }

    /**
     * Handles position reports: it updates button enablement immediately on every matching report,
     * but moves the shutter view only once the skip limit has been reached.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("generic_module_changed".equals(action)) {
                PushMsg.GenericModuleChanged genericModuleChanged = intent.getParcelableExtra("genericModuleChanged");
                // Reports for other modules are ignored by comparing ids; the position is read
                // from the "0" entry of the report's modes map.
                if (genericModuleChanged != null && genericModuleChanged.id == module.id) {
                    int step = genericModuleChanged.modes.get("0");
                    Log.d("SHUTTER", "web socket report position: " + step);
                    if (step == 15) {
                        downBtn.setEnabled(false);
                        upBtn.setEnabled(true);
                    } else if (step == 0) {
                        upBtn.setEnabled(false);
                        downBtn.setEnabled(true);
                    } else {
                        downBtn.setEnabled(true);
                        upBtn.setEnabled(true);
                    }

                    // Example: after a drag (limit 2), reports one and two raise the counter to 1
                    // and 2, and report three is applied and resets it to 0. After a button press
                    // (limit 0), the first report is applied straight away.
                    if (uselessPushMsgCount < USELESS_PUSH_MSG_COUNT) {
                        uselessPushMsgCount++;
                    } else {
                        // The view may already be unbound if a report arrives between
                        // onDestroyView and onStop.
                        if (shutterView != null) {
                            shutterView.setShutterStopAt(step);
                        }
                        uselessPushMsgCount = 0;
                    }

                }
            }
        }
    };

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_up)
    public void onUpClick() {
        // Setting the limit to 0 makes the next report move the view at once, so the view follows
        // the motor while the button command runs.
        USELESS_PUSH_MSG_COUNT = 0;
        KaiGaoShutter.setupBool(getActivity(), module, userId, true);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_down)
    public void onDownClick() {
        USELESS_PUSH_MSG_COUNT = 0;
        KaiGaoShutter.setupBool(getActivity(), module, userId, false);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_stop)
    public void onStopClick() {
        // Like the direction buttons, stop also zeroes the skip limit so the next report shows
        // where the motor halted.
        USELESS_PUSH_MSG_COUNT = 0;
        KaiGaoShutter.stopMotor(getActivity(), module, userId);
    }

    /**
     * Toggles the config entry between visible and invisible, swapping the toggle button's image
     * to match; the view is cast to ImageView, so the btn_show_config view must be one.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.btn_show_config)
    public void onShowConfigClick(View v) {
        if (configView.getVisibility() != View.VISIBLE) {
            configView.setVisibility(View.VISIBLE);
            ((ImageView)v).setImageResource(R.drawable.bg_shutter_exit_config_btn);
        } else {
            configView.setVisibility(View.INVISIBLE);
            ((ImageView)v).setImageResource(R.drawable.bg_shutter_enter_config_btn);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.config)
    public void onConfigClick() {
        // The same module is passed to the config activity under the same "genericModule" key used
        // by newInstance.
        Intent intent = new Intent(getActivity(), KecoShutterConfigActivity.class);
        intent.putExtra("genericModule", module);
        getActivity().startActivity(intent);
    }

    /**
     * Built lazily on first use and reused afterwards; declining closes the whole activity, while
     * accepting opens the config activity.
     */
    private void showNeedConfigDlg() {
        if (needConfigDlg == null) {
            needConfigDlg = new AlertDialog.Builder(getActivity())
                    .setMessage("您还没有设置过电机行程")
                    .setNegativeButton("不设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), KecoShutterConfigActivity.class);
                            intent.putExtra("genericModule", module);
                            getActivity().startActivity(intent);
                        }
                    }).create();
        }
        needConfigDlg.show();
    }

    /**
     * Shows a non-cancelable progress dialog, then issues an asynchronous GET for this module's
     * configuration; the callbacks dismiss it and decide whether to prompt for setup.
     */
    private void checkWhetherConfig() {
        if (checkConfigDlg == null) {
            checkConfigDlg = new ProgressDialog(getActivity());
            checkConfigDlg.setIndeterminate(true);
            checkConfigDlg.setCancelable(false);
            checkConfigDlg.setMessage("正在检查是否设定过行程");
        }
        checkConfigDlg.show();

        Request request = new Request.Builder()
                .get()
                .url("https://devices.example/api/generic_module_conf/" + module.id)
                .build();
        // enqueue returns immediately; both callbacks run off the UI thread, so UI work is posted
        // through handler and skipped if the fragment has lost its activity by then.
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkConfigDlg.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "不能查询到行程设定", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Dismissed before the body is read, so the progress dialog closes whether the
                // response succeeds, fails or cannot be parsed.
                checkConfigDlg.dismiss();
                try {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // optInt returns 0 when "configure" is missing or not numeric, so a
                            // body without that key also triggers the setup prompt.
                            int configure = jsonObject.optInt("configure");
                            if (configure == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        showNeedConfigDlg();
                                    }
                                });
                            }
                        } catch (JSONException ignored) {
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(), "不能查询到行程设定", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } finally {
                    // The finally block closes the body on every path, including after string()
                    // has already consumed it.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });

    }
}
