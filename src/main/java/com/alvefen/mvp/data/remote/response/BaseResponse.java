/*
 * Common base for server responses: a success flag and a message, plus factories for instances
 * with a fixed result.
 */
package com.alvefen.mvp.data.remote.response;

public class BaseResponse {

    /**
     * Failure message that subclasses such as DeviceResponse put into msg.
     */
    protected static final String DEFAULT_ERROR = "数据获取失败";

    public boolean success;

    public String msg;

    /**
     * Returns a new instance with success true and msg left null.
     */
    public static BaseResponse getInstanceTure() {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.success = true;
        return baseResponse;
    }

    /**
     * success is already false by Java default; msg also stays null.
     */
    public static BaseResponse getInstanceFalse() {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.success = false;
        return baseResponse;
    }

}
