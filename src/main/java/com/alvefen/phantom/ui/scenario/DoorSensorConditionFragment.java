/*
 * Offers four door-sensor triggers (opened, closed, open too long, closed too long) and reports
 * the pick to the host activity through DoorSensorCallBack. Each button fills one shared
 * SceneAction.Info and calls back at once. The timeout choices go through a list dialog, and the
 * number in the chosen label text is parsed out. The host must implement DoorSensorCallBack, since
 * onViewCreated casts the activity to it.
 */
package com.alvefen.phantom.ui.scenario;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DoorSensorConditionFragment extends Fragment {

    /**
     * Minutes are taken from the digits in each label, so each label must keep its number as the
     * first digit run.
     */
    public static final String[] openTimeoutLabels = new String[]{
            "打开超过1分钟", "打开超过3分钟", "打开超过10分钟"
    };
    /**
     * Hours are read from the label digits and stored as minutes, so 12 becomes 720.
     */
    public static final String[] closeTimeoutLabels = new String[]{
            "关闭超过1小时", "关闭超过3小时", "关闭超过6小时", "关闭超过12小时", "关闭超过24小时"
    };

    private DoorSensorCallBack callback;
    private SceneAction.Info info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_door_sensor_condition_config, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = (DoorSensorCallBack) getActivity();
        // One Info per view; every button writes into it before the callback.
        info = new SceneAction.Info();
    }

    @OnClick(R.id.open)
    public void open() {
        info.value = "0";
        notifyCallback();
    }


    @OnClick(R.id.close)
    public void close() {
        info.value = "1";
        notifyCallback();
    }

    @OnClick(R.id.open_time)
    public void openTime() {
        showTimeoutDialog(true);
    }


    @OnClick(R.id.close_time)
    public void closeTime() {
        showTimeoutDialog(false);
    }

    /**
     * Both branches index the same array the dialog showed, so which always fits it.
     */
    private void showTimeoutDialog(final boolean isOpen) {
        new AlertDialog.Builder(getActivity())
                .setItems(isOpen ? openTimeoutLabels : closeTimeoutLabels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isOpen) {
                            info.value = "2";
                            info.timeout = parseTimeout(openTimeoutLabels[which]);
                        } else {
                            // Close timeouts are stored in minutes: the 6-hour entry gives 6 * 60
                            // = 360, which AddSceneEvent divides by 60 for its label.
                            info.timeout = parseTimeout(closeTimeoutLabels[which]) * 60;
                            info.value = "3";
                        }
                        notifyCallback();
                    }
                }).create().show();
    }


    /**
     * The lazy prefix lets the first digit run fill the group, and matches() needs the whole
     * string to fit, so a label containing 10 yields 10; a string with no digits returns 0.
     */
    private int parseTimeout(String string) {
        Pattern pattern = Pattern.compile(".*?(\\d+).*?");
        Matcher matcher = pattern.matcher(string);
        if (matcher.matches() && matcher.groupCount() == 1) {
            return Integer.valueOf(matcher.group(1));
        }
        return 0;
    }

    private void notifyCallback() {
        callback.setDoorSensor(info);
    }

    /**
     * Implemented by the activity that hosts this fragment.
     */
    public interface DoorSensorCallBack {
        void setDoorSensor(SceneAction.Info info);
    }

}
