/*
 * A zone row of the "zones" table, mapped through the column annotations, plus an in-memory list
 * of member bulbs that has no column. Bulb membership is converted between Bulb objects and plain
 * ids: updateBulbIds builds id-only Bulbs, and the getters turn the list back into ids as a comma
 * string or an ArrayList. Parcelable support writes the fields in a fixed order that the private
 * constructor reads back in the same order.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;

import java.util.ArrayList;
import java.util.Collection;

@Table("zones")
public class Zone implements Parcelable {
    /**
     * Reserved ids outside the stored range: -1 and -2 are negative and 0 marks scenarios, so they
     * do not clash with positive stored zone ids.
     */
    public static final long ADD_ZONE_ID = -1L;
    public static final long NO_ZONE_ID = -2L;
    public static final long SCENARIO_ZONE_ID = 0L;

    @Column("user_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    @Column("zone_id")
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long id;

    @Column("zone_name")
    @ColumnDef("TEXT")
    public String name;

    @Column("zone_signature")
    @ColumnDef("INTEGER")
    public Integer signature;

    /**
     * Has no column annotation, so it is not stored in the table; it is filled by updateBulbIds or
     * when unparceling.
     */
    public ArrayList<Bulb> bulbs;

    public void updateBulbIds(Collection<Long> bulbIds) {
        // A null collection leaves the current bulbs untouched, while an empty collection clears
        // them.
        if (bulbIds == null) return;

        if (bulbs == null) {
            // The existing list is reused when there is one, so callers holding it see it refilled
            // in place.
            bulbs = new ArrayList<>(bulbIds.size());
        }
        bulbs.clear();
        Bulb bulb;
        for(Long id : bulbIds) {
            // Each Bulb carries only its id; every other field keeps its default.
            bulb = new Bulb();
            bulb.id = id;
            bulbs.add(bulb);
        }
    }

    public String getBulbIds() {
        // Stays null when bulbs is null, and the null list is passed on to ApiUtils; for bulbs
        // with ids 4 and 9 it passes [4, 9].
        ArrayList<Long> bulbIds = null;
        if (bulbs != null) {
            int size = bulbs.size();
            bulbIds = new ArrayList<>(size);
            for(int i = 0; i < size; i++) {
                bulbIds.add(bulbs.get(i).id);
            }
        }
        return ApiUtils.numbersToStringSplitByComma(bulbIds);
    }

    public ArrayList<Long> getBulbIdsArrayList () {
        // Unlike getBulbIds, this never yields null: with no bulbs it returns an empty list.
        ArrayList<Long> oldBulbIds = new ArrayList<>();
        if (bulbs != null){
            int size = bulbs.size();

            for (int i = 0; i < size; i++) {
                oldBulbIds.add(bulbs.get(i).id);
            }
        }
        return oldBulbIds;
    }

    public Zone() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null boxed field as null; the order here must match the reads in the
        // private constructor.
        dest.writeValue(this.userId);
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.signature);
        dest.writeTypedList(this.bulbs);
    }

    public static final Parcelable.Creator<Zone> CREATOR = new Parcelable.Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel source) {
            return new Zone(source);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };

    private Zone(Parcel in) {
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.signature = (Integer) in.readValue(Integer.class.getClassLoader());
        // bulbs is always non-null after unparceling, even for a zone whose list was null when
        // written.
        this.bulbs = new ArrayList<Bulb>();
        in.readTypedList(this.bulbs, Bulb.CREATOR);
    }

    @Override
    public String toString() {
        // For name "Kitchen" and id 12 this gives "Kitchen-12"; a null name gives "null-12".
        return name + "-" + id;
    }
}
