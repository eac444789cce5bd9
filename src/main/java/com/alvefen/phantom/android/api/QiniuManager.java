/*
 * Wraps the Qiniu Android upload SDK in a lazily created singleton. Creating the instance builds
 * one UploadManager with a 10-second connect timeout, a 60-second response timeout and the fixed
 * zone0. upload passes a local file path, key and token to that manager and, after logging the
 * result, forwards it to the caller's callback.
 */
package com.alvefen.phantom.android.api;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

public class QiniuManager {

    private static QiniuManager instance;
    /**
     * Static, but assigned only in the constructor, so it holds a manager only once getInstance
     * has run.
     */
    private static UploadManager uploader;

    public static QiniuManager getInstance() {
        if (instance == null) {
            synchronized (QiniuManager.class) {
                if (instance == null) {
                    instance = new QiniuManager();
                }
            }
        }
        return instance;
    }

    private QiniuManager() {
        Configuration config = new Configuration.Builder().connectTimeout(10).responseTimeout(60)
                .zone(com.qiniu.android.common.FixedZone.zone0).build();
        uploader = new UploadManager(config);
    }

    public void upload(String path, String key, String token, final UploadCallBack callBack) {
        uploader.put(path, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo error, JSONObject json) {
                // Logs every completion, whether or not the upload succeeded.
                Log.i("qiniu", key + ",\r\n " + error + ",\r\n " + json);
                callBack.complete(key, error, json);
            }
        }, null);
    }

    /**
     * Mirrors the SDK handler signature, so callers check the ResponseInfo themselves to tell
     * success from failure.
     */
    public interface UploadCallBack {
        void complete(String key, ResponseInfo error, JSONObject json);
    }
}
