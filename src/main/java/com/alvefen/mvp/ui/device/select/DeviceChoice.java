package com.alvefen.mvp.ui.device.select;

import com.alvefen.mvp.data.db.model.ScenarioContentItem;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.functions.Action1;

/**
 * How the device picker (SelectDeviceActivity) and the state editor (SetDeviceStatusActivity) hand their result
 * back: neither sets an activity result, so the screen's presenter that opens them waits here for what their
 * presenters save.
 */
@Singleton
public class DeviceChoice {

    private Action1<List<String>> devicesListener;
    private List<ScenarioContentItem> items;
    private Action1<List<ScenarioContentItem>> itemsListener;

    @Inject
    public DeviceChoice() {
    }

    /** Called by the presenter that opens the device picker; the listener gets the chosen identifiers. */
    public void waitForDevices(Action1<List<String>> listener) {
        devicesListener = listener;
    }

    void saveDevices(List<String> identifiers) {
        if (devicesListener != null) {
            devicesListener.call(identifiers);
            devicesListener = null;
        }
    }

    /** Called by the presenter that opens the state editor with the items to edit. */
    public void waitForItems(List<ScenarioContentItem> items, Action1<List<ScenarioContentItem>> listener) {
        this.items = items;
        itemsListener = listener;
    }

    /** The items handed to the state editor, or null. */
    public List<ScenarioContentItem> items() {
        return items;
    }

    public void saveItems(List<ScenarioContentItem> items) {
        if (itemsListener != null) {
            itemsListener.call(items);
            itemsListener = null;
        }
        this.items = null;
    }
}
