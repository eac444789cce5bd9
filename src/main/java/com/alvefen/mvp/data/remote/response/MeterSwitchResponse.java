/*
 * Response with two MeterSwitch slots, meter_switch and meter_switch_module, plus the base status
 * fields.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.device.MeterSwitch;

public class MeterSwitchResponse extends BaseResponse {

    public MeterSwitch meter_switch;

    public MeterSwitch meter_switch_module;
}
