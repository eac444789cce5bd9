/*
 * Models a pixel panel device with bulb channels, left and right icons, gesture-bound scenarios
 * and a list of apps. Icons are PixImg objects that carry an encoded image string and decode it
 * into a 15-by-16 boolean grid on the first getImgData call. parseToStr and parseToArray convert
 * grids to and from a comma and semicolon text form. PixImg and Scenario are Parcelable; each
 * writes its fields in the order its Parcel constructor reads them, and a Scenario carries its
 * PixImg nested inside it.
 */
package com.alvefen.mvp.data.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvefen.phantom.util.IconCodec;

import java.util.List;

public class PixelPro extends BasicDevice{
    /**
     * Gesture ids compared against Scenario.gesture_id by isSwipeLeft and isSwipeRight.
     */
    public static final int GETSTURE_LEFT = 9;
    public static final int GETSTURE_RIGHT = 10;
    public int channels_count;
    public List<Channel> channel_bulbs;
    public PixImg left_icon;
    public PixImg right_icon;
    public List<Scenario> triggable_scenario_desc;
    /**
     * The element type is PixelPro.App from the phantom models package, not the nested App
     * declared below.
     */
    public List<com.alvefen.phantom.models.newmodels.PixelPro.App> pixel_apps;

    public static class App {
        public long app_id;
        public String name;
        public String description;
        public String img_url;
        public String url_config;
    }

    /**
     * Adds pro_id to the inherited bulb channel fields.
     */
    public static class Channel extends BulbChannel {
        public Long pro_id;
    }

    public static class PixImg implements Parcelable {

        /**
         * Android rebuilds PixImg instances from a Parcel through this creator, which calls the
         * protected Parcel constructor.
         */
        public static final Creator<PixImg> CREATOR = new Creator<PixImg>() {
            @Override
            public PixImg createFromParcel(Parcel in) {
                return new PixImg(in);
            }

            @Override
            public PixImg[] newArray(int size) {
                return new PixImg[size];
            }
        };

        public long id;
        public String image_str;
        public boolean editable;
        /**
         * Decoded grid cache; stays null until getImgData fills it or the four-argument
         * constructor supplies it.
         */
        public boolean[][] imgData;

        public PixImg() {
        }

        public PixImg(long id, String image_str, boolean editable, boolean[][] imgData) {
            this.id = id;
            this.image_str = image_str;
            this.editable = editable;
            this.imgData = imgData;
        }

        /**
         * Reads id, image string and editable flag in the order writeToParcel writes them. imgData
         * is not parcelled, so a rebuilt copy decodes it again from image_str on its first
         * getImgData call.
         */
        protected PixImg(Parcel in) {
            id = in.readLong();
            image_str = in.readString();
            editable = in.readByte() != 0;
        }

        /**
         * use this method to get imgData for PixImg
         * @return a 15*16 boolean[][] object
         */
        public synchronized boolean[][] getImgData() {
            // Decoding happens only once: a fresh 15-by-16 grid is passed to IconCodec.decode and
            // the result is cached. Because the method is synchronized, two threads cannot both
            // see null and decode at the same time.
            if (imgData == null)
                imgData = IconCodec.decode(image_str, new boolean[15][16]);
            return imgData;
        }

        /**
         * Serializes a grid row by row. Cells are written as true or false and joined by commas,
         * and rows are joined by semicolons, with no trailing separators. For example,
         * {{true,false},{false,true}} gives "true,false;false,true".
         */
        public String parseToStr(boolean[][] img) {
            String imgStr = "";
            for (int m = 0; m < img.length; m++) {
                boolean[] b = img[m];
                for (int n = 0; n < b.length; n++) {
                    imgStr += b[n];
                    if (n != b.length - 1)
                        imgStr += ",";
                }
                if (m != img.length - 1)
                    imgStr += ";";
            }
            return imgStr;
        }

        /**
         * Reverses parseToStr: it splits rows on semicolons and cells on commas, so
         * "true,false;false,true" yields a 2-by-2 grid. The first row sets the column count, so
         * later rows are expected to have no more cells than it.
         */
        public boolean[][] parseToArray(String img) {
            boolean[][] imgs = null;
            String[] rows = img.split(";");
            for (int i = 0; i < rows.length; i++) {
                String[] cells = rows[i].split(",");
                // Allocated inside the loop because the column count is known only after the first
                // row is split.
                if (imgs == null)
                    imgs = new boolean[rows.length][cells.length];
                for (int j = 0; j < cells.length; j++) {
                    // parseBoolean returns true only for "true", ignoring case; any other cell
                    // text becomes false.
                    imgs[i][j] = Boolean.parseBoolean(cells[j]);
                }
            }
            return imgs;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeLong(id);
            dest.writeString(image_str);
            dest.writeByte((byte) (editable ? 1 : 0));
        }
    }

    /**
     * 场景图标类，包含灯控图标！！！
     */
    public static class Scenario implements Parcelable {
        // 空场景标
        public static final int EMPTY_SCENARIO = -2;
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

        /**
         * Holds EMPTY_SCENARIO for an empty slot, or GETSTURE_LEFT or GETSTURE_RIGHT for the swipe
         * gestures.
         */
        public int gesture_id;
        public long scenario_id;
        public String text;
        public String scenario_name;
        public String areaName; // 区域名称
        /**
         * Parcelled as a nested Parcelable, so a null icon is written and read back as null.
         */
        public PixImg pixImg;

        public Scenario() {
        }

        public boolean isEmpty() {
            return gesture_id == EMPTY_SCENARIO;
        }

        /**
         * Compares text against an exact label for a left-button long press. text must be
         * non-null, or this call throws.
         */
        public boolean isLeft() {
            return text.equals("左键长按");
        }

        /**
         * Same exact-label check as isLeft, here for a right-button long press, and with the same
         * non-null requirement.
         */
        public boolean isRight() {
            return text.equals("右键长按");
        }

        public boolean isSwipeLeft() {
            return gesture_id == GETSTURE_LEFT;
        }

        public boolean isSwipeRight() {
            return gesture_id == GETSTURE_RIGHT;
        }

        /**
         * Field order must match writeToParcel exactly. pixImg is read with PixImg's class loader
         * so that its CREATOR can be found.
         */
        protected Scenario(Parcel in) {
            gesture_id = in.readInt();
            scenario_id = in.readLong();
            text = in.readString();
            scenario_name = in.readString();
            areaName = in.readString();
            pixImg = in.readParcelable(PixImg.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(gesture_id);
            dest.writeLong(scenario_id);
            dest.writeString(text);
            dest.writeString(scenario_name);
            dest.writeString(areaName);
            dest.writeParcelable(pixImg, flags);
        }

    }
}
