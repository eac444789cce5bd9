/*
 * Waits for the system download-complete broadcast and installs the downloaded APK. It installs
 * only if the completed download is the one recorded in AppPrefs, the stored file exists, and
 * FileVerifier accepts it.
 */
package com.alvefen.phantom.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.util.DownloadUtil;
import com.alvefen.phantom.util.FileVerifier;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            String filename = AppPrefs.getDownloadFilePath(context);
            if(TextUtils.isEmpty(filename)){return;}
            File file = new File(filename);
            if(!file.exists()) return;
            // The stored path is expected to hold "_temp", and the install path is everything
            // before it. For example, "/sdcard/app.apk_temp" gives "/sdcard/app.apk".
            String installPath = filename.substring(0,filename.indexOf("_temp"));
            boolean result = FileVerifier.verify(filename,installPath);

            // Verification runs before the id check, but the install goes ahead only when both the
            // id matches and verification succeeded.
            if (AppPrefs.getDownloadId(context) != downloadId || !result)
                return;
            DownloadUtil.installApk(context, installPath);
        }
    }
}
