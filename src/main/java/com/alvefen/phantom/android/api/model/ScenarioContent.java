/*
 * Describes one item inside a scenario, mapped to "scenario_contents". The type string decides
 * which device id simpleEquals compares: bulb_id, eco_tower_id or generic_module_id. Fields are
 * parceled in a fixed order that the private Parcel constructor mirrors. getACopy builds the
 * field-by-field duplicate that Scenario's copy constructor relies on. There are two notions of
 * sameness: equals compares every field, while simpleEquals asks whether two items point at the
 * same target, either by id or by type plus device id.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

@Table("scenario_contents")
public class ScenarioContent implements Parcelable {

    /**
     * simpleEquals compares these strings against the type field. TYPE_CURTAIN has no branch
     * there, so curtain items can only match by id.
     */
    public static final String TYPE_ECO_TOWER = "ScenarioContentItems::EcoTower";

    public static final String TYPE_BULB = "ScenarioContentItems::Bulb";

    public static final String TYPE_CURTAIN = "ScenarioContentItems::Curtain";

    public static final String TYPE_GENERIC_MODULE = "ScenarioContentItems::GenericModule";

    @Column("scenario_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long scenarioId;

    @Column("scenario_content_type")
    @ColumnDef("TEXT")
    public String type;

    @Column("scenario_content_turned_on")
    @ColumnDef("INTEGER")
    public Boolean turned_on;

    @Column("scenario_content_bulb_id")
    @ColumnDef("INTEGER")
    public Long bulb_id;

    @Column("scenario_content_bulb_brightness")
    @ColumnDef("REAL")
    public Float brightness;

    @Column("scenario_content_bulb_hue")
    @ColumnDef("REAL")
    public Float hue;

    @Column("scenario_content_eco_id")
    @ColumnDef("INTEGER")
    public Long eco_tower_id;

    @Column("scenario_content_eco_temperature")
    @ColumnDef("INTEGER")
    public Integer target_temperature;

    @Column("scenario_content_id")
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long id;

    @Column("scenario_content_destroy")
    @ColumnDef("INTEGER")
    public Boolean _destroy;

    @Column("scenario_content_generic_module_id")
    @ColumnDef("INTEGER")
    public Long generic_module_id;

    @Column("scenario_content_generic_module_mode")
    @ColumnDef("INTEGER")
    public Integer mode;

    @Column("scenario_content_info")
    @ColumnDef("TEXT")
    public String info;

    @Column("scenario_content_stash")
    @ColumnDef("TEXT")
    public String stash;

    /**
     * Unboxes with 0 as the default, so a missing brightness reads as 0.0f instead of throwing a
     * NullPointerException on unboxing.
     */
    public float getBrightness() {
        return brightness != null ? brightness : 0;
    }

    /**
     * Same null-to-0 rule as getBrightness.
     */
    public float getHue() {
        return hue != null ? hue : 0;
    }

    /**
     * A matching non-null id returns true at once. Otherwise the types must match, and
     * TextUtils.equals treats two null types as equal. After that, only the device id for that
     * type is compared. Example: this.id = 5 and another.id = null, both of TYPE_BULB, both with
     * bulb_id = 7. The id check fails, the types match, 7 equals 7, so the result is true.
     */
    public boolean simpleEquals(ScenarioContent another) {
        if (another == null) return false;
        // Only this item's id has to be non-null here. If it is null, the check falls through to
        // the type tests even when another.id is also null.
        if (id != null && id.equals(another.id)) return true;
        if (!TextUtils.equals(type, another.type)) return false;

        if (TYPE_BULB.equals(type)) {
            // A null bulb_id on this side gives false, even if the other item's bulb_id is null
            // too; the same holds for the two branches below.
            return bulb_id != null && bulb_id.equals(another.bulb_id);
        }
        if (TYPE_ECO_TOWER.equals(type)) {
            return eco_tower_id != null && eco_tower_id.equals(another.eco_tower_id);
        }
        if (TYPE_GENERIC_MODULE.equals(type)) {
            return generic_module_id != null && generic_module_id.equals(another.generic_module_id);
        }
        // A curtain item, a null type or any unrecognised type ends here, so such items match only
        // through id.
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each boxed field so that nulls survive, and writeString also carries
        // null. A new field has to go in at the same position here and in the Parcel constructor,
        // or every later field is read into the wrong slot.
        dest.writeValue(this.scenarioId);
        dest.writeString(this.type);
        dest.writeValue(this.turned_on);
        dest.writeValue(this.bulb_id);
        dest.writeValue(this.brightness);
        dest.writeValue(this.hue);
        dest.writeValue(this.eco_tower_id);
        dest.writeValue(this.target_temperature);
        dest.writeValue(this.id);
        dest.writeValue(this._destroy);
        dest.writeValue(this.generic_module_id);
        dest.writeValue(this.mode);
        dest.writeString(this.info);
        dest.writeString(this.stash);
    }

    public ScenarioContent() {
    }

    /**
     * Mirrors writeToParcel field for field. The casts hold only while both sides keep the same
     * order.
     */
    private ScenarioContent(Parcel in) {
        this.scenarioId = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readString();
        this.turned_on = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.bulb_id = (Long) in.readValue(Long.class.getClassLoader());
        this.brightness = (Float) in.readValue(Float.class.getClassLoader());
        this.hue = (Float) in.readValue(Float.class.getClassLoader());
        this.eco_tower_id = (Long) in.readValue(Long.class.getClassLoader());
        this.target_temperature = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this._destroy = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.generic_module_id = (Long) in.readValue(Long.class.getClassLoader());
        this.mode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.info = in.readString();
        this.stash = in.readString();
    }

    /**
     * Android looks up this static field by name when it recreates items, for example through
     * Scenario's readParcelable calls.
     */
    public static final Parcelable.Creator<ScenarioContent> CREATOR = new Parcelable.Creator<ScenarioContent>() {
        public ScenarioContent createFromParcel(Parcel source) {
            return new ScenarioContent(source);
        }

        public ScenarioContent[] newArray(int size) {
            return new ScenarioContent[size];
        }
    };

    /**
     * Copies all fourteen fields into a new instance. Every field is a boxed number, Boolean or
     * String, all immutable, so sharing the values is enough. The result is equal to this item
     * under equals.
     */
    public ScenarioContent getACopy() {
        ScenarioContent content = new ScenarioContent();
        content.scenarioId = this.scenarioId;
        content.type = this.type;
        content.turned_on = this.turned_on;
        content.bulb_id = this.bulb_id;
        content.brightness = this.brightness;
        content.hue = this.hue;
        content.eco_tower_id = this.eco_tower_id;
        content.target_temperature = this.target_temperature;
        content.id = this.id;
        content._destroy = this._destroy;
        content.generic_module_id = this.generic_module_id;
        content.mode = this.mode;
        content.info = this.info;
        content.stash = this.stash;
        return content;
    }

    /**
     * Checks all fourteen fields, with null equal only to null. Float.equals compares bit
     * patterns, so NaN equals NaN while 0.0f and -0.0f differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScenarioContent that = (ScenarioContent) o;

        if (scenarioId != null ? !scenarioId.equals(that.scenarioId) : that.scenarioId != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (turned_on != null ? !turned_on.equals(that.turned_on) : that.turned_on != null)
            return false;
        if (bulb_id != null ? !bulb_id.equals(that.bulb_id) : that.bulb_id != null) return false;
        if (brightness != null ? !brightness.equals(that.brightness) : that.brightness != null)
            return false;
        if (hue != null ? !hue.equals(that.hue) : that.hue != null) return false;
        if (eco_tower_id != null ? !eco_tower_id.equals(that.eco_tower_id) : that.eco_tower_id != null)
            return false;
        if (target_temperature != null ? !target_temperature.equals(that.target_temperature) : that.target_temperature != null)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (_destroy != null ? !_destroy.equals(that._destroy) : that._destroy != null)
            return false;
        if (generic_module_id != null ? !generic_module_id.equals(that.generic_module_id) : that.generic_module_id != null)
            return false;
        if (info != null ? !info.equals(that.info) : that.info != null) return false;
        if (stash != null ? !stash.equals(that.stash) : that.stash != null) return false;
        return !(mode != null ? !mode.equals(that.mode) : that.mode != null);

    }

    /**
     * Hashes the same fourteen fields as equals; the order differs from equals, which does not
     * break consistency. An item with every field null hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = scenarioId != null ? scenarioId.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (turned_on != null ? turned_on.hashCode() : 0);
        result = 31 * result + (bulb_id != null ? bulb_id.hashCode() : 0);
        result = 31 * result + (brightness != null ? brightness.hashCode() : 0);
        result = 31 * result + (hue != null ? hue.hashCode() : 0);
        result = 31 * result + (eco_tower_id != null ? eco_tower_id.hashCode() : 0);
        result = 31 * result + (target_temperature != null ? target_temperature.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (_destroy != null ? _destroy.hashCode() : 0);
        result = 31 * result + (generic_module_id != null ? generic_module_id.hashCode() : 0);
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        result = 31 * result + (info != null ? info.hashCode() : 0);
        result = 31 * result + (stash != null ? stash.hashCode() : 0);
        return result;
    }
}
