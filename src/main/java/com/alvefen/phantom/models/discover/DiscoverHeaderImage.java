/*
 * Carries one header image entry (id, image address, title, description, content address and
 * update time) as a Parcelable so it can be passed in an Intent or Bundle. Fields are flattened as
 * a long, four strings and a second long, and the Parcel constructor reads them back in the same
 * order that writeToParcel writes them.
 */
package com.alvefen.phantom.models.discover;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoverHeaderImage implements Parcelable {

    public long id;
    public String image_url;
    public String title;
    public String desc;
    public String content_url;
    public long update_time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.image_url);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.content_url);
        dest.writeLong(this.update_time);
    }

    public DiscoverHeaderImage() {
    }

    protected DiscoverHeaderImage(Parcel in) {
        this.id = in.readLong();
        this.image_url = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.content_url = in.readString();
        // update_time is the last long in the parcel; reading it before the strings would shift
        // every later read and corrupt the object.
        this.update_time = in.readLong();
    }

    public static final Parcelable.Creator<DiscoverHeaderImage> CREATOR = new Parcelable.Creator<DiscoverHeaderImage>() {
        public DiscoverHeaderImage createFromParcel(Parcel source) {
            return new DiscoverHeaderImage(source);
        }

        public DiscoverHeaderImage[] newArray(int size) {
            return new DiscoverHeaderImage[size];
        }
    };
}
