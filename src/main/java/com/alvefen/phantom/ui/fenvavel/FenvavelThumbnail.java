/*
 * Groups thumbnail entries by the clock hour they fall in, so a list can show one row per hour.
 * list holds the raw entries, thumbnailMap maps each hour key to its entries, and keyList turns a
 * row position into a key. getThumbnailMap builds both lazily from list, while replace and addAll
 * rebuild or merge them from another instance. getHourThumbnail reads keyList without building it,
 * so getRowSize or getTimeStr must run first, as an adapter's item count does.
 */
package com.alvefen.phantom.ui.fenvavel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

/**
 * 视频缩略图信息,按小时分组成map
 */

public class FenvavelThumbnail {
    public static String TIME_FORMAT = "yyyy-MM-dd HH";

    public class Thumbnail {
        public int time;
        public String url;
    }

    public int count;
    public List<Thumbnail> list;

    /**
     * Row order comes from this list, not from thumbnailMap's iteration; addAll appends hours it
     * has not seen after the existing ones.
     */
    private List<String> keyList;
    private TreeMap<String, List<Thumbnail>> thumbnailMap;

    /**
     * Discards the current contents and takes the other instance's entries as grouped by its
     * release. If that list is empty, release returns null and the keySet call throws after the
     * clears; the catch prints it and this object is left empty.
     */
    public void replace(FenvavelThumbnail thumbnail) {
        try {
            TreeMap<String, List<Thumbnail>> map = thumbnail.release();
            if (thumbnailMap == null) {
                thumbnailMap = new TreeMap<>();
            }
            if (keyList == null) {
                keyList = new ArrayList<>();
            }
            if (list == null) {
                list = new ArrayList<>();
            }

            list.clear();
            thumbnailMap.clear();
            keyList.clear();

            list.addAll(thumbnail.list);

            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                thumbnailMap.put(key, map.get(key));
                keyList.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An hour already in keyList gets the new entries added to its existing group; any other hour
     * becomes a new group and a new row at the end.
     */
    public void addAll(FenvavelThumbnail thumbnail) {
        try {
            TreeMap<String, List<Thumbnail>> map = thumbnail.release();

            if (thumbnailMap == null) {
                thumbnailMap = new TreeMap<>();
            }
            if (keyList == null) {
                keyList = new ArrayList<>();
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            list.addAll(thumbnail.list);
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                if (keyList.contains(key)) {
                    List<FenvavelThumbnail.Thumbnail> thumbnails = thumbnailMap.get(key);
                    if (thumbnails != null) {
                        thumbnails.addAll((Collection<Thumbnail>) map.get(key));
                    }
                } else {
                    thumbnailMap.put(key, map.get(key));
                    keyList.add(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the grouping once, on first use with thumbnailMap null and list set; with an empty
     * list release returns null, keyList ends up empty and the map stays null.
     */
    private TreeMap<String, List<Thumbnail>> getThumbnailMap() {
        try {
            if (thumbnailMap == null && list != null) {
                thumbnailMap = release();
                keyList = new ArrayList<>();
                Set<String> keySet = thumbnailMap.keySet();
                for (String key : keySet) {
                    keyList.add(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbnailMap;
    }

    /**
     * Groups list by getTimeKey into a map ordered by the comparator below; returns null when list
     * is null or empty.
     */
    private TreeMap<String, List<Thumbnail>> release() throws Exception {
        if (list != null && !list.isEmpty()) {
            // 按时间倒序排列
            TreeMap<String, List<Thumbnail>> treeMap = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
                    try {
                        Date date1 = simpleDateFormat.parse(o2);
                        Date date2 = simpleDateFormat.parse(o1);
                        // The arguments are swapped, so a later hour sorts first: hour 14 of a day
                        // comes before hour 13 of the same day. Equal keys compare as 0, which
                        // lets get and put find one hour's group.
                        return date1.compareTo(date2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 1;
                }
            });
            Thumbnail item;
            String timeKey;
            for (int i = 0; i < list.size(); i++) {
                item = list.get(i);
                timeKey = getTimeKey(item.time);
                if (treeMap.get(timeKey) == null) {
                    treeMap.put(timeKey, new ArrayList<Thumbnail>());
                }
                treeMap.get(timeKey).add(item);
            }
            return treeMap;
        }
        return null;
    }

    private String getTimeKey(int timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        // timeStamp is in seconds and the long literal keeps the product out of int range, so 3600
        // becomes 3,600,000 ms; the default time zone decides which hour the key names.
        return sdf.format(new Date(timeStamp * 1000L));
    }

    public int getRowSize() {
        // Goes through getThumbnailMap for its lazy build, which is why this should precede
        // position lookups.
        return getThumbnailMap() == null ? 0 : thumbnailMap.size();
    }

    public List<Thumbnail> getHourThumbnail(int position) {
        return position >= keyList.size() ? null : thumbnailMap.get(keyList.get(position));
    }

    public String getTimeStr(int position) {
        if (keyList == null && getThumbnailMap() == null) {
            return "null";
        }
        return position >= keyList.size() ? "null" : keyList.get(position);
    }

    /**
     * Returns the last appended entry, not one found by comparing times.
     */
    public Thumbnail getLatest() {
        if (list != null && !list.isEmpty()) {
            return list.get(list.size() - 1);
        }
        return null;
    }
}
