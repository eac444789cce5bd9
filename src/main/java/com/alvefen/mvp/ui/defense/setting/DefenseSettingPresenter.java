/*
 * Holds one DefenseSetting for the activity and its leave and sleep pages. attachView loads it,
 * addContentView registers a page and shows the current setting, and showSetting repaints every
 * registered page after each change. Switch and time changes go through send, which takes the
 * settings returned by the cloud when there are any and repaints regardless, so on a refusal or
 * error the pages return to the last known values. Sensor picks go out through selectDevice,
 * return through onActivityResult and are saved with the chosen ids. clickTimer and selectTime
 * share timerApply, so a time pick must follow the clickTimer that opened it.
 */
package com.alvefen.mvp.ui.defense.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.data.remote.response.DefenseSetting;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.defense.setting.device.DeviceSelectActivity;
import com.alvefen.mvp.ui.defense.setting.notify.DefenseNotifyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Shared by the settings activity and its two pages (leave and sleep): loads the settings on attach,
 * shows them on every page registered, and sends each change; the cloud's reply is shown again, so a
 * refused change turns its switch back.
 */
public class DefenseSettingPresenter extends BasePresenter implements DefenseSettingContract.Presenter {

    /** Request codes of the sensor picker, one per mode. */
    private static final int REQUEST_DEVICES_LEAVE = 1;
    private static final int REQUEST_DEVICES_SLEEP = 2;

    private final ApiManager apiManager;
    private final Context context;
    private DefenseSettingContract.View view;
    private DefenseSettingContract.ContentView leaveView;
    private DefenseSettingContract.ContentView sleepView;
    /**
     * Null until the load in attachView succeeds; replaced by later replies that carry settings.
     */
    private DefenseSetting setting;
    /** Which time the open picker sets: the apply (arm) time or the cancel (disarm) time. */
    private boolean timerApply;

    @Inject
    public DefenseSettingPresenter(ApiManager apiManager, Context context) {
        this.apiManager = apiManager;
        this.context = context;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(DefenseSettingContract.View view) {
        this.view = view;
        addSubscription(apiManager.defenseApi().getSetting()
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        setting = response.settings;
                        view.showUi();
                        showSetting();
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void addContentView(DefenseSettingContract.ContentView contentView, boolean leave) {
        if (leave) {
            leaveView = contentView;
        } else {
            sleepView = contentView;
        }
        // A page registered after the load sees the setting at once; one registered earlier gets
        // null until the load's reply repaints it.
        contentView.showData(setting);
    }

    @Override
    public void selectDevice(Fragment from, boolean leave) {
        // The candidate sensors for this mode are fetched first and handed to the picker, which is
        // opened with the mode's request code so the result can be told apart.
        addSubscription(apiManager.defenseApi().getDevices(pattern(leave))
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .subscribe(response -> {
                    if (response.success) {
                        DeviceSelectActivity.start(from, leave ? REQUEST_DEVICES_LEAVE : REQUEST_DEVICES_SLEEP,
                                new ArrayList<>(response.devices));
                    } else {
                        view.showToast(response.msg);
                    }
                }, this::handleThrowable));
    }

    @Override
    public void onActivityResult(Intent data, int requestCode) {
        // Results for other request codes are ignored.
        if (requestCode != REQUEST_DEVICES_LEAVE && requestCode != REQUEST_DEVICES_SLEEP) {
            return;
        }
        boolean leave = requestCode == REQUEST_DEVICES_LEAVE;
        List<String> ids = DeviceSelectActivity.getSelectedIds(data);
        JsonArray devices = new JsonArray();
        for (String id : ids) {
            devices.add(id);
        }
        // The body is {"devices": [ids...]}, with the ids in the order the picker returned them.
        JsonObject body = new JsonObject();
        body.add("devices", devices);
        view.showLoadingDialog(true);
        addSubscription(apiManager.defenseApi().setDevices(pattern(leave), body)
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .subscribe(response -> {
                    view.showLoadingDialog(false);
                    if (response.success) {
                        setting = response.settings;
                        // Only the count of chosen ids is shown, on the page of the mode that was
                        // picked.
                        contentView(leave).showDevices(ids.size());
                    } else {
                        view.showToast("设置失败!");
                    }
                }, this::handleThrowable));
    }

    /**
     * Opens the picker at the time now set, in minutes after midnight (450 opens it at 7:30).
     */
    @Override
    public void clickTimer(boolean leave, boolean apply) {
        timerApply = apply;
        // Leave mode uses leave_time and back_time, sleep mode uses sleep_time and wake_time;
        // apply picks the first of each pair.
        int time = leave ? (apply ? setting.leave_time : setting.back_time)
                : (apply ? setting.sleep_time : setting.wake_time);
        // Requires the loaded setting; timerApply is kept so selectTime knows which of the pair
        // the picked time replaces.
        contentView(leave).showTimePicker(time / 60, time % 60);
    }

    @Override
    public void changeGpsDefense(boolean enable, boolean apply) {
        JsonObject body = new JsonObject();
        body.addProperty("enable", enable);
        // apply picks the GPS leave mode, otherwise the GPS back mode.
        send(apiManager.defenseApi().setGPSDefense(
                apply ? DefenseResponse.DEFENSE_GPS_LEAVE : DefenseResponse.DEFENSE_GPS_BACK, body));
    }

    @Override
    public void changeTimerDefense(boolean force, boolean apply, boolean leave) {
        // Four modes: leave with apply is timer-leave, leave without apply is timer-back, sleep
        // with apply is timer-sleep and sleep without apply is timer-wake.
        String mode = leave ? (apply ? DefenseResponse.DEFENSE_TIMER_LEAVE : DefenseResponse.DEFENSE_TIMER_BACK)
                : (apply ? DefenseResponse.DEFENSE_TIMER_SLEEP : DefenseResponse.DEFENSE_TIMER_WAKE);
        JsonObject body = new JsonObject();
        body.addProperty("enable", force);
        send(apiManager.defenseApi().setDefenseEnable(mode, body));
    }

    @Override
    public void selectTime(int hour, int minute, boolean leave) {
        // The mode comes from timerApply, set in clickTimer, not from an argument.
        String mode = leave ? (timerApply ? DefenseResponse.DEFENSE_TIME_LEAVE : DefenseResponse.DEFENSE_TIME_BACK)
                : (timerApply ? DefenseResponse.DEFENSE_TIME_SLEEP : DefenseResponse.DEFENSE_TIME_WAKE);
        JsonObject body = new JsonObject();
        // Back to minutes after midnight: 7:30 becomes 7 * 60 + 30 = 450.
        body.addProperty("time", hour * 60 + minute);
        send(apiManager.defenseApi().setDefenseTime(mode, body));
    }

    @Override
    public void setNotify(Context context, boolean leave) {
        DefenseNotifyActivity.start(pattern(leave), context);
    }

    private void send(Observable<DefenseResponse> request) {
        view.showLoadingDialog(true);
        addSubscription(request
                .compose(BasePresenter.<DefenseResponse>applySchedulers())
                .subscribe(response -> {
                    view.showLoadingDialog(false);
                    // Keeps the old setting when the reply carries none.
                    if (response.settings != null) {
                        setting = response.settings;
                    }
                    if (!response.success) {
                        view.showToast("设置失败!");
                    }
                    // Repaints on success and failure alike, so a switch the cloud refused shows
                    // its stored state again.
                    showSetting();
                }, e -> {
                    handleThrowable(e);
                    // On a network error the pages are repainted with the setting held before the
                    // change.
                    showSetting();
                }));
    }

    private void showSetting() {
        if (leaveView != null) {
            leaveView.showData(setting);
        }
        if (sleepView != null) {
            sleepView.showData(setting);
        }
    }

    private DefenseSettingContract.ContentView contentView(boolean leave) {
        // Null for a mode whose page has not been registered.
        return leave ? leaveView : sleepView;
    }

    private static String pattern(boolean leave) {
        return leave ? DefenseResponse.DEFENSE_MODE_OUT_HOME : DefenseResponse.DEFENSE_MODE_SLEEP;
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    public void handleThrowable(Throwable e) {
        view.showLoadingDialog(false);
        view.showToast(getErrorMessage(context, e));
    }
}
