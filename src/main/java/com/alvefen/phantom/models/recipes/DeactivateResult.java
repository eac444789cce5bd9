/*
 * Carries the outcome of a deactivate call, a success flag plus the affected Recipe, in the same
 * layout the activate result uses: one byte for the flag, then the Recipe as a nested parcelable.
 */
package com.alvefen.phantom.models.recipes;

import android.os.Parcel;
import android.os.Parcelable;

public class DeactivateResult implements Parcelable {
    public boolean success;
    public Recipe recipe;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.recipe, 0);
    }

    public DeactivateResult() {
    }

    protected DeactivateResult(Parcel in) {
        this.success = in.readByte() != 0;
        // Reads the Recipe after the flag byte; if null was written, null is returned here.
        this.recipe = in.readParcelable(Recipe.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeactivateResult> CREATOR = new Parcelable.Creator<DeactivateResult>() {
        public DeactivateResult createFromParcel(Parcel source) {
            return new DeactivateResult(source);
        }

        public DeactivateResult[] newArray(int size) {
            return new DeactivateResult[size];
        }
    };
}
