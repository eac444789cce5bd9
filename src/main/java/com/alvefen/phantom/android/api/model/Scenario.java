/*
 * Holds one scenario row that the @Table and @Column annotations map to "scenarios", together with
 * an array of ScenarioContent items that carries no column annotation. The object moves between
 * Android components as a Parcelable. writeToParcel emits the fields in a fixed order and the
 * private Parcel constructor reads them back in that same order, so the two must always change
 * together. The copy constructor rebuilds each item with ScenarioContent.getACopy, so the copy's
 * items are separate objects from the source's. equals and hashCode both cover all six instance
 * fields.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

import java.util.Arrays;

@Table("scenarios")
public class Scenario implements Parcelable {

    /**
     * The four markers hold distinct values (-1, 0, -2, -3), so a long compared against them can
     * match at most one.
     */
    public static final long ALL_ON  = -1;

    public static final long ALL_OFF = 0;

    public static final long UNSET   = -2;

    public static final long NEW_SCENARIO = -3;

    @Column("user_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    @Column("scenario_id")
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long id;

    @Column("scenario_name")
    @ColumnDef("TEXT NOT NULL")
    public String name;

    @Column("zone_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long zone_id;

    @Column("scenario_app_widget_position")
    @ColumnDef("INTEGER")
    public Integer appWidgetPosition;

    /**
     * May be null; writeToParcel writes a null array as a count of 0, so after unparceling it
     * becomes an empty array, not null.
     */
    public ScenarioContent[] scenario_content_items;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.userId);
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.zone_id);
        dest.writeValue(this.appWidgetPosition);
        // The item count goes before the items so the Parcel constructor knows how many
        // readParcelable calls to make.
        int arrayLength = scenario_content_items != null ? scenario_content_items.length : 0;
        dest.writeInt(arrayLength);
        for (int i = 0; i < arrayLength; i++) {
            dest.writeParcelable(this.scenario_content_items[i], flags);
        }
    }

    public Scenario() {
    }

    /**
     * Boxed numbers and Strings are immutable, so sharing them is enough for the scalar fields.
     * The items array is rebuilt, and every item in the source must be non-null because getACopy
     * is called on each one. A null source array stays null.
     */
    public Scenario(Scenario scenario) {
        this.userId = scenario.userId;
        this.id = scenario.id;
        this.name = scenario.name;
        this.zone_id = scenario.zone_id;
        this.appWidgetPosition = scenario.appWidgetPosition;
        if (scenario.scenario_content_items != null) {
            int length = scenario.scenario_content_items.length;
            this.scenario_content_items = new ScenarioContent[length];
            for (int i = 0; i < length; i++) {
                this.scenario_content_items[i] = scenario.scenario_content_items[i].getACopy();
            }
        }
    }

    /**
     * Takes only the owner and the zone from the zone; id, name, widget position and items stay
     * null until set.
     */
    public Scenario(Zone zone) {
        this.userId = zone.userId;
        this.zone_id = zone.id;
    }

    /**
     * Reads in exactly the order writeToParcel wrote; readValue gives back null for any field
     * written as null. A count of 0 yields an empty array.
     */
    private Scenario(Parcel in) {
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.zone_id = (Long) in.readValue(Long.class.getClassLoader());
        this.appWidgetPosition = (Integer) in.readValue(Integer.class.getClassLoader());
        int arrayLength = in.readInt();
        this.scenario_content_items = new ScenarioContent[arrayLength];
        for (int i = 0; i < arrayLength; i++) {
            this.scenario_content_items[i] = in.readParcelable(ScenarioContent.class.getClassLoader());
        }
    }

    /**
     * Android looks up this static field by name when it recreates a Scenario from a Parcel.
     */
    public static final Parcelable.Creator<Scenario> CREATOR = new Parcelable.Creator<Scenario>() {
        public Scenario createFromParcel(Parcel source) {
            return new Scenario(source);
        }

        public Scenario[] newArray(int size) {
            return new Scenario[size];
        }
    };

    /**
     * Null equals only null. Items are compared in order through ScenarioContent.equals, so the
     * same items in a different order count as unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Scenario scenario = (Scenario) o;

        if (id != null ? !id.equals(scenario.id) : scenario.id != null) return false;
        if (name != null ? !name.equals(scenario.name) : scenario.name != null) return false;
        if (!Arrays.equals(scenario_content_items, scenario.scenario_content_items)) return false;
        if (userId != null ? !userId.equals(scenario.userId) : scenario.userId != null)
            return false;
        if (zone_id != null ? !zone_id.equals(scenario.zone_id) : scenario.zone_id != null)
            return false;
        return !(appWidgetPosition != null ? !appWidgetPosition.equals(scenario.appWidgetPosition) : scenario.appWidgetPosition != null);

    }

    /**
     * Folds the same six fields as equals, with multiplier 31 and 0 for null, so equal scenarios
     * hash alike. Example: with only userId = 1 set, the result is 1 * 31^5 = 28629151.
     */
    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (zone_id != null ? zone_id.hashCode() : 0);
        result = 31 * result + (appWidgetPosition != null ? appWidgetPosition.hashCode() : 0);
        result = 31 * result + (scenario_content_items != null ? Arrays.hashCode(scenario_content_items) : 0);
        return result;
    }
}
