/*
 * Drives a curtain by sending changes through PhantomApi.GenericModule. Bool index 0 selects open
 * or close, bool index 1 stops, and mode index 0 holds the position. Each call passes the module's
 * current bools_content or mode value as the old value alongside the new one. userId comes from
 * the argument, not from module.userId.
 */
package com.alvefen.phantom.android.api.model;

import android.content.Context;

import com.alvefen.phantom.android.api.PhantomApi;

public class KaiGaoCurtain {

    private static final int MANUAL_MODE_INDEX = 0;
    private static final int SWITCH_BOOL_INDEX = 0;
    private static final int STOP_BOOL_INDEX = 1;

    /**
     * 打开
     */
    public static void openCurtain(Context ctxt, GenericModule module, long userId) {
        // Opening sends false and drawing sends true on the same bool index.
        PhantomApi.GenericModule.updateBool(ctxt, module.id, userId, module.bools_content,
                SWITCH_BOOL_INDEX, false);
    }

    /**
     * 关闭
     */
    public static void drawCurtain(Context ctxt, GenericModule module, long userId) {
        PhantomApi.GenericModule.updateBool(ctxt, module.id, userId, module.bools_content,
                SWITCH_BOOL_INDEX, true);
    }

    /**
     * 停止
     */
    public static void stopCurtain(Context ctxt, GenericModule module, long userId) {
        // Stop sends false on bool index 1 and leaves index 0 as given by bools_content.
        PhantomApi.GenericModule.updateBool(ctxt, module.id, userId, module.bools_content,
                STOP_BOOL_INDEX, false);
    }

    /**
     * 手动操作
     */
    public static void manualOperateCurtain(Context ctxt, GenericModule module, int percent, long userId) {
        // Reads the current position so it can be sent as the old value; bool index 0 and mode
        // index 0 live in separate stores and don't clash.
        manualOperateCurtain(ctxt, module.id, module.getMode(MANUAL_MODE_INDEX), percent, userId);
    }

    /**
     * 手动操作
     */
    public static void manualOperateCurtain(Context ctxt, long id, int oldPercent, int percent, long userId) {
        PhantomApi.GenericModule.updateMode(ctxt, id, userId, oldPercent, MANUAL_MODE_INDEX, percent);
    }

    /**
     * 获取窗帘位置
     */
    public static int getCurtainPosition(GenericModule module) {
        return module.getMode(MANUAL_MODE_INDEX);
    }
}
