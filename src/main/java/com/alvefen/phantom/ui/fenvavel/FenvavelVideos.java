/*
 * Holds one video-list response whose raw `results` JSON is parsed lazily into one of two list
 * shapes, chosen by the caller's connect type. Type 1 reads `results` as an array of JSON arrays
 * (FenvavelBdVideos); any other value reads it as a FenvavelLyyVideos object. The getters cache
 * the parsed list, and replace and addVideos merge another response into that cache. On the non-1
 * path they also keep `results` and the cached `diskInfo` text in step. The thumbnail getters take
 * the video found at a click point and clip its time range to within `scale` of that point.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

public class FenvavelVideos {
    public static String TIME_FORMAT = "yyyy-MM-dd HH";
    public String request_id;
    public String stream_id;
    public int connect_type;//1:百度视频流 2:流媒体服务器（永域）
    public JsonElement results;
    // 永域视频列表
    private FenvavelLyyVideos lyyVideos;
    //百度视频列表
    private FenvavelBdVideos bdVideos;
    private String diskInfo;

    /**
     * Parses `results` only on first call and caches it; a null `results` yields an empty list
     * object instead.
     */
    public FenvavelLyyVideos getFenvavelLyyVideos() {
        if (lyyVideos == null) {
            if (results != null) {
                lyyVideos = new Gson().fromJson(results, FenvavelLyyVideos.class);
            } else {
                lyyVideos = new FenvavelLyyVideos();
            }
        }

        return lyyVideos;
    }

    public FenvavelBdVideos getFenvavelBdVideos() {
        if (bdVideos == null) {
            bdVideos = new FenvavelBdVideos();
            if(results != null) {
                // Gson requires `results` to be a JSON array whose elements are themselves arrays;
                // any other shape throws here.
                JsonArray[] jsonArrays = new Gson().fromJson(results, JsonArray[].class);
                bdVideos.videos = Arrays.asList(jsonArrays);
            }
        }

        return bdVideos;
    }

    /**
     * Caches `results` as JSON text; an empty or null cache is rebuilt from whatever `results`
     * currently holds.
     */
    private String getDiskInfo() {
        if (TextUtils.isEmpty(diskInfo))
            diskInfo = results.toString();
        return diskInfo;
    }

    public void replace(FenvavelVideos videos, int connect_type) {
        if (videos == null)
            return;
        try {
            if (connect_type == 1) {
                getFenvavelBdVideos().replace(videos.getFenvavelBdVideos());
            } else {
                getFenvavelLyyVideos().replace(videos.getFenvavelLyyVideos());
                // Adopting the other response's `results` and nulling `diskInfo` makes the next
                // getDiskInfo serialize the new data.
                results = videos.results;
                diskInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addVideos(FenvavelVideos videos, int connect_type) {
        if (videos == null)
            return;
        try {
            if (connect_type == 1) {
                getFenvavelBdVideos().addAll(videos.getFenvavelBdVideos());
            } else {
                getFenvavelLyyVideos().addAll(videos.getFenvavelLyyVideos());
                // Assumes the non-1 `results` is a JSON object; a failed cast is swallowed by the
                // catch below. The merged servers and videos are written back so `results` matches
                // the cached lists.
                JsonObject jsonObject = (JsonObject) results;
                jsonObject.remove("servers");
                jsonObject.remove("videos");
                jsonObject.add("servers", new Gson().toJsonTree(lyyVideos.servers
                    , new TypeToken<List<FenvavelLyyVideos.Server>>(){}.getType()).getAsJsonArray());
                jsonObject.add("videos", new Gson().toJsonTree(lyyVideos.videos
                    , new TypeToken<List<FenvavelLyyVideos.Video>>(){}.getType()).getAsJsonArray());
                results = jsonObject;
                diskInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 永域视频缩略图，时间范围
     */
    public FenvavelLyyVideos.Video getLyyThumVideo(int click, int scale) {
        FenvavelLyyVideos.Video video = getFenvavelLyyVideos().getVideo(click);
        if (video != null) {
            video.diskInfo = getDiskInfo();
            // Edits the video returned by getVideo in place. Example: click 100, scale 30, from
            // 50, to 200 gives 100-50 = 50 > 30, so from becomes 70; then 200-100 = 100 > 30, so
            // total = 100-70+30 = 60.
            video.from = click - video.from > scale ? click - scale : video.from;
            video.total = click - video.from + (video.to - click > scale ? scale : video.to - click);
        }
        return video;
    }

    /**
     * 百度视频缩略图，时间范围
     */
    public FenvavelBdVideos.Video getBdThumVideo(int click, int scale) {
        // Same lazy parse as getFenvavelBdVideos, repeated inline.
        if (bdVideos == null) {
            bdVideos = new FenvavelBdVideos();
            if (results != null) {
                JsonArray[] jsonArrays = new Gson().fromJson(results, JsonArray[].class);
                bdVideos.videos = Arrays.asList(jsonArrays);
            }
        }

        FenvavelBdVideos.Video video = bdVideos.getVideo(click);
        if (video != null) {
            // Clamps the range to [click-scale, click+scale]. Example: click 100, scale 30, from
            // 50, to 110 gives from 70, to 110.
            video.from = Math.max(click-scale, video.from);
            video.to = Math.min(video.to, click+scale);
        }

        return video;
    }

    public FenvavelLyyVideos.Video getLyyVideo(int index) {
        if (lyyVideos == null)
            lyyVideos = new Gson().fromJson(results, FenvavelLyyVideos.class);
        // Returns null when index is not below the list size. Otherwise it returns a new Video
        // built from that entry, with total = to - from.
        if (lyyVideos != null && lyyVideos.videos.size() > index) {
            FenvavelLyyVideos.Client client = lyyVideos.videos.get(index);
            FenvavelLyyVideos.Video video = new FenvavelLyyVideos.Video();
            video.from = client.from;
            video.to = client.to;
            video.total = client.to - client.from;
            video.diskInfo = getDiskInfo();
            return video;
        }
        return null;
    }
}
