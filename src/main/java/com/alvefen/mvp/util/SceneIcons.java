package com.alvefen.mvp.util;

import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.db.model.Scene;

/**
 * Scenes as the device list links them to devices.
 */
public class SceneIcons {

    /**
     * The scene a device is linked to. The device list carries no scene link, so none is found.
     */
    public static Scene findLinkedScene(Device device) {
        return null;
    }
}
