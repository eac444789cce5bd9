/*
 * Wraps a set of remote camera calls behind one process-wide instance. Each public request method
 * starts a fresh AsyncTask whose doInBackground makes one blocking pcs call with the access token
 * read from the "SharedPrefs" file, and whose onPostExecute hands either the result or a fixed
 * failure message to the caller's OnResultHandler. Exceptions inside a call are printed and turned
 * into a null result, so every failure reaches the handler as onResultFail. logout and
 * switchNewAccount clear the stored identity and token, and switchNewAccount then opens
 * LoginActivity.
 */
package com.alvefen.phantom.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cms.iermu.Settings;
import com.cms.iermu.baidu.LoginActivity;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cms.cmsRecStruct;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.cmsUtils.baiduDevStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Singleton around the fenvavel calls. Each request runs a pcs call on an AsyncTask background thread
 * and reports back through an OnResultHandler.
 */
public class FenvavelManager {
    /**
     * Callback for the request methods; both are called from onPostExecute, and each completed
     * task calls exactly one of them.
     */
    public static interface OnResultHandler<T> {
        void onResultSuccess(T t);

        void onResultFail(String errorMsg);
    }

    /**
     * Application context from getInstance; the preference reads and the cookie reset go through
     * it.
     */
    private Context context;
    private static FenvavelManager ourInstance;
    /**
     * Shared formatter used only by GetPlayList's debug logging; the kk pattern prints hours 1 to
     * 24.
     */
    private static final SimpleDateFormat logDate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

    private FenvavelManager(Context context) {
        this.context = context;
    }


    /**
     * Keeps only the application context, to avoid leaking an activity.
     */
    public static synchronized FenvavelManager getInstance(Context context) {
        // Only the first caller's context is used; later calls return the same instance whatever
        // context they pass.
        if (ourInstance == null) {
            ourInstance = new FenvavelManager(context.getApplicationContext());
        }
        return ourInstance;
    }

    /**
     * Builds a fresh Settings snapshot from the "SharedPrefs" file on each call, so values saved
     * elsewhere in between are seen.
     */
    private Settings getMySettings() {
        SharedPreferences m_prefs = context.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
        Settings m_settings = Settings.createFromSharedPreferences(m_prefs);
        return m_settings;
    }

    private SharedPreferences getMyPrefs() {
        SharedPreferences m_prefs = context.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
        return m_prefs;
    }

    /**
     * Besides returning the token, this forces the saved start activity to MAIN_VIEW, writing the
     * file only when it differs; every background task calls it, so any request has that side
     * effect.
     */
    public String getAccessToken() {
        SharedPreferences m_prefs = context.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
        Settings m_settings = Settings.createFromSharedPreferences(m_prefs);
        if (m_settings.getStartActivity() != Settings.START_ACTIVITY.MAIN_VIEW) {
            m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
            m_settings.saveToSharedPreferences(m_prefs);
        }
        return m_settings.getAccessToken();
    }

    public boolean isTokenValid() {
        String token = getMySettings().getAccessToken();
        // A token counts as valid only when present and at least 15 characters long: a
        // 14-character token gives false, and the empty string written by logout always gives
        // false.
        return token != null && token.length() >= 15;
    }

    public void logout(boolean bClearCookie) {
        // The identity keys live in the default preferences, not in "SharedPrefs"; commit writes
        // them synchronously before the cookie and token steps run.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("appid", "");
        editor.putString("channel_id", "");
        editor.putString("user_id", "");
        editor.commit();

        if (bClearCookie) {
            // createInstance must run before CookieSyncManager.getInstance, which is used below to
            // flush the cookie removal.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        // The token is blanked last, through a new Settings snapshot, so isTokenValid returns
        // false once logout returns.
        Settings m_settings = getMySettings();
        m_settings.setAccessToken("");
        m_settings.saveToSharedPreferences(getMyPrefs());
    }


    /**
     * Starts LoginActivity with the passed context rather than the stored application context, and
     * hands the next activity class to cmsUtils before the start.
     */
    public void switchNewAccount(boolean bClearCookie, Context context, Class<? extends Activity> activityClass) {
        logout(bClearCookie);
        Intent intent = new Intent(context, LoginActivity.class);
        cmsUtils.setNextActivity(activityClass);
        context.startActivity(intent);
    }

    public void getMyCam(OnResultHandler<baiduDevStruct[]> resultHandler) {
        new GetCamTask(resultHandler).execute();
    }

    public void getLivePlayAddr(baiduDevStruct cam, OnResultHandler<String> resultHandler) {
        new GetLivePlayTask(resultHandler).execute(cam.devID);
    }

    /**
     * lSt and lEt are passed through unchanged; the task's logging treats them as seconds since
     * the epoch.
     */
    public void getPlayList(baiduDevStruct cam, long lSt, long lEt, OnResultHandler<ArrayList<cmsRecStruct>> onResultHandler) {
        new GetPlayList(lSt, lEt, onResultHandler).execute(cam.devID);
    }

    public void getVodUrl(baiduDevStruct cam, long lSt, long lEt, OnResultHandler<String> resultHandler) {
        new GetVodUrl(lSt, lEt, resultHandler).execute(cam.devID);
    }

    private class GetVodUrl extends AsyncTask<String, Integer, String> {

        OnResultHandler<String> resultHandler;
        long lEt;
        long lSt;

        public GetVodUrl(long lSt, long lEt, OnResultHandler<String> resultHandler) {
            this.resultHandler = resultHandler;
            this.lEt = lEt;
            this.lSt = lSt;
        }

        @Override
        protected String doInBackground(String... params) {
            String devId = params[0];
            String result = null;
            try {
                // Any exception leaves result null, which onPostExecute reports as a failure.
                result = pcs.getVodUrl(getAccessToken(), devId, lSt, lEt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String playAddr) {
            super.onPostExecute(playAddr);
            // TextUtils.isEmpty treats both null and "" as no address, so either case ends in
            // onResultFail.
            if (!TextUtils.isEmpty(playAddr)) {
                resultHandler.onResultSuccess(playAddr);
            } else {
                resultHandler.onResultFail("找不到播放地址");
            }
        }

    }

    private class GetPlayList extends AsyncTask<String, Integer, ArrayList<cmsRecStruct>> {
        OnResultHandler<ArrayList<cmsRecStruct>> resultHandler;
        long lSt, lEt;

        public GetPlayList(long lSt, long lEt, OnResultHandler<ArrayList<cmsRecStruct>> resultHandler) {
            this.resultHandler = resultHandler;
            this.lEt = lEt;
            this.lSt = lSt;
        }

        @Override
        protected ArrayList<cmsRecStruct> doInBackground(String... params) {
            String devId = params[0];
            ArrayList<cmsRecStruct> result = null;
            try {
                // The bounds are converted to milliseconds only for the log: lSt 1000 becomes 1
                // 000 000 ms, printed in device local time.
                Log.d("FENVAVEL_TAG", logDate.format(new Date(lSt * 1000)));
                Log.d("FENVAVEL_TAG", logDate.format(new Date(lEt * 1000)));
                result = pcs.getPlayList(getAccessToken(), devId, lSt, lEt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<cmsRecStruct> playAddr) {
            super.onPostExecute(playAddr);
            // An empty list counts as a failure just like null, so success always carries at least
            // one record.
            if (playAddr != null && playAddr.size() > 0) {
                resultHandler.onResultSuccess(playAddr);
            } else {
                resultHandler.onResultFail("找不到播放列表");
            }
        }
    }

    private class GetLivePlayTask extends AsyncTask<String, Integer, String> {

        OnResultHandler<String> resultHandler;

        public GetLivePlayTask(OnResultHandler<String> resultHandler) {
            this.resultHandler = resultHandler;
        }

        @Override
        protected String doInBackground(String... params) {
            String devId = params[0];
            String result = null;
            try {
                // The error holder starts at -1 with an empty message; its contents are not read
                // after the call, so only the returned address decides success.
                pcsErr err = new pcsErr(-1, "");
                result = pcs.getLivePlayAddr(getAccessToken(), devId, err);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String playAddr) {
            super.onPostExecute(playAddr);
            if (!TextUtils.isEmpty(playAddr)) {
                resultHandler.onResultSuccess(playAddr);
            } else {
                resultHandler.onResultFail("找不到播放地址");
            }
        }

    }

    private class GetCamTask extends AsyncTask<Object, Integer, baiduDevStruct[]> {

        OnResultHandler<baiduDevStruct[]> resultHandler;

        public GetCamTask(OnResultHandler<baiduDevStruct[]> resultHandler) {
            this.resultHandler = resultHandler;
        }

        @Override
        protected baiduDevStruct[] doInBackground(Object... params) {
            baiduDevStruct[] result = null;
            try {
                pcsErr err = new pcsErr(-1, "");
                result = pcs.getMyCamList(getAccessToken(), err);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(baiduDevStruct[] results) {
            super.onPostExecute(results);
            // Zero cameras is reported as a failure, not as an empty success.
            if (results != null && results.length > 0) {
                resultHandler.onResultSuccess(results);
            } else {
                resultHandler.onResultFail("找不到摄像头");
            }
        }

    }
}
