package com.alvefen.phantom.android.api.model;

/**
 * The door voice message the Sonos React module records: whether it is usable, the length the React app gives
 * with it, the local mp3 and the URL the cloud keeps it under.
 */
public class SonosRecord {

    private boolean available;
    private int duration;
    private String localPath;
    private String url;

    public SonosRecord() {
    }

    public SonosRecord(boolean available, int duration, String localPath, String url) {
        this.available = available;
        this.duration = duration;
        this.localPath = localPath;
        this.url = url;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getDuration() {
        return duration;
    }

    public String getLocalPath() {
        return localPath;
    }
}
