/*
 * Holds one device record with a nested DeviceStatus for readings such as power, mode, wind and
 * temperature. The object can be passed between Android components through Parcelable:
 * writeToParcel emits the fields in a fixed order, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Most fields are boxed so they can hold
 * null, while percent is a primitive int that defaults to 0. No constructor sets status; it is set
 * only through setStatus.
 */
package com.alvefen.mvp.data.db.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class Device implements Parcelable {

    /**
     * Declared apart from the other fields, yet it comes first in both the constructor and the
     * parcel order.
     */
    private String device_identifier;

    /**
     * InfraredRemote copies power, mode, wind and temperature from this. power must not be null
     * when that happens, because it is unboxed there.
     */
    public static class DeviceStatus {

        public Boolean power;
        public int percent;
        public String wind;
        public String mode;
        /**
         * Kept as a float so the fraction survives; only the getter rounds.
         */
        private float temperature;

        /**
         * Rounds the stored value to the nearest whole degree.
         */
        public int getTemperature() {
            // Math.round adds one half and floors, so halves go up: 25.5f gives 26 while -2.5f
            // gives -2.
            return Math.round(temperature);
        }

        /**
         * Stores the value with its fraction: 25.7f is read back as 26, and -3.6f as -4.
         */
        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }
    }

    private Long userId;
    private Long id;
    private String connectivity;
    private String name;
    private String api_path;
    private Long house_id;
    private String house_name;
    private String device_ip;
    private String router_id;
    private String created_at;
    private String updated_at;
    private String device_type;
    private String device_type_words;
    /**
     * Callers must check it for null before unboxing. The parcel round trip keeps null as null
     * because writeValue is used for it.
     */
    @Nullable
    private Boolean turned_on;
    private Float brightness;
    private Float hue;
    private String irda_type;
    private Integer vid;
    private Integer pid;
    private Integer alert_status;
    private Long alias_bulb_group_id;
    private Boolean is_open;
    private Boolean active;
    /**
     * Primitive, unlike the other numeric fields, so it cannot record an absent value and reads as
     * 0 when unset. DeviceStatus carries its own separate percent.
     */
    private int percent;
    private Boolean virtual;
    private Boolean own_device;
    /**
     * None of the constructors sets this, so status stays null until setStatus is called.
     */
    private DeviceStatus status;

    public String getDevice_identifier() {
        return device_identifier;
    }

    public void setDevice_identifier(String device_identifier) {
        this.device_identifier = device_identifier;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConnectivity() {
        return connectivity;
    }

    public void setConnectivity(String connectivity) {
        this.connectivity = connectivity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApi_path() {
        return api_path;
    }

    public void setApi_path(String api_path) {
        this.api_path = api_path;
    }

    public Long getHouse_id() {
        return house_id;
    }

    public void setHouse_id(Long house_id) {
        this.house_id = house_id;
    }

    public String getHouse_name() {
        return house_name;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    public String getDevice_ip() {
        return device_ip;
    }

    public void setDevice_ip(String device_ip) {
        this.device_ip = device_ip;
    }

    public String getRouter_id() {
        return router_id;
    }

    public void setRouter_id(String router_id) {
        this.router_id = router_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_type_words() {
        return device_type_words;
    }

    public void setDevice_type_words(String device_type_words) {
        this.device_type_words = device_type_words;
    }

    public Boolean getTurned_on() {
        return turned_on;
    }

    public void setTurned_on(Boolean turned_on) {
        this.turned_on = turned_on;
    }

    public Float getBrightness() {
        return brightness;
    }

    public void setBrightness(Float brightness) {
        this.brightness = brightness;
    }

    public Float getHue() {
        return hue;
    }

    public void setHue(Float hue) {
        this.hue = hue;
    }

    public String getIrda_type() {
        return irda_type;
    }

    public void setIrda_type(String irda_type) {
        this.irda_type = irda_type;
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Integer getAlert_status() {
        return alert_status;
    }

    public void setAlert_status(Integer alert_status) {
        this.alert_status = alert_status;
    }

    public Long getAlias_bulb_group_id() {
        return alias_bulb_group_id;
    }

    public void setAlias_bulb_group_id(Long alias_bulb_group_id) {
        this.alias_bulb_group_id = alias_bulb_group_id;
    }

    public Boolean getIs_open() {
        return is_open;
    }

    public void setIs_open(Boolean is_open) {
        this.is_open = is_open;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public Boolean getVirtual() {
        return virtual;
    }

    public void setVirtual(Boolean virtual) {
        this.virtual = virtual;
    }

    public Boolean getOwn_device() {
        return own_device;
    }

    public void setOwn_device(Boolean own_device) {
        this.own_device = own_device;
    }

    /**
     * Leaves boxed fields and status null and percent 0, so fields must be filled through setters.
     */
    public Device() {
    }

    /**
     * Arguments follow field declaration order, without status. Several neighbours share a type,
     * such as brightness and hue, or vid, pid and alert_status, so a swapped pair still compiles.
     */
    public Device(String device_identifier, Long userId, Long id, String connectivity, String name, String api_path, Long house_id, String house_name, String device_ip, String router_id, String created_at, String updated_at, String device_type, String device_type_words, Boolean turned_on, Float brightness, Float hue, String irda_type, Integer vid, Integer pid, Integer alert_status, Long alias_bulb_group_id, Boolean is_open, Boolean active, int percent, Boolean virtual, Boolean own_device) {
        this.device_identifier = device_identifier;
        this.userId = userId;
        this.id = id;
        this.connectivity = connectivity;
        this.name = name;
        this.api_path = api_path;
        this.house_id = house_id;
        this.house_name = house_name;
        this.device_ip = device_ip;
        this.router_id = router_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.device_type = device_type;
        this.device_type_words = device_type_words;
        this.turned_on = turned_on;
        this.brightness = brightness;
        this.hue = hue;
        this.irda_type = irda_type;
        this.vid = vid;
        this.pid = pid;
        this.alert_status = alert_status;
        this.alias_bulb_group_id = alias_bulb_group_id;
        this.is_open = is_open;
        this.active = active;
        this.percent = percent;
        this.virtual = virtual;
        this.own_device = own_device;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor read for read, since a parcel carries
        // no field names. A new field has to be added at the same position in both.
        dest.writeString(this.device_identifier);
        // writeValue tags the value with its type and writes null as its own tag, so a boxed field
        // that went in as null comes back as null.
        dest.writeValue(this.userId);
        dest.writeValue(this.id);
        dest.writeString(this.connectivity);
        dest.writeString(this.name);
        dest.writeString(this.api_path);
        dest.writeValue(this.house_id);
        dest.writeString(this.house_name);
        dest.writeString(this.device_ip);
        dest.writeString(this.router_id);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.device_type);
        dest.writeString(this.device_type_words);
        dest.writeValue(this.turned_on);
        dest.writeValue(this.brightness);
        dest.writeValue(this.hue);
        dest.writeString(this.irda_type);
        dest.writeValue(this.vid);
        dest.writeValue(this.pid);
        dest.writeValue(this.alert_status);
        dest.writeValue(this.alias_bulb_group_id);
        dest.writeValue(this.is_open);
        dest.writeValue(this.active);
        // The one primitive field, written with writeInt and read with readInt; every other field
        // goes through writeValue or writeString.
        dest.writeInt(this.percent);
        dest.writeValue(this.virtual);
        dest.writeValue(this.own_device);
    }

    /**
     * Protected so that unparcelling goes through CREATOR; each read mirrors one write in
     * writeToParcel.
     */
    protected Device(Parcel in) {
        this.device_identifier = in.readString();
        // The class loader lets readValue rebuild the boxed type, and the cast must match the type
        // written at the same position.
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.connectivity = in.readString();
        this.name = in.readString();
        this.api_path = in.readString();
        this.house_id = (Long) in.readValue(Long.class.getClassLoader());
        this.house_name = in.readString();
        this.device_ip = in.readString();
        this.router_id = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.device_type = in.readString();
        this.device_type_words = in.readString();
        this.turned_on = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.brightness = (Float) in.readValue(Float.class.getClassLoader());
        this.hue = (Float) in.readValue(Float.class.getClassLoader());
        this.irda_type = in.readString();
        this.vid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.alert_status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.alias_bulb_group_id = (Long) in.readValue(Long.class.getClassLoader());
        this.is_open = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.percent = in.readInt();
        this.virtual = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.own_device = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling, so it must keep
     * that name and stay public static final.
     */
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new Device[size];
        }
    };
}
