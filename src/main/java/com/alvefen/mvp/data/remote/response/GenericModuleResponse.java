/*
 * Response with two integer readings, content and configure, and no success flag.
 */
package com.alvefen.mvp.data.remote.response;

public class GenericModuleResponse {

    // 电量
    public int content;

    // 设定电量
    public int configure;
}
