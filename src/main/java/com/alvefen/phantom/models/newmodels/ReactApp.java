/*
 * Describes an app with its store listing data, permissions, owner and the devices it depends on,
 * and passes it through a Parcel. writeToParcel and the Parcel constructor handle all 26 fields in
 * declaration order. AppDevice entries are nested in the same Parcel through their CREATOR. Any
 * new field has to be added to both methods at the same position and with the same type.
 */
package com.alvefen.phantom.models.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReactApp implements Parcelable {

    /**
     * One device that the app depends on, parceled as a long id followed by four strings in
     * declaration order.
     */
    public static class AppDevice implements Parcelable {
        public long id;
        public String title;
        public String description;
        public String sale_url;
        public String icon_url;

        /**
         * Reads in the same order AppDevice.writeToParcel writes, so both sides must change
         * together.
         */
        protected AppDevice(Parcel in) {
            id = in.readLong();
            title = in.readString();
            description = in.readString();
            sale_url = in.readString();
            icon_url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(sale_url);
            dest.writeString(icon_url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public AppDevice() {
        }

        public static final Parcelable.Creator<AppDevice> CREATOR = new Parcelable.Creator<AppDevice>() {
            @Override
            public AppDevice createFromParcel(Parcel in) {
                return new AppDevice(in);
            }

            @Override
            public AppDevice[] newArray(int size) {
                return new AppDevice[size];
            }
        };
    }

    public long id;
    public String name;
    public String description;
    public String jsFilePath;

    public int appearance;
    public String auth_info;

    /* 此 App 在商店中的描述 */
    public String store_description;
// --------------------------------------------------------------------------

    public String oauth_application_id;

    /* App Store 中的评分 */
    public float app_score;

    /* 此 App 的详情标识 */
    public String detail_regist_identify;

    /* 此 App 的时间流标识 */
    public String time_flow_regist_identify;
// --------------------------------------------------------------------------

    public long user_id;
    public String user_name;

    public boolean user_evaluate;

    /* App Store 中的最新版本 */
    public String last_version;

    /* App Store 中的最后修改时间 */
    public String last_updated;
// --------------------------------------------------------------------------

    /* App Store 中的安装数 */
    public int install_quantity;

    /* App Store 中的下载数 */
    public int download_quantity;

    /* App Store 中的下载的链接 */
    public String install_url;

    /* App Store 中的缩略图链接 */
    public String icon_url;

    /* App Store 中的图标链接 */
    public String store_icon_url;

    /* App Store 中preview list 中的所有图片链接 */
    public String[] images_url;

    /* App Store 中的分类 */
    public String[] categorys;

    /* 需向用户申请的权限列表 */
    public String[] permission_list;

    /* 此 App 依赖的设备列表 */
    public List<AppDevice> depend_devices;

    /* 安装此 App 的时间 */
    public long install_time_at;

    /**
     * Each write here has a matching read at the same position in the Parcel constructor. The
     * types must line up as well, because reading a long, float or byte where another type was
     * written misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(jsFilePath);
        dest.writeInt(appearance);
        dest.writeString(auth_info);
        dest.writeString(store_description);
        dest.writeString(oauth_application_id);
        dest.writeFloat(app_score);
        dest.writeString(detail_regist_identify);
        dest.writeString(time_flow_regist_identify);
        dest.writeLong(user_id);
        dest.writeString(user_name);
        // user_evaluate goes out as byte 1 or 0 and comes back true only for 1.
        dest.writeByte((byte) (user_evaluate ? 1 : 0));
        dest.writeString(last_version);
        dest.writeString(last_updated);
        dest.writeInt(install_quantity);
        dest.writeInt(download_quantity);
        dest.writeString(install_url);
        dest.writeString(icon_url);
        dest.writeString(store_icon_url);
        // The three string arrays are written with writeStringArray. On read, each is paired with
        // createStringArray, which builds a new array from the Parcel.
        dest.writeStringArray(images_url);
        dest.writeStringArray(categorys);
        dest.writeStringArray(permission_list);
        // depend_devices is written as a typed list. The reader fills a fresh ArrayList using
        // AppDevice.CREATOR.
        dest.writeTypedList(depend_devices);
        // install_time_at comes after the list, so the reader can reach it only once the whole
        // list has been consumed.
        dest.writeLong(install_time_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ReactApp() {
    }

    protected ReactApp(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        jsFilePath = in.readString();
        appearance = in.readInt();
        auth_info = in.readString();
        store_description = in.readString();
        oauth_application_id = in.readString();
        app_score = in.readFloat();
        detail_regist_identify = in.readString();
        time_flow_regist_identify = in.readString();
        user_id = in.readLong();
        user_name = in.readString();
        user_evaluate = in.readByte() == 1;
        last_version = in.readString();
        last_updated = in.readString();
        install_quantity = in.readInt();
        download_quantity = in.readInt();
        install_url = in.readString();
        icon_url = in.readString();
        store_icon_url = in.readString();
        images_url = in.createStringArray();
        categorys = in.createStringArray();
        permission_list = in.createStringArray();
        // readTypedList needs an existing list to fill, so the ArrayList is created first.
        depend_devices = new ArrayList<>();
        in.readTypedList(depend_devices, AppDevice.CREATOR);
        install_time_at = in.readLong();
    }

    public static final Parcelable.Creator<ReactApp> CREATOR = new Parcelable.Creator<ReactApp>() {
        @Override
        public ReactApp createFromParcel(Parcel in) {
            return new ReactApp(in);
        }

        @Override
        public ReactApp[] newArray(int size) {
            return new ReactApp[size];
        }
    };
}
