/*
 * Shows a thermostat module's command log and current state, and runs a fixed command sequence
 * against it. Pressing start launches a background thread that calls setPower on, setTemp with 200
 * and setPower off, one second apart. After each call it posts a code to a Handler, which appends
 * a sent-command entry to logEntries. While the fragment is resumed, a local broadcast receiver
 * applies pushed temperature or power changes for this module to the module copy, the text view
 * and the same log. logEntries is shared by reference with LogAdapter, so every append is followed
 * by notifyDataSetChanged.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.YiLin;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.util.TimeUtils;
import com.alvefen.phantom.ui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class YiLinThermostatFragment extends BaseFragment {

    /**
     * Returns a fresh Object on every call, so no two calls yield the same tag.
     */
    @Override
    protected Object httpTag() {
        return new Object();
    }
    /**
     * Pause in milliseconds between the commands of the start sequence.
     */
    private final int delayMillis = 1000;
    @BindView(R.id.rcv_log)
    RecyclerView rcvLog;
    @BindView(R.id.tv_tmp)
    TextView tvTmp;
    @BindView(R.id.btn_start)
    Button start;
    /**
     * Handles the generic_module_changed local broadcasts registered in onResume, and acts only on
     * those whose id matches this fragment's module.
     */
    private final BroadcastReceiver moduleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("generic_module_changed".equals(action)) {
                PushMsg.GenericModuleChanged mc = intent
                        .getParcelableExtra("genericModuleChanged");
                // Ignores broadcasts without a payload or for other modules. genericModule.id is
                // unboxed here, so it must be non-null.
                if (mc != null && mc.id == genericModule.id.longValue()) {
                    HashMap<String, Integer> data = mc.data;
                    // A message with a data map is read as a temperature report under key "1"; a
                    // message without one is read as a power report.
                    if (data != null) {
                        Integer temp = mc.data.get(String.valueOf(1));
                        applyTemperature(temp);
                    } else {
                        // Bit 0 of the boolean flags holds the power state
                        boolean powerState = (mc.bools_content & 0x1) != 0;
                        applyPowerState(powerState);
                    }
                }
            }
        }
    };
    private GenericModule genericModule;
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment,
     * and handleMessage runs there. The worker thread sends only codes 0, 1 and 2, which match, in
     * order, the three commands in PowerSequenceThread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    logEntries.add(new LogEntry(TimeUtils.getCurrentTime(), "发送指令:开机", true));
                    break;
                case 1:
                    logEntries.add(new LogEntry(TimeUtils.getCurrentTime(), "发送指令:设置温度20", true));
                    break;
                case 2:
                    logEntries.add(new LogEntry(TimeUtils.getCurrentTime(), "发送指令:关机", true));
                    break;
                default:
                    break;
            }
            logAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Shared with logAdapter by reference. Sent commands are added with the error flag true and
     * device responses with false; the flag picks the text color in bindLogEntry.
     */
    ArrayList<LogEntry> logEntries;
    LogAdapter logAdapter;

    void applyPowerState(boolean state) {
        // Index 0 of the module's booleans mirrors bit 0 of bools_content read in the receiver.
        genericModule.setBool(0, state);
        tvTmp.setText(state ? "已开机" : "已关机");
        logEntries.add(new LogEntry(TimeUtils.getCurrentTime(), state ? "设备响应:开机" : "设备响应:关机", false));
        logAdapter.notifyDataSetChanged();
    }

    /**
     * Null means the key was absent from the data map, and nothing is updated.
     */
    void applyTemperature(Integer data) {
        if (data != null) {
            genericModule.setData(1, data);
            // The device reports tenths of a degree
            tvTmp.setText(data.intValue() / 10 + "度");
            // Integer division truncates, so a report of 215 is shown and logged as 21, and 200,
            // the value the sequence sends, as 20.
            logEntries.add(new LogEntry(TimeUtils.getCurrentTime(), "设备响应:" + data.intValue() / 10 + "度", false));
            logAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with a genericModule parcelable in its arguments; the
        // receiver, the view setup and the command thread all dereference it.
        genericModule = (GenericModule) getArguments().getParcelable("genericModule");
        // Created here rather than with the view, so the list outlives view recreation and the new
        // adapter built in onViewCreated still shows earlier entries.
        logEntries = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yilin_thermostat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Shows the module's connectivity text until the first response replaces it.
        tvTmp.setText(genericModule.connectivity);
        logAdapter = new LogAdapter(logEntries);
        rcvLog.setAdapter(logAdapter);
        rcvLog.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvLog.setHasFixedSize(true);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a separate thread, so repeated presses run overlapping
                // sequences.
                new PowerSequenceThread().start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("generic_module_changed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(moduleReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(moduleReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(moduleReceiver);
    }

    public class LogEntry {
        private String time;
        private String content;
        private boolean error;

        public String getContent() {
            return content;
        }

        public boolean isError() {
            return error;
        }

        public String getTime() {
            return time;
        }

        public LogEntry(String time, String content, boolean error) {
            this.time = time;
            this.content = content;
            this.error = error;
        }
    }

    /**
     * The adapter is non-generic, hence the cast to LogViewHolder in onBindViewHolder; it only
     * ever creates LogViewHolder instances.
     */
    public static class LogAdapter extends RecyclerView.Adapter {
        ArrayList<LogEntry> entries;

        public LogAdapter(ArrayList<LogEntry> entries) {
            this.entries = entries;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindLogEntry((LogViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return entries == null ? 0 : entries.size();
        }

        public LogViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yilin_log, parent, false);
            return new LogViewHolder(itemView);
        }

        public void bindLogEntry(LogViewHolder holder, int position) {
            LogEntry entry = entries.get(position);
            if (entry != null) {
                holder.timeView.setText(entry.getTime());
                holder.contentView.setText(entry.getContent());
                // Error-flagged entries get one color and the others another. The color is set in
                // both branches so a recycled holder never keeps a previous row's color.
                if (entry.isError()) {
                    holder.contentView.setTextColor(Color.parseColor("#FFE27878"));
                } else {
                    holder.contentView.setTextColor(Color.parseColor("#FF50A165"));
                }
            }
        }
    }

    public static class LogViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView contentView;

        public LogViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    // Sends power on, temperature 20 and power off, pausing between the commands
    private class PowerSequenceThread extends Thread {
        @Override
        public void run() {
            try {
                YiLin.setPower(getActivity(), genericModule,
                        AppPrefs.getUserId(getActivity()), true);
                handler.sendEmptyMessage(0);

                // This is Thread.sleep. An interruption, or any exception from the YiLin calls,
                // ends the sequence early and is only printed, so the later commands are not sent.
                sleep(delayMillis);
                YiLin.setTemp(getActivity(), genericModule,
                        AppPrefs.getUserId(getActivity()), 200);
                handler.sendEmptyMessage(1);

                sleep(delayMillis);
                YiLin.setPower(getActivity(), genericModule,
                        AppPrefs.getUserId(getActivity()), false);
                handler.sendEmptyMessage(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
