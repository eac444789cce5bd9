package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.device.PixelPro;

/**
 * Does not extend BaseResponse; here success is a String, not a boolean.
 */
public class PixelProResponse {

    public PixelPro pixel_pro;

    public String success;//"You don't have permission"
}
