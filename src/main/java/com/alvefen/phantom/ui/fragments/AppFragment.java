/*
 * Hosts a React Native screen in a fragment and pushes time-flow lists to its JavaScript side as
 * "AutoRefreshTimeflows" events. onViewCreated builds a ReactInstanceManager from the stored React
 * app record with id 18, or from a fixed bundle path. The root view is started only when that
 * record exists, through startApp, which first fetches the time-flow queue. Updates come from a
 * local broadcast receiver and, when no door sensor is reported, from a content observer on
 * Devices.CONTENT_URI. While the fragment is hidden, the receiver keeps the latest map in
 * pendingMap and sends it on the next onResume or visibility change. The host activity must
 * implement MainActivityImp, which provides the HTTP service.
 */
package com.alvefen.phantom.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.api.provider.newpro.DBReactApp;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApps;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.helper.ResumeHelper;
import com.alvefen.phantom.utils.DownloadPathResolver;
import com.alvefen.phantom.utils.ReactManagerFactory;
import com.alvefen.phantom.manager.DownloadManager;
import com.alvefen.phantom.models.TimeFlows;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.alvefen.phantom.packets.CookieManagerPackage;
import com.alvefen.phantom.packets.ReactWithNativeBridgeManagerPacket;
import com.alvefen.phantom.ui.MainActivityImp;

import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

@SuppressWarnings({"ConstantConditions", "ConstantConditions", "ConstantConditions"})
public class AppFragment extends BaseFragment implements DefaultHardwareBackBtnHandler{
    @Override
    protected Object httpTag() {
        return this;
    }

    private static final int uniqueId = CommonUtils.getUniqueInteger();
    private MainActivityImp mainActivity;
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    private ReactWithNativeBridgeManagerPacket reactPacket;
    // Kept so the receiver can be unregistered before a replacement is registered and again in
    // onDestroy.
    private RecieveEvent eventReceiver;

    // onDetach cancels this task and dismisses the dialog below if they are set.
    private DownloadManager.DownloadTask downloadTask;
    private AlertDialog dialog;

    // Action the receiver listens for; senders choose the branch with an int "from" extra and may
    // add "app_id" or a "timeflow" string array.
    public static String eventAction = "com.alvefen.phantom.ui.fragments.event";

    // Read from the fragment arguments in onCreate; JavaScript receives one less, e.g. 600 becomes
    // 599.
    private int height;
    // Last time-flow map built by the receiver; resent on becoming visible while hasPendingUpdate
    // is true.
    private WritableMap pendingMap;
    private LifecycleState lifecycleState = LifecycleState.BEFORE_RESUME;
    private boolean hasPendingUpdate = false;
    // Set true by onResume or a visible hint, and false by onPause or a hidden hint; it decides
    // whether the receiver sends now or defers.
    private boolean isVisible = false;
    private LifecycleState startLifecycleState = LifecycleState.BEFORE_RESUME;
    // Runs on the main looper; on any change under Devices it refetches the time flows and emits
    // them at once, whether or not the fragment is visible.
    private final ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // mainActivity is null after onDetach, so a change arriving then makes no request.
            if (mainActivity != null) {
                mainActivity.getHttpService().getTimeFlows(new Action1<TimeFlows>() {
                    @Override
                    public void call(TimeFlows timeFlows) {
                        WritableArray writableArray = Arguments.fromArray(timeFlows.timeflowsQueue);
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putArray("timeflowsQueue", writableArray);
                        emitTimeflows(writableMap);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appfragment_base, null);
        reactRootView = (ReactRootView) rootView.findViewById(R.id.fragment_appfragment_base_rootview);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            getActivity().setTitle(R.string.time_flow);
            // Flushes the map deferred while hidden; the flag is then cleared so the same map is
            // not sent twice.
            if (hasPendingUpdate && pendingMap != null) {
                emitTimeflows(pendingMap);
                hasPendingUpdate = false;
            }
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present; a missing "height" key reads as 0, so JavaScript gets -1.
        height = getArguments().getInt("height");

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.time_flow);
        ReactApp fetch = DBReactApp.query(getContext().getContentResolver(), 18);
        if (fetch != null) {
            // With a stored record, the manager uses that record's JS file and registered name and
            // starts in the RESUMED state.
            reactInstanceManager = ReactManagerFactory.create(getActivity().getApplication(), fetch.jsFilePath, fetch.time_flow_regist_identify, "index", createPackages(), LifecycleState.RESUMED);
            startApp(fetch);
        } else {

            // Without a record, the manager is built from a fixed bundle, but no root view is
            // started here.
            reactInstanceManager = ReactManagerFactory.create(getActivity().getApplication(), "/data/data/com.alvefen.phantom/files/react_js/PhantomRecommned.bundle", "PhantomSmartTimeFlows", "index", createPackages(), LifecycleState.RESUMED);
        }
        // A recreated view would otherwise leave a second receiver registered for the same action.
        if (eventReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(eventReceiver);
        }
        eventReceiver = new RecieveEvent();
        IntentFilter filter = new IntentFilter(eventAction);
        // Registered with the local broadcast manager, replacing any earlier one, and unregistered
        // in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(eventReceiver, filter);
    }

    public void startApp(final ReactApp app){
        // Fires a separate app-list request; it runs independently of the time-flow request below.
        checkAppInstall();
        mainActivity.getHttpService().getTimeFlows(new Action1<TimeFlows>() {
            @Override
            public void call(TimeFlows timeFlows) {
                Bundle bundle = new Bundle();
                bundle.putStringArray("thirdAppIdentifier", timeFlows.timeflowsQueue);
                bundle.putInt("height", height-1);
                bundle.putBoolean("fLoading", true);
                boolean noout = DownloadPathResolver.getBoolean(getContext(), "userinfo", app.detail_regist_identify);
                bundle.putBoolean("noout", noout);
                // The root view starts only once the time flows arrive, so JavaScript gets the
                // first queue in its initial props.
                reactRootView.startReactApplication(reactInstanceManager, app.time_flow_regist_identify, bundle);

                DoorSensors.hasDoorSensor(getContext()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasDoorSensor) {
                        if (!hasDoorSensor) {
                            // Unregistering first keeps repeated startApp calls from registering
                            // the observer twice.
                            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
                            getActivity().getContentResolver().registerContentObserver(Devices.CONTENT_URI, true, contentObserver);
                        }
                    }
                });
                if (!noout) {
                    DownloadPathResolver.putBoolean(getContext(), "userinfo", app.detail_regist_identify, true);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On a failed fetch the root view is not started.
                Toast.makeText(getContext(), R.string.toast_network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkAppInstall(){
        mainActivity.getHttpService().getReactApps(new Action1<ApiReactApps>() {
            @Override
            public void call(ApiReactApps apiReactApps) {
                if (apiReactApps.success) {
                    for (ReactApp app : apiReactApps.list) {
                        // Compares in seconds since the epoch: an install time within 30*60 = 1800
                        // seconds of now, in either direction, matches.
                        if (app.id == 18 && Math.abs(app.install_time_at - System.currentTimeMillis() / 1000) < 30*60) {
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    public List<ReactPackage> createPackages() {
        // Each call replaces reactPacket with a fresh bridge packet; the returned list has a fixed
        // size.
        reactPacket = new ReactWithNativeBridgeManagerPacket();
        return Arrays.asList(reactPacket, new CookieManagerPackage());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mainActivity = (MainActivityImp) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the context that lacks the interface.
            throw new ClassCastException(context.toString() + " must implements MainActivityImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending HTTP requests are cancelled before the activity reference is dropped.
        mainActivity.getHttpService().cancelRequests();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Callbacks that check mainActivity stop making requests after this.
        mainActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(eventReceiver);
        }
        // Unregisters the observer even if startApp never registered it.
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        if (reactInstanceManager != null) {
            reactInstanceManager.onDestroy();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Called when JavaScript does not handle a back press; passes it on to the activity.
        getActivity().onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Besides pausing the manager, this marks the fragment hidden, so broadcasts received
        // while paused are deferred.
        lifecycleState = LifecycleState.BEFORE_RESUME;
        if (reactInstanceManager != null) {
            reactInstanceManager.onPause();
        }
        isVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = LifecycleState.RESUMED;
        if (reactInstanceManager != null) {
            // Passes this fragment as the handler for back presses that JavaScript does not
            // handle.
            reactInstanceManager.onResume(getActivity(), this);
        }
        ResumeHelper.getInstance(getContext()).onResume();
        isVisible = true;
        // Sends any map deferred while paused.
        if (hasPendingUpdate && pendingMap != null) {
            emitTimeflows(pendingMap);
            hasPendingUpdate = false;
        }
    }

    private void emitTimeflows(WritableMap map) {
        // Before the manager exists, maps passed here are dropped.
        if (reactInstanceManager != null) {
            emitAutoRefresh(map);
        }
    }

    private void emitAutoRefresh(Object map) {
        // The context is null until the JavaScript side is ready; an event sent before then is
        // dropped, not queued.
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            return;
        }
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("AutoRefreshTimeflows", map);
    }

    // Like emitAutoRefresh, but with a caller-chosen event name.
    private void emitEvent(String event, Object map) {
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            return;
        }
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, map);
    }

    // Dispatches on the "from" extra, which defaults to 0: 2 sends "TimeflowsShadow" with the app
    // id, -1 restarts the React screen, and any other value pushes a time-flow list.
    class RecieveEvent extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (reactInstanceManager != null) {
                if (intent.getIntExtra("from", 0) == 2) {
                    WritableMap map = Arguments.createMap();
                    map.putString("applicationIDStr", intent.getStringExtra("app_id"));
                    emitEvent("TimeflowsShadow", map);
                } else if (intent.getIntExtra("from", 0) == -1) {
                    ReactApp fetch = DBReactApp.query(getContext().getContentResolver(), 18);
                    // The old root view is detached from the manager before a new one takes its
                    // place.
                    reactInstanceManager.detachRootView(reactRootView);
                    // A root view takes one start only, so a new one takes the old one's place.
                    ViewGroup parent = (ViewGroup) reactRootView.getParent();
                    ReactRootView newRootView = new ReactRootView(getContext());
                    // The new view goes in at the old view's index with its layout params, so its
                    // position in the layout stays the same.
                    parent.addView(newRootView, parent.indexOfChild(reactRootView), reactRootView.getLayoutParams());
                    parent.removeView(reactRootView);
                    reactRootView = newRootView;
                    // Restarts with a freshly queried record, so an updated app record is picked
                    // up.
                    startApp(fetch);
                } else {
                    String[] array = intent.getStringArrayExtra("timeflow");
                    // Without a "timeflow" extra, the list is fetched from the server; otherwise
                    // the extra is used directly.
                    if (array == null) {
                        mainActivity.getHttpService().getTimeFlows(new Action1<TimeFlows>() {
                            @Override
                            public void call(TimeFlows timeFlows) {
                                WritableArray writableArray = Arguments.fromArray(timeFlows.timeflowsQueue);
                                WritableMap writableMap = Arguments.createMap();
                                writableMap.putArray("timeflowsQueue", writableArray);
                                // pendingMap is updated even when the map is sent at once, so it
                                // always holds the latest list.
                                pendingMap = writableMap;
                                if (isVisible) {
                                    emitTimeflows(pendingMap);
                                } else {
                                    hasPendingUpdate = true;
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
                    } else {
                        WritableArray writableArray = Arguments.fromArray(array);
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putArray("timeflowsQueue", writableArray);
                        pendingMap = writableMap;
                        if (isVisible) {
                            emitTimeflows(pendingMap);
                        } else {
                            hasPendingUpdate = true;
                        }
                    }
                }
            }
        }
    }
}
