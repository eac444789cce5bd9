/*
 * Response adding one minutes value to the base success flag and message.
 */
package com.alvefen.mvp.data.remote.response;

public class BulbDelayResponse extends BaseResponse {

    /**
     * 距离延迟结束的时间，单位为分钟
     */
    public int minutes;
}
