/*
 * The PixelPro page is built on the device detail base. load fetches the panel, keeps it, and
 * draws the channels, an on-channel bit mask and the long-press scenes. Toggling a channel
 * switches its bulb and redraws from the local change. Choosing a long-press scene remembers the
 * key and opens the scene picker; activityResult then sends the picked scene for that key and
 * redraws from the returned panel. Most methods read pixelPro without a check, so a load must have
 * succeeded first.
 */
package com.alvefen.mvp.ui.pixelpro.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.data.device.PixelPro;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailPresenter;
import com.alvefen.mvp.ui.pixelpro.horswipe.HorSwipeActivity;
import com.alvefen.mvp.ui.scene.select.SelectSceneActivity;
import com.alvefen.phantom.ui.pixelpro.BigKeyScenarioActivity;
import com.alvefen.phantom.ui.pixelpro.PProGesActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * PixelPro page: GET /api/pixel_pros/{id}; a channel is switched as its bulb
 * (POST /api/bulbs/{id}/switch_on|switch_off); a long-press key's scene goes to
 * POST /api/pixel_pros/{id}/gesture as {"gesture_id", "scenario_id"}.
 */
public class PixelProPresenter extends DeviceDetailPresenter<DeviceDetailContract.View> implements PixelProContract.Presenter {

    /**
     * This code is passed to the scene picker and checked again in activityResult.
     */
    static final int REQUEST_SCENE = 1;

    private PixelPro pixelPro;
    /**
     * The key whose scene is being chosen; it is set in selectScene and read when the picker
     * returns.
     */
    private PixelPro.Scenario selectedScenario;

    @Inject
    public PixelProPresenter(Context context, ApiManager apiManager) {
        super(context, apiManager);
    }

    @Override
    protected void load() {
        addSubscription(apiManager.userApi().getPixelPro(deviceId)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    // The reply is used as it comes, with no success check.
                    pixelPro = response.pixel_pro;
                    setBasicDevice(pixelPro);
                    show();
                }, this::handleThrowable));
    }

    private void show() {
        // Replies that arrive after the view is gone are not drawn.
        if (view == null) {
            return;
        }
        PixelProContract.View page = (PixelProContract.View) view;
        page.showChannel(pixelPro.channel_bulbs);
        // For example, with channels 1 and 3 on, the mask is binary 101, which is 5.
        page.showIcon(pixelPro.channels_count, onBits());
        page.showLongClickScene(pixelPro.triggable_scenario_desc, pixelPro.channels_count);
    }

    /** Channel n on sets bit n - 1. */
    private int onBits() {
        int bits = 0;
        for (PixelPro.Channel channel : pixelPro.channel_bulbs) {
            if (Boolean.TRUE.equals(channel.turned_on)) {
                // Channel numbers start at 1, so channel 1 sets bit 0.
                bits |= 1 << (channel.channel - 1);
            }
        }
        return bits;
    }

    @Override
    public void tuneChannel(int channelNumber) {
        // channelNumber is a position in the list, not the channel field.
        PixelPro.Channel channel = pixelPro.channel_bulbs.get(channelNumber);
        // A null turned_on counts as off, so that channel is switched on.
        boolean on = !Boolean.TRUE.equals(channel.turned_on);
        addSubscription(apiManager.powerBulb(channel.id, on)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    // The local flag changes only when a reply arrives, and the reply's content is
                    // not checked.
                    channel.turned_on = on;
                    show();
                }, this::handleThrowable));
    }

    @Override
    public void selectScene(Activity activity, int scenarioId) {
        // scenarioId is a position in the scene list.
        selectedScenario = pixelPro.triggable_scenario_desc.get(scenarioId);
        // An empty entry opens the picker with nothing preselected.
        SelectSceneActivity.startForResult(activity, REQUEST_SCENE,
                selectedScenario.isEmpty() ? null : selectedScenario.scenario_id);
    }

    @Override
    public void activityResult(int requestCode, Intent data) {
        // The scene is read from the result before the request code is checked.
        Scene scene = SelectSceneActivity.getSceneFromResult(data);
        // Results for other request codes, results with no remembered key, and cancelled picks are
        // ignored.
        if (requestCode != REQUEST_SCENE || selectedScenario == null || scene == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("gesture_id", selectedScenario.gesture_id);
        body.addProperty("scenario_id", scene.getId());
        view.operateLoadingDialog(true);
        addSubscription(apiManager.userApi().setPixelProGesture(deviceId, body)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    view.operateLoadingDialog(false);
                    // The whole panel is replaced by the returned one before redrawing.
                    pixelPro = response.pixel_pro;
                    show();
                }, this::handleThrowable));
    }

    /** The single-click ("big key") row, as the older PixelPro screen opens it. */
    @Override
    public void clickBigKey(Activity context) {
        // The panel's name goes along with the id, so a load must have succeeded.
        BigKeyScenarioActivity.start(context, deviceId, pixelPro.name);
    }

    /** The swipe gestures and the icons they show. */
    @Override
    public void clickLeftRight(Context context) {
        HorSwipeActivity.start(context, deviceId);
    }

    /** The panel's apps on the gesture screen. */
    @Override
    public void clickTopBottom(Context context) {
        // The panel's apps are copied into a new list before they are passed on.
        PProGesActivity.startWithApps(context, deviceId, new ArrayList<>(pixelPro.pixel_apps));
    }
}
