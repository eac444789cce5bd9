/*
 * Configuration body for one channel. Its mode is one of the five MODE_ constants, and the two id
 * strings hold the bound scenes and devices.
 */
package com.alvefen.mvp.data.remote.request;

public class SnpInsideConfig {

    /**
     * Values for mode, matching the numbering listed in the mode field comment.
     */
    public static final int MODE_CLEAR = 0;
    public static final int MODE_DEVICE = 1;
    public static final int MODE_SCENE = 2;

    public static final int MODE_CLOSE = 3;
    public static final int MODE_OPEN = 4;

    // 通道编号
    public int channel;
    //  模式，0 清空，1 绑定设备，2 绑定场景，3 控制整个按键关闭灯，4 控制整个按键打开灯
    public int mode;
    // 场景 ID 列表,多个用逗号分隔
    public String scenario_ids;
    // 设备 ID 列表,多个用逗号分隔
    public String device_ids;

    public SnpInsideConfig(int channel, int mode, String scenario_ids, String device_ids) {
        this.channel = channel;
        this.mode = mode;
        this.scenario_ids = scenario_ids;
        this.device_ids = device_ids;
    }
}
