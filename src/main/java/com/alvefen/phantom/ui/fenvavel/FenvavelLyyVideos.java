package com.alvefen.phantom.ui.fenvavel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A video-list reply of a connect_type 2 (Lyy) camera: its record servers and its clips (from/to in seconds).
 */
public class FenvavelLyyVideos {

    public List<Server> servers = new ArrayList<>();
    public List<Client> videos = new ArrayList<>();

    public void replace(FenvavelLyyVideos newData) {
        servers.clear();
        videos.clear();
        addAll(newData);
    }

    public void addAll(FenvavelLyyVideos newData) {
        if (newData.servers != null) servers.addAll(newData.servers);
        if (newData.videos != null) videos.addAll(newData.videos);
    }

    /** The clip that holds this time (first match), as a new Video, or null. */
    public Video getVideo(int currentTime) {
        if (videos == null) return null;
        for (Client client : videos) {
            if (client.from <= currentTime && client.to >= currentTime) {
                Video video = new Video();
                video.from = client.from;
                video.to = client.to;
                video.total = client.to - client.from;
                return video;
            }
        }
        return null;
    }

    /** A record server of the list; the player reads it from the reply's raw text (diskInfo). */
    public static class Server {
    }

    public static class Client {
        public int from;
        public int to;
    }

    public static class Video implements Parcelable {
        public int from;
        public int to;
        public int total;
        public String diskInfo;

        public Video() {
        }

        protected Video(Parcel in) {
            from = in.readInt();
            to = in.readInt();
            total = in.readInt();
            diskInfo = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(from);
            dest.writeInt(to);
            dest.writeInt(total);
            dest.writeString(diskInfo);
        }

        public static final Creator<Video> CREATOR = new Creator<Video>() {
            @Override
            public Video createFromParcel(Parcel source) {
                return new Video(source);
            }

            @Override
            public Video[] newArray(int size) {
                return new Video[size];
            }
        };
    }
}
