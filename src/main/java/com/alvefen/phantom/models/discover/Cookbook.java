/*
 * Holds one cookbook entry, with its title, image, episode text, version and an array of Recipe
 * objects, as a Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so a new field must go at the same position in both methods.
 */
package com.alvefen.phantom.models.discover;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.models.recipes.Recipe;

public class Cookbook implements Parcelable {

    public long id;
    public String title;
    public String image_url;
    public String episode;
    public Recipe[] recipes;
    public long version;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image_url);
        dest.writeString(this.episode);
        // Each recipe is written through Recipe's own writeToParcel; a null array is stored as a
        // length of -1 and comes back as null from createTypedArray.
        dest.writeTypedArray(this.recipes, 0);
        dest.writeLong(this.version);
    }

    public Cookbook() {
    }

    protected Cookbook(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.image_url = in.readString();
        this.episode = in.readString();
        this.recipes = in.createTypedArray(Recipe.CREATOR);
        this.version = in.readLong();
    }

    public static final Parcelable.Creator<Cookbook> CREATOR = new Parcelable.Creator<Cookbook>() {
        public Cookbook createFromParcel(Parcel source) {
            return new Cookbook(source);
        }

        public Cookbook[] newArray(int size) {
            return new Cookbook[size];
        }
    };
}
