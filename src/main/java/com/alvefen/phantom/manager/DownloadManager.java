package com.alvefen.phantom.manager;

public class DownloadManager {

    /**
     * Reports download progress, then exactly one final result: a path or an error message.
     */
    public interface DownloadCallback {
        void onProgressUpdate(int percent);

        void onSuccess(String path);

        void onFailed(String errMsg);
    }


}
