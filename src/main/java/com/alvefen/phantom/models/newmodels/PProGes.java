package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of a PixelPro gesture or key-scene list: icon, title and description (the old gesture menu and the mvp
 * PixelProActivity's tabs). The no-arg constructor serves scene tips, which are filled field by field.
 */
public class PProGes implements Parcelable {
    public String description;
    public String title;
    public int iconRes;

    public PProGes(String name, int iconId, String des) {
        this.iconRes = iconId;
        this.title = name;
        this.description = des;
    }

    public PProGes() {
    }

    public String getName() {
        return title;
    }

    public String getDes() {
        return description;
    }

    public int getIconId() {
        return iconRes;
    }

    protected PProGes(Parcel in) {
        description = in.readString();
        title = in.readString();
        iconRes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(title);
        dest.writeInt(iconRes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PProGes> CREATOR = new Creator<PProGes>() {
        @Override
        public PProGes createFromParcel(Parcel in) {
            return new PProGes(in);
        }

        @Override
        public PProGes[] newArray(int size) {
            return new PProGes[size];
        }
    };
}
