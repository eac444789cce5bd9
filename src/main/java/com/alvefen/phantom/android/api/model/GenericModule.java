/*
 * Holds one generic device as it arrives from the API, maps it to table columns through
 * annotations, and passes it between Android components as a Parcelable. The nested type adapter
 * builds an instance from JSON. It fills the flat fields directly and, from a nested data_hash
 * object, fills a bit field of booleans plus two integer-keyed maps, mode and data.
 * Device-specific helper classes read those maps and the bit field by index through getMode,
 * getData and getBool. writeToParcel and the private Parcel constructor must handle the same
 * fields in the same order, and both carry the two maps as JSON strings.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson uses GenericModuleTypeAdapter for this class, and its write method throws, so only reading
 * JSON works through Gson.
 */
@JsonAdapter(GenericModule.GenericModuleTypeAdapter.class)
@Table("generic_module")
public class GenericModule implements Parcelable {

    public static final int VID_JIU_CHUN_JIAN = 0x813E;
    public static final int VID_BAI_LE_FU = 0x8F3E;
    public static final int VID_YADU = 0x903E;
    public static final int VID_KAIGAO = 0xB53E;
    public static final int VID_TATA = 0x1F3E;
    public static final int VID_YADU_DETECTOR = 0x913E;
    public static final int VID_YILIN = 0x893E;
    public static final int VID_HAILIN = 0x923E;
    // makers the current screens name (values chosen here; the seed data uses them)
    public static final int VID_DUYA = 0x943E;
    public static final int VID_AIR_QUALITY = 0x953E;
    public static final int VID_QDJH = 0x963E;
    public static final int VID_YUNTONG = 0x973E;
    public static final int VID_ZKSR = 0x983E;
    public static final int VID_METER_SWITCH = 0x993E;
    public static final int VID_CARRIER = 0x9A3E;
    public static final int VID_MEDIA = 0x9B3E;
    public static final int VID_HAIER = 0x9C3E;
    public static final int VID_WELL = 0x9D3E;
    public static final int VID_CTDZ = 0x9E3E;

    /**
     * Known device kinds, each a vid and pid pair. Several kinds share a vid and differ only by
     * pid, such as the BaiLeFu entries with pids 1 to 5 and 8 to 10. Declaration order doesn't
     * follow pid, so ordinal() can't stand in for it.
     */
    public enum SupportedGenericModule {
        BaiLeFuHeater(VID_BAI_LE_FU, 1),
        BaiLeFuXiaoManYao(VID_BAI_LE_FU, 2),
        BaiLeFuAirPurifier(VID_BAI_LE_FU, 4),
        BaiLeFuAirPurifierV2(VID_BAI_LE_FU, 5),
        KaiGaoCurtain(VID_KAIGAO, 1),
        BaiLeFuKettle(VID_BAI_LE_FU, 8),
        BaiLeFuDryer(VID_BAI_LE_FU, 9),
        BaiLeFuWaterHeater(VID_BAI_LE_FU, 3),
        BaiLeFuFan(VID_BAI_LE_FU, 10),
        JiuChunJian_TH(VID_JIU_CHUN_JIAN, 1),
        JiuChunJian_W(VID_JIU_CHUN_JIAN, 2),
        JiuChunJian_S(VID_JIU_CHUN_JIAN, 3),
        TataDoor(VID_TATA, 1),
        YaDu(VID_YADU, 1),
        KaiGaoShutter(VID_KAIGAO, 2),
        YiLin(VID_YILIN, 1),
        HaiLin(VID_HAILIN, 5),
        DuYa(VID_DUYA, 1),
        DuYa_SHUTTER(VID_DUYA, 2),
        YiLin_RadiantFloor(VID_YILIN, 2),
        YiLin_THERMOSTAT_NEW(VID_YILIN, 3),
        AirQuality_EnvironmentSensor(VID_AIR_QUALITY, 1),
        QDJH_EnvironmentSensor(VID_QDJH, 1),
        YUNTONG_EnvironmentSensor(VID_YUNTONG, 1),
        YUNTONG_EnvironmentSensor_2(VID_YUNTONG, 2),
        ZKSR_WaterPurifier(VID_ZKSR, 1),
        ZKSR_FreshAirMachine(VID_ZKSR, 2),
        MeterSwitch(VID_METER_SWITCH, 1),
        CarrierConditioner(VID_CARRIER, 1),
        MEDIA_AC(VID_MEDIA, 1),
        HAIER_AC(VID_HAIER, 1),
        WELL_FreshAirMachine(VID_WELL, 1),
        CTDZ_FreshAirMachine(VID_CTDZ, 1);

        private long vid;
        private long pid;

        SupportedGenericModule(long vid, long pid) {
            this.vid = vid;
            this.pid = pid;
        }

        public long getPid() {
            return pid;
        }

        public long getVid() {
            return vid;
        }

        /**
         * True only when both parts match; a shared vid alone is not enough. For example,
         * KaiGaoCurtain and KaiGaoShutter both use VID_KAIGAO and differ only by pid 1 and 2.
         */
        public boolean match(long vid, long pid) {
            return this.vid == vid && this.pid == pid;
        }
    }

    @Unique("REPLACE")
    @Column("generic_module_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long id;
    @Column("generic_module_identifier")
    @ColumnDef("TEXT NOT NULL")
    public String device_identifier;
    @Column("generic_module_name")
    @ColumnDef("TEXT")
    public String name;
    @Column("generic_module_device_ip")
    @ColumnDef("INTEGER")
    public Integer device_ip;
    @Column("generic_module_router_id")
    @ColumnDef("INTEGER")
    public Integer router_id;
    @Column("generic_module_house_id")
    @ColumnDef("INTEGER")
    public Integer house_id;
    @Column("generic_module_connectivity")
    @ColumnDef("TEXT")
    public String connectivity;
    @Column("generic_module_position")
    @ColumnDef("INTEGER")
    public Integer position;
    /**
     * These carry no Column annotation; they are filled by the type adapter from data_hash and by
     * the Parcel constructor.
     */
    public transient SparseIntArray mode;
    public transient SparseIntArray data;
    @Column("user_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long userId;
    /**
     * Bit field of boolean states: bit n holds boolean index n, read by getBool and changed by
     * setBool.
     */
    @Column("generic_module_bool")
    @ColumnDef("BOOLEAN")
    public Integer bools_content;

    @Column("generic_module_vid")
    @ColumnDef("INTEGER")
    public Long vid;
    @Column("generic_module_pid")
    @ColumnDef("INTEGER")
    public Long pid;

    /**
     * A null bit field reads as false for every index; otherwise the bit is tested, e.g.
     * bools_content 5 (binary 101) gives true at index 0 and 2 and false at index 1.
     */
    public boolean getBool(int index) {
        return bools_content != null && isTrue(bools_content, index);
    }

    /**
     * Returns 0 when the map is null, and SparseIntArray.get also returns 0 for an absent index,
     * so a missing mode and a mode of 0 look the same to callers.
     */
    public int getMode(int index) {
        return mode != null ? mode.get(index) : 0;
    }

    /**
     * Same rule as getMode: a null map or an absent index gives 0.
     */
    public int getData(int index) {
        return data != null ? data.get(index) : 0;
    }

    /**
     * Creates the map on first use, so this works on a module that got no data from JSON; a value
     * already at that index is overwritten.
     */
    public void setData(int index, int value) {
        if (data == null) data = new SparseIntArray();
        data.put(index, value);
    }

    /**
     * Shifts 1 left by index and masks, e.g. bool 6 (binary 110) with index 1 gives 2, so true,
     * while index 0 gives 0, so false. Java uses only the low five bits of the shift count, so
     * index 32 acts like index 0.
     */
    public static boolean isTrue(int bool, int index) {
        return (bool & (1 << index)) != 0;
    }

    /**
     * Sets or clears one bit and leaves the others, e.g. bools_content 5 with index 1 turned on
     * gives 7, and then index 0 turned off gives 6. It changes only this object.
     */
    public void setBool(int index, boolean onOff) {
        if (onOff) {
            bools_content |= 1 << index;
        } else {
            bools_content &= ~(1 << index);
        }
    }

    public static class GenericModuleTypeAdapter extends TypeAdapter<GenericModule> {

        @Override
        public void write(JsonWriter out, GenericModule value) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public GenericModule read(JsonReader in) throws IOException {
            // A JSON null yields a null module rather than an empty one.
            if (in == null || in.peek() == JsonToken.NULL) {
                return null;
            }

            GenericModule ret = new GenericModule();

            in.beginObject();

            while (in.hasNext()) {
                String name = in.nextName();
                // Names are matched in any order, and a repeated name overwrites the earlier
                // value.
                if ("id".equals(name)) {
                    ret.id = in.nextLong();
                } else if ("device_identifier".equals(name)) {
                    ret.device_identifier = in.nextString();
                } else if ("name".equals(name)) {
                    ret.name = in.nextString();
                } else if ("position".equals(name)) {
                    ret.position = in.nextInt();
                } else if ("data_hash".equals(name)) {

                    // data_hash is a nested object holding bools_content and the two maps; the
                    // JSON name modes fills the field mode, and any other keys inside are skipped.
                    in.beginObject();

                    while (in.hasNext()) {
                        String key = in.nextName();
                        if ("bools_content".equals(key)) {
                            ret.bools_content = in.nextInt();
                        } else if ("modes".equals(key)) {
                            ret.mode = parseSparseIntArray(in);
                        } else if ("data".equals(key)) {
                            ret.data = parseSparseIntArray(in);
                        } else {
                            in.skipValue();
                        }
                    }
                    in.endObject();

                } else if ("device_ip".equals(name)) {
                    ret.device_ip = in.nextInt();
                } else if ("router_id".equals(name)) {
                    ret.router_id = in.nextInt();
                } else if ("house_id".equals(name)) {
                    ret.house_id = in.nextInt();
                } else if ("connectivity".equals(name)) {
                    ret.connectivity = in.nextString();
                } else if ("vid".equals(name)) {
                    ret.vid = in.nextLong();
                } else if ("pid".equals(name)) {
                    ret.pid = in.nextLong();
                } else {
                    // Unknown top-level names are skipped together with their whole value, so
                    // extra fields in the JSON don't stop parsing.
                    in.skipValue();
                }
            }
            in.endObject();

            return ret;
        }
    }

    /**
     * Reads a JSON object whose names are decimal integers, e.g. {"0":25,"3":1} becomes index 0
     * mapped to 25 and index 3 mapped to 1. An empty object gives an empty map, not null.
     */
    private static SparseIntArray parseSparseIntArray(JsonReader in) throws IOException {
        in.beginObject();
        SparseIntArray ret = new SparseIntArray();
        while (in.hasNext()) {
            String intKey = in.nextName();

            // A name that isn't an integer, such as "a", throws NumberFormatException here; the
            // catch then skips its value so the reader stays in step for the next name.
            try {
                int key = Integer.parseInt(intKey);
                ret.put(key, in.nextInt());
            } catch (Exception e) {
                // ignore malformed entries
                in.skipValue();
            }
        }
        in.endObject();
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the Parcel layout: the Parcel constructor reads in exactly this
        // order, so adding or moving a field means changing both. writeValue keeps nulls for the
        // boxed fields.
        dest.writeValue(this.userId);
        dest.writeValue(this.id);
        dest.writeString(this.device_identifier);
        dest.writeString(this.name);
        dest.writeValue(this.device_ip);
        dest.writeValue(this.router_id);
        dest.writeValue(this.house_id);
        dest.writeString(this.connectivity);
        dest.writeValue(this.position);
        dest.writeValue(this.bools_content);
        dest.writeValue(this.vid);
        dest.writeValue(this.pid);
        // The maps travel as JSON strings built by sparseIntArray2JsonString, and a null or empty
        // map is written as a null string.
        dest.writeString(sparseIntArray2JsonString(this.mode));
        dest.writeString(sparseIntArray2JsonString(this.data));
    }

    public static final Creator<GenericModule> CREATOR = new Creator<GenericModule>() {
        @Override
        public GenericModule createFromParcel(Parcel source) {
            return new GenericModule(source);
        }

        @Override
        public GenericModule[] newArray(int size) {
            return new GenericModule[size];
        }
    };

    public GenericModule() {
    }

    /**
     * Mirrors writeToParcel field by field. mode and data come back as empty maps, never null,
     * even when they were null before parceling.
     */
    private GenericModule(Parcel in) {
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.device_identifier = in.readString();
        this.name = in.readString();
        this.device_ip = (Integer) in.readValue(Integer.class.getClassLoader());
        this.router_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.house_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.connectivity = in.readString();
        this.position = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bools_content = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vid = (Long) in.readValue(Long.class.getClassLoader());
        this.pid = (Long) in.readValue(Long.class.getClassLoader());
        this.mode = jsonString2SparseIntArray(in.readString());
        this.data = jsonString2SparseIntArray(in.readString());
    }

    /**
     * Encodes each entry as its own one-key object inside an array, e.g. index 0 mapped to 25 and
     * index 3 mapped to 1 become [{"0":25},{"3":1}], in the ascending key order SparseIntArray
     * keeps.
     */
    private static String sparseIntArray2JsonString(SparseIntArray array) {

        String s = null;

        // Returns null, not an empty array string, for a null or empty map.
        if (array != null && array.size() != 0) {
            JSONArray json = new JSONArray();

            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                int value = array.get(key);
                JSONObject keyValue = new JSONObject();
                try {
                    keyValue.put(String.valueOf(key), value);
                    json.put(keyValue);
                } catch (JSONException e) {
                    // ignored
                }
            }

            s = json.toString();
        }
        return s;
    }

    /**
     * Reverses sparseIntArray2JsonString, taking the single key of each array element as the
     * index.
     */
    private static SparseIntArray jsonString2SparseIntArray(String json) {
        SparseIntArray result = new SparseIntArray();
        if (json != null) {
            // A JSONException ends the loop; entries already put stay in the result, the remaining
            // ones are dropped, and no error reaches the caller.
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject keyValue = array.getJSONObject(i);
                    // Only the first key of each element is used, so any extra keys in one element
                    // are ignored.
                    String keyStr = keyValue.keys().next();
                    int key = Integer.parseInt(keyStr);
                    int value = keyValue.getInt(keyStr);
                    result.put(key, value);
                }
            } catch (JSONException e) {
                // ignore
            }
        }

        return result;
    }
}
