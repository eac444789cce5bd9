/*
 * Plain data record for one bulb channel and its on/off state.
 */
package com.alvefen.mvp.data.device;

public class BulbChannel {
    public Long id;  //灯的ID
    public String bulb_identifier; //灯的sn
    public String name;
    public Integer channel; //灯通道对应像素灯通道
    public Boolean turned_on;
}
