/*
 * Downloads a URL to a file path on AsyncTask's thread pool with a shared OkHttp client that
 * carries the CloudRedirect.Ok3 interceptor. doInBackground streams the body into the file in 8 KB
 * chunks and publishes percent progress when the length is known. It returns the path on success,
 * or null with an error message set. onPostExecute then picks onSuccess or onFailed on the main
 * thread. The manager is a lazily created singleton, so all downloads share one client.
 */
package com.alvefen.phantom.manager;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.alvefen.phantom.http.CloudRedirect;

public class DownloadManager {

    private static DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CloudRedirect.Ok3()).build();

    /**
     * Synchronized so concurrent first calls still create one instance.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Downloads url to path on a background thread and reports to callback on the main thread. */
    public DownloadTask download(String url, String path, DownloadCallback callback) {
        DownloadTask task = new DownloadTask(url, path, callback);
        // The thread pool executor lets several downloads run at once instead of queuing on
        // AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    public class DownloadTask extends AsyncTask<Void, Integer, String> {
        private final String url;
        private final String path;
        private final DownloadCallback callback;
        /**
         * Set on the background thread and read in onPostExecute, after AsyncTask hands the result
         * to the main thread.
         */
        private String error;

        DownloadTask(String url, String path, DownloadCallback callback) {
            this.url = url;
            this.path = path;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // try-with-resources closes the response on every path, including the early HTTP error
            // return.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // For example, a 404 reply reports "HTTP 404" and writes no file.
                    error = "HTTP " + response.code();
                    return null;
                }
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                // contentLength is -1 when the server sends no length, and then no progress is
                // published.
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    // The loop stops at end of stream or at cancellation, checked once per chunk.
                    for (int n; (n = in.read(buffer)) > 0 && !isCancelled(); ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // done*100 is computed in long before dividing. For example, 8192
                            // bytes of 20000 gives 819200/20000 = 40 percent, truncated from
                            // 40.96.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                }
                // A cancelled download leaves no partial file behind.
                if (isCancelled()) {
                    file.delete();
                    return null;
                }
                return path;
            } catch (Exception e) {
                // String.valueOf turns an exception without a message into the text "null" rather
                // than a null error.
                error = String.valueOf(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            callback.onProgressUpdate(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask does not call onPostExecute after cancellation, which is why a cancelled
            // task reports nothing.
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(error);
            }
        }
    }

    /**
     * Reports download progress, then exactly one final result: a path or an error message. A
     * cancelled task (its screen is gone) reports none.
     */
    public interface DownloadCallback {
        void onProgressUpdate(int percent);

        void onSuccess(String path);

        void onFailed(String errMsg);
    }


}
