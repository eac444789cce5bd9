/*
 * Holds a list of recorded clips, each entry a JSON array, and looks clips up by index or by time.
 * replace swaps the list contents and addAll appends; both create the list when it is null.
 * getVideoIndex turns one entry into a Video, and getVideo and getMaxTime build on it. Video is
 * the Parcelable form that the player activity receives.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class FenvavelBdVideos {

    public List<JsonArray> videos;

    /**
     * newData.videos must not be null, since it is passed to addAll.
     */
    public void replace(FenvavelBdVideos newData) {
        if (videos != null) {
            videos.clear();
        }else {
            videos = new ArrayList<>();
        }
        videos.clear();

        videos.addAll(newData.videos);
    }

    public void addAll(FenvavelBdVideos newData) {
        if (videos == null) {
            videos = new ArrayList<>();
        }

        videos.addAll(newData.videos);
    }

    public Video getVideoIndex(int index) {
        Video video = new Video();

        // Each call builds a new Gson and parses the entry again as an int array.
        int[] array = (new Gson()).fromJson(videos.get(index), int[].class);

        // Only three-element entries count, and the first two give from and to: [100, 160, n]
        // gives from 100 and to 160. Any other length returns null.
        if (array != null && array.length == 3) {

            video.from = array[0];
            video.to = array[1];

            return video;

        } else {

            return null;

        }
    }

    /**
     * Scans in list order and returns the first clip whose range includes currentTime at both
     * ends, so a clip from 100 to 160 matches 100, 160 and any value between. Entries that fail to
     * parse are skipped.
     */
    public Video getVideo(int currentTime) {
        if (videos == null || videos.isEmpty()) {
            return null;
        } else {

            for (int i = 0; i < videos.size(); i++) {
                Video video = getVideoIndex(i);
                if (video != null && video.from <= currentTime && video.to >= currentTime) {
                    return video;
                }
            }

            return null;

        }
    }

    /**
     * Reads only the last entry, so the list must be non-empty, and the result is the latest end
     * only when entries are in time order. A last entry that does not parse gives 0.
     */
    public int getMaxTime() {
        Video video = getVideoIndex(videos.size() - 1);
        if (video != null) {
            return video.to;
        } else {
            return 0;
        }
    }

    public static class Video implements Parcelable {
        public int from;
        public int to;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * from and to are written in the same order the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.from);
            dest.writeInt(this.to);
        }

        public Video() {
        }

        protected Video(Parcel in) {
            this.from = in.readInt();
            this.to = in.readInt();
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
