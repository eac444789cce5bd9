/*
 * Response carrying one Long id, alongside the base status fields.
 */
package com.alvefen.mvp.data.remote.response;

public class RuserResponse extends BaseResponse {

    // 用户的设备的唯一标志
    public Long id;
}
