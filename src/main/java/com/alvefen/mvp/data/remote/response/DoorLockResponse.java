/*
 * Response carrying a DoorLock and an otp string, alongside the base status fields.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.device.DoorLock;

public class DoorLockResponse extends BaseResponse {

    // 门锁
    public DoorLock door_lock;
    // 开锁码
    public String otp;
}
