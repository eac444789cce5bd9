/*
 * Holds one scenario of a zone, an id and a name, and carries it between Android components as a
 * Parcelable; Zone reads and writes its scenario list through this type's CREATOR.
 */
package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

public class Scenario implements Parcelable {

    public int id;
    public String name;

    public Scenario() {
    }

    /**
     * Reads in the order writeToParcel writes, id then name; changing one order without the other
     * shifts every later value.
     */
    protected Scenario(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Scenario> CREATOR = new Creator<Scenario>() {
        @Override
        public Scenario createFromParcel(Parcel in) {
            return new Scenario(in);
        }

        @Override
        public Scenario[] newArray(int size) {
            return new Scenario[size];
        }
    };
}
