/*
 * Loads the native libraries once per process and relays events raised by native code to a Java
 * listener on a Looper thread. Native code calls postEventFromNative with a weak reference to an
 * engine; the event becomes a Message on the static EventHandler, whose handleMessage dispatches
 * by code to the static OnRTMP2MP4Listener. Because the handler and listener are static, each new
 * engine or setOnRTMP2MP4Listener call replaces them for all instances. The constructor, or
 * loadLibrariesOnce, must run before any native method is called, or those methods cannot link.
 */
package com.fenvavel.nativesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.annotations.CalledByNative;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class NativeSDKEngine {

    /**
     * Event codes carried in Message.what. Codes 1000 to 1007 come with a Bundle and go to
     * onRtmp2MP4StatusChanged; 1008, 1009 and 1010 map to the start, stopped and error callbacks.
     */
    public static final int MSG_RTMP2MP4_IP = 1000;
    public static final int MSG_RTMP2MP4_IP_ERROR = 1001;
    public static final int MSG_RTMP2MP4_LAN = 1002;
    public static final int MSG_RTMP2MP4_LAN_ERROR = 1003;
    public static final int MSG_RTMP2MP4_INIT = 1004;
    public static final int MSG_RTMP2MP4_DOWNLOADING = 1005;
    public static final int MSG_RTMP2MP4_DOWN_ERROR = 1006;
    public static final int MSG_RTMP2MP4_RETRY = 1007;
    public static final int MSG_RTMP2MP4_START = 1008;
    public static final int MSG_RTMP2MP4_STOPPED = 1009;
    public static final int MSG_RTMP2MP4_ERROR = 1010;

    /**
     * Pair of long values st and et, passed as a list to startDownloadRTMP2MP4.
     */
    public static class Record {
        public long et;
        public long st;
    }

    public interface OnRTMP2MP4Listener {
        /**
         * status is the raw message code; index, total and size are read from the Bundle keys
         * "index", "total" and "size".
         */
        void onRtmp2MP4StatusChanged(int status, int index, long total, long size);

        void onRtmp2MP4Start();

        void onRtmp2MP4Stopped();

        void onRtmp2MP4Error();
    }

    private static final String TAG =
            NativeSDKEngine.class.getName();

    private static volatile boolean mIsLibLoaded = false;

    private static volatile boolean mIsNativeInitialized = false;

    /**
     * Static, so the handler built by the most recently constructed engine receives the events of
     * every engine.
     */
    private static EventHandler mEventHandler;

    private static OnRTMP2MP4Listener mRtmp2MP4Listener;

    /**
     * Default loader: System.loadLibrary maps a bare name such as "cmsffmpeg" to the platform's
     * library file.
     */
    private static final SdkLibLoader sLocalLibLoader =
            new SdkLibLoader() {
                @Override
                public void loadLibrary(String libName)
                        throws UnsatisfiedLinkError, SecurityException {
                    System.loadLibrary(libName);
                }
            };

    public NativeSDKEngine() {
        initSDK(sLocalLibLoader);
    }

    /**
     * Loads the libraries first so that the native methods can link. The handler is then bound to
     * the calling thread's Looper, or to the main Looper if that thread has none. With neither,
     * the handler is null and postEventFromNative drops every event.
     */
    private void initSDK(SdkLibLoader libLoader) {
        loadLibrariesOnce(libLoader);
        initNativeOnce();

        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
    }

    public native void send_smartconfig_wifi(String ssid, String pwd, byte in_wifi_authmode, String license,
                                             int timeLimited, short flag) throws IllegalStateException;

    public native int start_lyy_service(String addr, String license, byte[] name) throws IllegalStateException;

    public native void stop_lyy_service() throws IllegalStateException;

    public native boolean hasDownloadRTMP2MP4(String did, String filename);

    public native void startDownloadRTMP2MP4(String url, String strUser, String password, ArrayList<Record> list);

    public native void stopDownloadRTMP2MP4(String url, String strUser);

    /**
     * The class lock and flag turn repeated calls into no-ops, and a null loader falls back to
     * System.loadLibrary. If any of the three loads throws, the flag stays false, so a later call
     * starts again from "SDK_topvdn".
     */
    public static void loadLibrariesOnce(SdkLibLoader libLoader) {
        synchronized (NativeSDKEngine.class) {
            if (!mIsLibLoaded) {
                if (libLoader == null)
                    libLoader = sLocalLibLoader;

                libLoader.loadLibrary("SDK_topvdn");
                libLoader.loadLibrary("cmsffmpeg");
                libLoader.loadLibrary("cmsplayer");

                mIsLibLoaded = true;
            }
        }
    }

    private static void initNativeOnce() {
        synchronized (NativeSDKEngine.class) {
            if (!mIsNativeInitialized) {
                mIsNativeInitialized = true;
            }
        }
    }

    /**
     * Overwrites the single static listener, so the last listener set receives events from every
     * engine.
     */
    public void setOnRTMP2MP4Listener(OnRTMP2MP4Listener l) {
        mRtmp2MP4Listener = l;
    }

    /**
     * Called from native code, with weakThiz expected to be a WeakReference to an engine. A null
     * reference, or an engine that has already been collected, discards the event. Otherwise what,
     * arg1, arg2 and obj are copied unchanged into the Message.
     */
    @CalledByNative
    private static void postEventFromNative(Object weakThiz, int what,
                                            int arg1, int arg2, Object obj) {
        if (weakThiz == null)
            return;

        Log.i("NativeSDKEngine", "postEventFromNative what=" + what + " arg1=" + arg1 + " arg2=" + arg2);
        NativeSDKEngine sdk = (NativeSDKEngine) ((WeakReference) weakThiz).get();
        if (sdk == null) {
            return;
        }

        // Null when neither the constructing thread nor the main thread had a Looper.
        if (mEventHandler != null) {
            Message m = mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mEventHandler.sendMessage(m);
        }
    }

    /**
     * Holds the engine only weakly, so queued messages do not keep it reachable.
     */
    private static class EventHandler extends Handler {
        private WeakReference<NativeSDKEngine> mWeakSdk;

        public EventHandler(NativeSDKEngine sdk, Looper looper) {
            super(looper);
            mWeakSdk = new WeakReference<NativeSDKEngine>(sdk);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (mWeakSdk == null)
                    return;
                NativeSDKEngine sdk = mWeakSdk.get();
                switch (msg.what) {
                    case MSG_RTMP2MP4_IP:
                    case MSG_RTMP2MP4_IP_ERROR:
                    case MSG_RTMP2MP4_LAN:
                    case MSG_RTMP2MP4_LAN_ERROR:
                    case MSG_RTMP2MP4_INIT:
                    case MSG_RTMP2MP4_DOWNLOADING:
                    case MSG_RTMP2MP4_DOWN_ERROR:
                    case MSG_RTMP2MP4_RETRY: {
                        // Status codes need obj to be a Bundle: a null or other object throws, and
                        // the catch below only prints the error. Missing keys read as 0.
                        Bundle b = (Bundle) msg.obj;
                        int index = b.getInt("index");
                        long all = b.getLong("total");
                        long downSize = b.getLong("size");
                        if (mRtmp2MP4Listener != null) {
                            mRtmp2MP4Listener.onRtmp2MP4StatusChanged(msg.what, index, all, downSize);
                        }
                        break;
                    }
                    case MSG_RTMP2MP4_START: {
                        if (mRtmp2MP4Listener != null) {
                            mRtmp2MP4Listener.onRtmp2MP4Start();
                        }
                        break;
                    }
                    case MSG_RTMP2MP4_STOPPED: {
                        if (mRtmp2MP4Listener != null) {
                            mRtmp2MP4Listener.onRtmp2MP4Stopped();
                        }
                        break;
                    }
                    case MSG_RTMP2MP4_ERROR: {
                        if (mRtmp2MP4Listener != null) {
                            mRtmp2MP4Listener.onRtmp2MP4Error();
                        }
                        break;
                    }
                    default: {
                        // Codes outside 1000 to 1010 are only logged.
                        DebugLog.e(TAG, "Unknown message type " + msg.what);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
