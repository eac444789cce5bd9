/*
 * Holds one camera record whose public fields serve both as table columns, through the
 * annotations, and as Parcelable data passed between components. A Parcel carries no field names,
 * so the Parcel constructor and writeToParcel must handle the same fields in the same order with
 * matching read and write calls. Adding a field means adding it at the same position in both.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;
import com.alvefen.phantom.android.api.provider.FenvavelCameras;

/**
 * A camera of the bound camera account, as the app's cloud sends it and as a fenvavel_camera row stores it.
 */
@Table("fenvavel_camera")
public class FenvavelCamera implements Parcelable {

    /**
     * id and user_id are both marked unique with REPLACE as the conflict choice.
     */
    @Column(FenvavelCameras.Columns.ID) @ColumnDef("INTEGER NOT NULL") @Unique("REPLACE")
    public int id;
    @Column(FenvavelCameras.Columns.USER_ID) @ColumnDef("INTEGER NOT NULL") @Unique("REPLACE")
    public long user_id;
    @Column(FenvavelCameras.Columns.NAME) @ColumnDef("TEXT")
    public String name;
    @Column(FenvavelCameras.Columns.IDENTIFIER) @ColumnDef("TEXT")
    public String device_identifier;
    @Column(FenvavelCameras.Columns.DEVICE_ID) @ColumnDef("TEXT")
    public String device_id;
    @Column(FenvavelCameras.Columns.STATUS) @ColumnDef("INTEGER")
    public int status;
    /**
     * A boxed Integer so this field can hold null; writeValue and readValue below carry that null
     * through the parcel, which writeInt could not.
     */
    @Column(FenvavelCameras.Columns.CONNECT_TYPE) @ColumnDef("INTEGER")
    public Integer connect_type;
    @Column(FenvavelCameras.Columns.CONNECTIVITY) @ColumnDef("TEXT")
    public String connectivity;
    @Column(FenvavelCameras.Columns.LIVE_PLAY_URL) @ColumnDef("TEXT")
    public String live_play_url;
    @Column(FenvavelCameras.Columns.LIVE_PLAY_ACCESS_TOKEN) @ColumnDef("TEXT")
    public String live_play_access_token;
    @Column(FenvavelCameras.Columns.THUMBNAIL) @ColumnDef("TEXT")
    public String thumbnail;
    @Column(FenvavelCameras.Columns.STREAM_ID) @ColumnDef("TEXT")
    public String stream_id;
    @Column(FenvavelCameras.Columns.CVR_END_TIME) @ColumnDef("TEXT")
    public String cvr_end_time;

    /**
     * Leaves every field at its default (0 or null) for callers that fill the fields one by one.
     */
    public FenvavelCamera() {
    }

    protected FenvavelCamera(Parcel in) {
        id = in.readInt();
        user_id = in.readLong();
        name = in.readString();
        device_identifier = in.readString();
        device_id = in.readString();
        status = in.readInt();
        // readValue returns an Object that may be null, matching the writeValue used for this
        // field; the cast keeps null as null.
        connect_type = (Integer) in.readValue(Integer.class.getClassLoader());
        connectivity = in.readString();
        live_play_url = in.readString();
        live_play_access_token = in.readString();
        thumbnail = in.readString();
        stream_id = in.readString();
        cvr_end_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(user_id);
        dest.writeString(name);
        dest.writeString(device_identifier);
        dest.writeString(device_id);
        dest.writeInt(status);
        dest.writeValue(connect_type);
        dest.writeString(connectivity);
        dest.writeString(live_play_url);
        dest.writeString(live_play_access_token);
        dest.writeString(thumbnail);
        dest.writeString(stream_id);
        dest.writeString(cvr_end_time);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android requires this static CREATOR field to rebuild cameras from a Parcel, for example
     * from an Intent extra.
     */
    public static final Creator<FenvavelCamera> CREATOR = new Creator<FenvavelCamera>() {
        @Override
        public FenvavelCamera createFromParcel(Parcel source) {
            return new FenvavelCamera(source);
        }

        @Override
        public FenvavelCamera[] newArray(int size) {
            return new FenvavelCamera[size];
        }
    };
}
