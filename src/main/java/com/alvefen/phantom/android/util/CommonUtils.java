package com.alvefen.phantom.android.util;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class CommonUtils {

    private static final AtomicInteger UNIQUE_INTEGER = new AtomicInteger(1000);

    /**
     * A new positive number at each call in this process, for loader, request and notification
     * ids.
     */
    public static int getUniqueInteger() {
        return UNIQUE_INTEGER.incrementAndGet();
    }

    /**
     * Compares dotted versions part by part as numbers ("3.10" is newer than "3.9"; a missing part
     * counts as 0). A null or empty version is never newer; any version is newer than an empty one.
     */
    public static boolean versionANewerThenVersionB(String versionA, String versionB) {
        if (TextUtils.isEmpty(versionA)) {
            return false;
        }
        if (TextUtils.isEmpty(versionB)) {
            return true;
        }
        String[] a = versionA.trim().split("\\.");
        String[] b = versionB.trim().split("\\.");
        int length = Math.max(a.length, b.length);
        for (int i = 0; i < length; i++) {
            int partA = i < a.length ? parsePart(a[i]) : 0;
            int partB = i < b.length ? parsePart(b[i]) : 0;
            if (partA != partB) {
                return partA > partB;
            }
        }
        return false;
    }

    /**
     * The leading digits of a part ("3-beta" gives 3); 0 when it has none.
     */
    private static int parsePart(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(part.substring(0, end));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
