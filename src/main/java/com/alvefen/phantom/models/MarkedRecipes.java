/*
 * Parcelable that pairs an array of recipes with an int, marked_recipe. The array is written with
 * writeTypedArray and rebuilt through Recipe.CREATOR, so every element must be a Recipe. A null
 * array is stored as length -1 and reads back as null.
 */
package com.alvefen.phantom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.models.recipes.Recipe;

public class MarkedRecipes implements Parcelable {
    public Recipe[] recipes;
    public int marked_recipe;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.recipes, 0);
        dest.writeInt(this.marked_recipe);
    }

    public MarkedRecipes() {
    }

    protected MarkedRecipes(Parcel in) {
        this.recipes = in.createTypedArray(Recipe.CREATOR);
        this.marked_recipe = in.readInt();
    }

    public static final Parcelable.Creator<MarkedRecipes> CREATOR = new Parcelable.Creator<MarkedRecipes>() {
        public MarkedRecipes createFromParcel(Parcel source) {
            return new MarkedRecipes(source);
        }

        public MarkedRecipes[] newArray(int size) {
            return new MarkedRecipes[size];
        }
    };
}
