/*
 * Stores the linked camera account in a private preferences file as uid, username and the connect
 * list as JSON, and keeps the AppPrefs bound flag in step on save and unbind. login clears WebView
 * cookies before opening the login screen. Door-sensor playback runs playFenvavelWithUI, then
 * selectFenvavelCamera, which loads the user's cameras and picks one directly or through a
 * chooser, then getFenvavelVideo, which asks for recordings a few seconds around the event and
 * opens the player. init starts the native SDK service once per process, using a flag on the
 * application object.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.provider.FenvavelCameras;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.view.ConfirmDialog;
import com.fenvavel.nativesdk.NativeSDKEngine;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * Keeps the camera account in the "fenvavel" preferences file and handles login, unbinding and
 * door-sensor video playback.
 */
public class FenvavelUtil {

    public static final String SP_NAME = "fenvavel";
    public static final String PREF_USERNAME = "username";
    public static final String PREF_UID = "uid";
    public static final String PREF_CONNECT = "connect";

    /**
     * Added to request times for connect type 1 cameras and subtracted again when row titles are
     * built.
     */
    public static final int VIDEO_BD_TIME_DIFF = 28800;//8*3600

    public static final int DOOR_SENSOR_DURATION = 10;//门磁视频的时间范围距门磁录像时间的前后10s
    /**
     * Six times the sensor window, that is 60 seconds.
     */
    public static final int DOOR_VOD_DURATION = DOOR_SENSOR_DURATION * 6;

    /**
     * An account counts as linked when a non-empty uid is stored.
     */
    public static boolean hasFenvavel(Context context) {
        return !TextUtils.isEmpty(getSP(context).getString(PREF_UID, ""));
    }

    /**
     * getUerInfo never returns null; connect is null when nothing was saved, because Gson turns an
     * empty string into null.
     */
    public static boolean hasConnectType(Context context) {
        return FenvavelUtil.getUerInfo(context).connect != null;
    }

    public static void login(Context context) {
        clearCookies(context);
        Intent intent = new Intent(context, FenvavelLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Removes every WebView cookie so the login page starts without an earlier session; below API
     * level 21 the older sync manager calls are used instead.
     */
    private static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                }
            });
            // flush writes the cookie store to storage right away.
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Builds a fresh FenvavelUser from the stored values; missing keys become empty strings, and
     * an unparsable connect string leaves connect null.
     */
    public static FenvavelUser getUerInfo(Context context) {
        SharedPreferences sharedPreferences = getSP(context);
        FenvavelUser userInfo = new FenvavelUser();
        userInfo.uid = sharedPreferences.getString(PREF_UID, "");
        userInfo.username = sharedPreferences.getString(PREF_USERNAME, "");
        userInfo.setConnectJson(sharedPreferences.getString(PREF_CONNECT, ""));
        return userInfo;
    }

    public static void saveUerInfo(FenvavelUser uerInfo, Context context) {
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.putString(PREF_UID, uerInfo.uid);
        editor.putString(PREF_USERNAME, uerInfo.username);
        editor.putString(PREF_CONNECT, uerInfo.getConnectJson());
        // apply makes the values visible to this process at once and writes them to disk later.
        editor.apply();

        AppPrefs.setFenvavelBound(context, true);
    }

    /**
     * Returns null when no connect entries are stored or there are more than two;
     * FenvavelUser.getConnect chooses between two.
     */
    public static FenvavelConnectType getConnectType(Context context, int connectType) {
        FenvavelUser uerInfo = getUerInfo(context);
        FenvavelConnectType fenvavelConnectType = null;
        if (uerInfo != null) {
            fenvavelConnectType = uerInfo.getConnect(connectType);
        }
        return fenvavelConnectType;
    }

    public static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clears only the "fenvavel" file. The AppPrefs bound flag is left for callers such as
     * unBindFenvavel.
     */
    public static void clearAll(Context context) {
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns true when no start was needed or the start returned 0; any other code returns false
     * and leaves lyyStarted unset, so the next call tries again.
     */
    public static boolean init(Activity context) {
        PhantomApp application = (PhantomApp) context.getApplication();
        // With two stored entries this picks the one of type 2, else the second; a single entry is
        // used whatever its type.
        FenvavelConnectType fenvavelConnectType = FenvavelUtil.getConnectType(context, 2);
        if (fenvavelConnectType != null && fenvavelConnectType.isLyyType() && !application.lyyStarted) {
            NativeSDKEngine nativeSDKEngine = new NativeSDKEngine();
            int loginCode = nativeSDKEngine.start_lyy_service(fenvavelConnectType.user_token, fenvavelConnectType.init, null);
            if (loginCode == 0) {
                application.lyyStarted = true;
            } else {
                return false;
            }
        }
        return true;
    }

    public static Observable<Boolean> unBindFenvavel(Context context) {
        // Local state is cleared before the device removal Observable is built, so the account
        // reads as unlinked whatever that Observable later does.
        clearAll(context);
        AppPrefs.setFenvavelBound(context, false);
        // The cameras are stored under the signed-in user's id (FenvavelAuthActivity).
        long userId = AppPrefs.getUserId(context);
        return FenvavelCameras.deleteDevice(context, userId);
    }

    /**
     * time is in milliseconds and is passed on unchanged; without a stored uid the user is offered
     * the login screen instead.
     */
    public static void playFenvavelWithUI(final Activity activity, final long time) {
        if (FenvavelUtil.hasFenvavel(activity)) {
            //播放视频
            selectFenvavelCamera(activity, time);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitle(R.string.prompt);
            dialog.setMessage(activity.getString(R.string.prompt_bind_camera));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(activity, FenvavelLoginActivity.class));
                }
            });
            dialog.show();
        }
    }

    public static void selectFenvavelCamera(final Activity activity, final long time) {
        if (activity == null) {
            return;
        }
        final ProgressDialog loading = new ProgressDialog(activity);
        loading.setMessage("正在获取您的摄像头...");
        // The dialog is only shown while the activity is alive; the later isShowing checks cover
        // both cases.
        if (!activity.isFinishing()) {
            loading.show();
        }
        FenvavelCameras.getFenvavelCameras(activity, AppPrefs.getUserId(activity)).subscribe(new Action1<List<FenvavelCamera>>() {
            @Override
            public void call(final List<FenvavelCamera> fenvavelCameras) {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                // A null or empty result only dismisses the dialog; one camera is played at once,
                // two or more open a chooser of names.
                if (fenvavelCameras == null || fenvavelCameras.size() < 2) {
                    if (fenvavelCameras != null && fenvavelCameras.size() == 1) {
                        FenvavelCamera fenvavelCamera = fenvavelCameras.get(0);
                        if (fenvavelCamera != null) {
                            // Dividing by 1000 turns milliseconds into the seconds the video
                            // request uses; the same dialog is passed so the response can dismiss
                            // it.
                            getFenvavelVideo(activity, fenvavelCamera, (int) (time / 1000), loading);
                        }
                    }
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    // Names follow list positions, so which maps straight back to fenvavelCameras;
                    // a null camera leaves a null name.
                    String[] name = new String[fenvavelCameras.size()];
                    for (int i = 0; i < fenvavelCameras.size(); i++) {
                        FenvavelCamera fenvavelCamera = fenvavelCameras.get(i);
                        if (fenvavelCamera != null) {
                            name[i] = fenvavelCamera.name;
                        }
                    }
                    dialog.setItems(name, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FenvavelCamera fenvavelCamera = fenvavelCameras.get(which);
                            if (fenvavelCamera != null) {
                                getFenvavelVideo(activity, fenvavelCamera, (int) (time / 1000), loading);
                            }
                        }
                    });
                    dialog.create().show();
                }
            }
        });
    }

    /**
     * requestTime is in seconds. For a connect type 1 camera an event at 1000 s becomes 29800 s,
     * the request covers 29790 to 29810 s, and the result is searched around 29800 with the same
     * 10 s range.
     */
    private static void getFenvavelVideo(final Activity activity, final FenvavelCamera camera, int requestTime, final ProgressDialog progressDialog) {
        progressDialog.setMessage("正在获取视频...");
        if (camera.connect_type == 1) {
            requestTime = requestTime + VIDEO_BD_TIME_DIFF;
        }
        // Copied into a final local because the anonymous callback cannot read the reassigned
        // parameter.
        final int timestamp = requestTime;
        ApiService apiService = new ApiService(activity);
        apiService.getVideoList(requestTime - DOOR_SENSOR_DURATION, requestTime + DOOR_SENSOR_DURATION,
                camera.id, new Action1<FenvavelResponse>() {
                    @Override
                    public void call(final FenvavelResponse response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A failed response only closes the dialog.
                        if (!response.success) {
                            return;
                        }
                        final FenvavelVideos playVideo = response.play_list;
                        if (playVideo != null) {
                            // The camera's connect_type chooses which video lookup and which
                            // player overload is used.
                            if (camera.connect_type == 1) {
                                FenvavelBdVideos.Video bdThumVideo = playVideo.getBdThumVideo(timestamp, DOOR_SENSOR_DURATION);
                                if (bdThumVideo != null) {
                                    BaseFenvavelVideoPlayer.startActivity(activity, camera, bdThumVideo);
                                } else {
                                    Toast.makeText(activity, "这个时刻没有录像,不如去看看直播", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                FenvavelLyyVideos.Video lyyThumVideo = playVideo.getLyyThumVideo(timestamp, DOOR_SENSOR_DURATION);
                                if (lyyThumVideo != null) {
                                    BaseFenvavelVideoPlayer.startActivity(activity, camera, lyyThumVideo);
                                } else {
                                    Toast.makeText(activity, "这个时刻没有录像,不如去看看直播", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                }, new Action1<Throwable>() {
                    // Any request error gets the same no-recording toast as an empty result.
                    @Override
                    public void call(Throwable throwable) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(activity, "这个时刻没有录像,不如去看看直播", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public static void fixBdVodTime(FenvavelVideos playVideo, FenvavelThumbnail thumbnailMap) {
    }
}
