/*
 * Registers a React Native package that exposes one native module and two view managers, and feeds
 * local broadcasts into that module. createNativeModules builds the ReactWithNativeBridgeManager
 * and passes it the package's own DoorReciever. As a result, a "DoorSensorsChanged" broadcast
 * registered through registerReceivers reaches whichever JavaScript callback
 * thirdAppWebSocketWithIdentifier installed most recently. The module's React methods reply
 * through Callback objects, usually with a map holding a "success" flag, after calling
 * ApiReactAppService, querying the DBReactApp content provider or starting activities.
 * registerReceivers and unregisterReceivers work as a pair on the given context, and releaseBridge
 * frees the module's download task, dialog and sound pool.
 */
package com.alvefen.phantom.packets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.api.provider.newpro.DBReactApp;
import com.alvefen.phantom.android.api.service.ApiConstants;
import com.alvefen.phantom.android.api.service.ApiReactAppService;
import com.alvefen.phantom.android.api.service.model.ApiDeviceInfo;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApp;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApps;
import com.alvefen.phantom.android.api.service.model.response.OauthCode;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.RecordStore;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.utils.DownloadPathResolver;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.manager.DownloadManager;
import com.alvefen.phantom.models.TimeFlows;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.alvefen.phantom.ui.SetHomeAddressActivity;
import com.alvefen.phantom.ui.apps.AppDetailActivity;
import com.alvefen.phantom.ui.apps.AppDetailForReact;
import com.alvefen.phantom.ui.fragments.AppFragment;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

public class ReactWithNativeBridgeManagerPacket implements ReactPackage {

    private ReactApplicationContext reactContext;
    /**
     * Created once per package and handed to every module this package creates, so one instance
     * both receives the door broadcast and holds the single JavaScript listener.
     */
    private DoorReciever doorReceiver=new DoorReciever();
    private DeviceChangeReceiver deviceChangeReceiver=new DeviceChangeReceiver();
    /**
     * Stays null until createNativeModules runs; releaseBridge checks for that, while cancelToast
     * expects the module to exist already.
     */
    private ReactWithNativeBridgeManager bridgeManager;

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // The package declares no JavaScript modules, only native ones and view managers.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new FirstViewManager(),
                new SecondViewManager()
        );
    }

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        // Every call stores the context and builds a new module. Since each module gets the same
        // doorReceiver, a later module's listener replaces an earlier one's.
        this.reactContext = reactContext;
        List<NativeModule> modules = new ArrayList<>();
        bridgeManager = new ReactWithNativeBridgeManager(reactContext, doorReceiver);
        modules.add(bridgeManager);
        return modules;
    }

    public DoorReciever getDoorReceiver() {
        return doorReceiver;
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app process
     * through the same manager reach these receivers.
     */
    public void registerReceivers(Context context){
        IntentFilter intentFilter=new IntentFilter("DoorSensorsChanged");
        LocalBroadcastManager.getInstance(context).registerReceiver(getDoorReceiver(),intentFilter);

        IntentFilter notificationFilter=new IntentFilter("NotificationBroadRecieve");
        // One receiver serves two actions, and its onReceive tells them apart by comparing the
        // intent action.
        IntentFilter deviceChangeFilter=new IntentFilter();
        deviceChangeFilter.addAction("DoorSensors_change");
        deviceChangeFilter.addAction(ApiConstants.ACTION_DEVICE_UPDATED);
        LocalBroadcastManager.getInstance(context).registerReceiver(deviceChangeReceiver,deviceChangeFilter);

    }

    /**
     * Must be given a context that maps to the same LocalBroadcastManager used in
     * registerReceivers, or the receivers stay registered.
     */
    public void unregisterReceivers(Context context){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getDoorReceiver());
        LocalBroadcastManager.getInstance(context).unregisterReceiver(deviceChangeReceiver);
    }

    /**
     * Frees the module's resources and then drops the static toast, so the next showToast call
     * builds a new Toast instead of reusing the old one.
     */
    public void releaseBridge(){
        if(bridgeManager!=null){
            bridgeManager.destroy();
            if(bridgeManager.toast!=null)
                bridgeManager.toast=null;
        }
    }

    /**
     * Cancels the shared toast if one exists. It dereferences bridgeManager directly, so it relies
     * on createNativeModules having run.
     */
    public void cancelToast(){
        if(bridgeManager.toast!=null)
            bridgeManager.toast.cancel();
    }

    /**
     * Tells apart the two actions registered in registerReceivers and reads the extra that belongs
     * to each one.
     */
    static class DeviceChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("DoorSensors_change")){
                boolean hasDoorSensors = intent.getBooleanExtra("extra_has_sensors", false);
            }else if (intent.getAction().equals(ApiConstants.ACTION_DEVICE_UPDATED)) {
                ApiDeviceInfo deviceSensors=intent.getParcelableExtra("api_parcelable_device");

                if(deviceSensors != null && deviceSensors.device_identifier.startsWith("D")){

                }
            }
        }
    }

    /**
     * Holds at most one listener. Each broadcast it receives is forwarded to that listener as a
     * single-space string, whatever the intent carries.
     */
    public static class DoorReciever extends BroadcastReceiver {
        private OnCallBackListen listener;
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before JavaScript has installed a listener are dropped.
            if(listener!=null)
                listener.onCallBackListen(" ");
        }

        public interface OnCallBackListen{
            void onCallBackListen(String phone);
        }

        /**
         * Replaces any earlier listener instead of adding to it, so only the latest registration
         * receives events.
         */
        public void setListener(OnCallBackListen listener) {
            this.listener = listener;
        }
    }

    /**
     * The native module JavaScript talks to. Each React method answers through the Callback it is
     * given, or through none when its signature has no callback.
     */
    public static class ReactWithNativeBridgeManager extends ReactContextBaseJavaModule{


        /**
         * Static, so every module instance shares one Toast. Repeated messages change its text
         * instead of stacking new toasts.
         */
        private static android.widget.Toast toast;
        /**
         * Preference file and key written by userUpdateFirstLaunchingWithCallback. The key is also
         * used as a field name in the maps returned by the first-launch methods.
         */
        private static String SHARE_PRE_FILE="com.alvefen.bridge.phantom.detail";
        private static String SHARE_PRE_TAG="phantomDetail";
        private static final int DEVICES_LOADER = CommonUtils.getUniqueInteger();
        /**
         * Progress dialog for the install flow. It is created and cleared only inside runnables
         * posted to the main looper.
         */
        private AlertDialog pDialog;
        private ApiReactAppService service;
        /**
         * The most recent download started by downloadJs; destroy cancels it.
         */
        private AsyncTask mDownloadTask;
        private DeviceChangeReceiver deviceChangeReceiver = null;
        private DoorReciever doorReciever;
        /**
         * Maps an identifier to its JavaScript callback. Every read and write is guarded by
         * synchronizing on this map.
         */
        private HashMap<String,Callback> thirdAppDetail;
        private Set<String> thirdAppDetailidentifer;
        /**
         * Key 0 holds the sound id returned when kai.mp3 is loaded in loadSound.
         */
        private HashMap<Integer,Integer> soundPoolMap;
        private ReactApplicationContext context;
        private SoundPool sndPool;

        /**
         * Besides creating the API service and collections, the constructor starts loading the
         * sound on a background thread, so the sound may not be ready right after construction.
         */
        public ReactWithNativeBridgeManager(ReactApplicationContext reactApplicationContext, DoorReciever doorReciever) {
            super(reactApplicationContext);
            service = new ApiReactAppService(reactApplicationContext.getApplicationContext());
            this.doorReciever=doorReciever;
            this.thirdAppDetailidentifer=new HashSet<>();
            this.thirdAppDetail = new HashMap<>();
            this.context = reactApplicationContext;
            this.soundPoolMap=new HashMap<>();
            loadSound();
        }

        @Override
        public String getName() {
            // getSimpleName of this nested class gives "ReactWithNativeBridgeManager", which is
            // the name JavaScript uses to find the module.
            return ReactWithNativeBridgeManager.class.getSimpleName();
        }

        /**
         * Each resource is checked for null first, so destroy also works when no download, dialog
         * or sound pool was ever created.
         */
        public void destroy() {
            if (mDownloadTask != null) {
                mDownloadTask.cancel(true);
            }
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (sndPool != null) {
                sndPool.release();
            }
        }

        @ReactMethod
        public void track(String eventName,Callback callback){
            // Passes null properties, so the tracked event carries only the eventTime value added
            // in trackWithProperties.
            trackWithProperties(eventName,null,callback);
        }

        @ReactMethod
        public void getUid(Callback callback){
            WritableMap map=Arguments.createMap();
            // Sends the user id as a string under "uid", while getUserId passes the stored value
            // directly.
            map.putString("uid",String.valueOf(RecordStore.getUserId(context)));
            callback.invoke(map);
        }
        @ReactMethod
        public void trackWithProperties(String eventName, ReadableMap properties, Callback callback){
            MixpanelAPI api = EventTracker.getInstance(context).getMixpanel();

            Map p=null;
            // With no properties an empty map is used, so eventTime can still be added.
            if(properties==null){
                p=new HashMap();
            }else{
                // React Native 0.20.1's map has no toHashMap: its entries go through a Bundle
                p = new HashMap();
                android.os.Bundle entries = Arguments.toBundle(properties);
                for (String key : entries.keySet()) {
                    p.put(key, entries.get(key));
                }
            }

            Date d=new Date(System.currentTimeMillis());
            // Local time from the Date getters without zero padding; for example, 9:05:07 is sent
            // as "9:5:7".
            p.put("eventTime",d.getHours()+":"+d.getMinutes()+":"+d.getSeconds());
            api.trackMap(eventName,p);
            // Invoked with no arguments as soon as the event is handed to trackMap, without
            // waiting for it to be delivered.
            callback.invoke();
        }
        //*********当前用户的用户ID**********
        @ReactMethod
        public void getUserId(Callback callback){
            callback.invoke(RecordStore.getUserId(context));
        }

        @ReactMethod
        public void oauthQueryCodeWithApplicationId(String appId, String redirectUri,String mscope,final Callback callback){
            service.queryOauthCode(appId, redirectUri, mscope,new Action1<OauthCode>() {
                @Override
                public void call(OauthCode oauthCode) {
                    WritableMap map=Arguments.createMap();
                    map.putBoolean("success",oauthCode.success);
                    map.putString("code",oauthCode.code);
                    callback.invoke(map);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // The error path returns the same shape as success, with an empty code and the
                    // throwable's message added.
                    WritableMap map=Arguments.createMap();
                    map.putBoolean("success",false);
                    map.putString("code","");
                    map.putString("message",throwable.getMessage());
                    callback.invoke(map);
                }
            });
        }

        public static void showToast(Context context,String str){
            // Creates the Toast on first use and afterwards only updates its text. The first
            // context passed in is the one the Toast keeps.
            if (null == toast) {
                toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
            } else {
                toast.setText(str);
            }
            VdsAgent.showToast(toast);
        }

        @ReactMethod
        public void showMessageWithTWMessage(String message){
            showToast(context,message);
        }

        @ReactMethod
        public void thirdAppJSStateWithIdentifier(String identifier , boolean state){
            // Records or forgets an identifier in a set; adding an identifier twice or removing an
            // absent one changes nothing.
            if(state)
                thirdAppDetailidentifer.add(identifier);
            else
                thirdAppDetailidentifer.remove(identifier);
        }

        // Toggles the callback registered for the identifier and forwards door events to it
        @ReactMethod
        public void thirdAppWebSocketWithIdentifier(final String identifier,final Callback callback){
            // A second call with the same identifier removes its callback, and a third call
            // registers the new callback.
            synchronized (thirdAppDetail) {
                if(thirdAppDetail.containsKey(identifier))
                    thirdAppDetail.remove(identifier);
                else
                    thirdAppDetail.put(identifier,callback);
            }

            // Each call installs a new listener bound to this call's identifier. Door events then
            // go only to the callback of the identifier passed most recently, and only while that
            // identifier is still in the map.
            doorReciever.setListener(new DoorReciever.OnCallBackListen() {
                @Override
                public void onCallBackListen(String phone) {
                    if(judgeThirdAppOwnSpecifiedScope()) {
                        Callback thirdAppCallback;
                        synchronized (thirdAppDetail) {
                            // Reads under the same lock the toggle above uses. If the identifier
                            // has been toggled off, the lookup returns null and the event is
                            // skipped.
                            thirdAppCallback = thirdAppDetail.get(identifier);
                        }
                        if (thirdAppCallback != null)
                            thirdAppCallback.invoke(phone);
                    }
                }
            });
        }

        public boolean judgeThirdAppOwnSpecifiedScope(){
            return true;
        }


        @ReactMethod
        public void queryUserTimeflowsOrderCallback(final Callback callback){
            service.getTimeflowsOrder(new Action1<TimeFlows>() {
                @Override
                public void call(TimeFlows timeFlows) {
                    WritableMap map=Arguments.createMap();
                    map.putBoolean("success",timeFlows.success);
                    WritableMap order=Arguments.createMap();
                    // The queue is converted with Arguments.fromArray and nested under
                    // order.timeflowsQueue, giving JavaScript {success, order: {timeflowsQueue}}.
                    order.putArray("timeflowsQueue", Arguments.fromArray(timeFlows.timeflowsQueue));
                    map.putMap("order",order);
                    callback.invoke(map);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    WritableMap map=Arguments.createMap();
                    map.putBoolean("success",false);
                    map.putString("message",throwable.getMessage());
                    callback.invoke(map);
                }
            });
        }

        @ReactMethod
        public void userFirstLaunchingWithCallback(final Callback callback){
            // Both branches return phantomDetail false and phantomClickDetail true. They differ in
            // how phantomRecommend is chosen.
            Activity activity=getCurrentActivity();

            if(activity!=null){
                DoorSensors.hasDoorSensor(activity).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasDoorSensor) {
                        WritableMap map = Arguments.createMap();
                        map.putBoolean(SHARE_PRE_TAG, false);
                        map.putBoolean("phantomClickDetail", true);

                        // Recommends only when a door sensor exists and no local app with id 16 is
                        // stored. For example, a sensor present and no row gives phantomRecommend
                        // true plus the fixed recommendName, while no sensor gives false.
                        if(hasDoorSensor&&DBReactApp.query(context.getContentResolver(),16L)==null){
                            map.putBoolean("phantomRecommend",true);
                            map.putString("recommendName","d0e50eb872a375f08a8f6727a07de19baf7e518d926b959eeea3daf93af2bcda");
                        }else
                            map.putBoolean("phantomRecommend",false);
                        callback.invoke(map);
                    }
                });

            }else{
                WritableMap map = Arguments.createMap();
                map.putBoolean(SHARE_PRE_TAG, false);
                map.putBoolean("phantomClickDetail", true);

                // Without an activity the door-sensor check is skipped, and the recommendation
                // depends only on whether app 16 is stored locally.
                if(DBReactApp.query(context.getContentResolver(),16L)!=null){
                    map.putBoolean("phantomRecommend",false);
                }else{
                    map.putBoolean("phantomRecommend",true);
                    map.putString("recommendName","d0e50eb872a375f08a8f6727a07de19baf7e518d926b959eeea3daf93af2bcda");
                }
                callback.invoke(map);
            }
        }

        private void getMyApps(final WritableMap params, final Callback callback){
            // Checks the server's list of the user's apps rather than the local provider. The
            // callback is invoked only when the response reports success.
            service.getMyApps(new Action1<ApiReactApps>() {
                @Override
                public void call(ApiReactApps apiReactApps) {
                    if(apiReactApps.success){
                        boolean isIn=false;
                        // Stops at the first entry with id 16, so duplicate entries do not matter.
                        for(ReactApp reactPApp:apiReactApps.list){
                            if(reactPApp.id==16L){
                                isIn=true;
                                break;
                            }
                        }

                        if(isIn)
                            params.putBoolean("phantomRecommend",false);
                        else {
                            params.putBoolean("phantomRecommend", true);
                            params.putString("recommendName", "d0e50eb872a375f08a8f6727a07de19baf7e518d926b959eeea3daf93af2bcda");
                        }
                        callback.invoke(params);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
        }


        @ReactMethod
        public void userUpdateFirstLaunchingWithCallback(final Callback callback){
              // Stores false under the phantomDetail key, then replies with the same map
              // userFirstLaunchingWithCallback builds.
              DownloadPathResolver.putBoolean(context, SHARE_PRE_FILE, SHARE_PRE_TAG, false);
              userFirstLaunchingWithCallback(callback);
        }


        @ReactMethod
        public void phantomUserSettingHomeLocationWithGPSCallBack(final Callback callback){
            String[] addressInfo = PhantomUtil.getUserHomeInfo(context);
            WritableMap map=Arguments.createMap();
            // Needs at least three entries in addressInfo. For example, {"-1", "x", "home"} with
            // app 16 stored gives success true, while a full address or a missing app gives false.
            if ((addressInfo[0].equals("-1") || addressInfo[1].equals("-1") || addressInfo[2].equals(""))
                                    && DBReactApp.query(context.getContentResolver(),16L)!=null ){
                map.putBoolean("success",true);
            }else{
                map.putBoolean("success",false);
            }
            callback.invoke(map);
        }

        @ReactMethod
        public void settingHomeLocationWithGPSRegionCallBack(final Callback callback){
            // Opens the home address screen with source 3 and request code 11. Its result goes to
            // the activity's onActivityResult, and nothing happens without a current activity.
            Activity activity=getCurrentActivity();
            if(activity!=null){
                Intent intent = new Intent(activity, SetHomeAddressActivity.class);
                intent.putExtra(SetHomeAddressActivity.INTENT_EXTRA_FROM, 3);
                activity.startActivityForResult(intent, 11);
            }
        }


        @ReactMethod
        public void checkThirdAppDetail(String thirdAppIdentifier){
            // Looks the app up by its OAuth identifier and, if it is found, opens its detail
            // screen with the default setting.
            final ReactApp reactApp= DBReactApp.queryByOauthId(context.getContentResolver(),thirdAppIdentifier);
            WritableMap map=Arguments.createMap();
            if(reactApp!=null){
                AppDetailForReact.start(getCurrentActivity(),reactApp,AppDetailForReact.defaultSetting);
                map.putBoolean("success",true);
            }else{
                map.putBoolean("success",false);
            }
        }

        @ReactMethod
        public void checkThirdAppSetting(String thirdAppIdentifier){
            // Works like checkThirdAppDetail but also tracks a detail event and opens the screen
            // in autoLaunch mode.
            final ReactApp reactApp= DBReactApp.queryByOauthId(context.getContentResolver(),thirdAppIdentifier);
            WritableMap map=Arguments.createMap();
            if(reactApp!=null){
                EventTracker.getInstance(context).trackDetailEvent(reactApp.detail_regist_identify,"小幻页-下载完成");
                AppDetailForReact.start(getCurrentActivity(),reactApp,AppDetailForReact.autoLaunch);
                map.putBoolean("success",true);
            }else{
                  map.putBoolean("success",false);
            }
        }

        @ReactMethod
        public void userClickRecommendDetailWithCallback(final Callback callback){
            // Gives the same answer as the first-launch query.
            userFirstLaunchingWithCallback(callback);
        }

        @ReactMethod
        public void userInstallThirdAppPhantomRecommendWithThirdAppId(final String thirdAppId,final Callback callback){
            // The dialog touches UI, so it is created in a runnable posted to the main looper
            // rather than on the calling thread.
            if(pDialog==null)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pDialog=ActivityHelper.showProgressDialog(getCurrentActivity(),null);
                }
            });

            // Integer.parseInt throws NumberFormatException for a non-numeric id before any
            // request is made.
            service.getReactApp(Integer.parseInt(thirdAppId), "android", new Action1<ApiReactApp>() {
                @Override
                public void call(ApiReactApp apiReactApp) {
                    if(apiReactApp.success){
                        // On success the dialog stays open; downloadJs closes it when the download
                        // succeeds or fails.
                        downloadJs(apiReactApp.app,callback);
                    }else{
                        dismissProgressDialog();
                        WritableMap map=Arguments.createMap();
                        map.putBoolean("success",false);
                        callback.invoke(map);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    dismissProgressDialog();
                    WritableMap map=Arguments.createMap();
                    map.putBoolean("success",false);
                    callback.invoke(map);
                }
            });
        }

        @ReactMethod
        public void userLookOverThirdAppPhantomRecommendWithThirdAppId(final String thirdAppId,final Callback callback){
            // Fetches the full app list and opens the detail screen for the first app whose id
            // matches. Exactly one callback fires: true for a match, false for no match, a failed
            // response or an error.
            service.getApps(new Action1<ApiReactApps>() {
                @Override
                public void call(ApiReactApps apiReactApps) {
                    boolean found=false;
                    if(apiReactApps.success){
                        for(final ReactApp reactApp:apiReactApps.list){
                            if(reactApp.id==Integer.parseInt(thirdAppId)){
                                AppDetailActivity.start(getCurrentActivity(), reactApp);
                                WritableMap map=Arguments.createMap();
                                map.putBoolean("success",true);
                                callback.invoke(map);
                                found=true;
                                break;
                            }
                        }
                    }
                    if(!found){
                        WritableMap map=Arguments.createMap();
                        map.putBoolean("success",false);
                        callback.invoke(map);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    WritableMap map=Arguments.createMap();
                    map.putBoolean("success",false);
                    callback.invoke(map);
                }
            });
        }

        @ReactMethod
        public void userOpenThirdAppPhantomRecommendWithThirdAppId(final String thirdAppId,final Callback callback){
            // Uses only the local provider, so only apps already downloaded and inserted by
            // downloadJs can be opened here.
            ReactApp reactApp=DBReactApp.query(context.getContentResolver(),Integer.parseInt(thirdAppId));
            WritableMap map=Arguments.createMap();
            if(reactApp!=null){
                EventTracker.getInstance(context).trackDetailEvent(reactApp.detail_regist_identify,"小幻页-打开详情");
                AppDetailForReact.start(getCurrentActivity(), reactApp, AppDetailForReact.defaultSetting);
                map.putBoolean("success",true);
                callback.invoke(map);
            }else{
                map.putBoolean("success",false);
                callback.invoke(map);
            }
        }

        @ReactMethod
        public void userOperationWithTimeflowsScrollSound(){
        }

        /**
         * Posted to the main looper and clears pDialog after dismissing it, so the next install
         * creates a new dialog.
         */
        private void dismissProgressDialog(){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                }
            });
        }

        private void loadSound(){
            // At most 2 sounds play at once, on the system audio stream. The load itself runs on a
            // new thread so reading the asset does not block the constructor.
            sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM,100);
            Thread t=new Thread(){
                @Override
                public void run() {
                    try {
                        // If kai.mp3 cannot be opened, the IOException is only printed and key 0
                        // stays unset.
                        soundPoolMap.put(0,sndPool.load(context.getAssets().openFd("kai.mp3"),0));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        }

        private void downloadJs(final ReactApp app,final Callback callback){
            // The file is saved to a path derived from the app's install_url, and the task is kept
            // in mDownloadTask so destroy can cancel it.
            mDownloadTask = DownloadManager.getInstance(getCurrentActivity())
                                           .download(app.install_url,
                                              DownloadPathResolver.getDownloadPath(context,app.install_url),
                                              new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess(String savePath) {
                    // The local path is set before the insert so the stored row points to the
                    // downloaded file. The two broadcasts that follow tell listening screens that
                    // the app data changed.
                    app.jsFilePath = savePath;
                    DBReactApp.insert(context.getContentResolver(), app);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NoticeDataChange"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AppFragment.eventAction));
                    dismissProgressDialog();
                    WritableMap map=Arguments.createMap();
                    map.putBoolean("success",true);
                    callback.invoke(map);
                    EventTracker.getInstance(context).trackDetailEvent(app.detail_regist_identify,"小幻页-下载完成");
                }

                @Override
                public void onProgressUpdate(int percent) {
                }

                @Override
                public void onFailed(String reason) {
                    // Closes the dialog and reports failure, which mirrors the cleanup in the
                    // fetch error path of the install flow.
                    dismissProgressDialog();
                    WritableMap map=Arguments.createMap();
                    map.putBoolean("success",false);
                    callback.invoke(map);
                }
            });
        }
    }
}
