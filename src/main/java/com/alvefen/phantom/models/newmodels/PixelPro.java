/*
 * Models a device with numbered channels, gesture-triggered scenarios, two gesture icons and
 * installed apps, and can draw gesture icons as bitmaps. Gesture keeps an encoded icon string and
 * decodes it on demand through IconCodec into a 15-row by 16-column boolean grid. createBitmap
 * decodes a string the same way and paints that grid. Channel, Scenario, Gesture and App can each
 * travel through a Parcel, with Scenario embedding its Gesture, but PixelPro itself is not
 * Parcelable. Gesture also converts to and from PixImg.
 */
package com.alvefen.phantom.models.newmodels;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.mvp.data.device.PixelPro.PixImg;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;
import com.alvefen.phantom.util.IconCodec;

import java.util.List;

public class PixelPro {
    public static final int ID_GESTURE_LP_LEFT = 4;
    public static final int ID_GESTURE_LP_CENTER = 5;
    public static final int ID_GESTURE_LP_RIGHT = 6;
    public static final int ID_GESTURE_SCROLL_LEFT = 9;
    public static final int ID_GESTURE_SCROLL_RIGHT = 10;
    public static final int ID_GESTURE_SCREEN_COVER = 13;

    public long id;
    public String name;
    public String device_identifier;
    public String house_id;
    public String connectivity;
    public int channels_count;
    public List<Channel> channel_bulbs;
    public List<Scenario> triggable_scenario_desc;
    public Gesture right_icon;
    public Gesture left_icon;
    public List<App> pixel_apps;

    @Table("pixel_pro_channel")
    public static class Channel implements Parcelable {

        @Column("pixel_pro_channel_id")
        @ColumnDef("INTEGER NOT NULL")
        @Unique("REPLACE")
        public Long id;

        @Column("pixel_pro_channel_turned_on")
        @ColumnDef("INTEGER")
        public Boolean turned_on;

        @Column("pixel_pro_channel_name")
        @ColumnDef("TEXT")
        public String name;

        @Column("pixel_pro_channel_channel")
        @ColumnDef("INTEGER")
        public Integer channel;

        @Column("user_id")
        @ColumnDef("INTEGER NOT NULL")
        public Long user_id;

        @Column("pixel_pro_id")
        @ColumnDef("INTEGER")
        public Long pro_id;

        @Column("pixel_pro_identifier")
        @ColumnDef("TEXT NOT NULL")
        public String bulb_identifier;

        public int getChannel() {
            return this.channel;
        }

        public boolean isTurnedOn() {
            return this.turned_on;
        }

        /**
         * The Parcel carries id, turned_on, name, channel and bulb_identifier in the same order
         * writeToParcel writes them. user_id and pro_id are not part of it.
         */
        protected Channel(Parcel in) {
            id = in.readLong();
            // turned_on becomes true only for byte 1, matching the 1 or 0 that writeToParcel
            // writes.
            turned_on = in.readByte() == 1;
            name = in.readString();
            channel = in.readInt();
            bulb_identifier = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeByte((byte) (turned_on ? 1 : 0));
            dest.writeString(name);
            dest.writeInt(channel);
            dest.writeString(bulb_identifier);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Channel() {
        }

        public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
            @Override
            public Channel createFromParcel(Parcel in) {
                return new Channel(in);
            }

            @Override
            public Channel[] newArray(int size) {
                return new Channel[size];
            }
        };
    }

    /**
     * Links a gesture to a scenario and its zone. A scenario_id equal to EMPTY_SCENARIO makes
     * getZoneAndScName show a placeholder instead of names.
     */
    public static class Scenario implements Parcelable {
        public static final int EMPTY_SCENARIO = -2;

        public int gesture_id;
        public long scenario_id;
        public String text;
        public int switch_icon;
        public Gesture gesture_icon;
        public String zone_name;
        public String scenario_name;
        public long zone_id;

        public String getZoneAndScName(Resources resources) {
            String emptyStr = resources.getString(R.string.brackets_empty);
            // Only EMPTY_SCENARIO (-2) shows the empty placeholder; every other id, -1 included, joins
            // zone and scenario names with " - ".
            return scenario_id != EMPTY_SCENARIO ? zone_name + " - " + scenario_name : emptyStr;
        }

        /**
         * Any id below -1 counts as not set. So EMPTY_SCENARIO (-2) returns true, while -1 and 0
         * return false.
         */
        public boolean isNotSet() {
            return scenario_id < -1;
        }

        /**
         * The read order differs from the declaration order, with scenario_name coming before
         * zone_id and zone_name. It must keep matching writeToParcel exactly, or every later field
         * is read from the wrong position.
         */
        protected Scenario(Parcel in) {
            gesture_id = in.readInt();
            scenario_id = in.readLong();
            text = in.readString();
            switch_icon = in.readInt();
            // The nested Gesture is read with its class loader, which pairs with writeParcelable
            // in writeToParcel.
            gesture_icon = in.readParcelable(Gesture.class.getClassLoader());
            scenario_name = in.readString();
            zone_id = in.readLong();
            zone_name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(gesture_id);
            dest.writeLong(scenario_id);
            dest.writeString(text);
            dest.writeInt(switch_icon);
            dest.writeParcelable(gesture_icon, flags);
            dest.writeString(scenario_name);
            dest.writeLong(zone_id);
            dest.writeString(zone_name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Scenario() {
        }

        public static final Parcelable.Creator<Scenario> CREATOR = new Parcelable.Creator<Scenario>() {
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

    /**
     * An icon kept as an encoded string plus a cached 15 by 16 boolean grid. Only id, image_str
     * and editable travel through the Parcel, so after unparceling the grid is rebuilt from
     * image_str.
     */
    public static class Gesture implements Parcelable {
        public long id;
        private String image_str;
        /**
         * This is the grid decoded from image_str. It stays null until getImgData, setImageStr
         * with conv or convertImgStr decodes it, or until the PixImg constructor supplies one.
         */
        private boolean[][] imgData;
        public boolean editable;

        public String getImageStr() {
            return this.image_str;
        }

        /**
         * Decodes on the first call and caches the result. The method is synchronized so that
         * concurrent first calls on one object decode only once.
         */
        public synchronized boolean[][] getImgData() {
            if (imgData == null) {
                imgData = IconCodec.decode(this.image_str, new boolean[15][16]);
            }
            return imgData;
        }

        /**
         * With conv false, the old grid stays cached, so getImgData keeps returning it until
         * convertImgStr or a later conv call replaces it.
         */
        public void setImageStr(String imageStr, boolean conv) {
            this.image_str = imageStr;
            if (conv) {
                imgData = IconCodec.decode(this.image_str, new boolean[15][16]);
            }
        }

        /**
         * Decodes unconditionally and replaces any cached grid, even one that is already current.
         */
        public void convertImgStr() {
            this.imgData = IconCodec.decode(this.image_str, new boolean[15][16]);
        }

        protected Gesture(Parcel in) {
            id = in.readLong();
            image_str = in.readString();
            editable = in.readByte() == 1;
        }

        public Gesture() {}

        /**
         * Takes imgData from the PixImg as given. A grid supplied there means getImgData skips
         * decoding.
         */
        public Gesture(PixImg pixImg) {
            this.id = pixImg.id;
            this.image_str = pixImg.image_str;
            this.editable = pixImg.editable;
            this.imgData = pixImg.imgData;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(image_str);
            dest.writeByte((byte) (editable ? 1 : 0));
        }

        /**
         * Passes imgData as it stands without going through getImgData, so the PixImg gets null
         * unless a grid was already decoded or supplied.
         */
        public PixImg getPixImg() {
            return new PixImg(id, image_str, editable, imgData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Gesture> CREATOR = new Parcelable.Creator<Gesture>() {
            @Override
            public Gesture createFromParcel(Parcel in) {
                return new Gesture(in);
            }

            @Override
            public Gesture[] newArray(int size) {
                return new Gesture[size];
            }
        };
    }

    /**
     * Paints the decoded grid with a 10 px pitch. Each cell is a 9 px square followed by a 1 px
     * gap, with row i at y = 10i and column j at x = 10j. Sixteen columns fill the 160 px width
     * and fifteen rows fill the 150 px height. Example: row 2, column 3 becomes RectF(30, 20, 39,
     * 29).
     */
    public static Bitmap createBitmap(String imageStr) {
        final int bitMapWidth = 160;
        final int bitMapHeight = 150;
        Bitmap bitmap = Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        boolean[][] imgData = new boolean[15][16];

        imgData = IconCodec.decode(imageStr, imgData);

        // Set cells are filled with black at alpha 0x55 and unset cells with black at alpha 0x10,
        // so empty cells still show as a faint grid.
        Paint paint = new Paint();
        paint.setColor(0x55000000);

        Paint outPaint = new Paint();
        outPaint.setColor(0x10000000);

        RectF[][] rectFs = new RectF[15][16];
        int itemWidth = 10;
        int blankWidth = 1;
        float mWidth = itemWidth - blankWidth;// RectF width

        int outFrameMargin = 0;

        // The loop bounds come from the array IconCodec returns: rows from imgData.length and
        // columns from the length of row 0.
        for (int i = 0; i < imgData.length; i++) {
            for (int j = 0; j < imgData[0].length; j++) {
                rectFs[i][j] = new RectF(outFrameMargin + j * itemWidth,
                        outFrameMargin + i * itemWidth,
                        outFrameMargin + j * itemWidth + mWidth,
                        outFrameMargin + i * itemWidth + mWidth);
                if (imgData[i][j]) {
                    canvas.drawRect(rectFs[i][j], paint);
                } else {
                    canvas.drawRect(rectFs[i][j], outPaint);
                }
            }
        }

        return bitmap;
    }

    /**
     * Describes one app attached to the device. The Parcel order puts description before img_url,
     * unlike the declaration order, so the reader and writer must stay aligned.
     */
    public static class App implements Parcelable {
        public long app_id;
        public String name;
        public String img_url;
        public String description;
        public String url_config;

        protected App(Parcel in) {
            app_id = in.readLong();
            name = in.readString();
            description = in.readString();
            img_url = in.readString();
            url_config = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(app_id);
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(img_url);
            dest.writeString(url_config);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public App() {
        }

        public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
            @Override
            public App createFromParcel(Parcel in) {
                return new App(in);
            }

            @Override
            public App[] newArray(int size) {
                return new App[size];
            }
        };
    }
}
