/*
 * Lets React Native record a voice message as an MP3, play it back and publish it, through the
 * native module registered here under the name "Sonos". initRecord points recordDirPath at a
 * storage directory and asks for microphone permission. startRecord writes to a new file in that
 * directory, and startPlay, deleteRecord and submit work from the same recordFilePath, fileName
 * and player fields. submit gets an upload token, uploads the file, registers the uploaded key
 * with the app service and then saves the outcome through RecordStore. Each JS call gets its
 * answer as one map in its callback. initRecord should run before startRecord, because until
 * checkDir runs recordDirPath is only the bare "/phantom/record".
 */
package com.alvefen.phantom.packets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.czt.mp3recorder.MP3Recorder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;
import com.alvefen.phantom.android.api.QiniuManager;
import com.alvefen.phantom.android.api.model.SonosRecord;
import com.alvefen.phantom.android.api.service.ApiReactAppService;
import com.alvefen.phantom.android.api.service.model.response.ApiQiniuToken;
import com.alvefen.phantom.android.api.service.model.response.ApiVoiceUrl;
import com.alvefen.phantom.android.util.RecordStore;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * React Native package exposing the "Sonos" native module and one view manager; it keeps the
 * module so destroy can release its recorder and player.
 */
public class SonosPacket implements ReactPackage {

    /**
     * Null until createNativeModules runs; each later call replaces it, so destroy only reaches
     * the newest module.
     */
    private SonosManager sonosManager;

    public SonosPacket() {
    }

    /**
     * The list always holds one element, and the new module is stored before it is returned.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        sonosManager = new SonosManager(reactContext);
        modules.add(sonosManager);
        return modules;
    }

    /**
     * Does nothing if React has not yet asked for modules.
     */
    public void destroy() {
        if (sonosManager != null) {
            sonosManager.destroy();
        }
    }


    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // The package adds no JavaScript modules.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Registers the package's single view manager.
        return Arrays.<ViewManager>asList(
                new SecondViewManager()
        );
    }

    /**
     * Keeps at most one recorder and one player at a time in its fields, and these are shared by
     * every JS call. Most results reach JS through dealCallback, and a React Native callback may
     * be invoked only once per call.
     */
    public static class SonosManager extends ReactContextBaseJavaModule implements ActivityCompat.OnRequestPermissionsResultCallback {
        /**
         * The request code passed to requestPermissions; onRequestPermissionsResult below ignores
         * it.
         */
        private static final int PERMISSION_REQUEST = 123;
        /**
         * The error codes reach JS under "errorCode", so their numbers are the contract with the
         * script side.
         */
        private static final int ERROR_NETWORK = 1;
        private static final int ERROR_OUTTIME = 2;
        private static final int ERROR_DOOR_OFFLINE = 3;
        private static final int ERROR_SONOS_OFFLINE = 4;
        private static final int ERROR_STORGE_FAILED = 5;
        private static final int ERROR__RECORD_FILE_NOT_FOUND = 6;
        private static final int ERROR_RECORD_PLAY_FAILED = 7;
        private static final int ERROR_RECORD_FAILED = 8;
        private static final int ERROR_UPLOAD_FAILED = 9;
        private static final int ERROR_DELETE_FAILED = 10;
        private static final int ERROR_UNKOWN = 0;
        private ReactApplicationContext reactContext;
        private ApiReactAppService service;
        /**
         * Non-null only while a recording is running; stopRecord and destroy set it back to null.
         */
        private MP3Recorder mRecorder;
        /**
         * Kept between calls so that startPlay can resume after pausePlay. startRecord,
         * deleteRecord, submit, destroy and a playback error release it and set it to null.
         */
        private MediaPlayer player;
        /**
         * Replaced by an absolute path the first time checkDir runs.
         */
        private String recordDirPath = "/phantom/record";
        /**
         * Empty until startRecord sets it or startPlay loads it from the stored record; startPlay
         * relies on that emptiness to know when to fall back.
         */
        private String recordFilePath = "";
        /**
         * Null until startRecord runs; submit uses it both for the token request and as the upload
         * name.
         */
        private String fileName;


        public SonosManager(ReactApplicationContext reactContext) {
            super(reactContext);
            this.reactContext = reactContext;
            this.service = new ApiReactAppService(reactContext);
        }

        @Override
        public String getName() {
            // The name under which JavaScript looks up this module.
            return "Sonos";
        }

        /**
         * Calling this twice does nothing extra, because both fields are set to null after they
         * are released.
         */
        public void destroy() {
            if (mRecorder != null) {
                mRecorder.stop();
                mRecorder = null;
            }
            if (player != null) {
                player.release();
                player = null;
            }
        }

        /**
         * Answers with availableLocal, a duration when the stored record is available, and an
         * "error" array. For example, a directory that cannot be created and no network give error
         * [5, 1]. Since checkDir also sets recordDirPath, this call prepares startRecord.
         */
        @ReactMethod
        public void initRecord(Callback successBack) {
            WritableMap map = Arguments.createMap();
            SonosRecord record = RecordStore.getSonosRecord(reactContext);
            if(record!=null&&record.isAvailable()){
                map.putBoolean("availableLocal",true);
                map.putInt("duration",record.getDuration());
            } else{
                map.putBoolean("availableLocal",false);
            }
            WritableArray errors = Arguments.createArray();
            if(!checkDir()){
                errors.pushInt(ERROR_STORGE_FAILED);
            }
            if(!checkNetWork()){
                errors.pushInt(ERROR_NETWORK);
            }
            map.putArray("error", errors);
            // The permission request is only started here; its result arrives later and is not
            // part of the map sent to JS.
            checkPermission();
            successBack.invoke(map);
        }

        /**
         * Does nothing without a current activity. From API 23 it asks only when RECORD_AUDIO is
         * not yet granted. Below that it always issues the request and also creates a
         * MediaRecorder on the microphone source, then releases it.
         */
        private void checkPermission() {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(reactContext,
                            Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                PERMISSION_REQUEST);
                    }
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            PERMISSION_REQUEST);
                    MediaRecorder mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.release();
                }
            }
        }

        /**
         * Uses external storage when it is mounted and the app's internal files directory
         * otherwise, in both cases with "/phantom/record" appended. It returns false only when the
         * directory is missing and mkdirs fails.
         */
        private boolean checkDir() {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                recordDirPath = Environment.getExternalStorageDirectory().getPath() + "/phantom/record";
            } else {
                recordDirPath = reactContext.getFilesDir().getPath() + "/phantom/record";
            }

            File dir = new File(recordDirPath);
            if (!dir.exists()) {
                return dir.mkdirs();
            } else {
                return true;
            }
        }

        private boolean checkNetWork() {
            ConnectivityManager connectivity = (ConnectivityManager) reactContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, so the null check
            // must come first.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
            return false;
        }

        /**
         * Builds the name as prefix + "-" + epoch milliseconds + ".mp3". For example, prefix "p"
         * at 1500000000000 gives "p-1500000000000.mp3" under recordDirPath.
         */
        @ReactMethod
        public void startRecord(Callback successCallback) {
            fileName = RecordStore.getRecordFilePrefix(reactContext) + "-" + new Date().getTime() + ".mp3";
            recordFilePath = recordDirPath + "/" + fileName;
            // The old player is released here so that the next startPlay opens the new file
            // instead of resuming the previous one.
            if (player != null) {
                player.release();
                player = null;
            }
            try {
                // Ends any earlier recording first, so no more than one recorder writes at a time.
                stopRecord();
                mRecorder = new MP3Recorder(new File(recordFilePath));
                mRecorder.start();
                dealCallback(successCallback, true);
            } catch (final Exception e) {
                e.printStackTrace();
                dealCallback(successCallback, false,ERROR_RECORD_FAILED);
            }
        }

        /**
         * With a live player it resumes playback and reports success at once. Otherwise it creates
         * a player, prepares it asynchronously and reports on prepare or on error. A missing file
         * reports code 6.
         */
        @ReactMethod
        public void startPlay(final Callback successCallback) {
            // The path is empty only when startRecord has not run in this module, so the stored
            // record's local path is used instead.
            if(TextUtils.isEmpty(recordFilePath)){
                SonosRecord record = RecordStore.getSonosRecord(reactContext);
                if(record!=null){
                    recordFilePath = record.getLocalPath();
                }
            }
            File file = new File(recordFilePath);
            if(!file.exists()){
                dealCallback(successCallback, false,ERROR__RECORD_FILE_NOT_FOUND);
            } else{
                try {
                    if(player!=null){
                        player.start();
                        dealCallback(successCallback, true);
                    } else {
                        player = new MediaPlayer();
                        player.setDataSource(reactContext, Uri.parse(recordFilePath));
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                mp.release();
                                // Clears the field only if it still holds this player, since a
                                // later call may already have replaced it.
                                if (player == mp) {
                                    player = null;
                                }
                                // The callback is answered here, so a failed prepare reports code
                                // 7 instead of success.
                                dealCallback(successCallback, false,ERROR_RECORD_PLAY_FAILED);
                                return true;
                            }
                        });
                        player.prepareAsync();
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Removing the error listener keeps a later playback error from
                                // invoking a callback that has already been answered.
                                mp.setOnErrorListener(null);
                                player.start();
                                dealCallback(successCallback, true);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    dealCallback(successCallback, false,ERROR_RECORD_PLAY_FAILED);
                }
            }
        }

        /**
         * Pausing keeps the player, so the next startPlay resumes from the same position.
         */
        @ReactMethod
        public void pausePlay() {
                if (player != null) {
                    if(player.isPlaying()){
                        player.pause();
                    }
                }

        }

        /**
         * Exposed to JS and also called by startRecord; does nothing when no recording is running.
         */
        @ReactMethod
        public void stopRecord() {
            if (mRecorder != null) {
                mRecorder.stop();
                mRecorder = null;
            }
        }

        @ReactMethod
        public void isFirstRecord(Callback successCallback) {
            // The boolean answer is carried in "success", and no errorCode is ever added.
            dealCallback(successCallback, RecordStore.isFirstRecord(reactContext));
        }

        /**
         * Stops and releases any player, then sends an empty voice-message value to the service.
         * Only on a successful reply is the stored record replaced by an unavailable one, so that
         * initRecord then reports availableLocal false. Any failure or error reports code 10.
         */
        @ReactMethod
        public void deleteRecord(final Callback successCallback) {
            if(player!=null){
                if(player.isPlaying()){
                    player.stop();
                }
                player.release();
                player = null;
            }
            service.setVoiceMessage("", new Action1<ApiVoiceUrl>() {
                @Override
                public void call(ApiVoiceUrl url) {
                    if(url.isSuccess()){
                        // The callback fires before the record is saved, so JS may act before
                        // RecordStore changes.
                        dealCallback(successCallback, true);
                        SonosRecord record = new SonosRecord();
                        record.setAvailable(false);
                        RecordStore.saveSonosRecord(reactContext,record);
                    } else{
                        dealCallback(successCallback, false,ERROR_DELETE_FAILED);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    dealCallback(successCallback, false,ERROR_DELETE_FAILED);
                }
            });
        }

        /**
         * Runs four steps in a chain: token for fileName, upload of recordFilePath,
         * setVoiceMessage with the returned key, then saving a SonosRecord with the given type.
         * Every failure along the way reports code 9. It needs startRecord to have run, so that
         * fileName and the file exist.
         */
        @ReactMethod
        public void submit(final int type,final Callback successCallback) {
            if(player!=null){
                if(player.isPlaying()){
                    player.stop();
                }
                player.release();
                player = null;
            }
            service.getQiniuToken(fileName, new Action1<ApiQiniuToken>() {
                @Override
                public void call(ApiQiniuToken apiQiniuToken) {
                    // A null response or an empty token stops the chain before any upload.
                    if(apiQiniuToken!=null&&!TextUtils.isEmpty(apiQiniuToken.getUptoken())){
                        String token = apiQiniuToken.getUptoken();
                        QiniuManager.getInstance().upload(recordFilePath, fileName, token, new QiniuManager.UploadCallBack() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                // Only an upload that reports OK is registered with the service;
                                // any other upload result reports code 9.
                                if(info!=null&&info.isOK()){
                                    service.setVoiceMessage(key, new Action1<ApiVoiceUrl>() {
                                        @Override
                                        public void call(ApiVoiceUrl url) {
                                            if(url.isSuccess()){
                                                Log.i("path", url.getVoice_message_url());
                                                // Saves both the local path and the server URL, so
                                                // startPlay can find the file after the module is
                                                // recreated.
                                                SonosRecord record = new SonosRecord(true,type,recordFilePath,url.getVoice_message_url());
                                                RecordStore.saveSonosRecord(reactContext,record);
                                                dealCallback(successCallback, true);
                                            } else{
                                                dealCallback(successCallback, false,ERROR_UPLOAD_FAILED);
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            dealCallback(successCallback, false,ERROR_UPLOAD_FAILED);
                                        }
                                    });
                                }else{
                                    dealCallback(successCallback, false,ERROR_UPLOAD_FAILED);
                                }
                            }}
                        );
                    } else {
                        dealCallback(successCallback, false,ERROR_UPLOAD_FAILED);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    dealCallback(successCallback, false,ERROR_UPLOAD_FAILED);
                }
            });
        }

        @Nullable
        @Override
        public Map<String, Object> getConstants() {
            // Exports no constants beyond those of the superclass.
            return super.getConstants();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        }

        /**
         * Builds a map that has errorCode only on failure. For example, (cb, false, 9) gives
         * {success: false, errorCode: 9}, and a success carries only success: true.
         */
        private void dealCallback(Callback callback,boolean success,int errorCode){
            WritableMap map = Arguments.createMap();
            map.putBoolean("success", success);
            if(!success){
                map.putInt("errorCode",errorCode);
            }
            callback.invoke(map);
        }

        /**
         * Used where no error code applies, so the map never has an errorCode key.
         */
        private void dealCallback(Callback callback,boolean success){
            WritableMap map = Arguments.createMap();
            map.putBoolean("success", success);
            callback.invoke(map);
        }
    }
}
