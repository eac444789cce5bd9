package com.alvefen.phantom.ui.fenvavel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The Lyy form of a record list (FenvavelVideos.results): the storage servers and the recorded
 * segments (from/to in seconds).
 */
public class FenvavelLyyVideos {

    public List<Server> servers;
    public List<Client> videos;

    public void replace(FenvavelLyyVideos newData) {
        servers = new ArrayList<>(newData.servers != null ? newData.servers : new ArrayList<Server>());
        videos = new ArrayList<>(newData.videos != null ? newData.videos : new ArrayList<Client>());
    }

    public void addAll(FenvavelLyyVideos newData) {
        if (servers == null) {
            servers = new ArrayList<>();
        }
        if (videos == null) {
            videos = new ArrayList<>();
        }
        if (newData.servers != null) {
            servers.addAll(newData.servers);
        }
        if (newData.videos != null) {
            videos.addAll(newData.videos);
        }
    }

    /** The first segment holding the time, as a clip of that segment; null when none does. */
    public Video getVideo(int currentTime) {
        if (videos == null) {
            return null;
        }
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

    /** A storage server of the records. */
    public static class Server {
        public String ip;
        public int port;
    }

    /** One recorded segment as the list sends it. */
    public static class Client {
        public int from;
        public int to;
    }

    /** A clip to play: its range, length and the disk it is kept on. */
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
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(from);
            dest.writeInt(to);
            dest.writeInt(total);
            dest.writeString(diskInfo);
        }

        @Override
        public int describeContents() {
            return 0;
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
