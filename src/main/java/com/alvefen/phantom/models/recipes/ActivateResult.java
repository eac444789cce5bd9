/*
 * Holds the outcome of an activate call, a success flag and the Recipe involved, packed into a
 * Parcel as one byte followed by the nested Recipe.
 */
package com.alvefen.phantom.models.recipes;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivateResult implements Parcelable {

    public boolean success;
    public Recipe recipe;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // writeParcelable stores the Recipe's class name before its data, so a null recipe is also
        // written and reads back as null.
        dest.writeParcelable(this.recipe, 0);
    }

    public ActivateResult() {
    }

    protected ActivateResult(Parcel in) {
        this.success = in.readByte() != 0;
        // The class loader lets readParcelable resolve the class name stored ahead of the Recipe
        // data.
        this.recipe = in.readParcelable(Recipe.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActivateResult> CREATOR = new Parcelable.Creator<ActivateResult>() {
        public ActivateResult createFromParcel(Parcel source) {
            return new ActivateResult(source);
        }

        public ActivateResult[] newArray(int size) {
            return new ActivateResult[size];
        }
    };
}
