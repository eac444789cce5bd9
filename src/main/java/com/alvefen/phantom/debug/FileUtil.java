/*
 * Debug helpers that log push-timing data in two forms: plain-text files at fixed external-storage
 * paths, and two SharedPreferences files that map a message's value to the millisecond time it was
 * received. getFile gates every file operation; it returns null unless external storage is mounted
 * and creates the file if it is missing. The save*File methods append
 * "value,timestamp,receiveMillis" lines, while saveJpush and saveWs store receive times keyed by
 * value for DebugActivity.calc to pair up. clear(Context) removes all three files and empties both
 * preference files.
 */
package com.alvefen.phantom.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    private static final String TAG = "FileUtil";
    public static final String FILE_JPUSH_TIME_SPACE = "/sdcard/time_jpush.txt";
    public static final String FILE_OWNER_TIME_SPACE = "/sdcard/time_owner.txt";
    public static final String FILE_TEMP_TIME_SPACE = "/sdcard/time_TEMP.txt";

    /**
     * Reads the whole file in 1024-char chunks using the platform default charset. It returns ""
     * when storage is unavailable, and whatever was read so far if an IOException occurs.
     */
    public static String getFileStr(String path) {
        StringBuilder sb = new StringBuilder("");
        File logF = getFile(path);
        if (logF == null) {
            return sb.toString();
        }
        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(logF));
            BufferedReader br = new BufferedReader(isr);

            char[] s = new char[1024];

            int hasRead = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((hasRead = br.read(s)) > 0) {
                sb.append(new String(s, 0, hasRead));
            }

            br.close();
            isr.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Opens the file in append mode so earlier lines are kept. It does nothing when getFile
     * returns null, and write or close errors are only logged.
     */
    public static void append(String path, String line) {
        File logF = getFile(path);
        if (logF == null) {
            return;
        }
        FileWriter fw = null;
        try {
            fw = new FileWriter(logF, true);
            fw.write(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns null when external storage is not mounted or the file cannot be created, for example
     * when its parent directory does not exist.
     */
    private static File getFile(String path) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, path + "文件创建失败");
                return null;
            }
        }
        return file;
    }

    /**
     * getFile creates a missing file first, so clearing a file that does not exist creates it and
     * then deletes it.
     */
    public static void clear(String path) {
        File file = getFile(path);
        if (file == null) {
            return;
        }
        file.delete();
    }

    public static final String TEMP_JPUSH = "temp_jpush";
    public static final String TEMP_OWNER = "temp_owner";

    public static void clear(Context context) {
        clear(FILE_JPUSH_TIME_SPACE);
        clear(FILE_OWNER_TIME_SPACE);
        clear(FILE_TEMP_TIME_SPACE);
        SharedPreferences jpushSp = context.getSharedPreferences(TEMP_JPUSH, context.MODE_PRIVATE);
        SharedPreferences ownerSp = context.getSharedPreferences(TEMP_OWNER, context.MODE_PRIVATE);
        // commit writes synchronously; its boolean result is not checked.
        jpushSp.edit().clear().commit();
        ownerSp.edit().clear().commit();
    }

    /**
     * Expects top-level "value" and "timestamp" fields. Example: {"value":"5","timestamp":"100"}
     * received at time T appends "5,100,T". A missing field throws JSONException, and nothing is
     * written.
     */
    public static void saveJpushFile(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            StringBuilder sb = new StringBuilder("");
            sb.append(jsonObject.getString("value")).append(",");
            sb.append(jsonObject.getString("timestamp")).append(",");
            sb.append(System.currentTimeMillis()).append("\n");
            FileUtil.append(FileUtil.FILE_JPUSH_TIME_SPACE, sb.toString());
        } catch (JSONException jes) {
            jes.printStackTrace();
        }
    }

    /**
     * Same line format as saveJpushFile, but the fields sit inside a "content" object. Any
     * exception is caught and only logged.
     */
    public static void saveOwnerFile(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject content = jsonObject.getJSONObject("content");
            StringBuilder sb = new StringBuilder("");
            sb.append(content.getString("value")).append(",");
            sb.append(content.getString("timestamp")).append(",");
            sb.append(System.currentTimeMillis()).append("\n");
            FileUtil.append(FileUtil.FILE_OWNER_TIME_SPACE, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writing the same key again overwrites it, so only the latest time per key is kept.
     */
    public static void saveValue(Context context,String fileName, String key, long time) {
        SharedPreferences sp = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        sp.edit().putLong(key, time).commit();
    }

    /**
     * Returns 0 when the key is absent, and calc treats 0 as missing.
     */
    public static long getValue(Context context,String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }


    /**
     * The message's "value" field becomes the key and the current time the value. Example: value
     * "7" stores now under key "7" in temp_jpush, and calc only looks at keys "0" to "99".
     */
    public static void saveJpush(Context context,String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String timestamp = jsonObject.getString("value");
            long time = System.currentTimeMillis();
            FileUtil.saveValue(context,FileUtil.TEMP_JPUSH, timestamp, time);
        } catch (JSONException jes) {
            jes.printStackTrace();
        }
    }

    /**
     * Stores the receive time for content.value in temp_owner; calc subtracts this time from the
     * temp_jpush time for the same key.
     */
    public static void saveWs(Context context,String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject content = jsonObject.getJSONObject("content");
            String timestamp = content.getString("value");
            long time = System.currentTimeMillis();
            FileUtil.saveValue(context,FileUtil.TEMP_OWNER, timestamp, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
