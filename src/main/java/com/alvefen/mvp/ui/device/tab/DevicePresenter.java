/*
 * Keeps the list of areas and the index of the area shown. attachView registers on EventBus and
 * loads with the local cache, updateDevice reloads without it, and each AreaData result replaces
 * the list and redraws. The swipe-refresh indicator stays on through a local result and goes off
 * on a cloud result or an error. Taps are routed by the type DeviceUtil derives from the
 * identifier, to a quick action or to a device screen. Generic modules are matched by vid and pid;
 * unmatched ones fall back to an older screen that waits on a content observer. onDestroy undoes
 * the registration, the subscriptions and any pending observer.
 */
package com.alvefen.mvp.ui.device.tab;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.DaoSession;
import com.alvefen.mvp.data.db.model.Device;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.data.remote.response.AreaData;
import com.alvefen.mvp.server.event.DeviceNameChangedEvent;
import com.alvefen.mvp.ui.InfraredRemote.InfraredRemoteActivity;
import com.alvefen.mvp.ui.ac_controller.AcControllerActivity;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.mvp.ui.bulb.BulbActivity;
import com.alvefen.mvp.ui.doorlock.DoorLockActivity;
import com.alvefen.mvp.ui.doorsensor.DoorSensorActivity;
import com.alvefen.mvp.ui.duyacurtain.DuyaCurtainActivity;
import com.alvefen.mvp.ui.generic.GenericModuleActivity;
import com.alvefen.mvp.ui.meterswitch.MeterSwitchActivity;
import com.alvefen.mvp.ui.pixelpro.detail.PixelProActivity;
import com.alvefen.mvp.ui.radiantfloor.RadiantFloorActivity;
import com.alvefen.mvp.ui.snp.SnpActivity;
import com.alvefen.mvp.ui.snpinside.SnpInsideActivity;
import com.alvefen.mvp.ui.ufo.UfoActivity;
import com.alvefen.mvp.ui.wallswitch.detail.WallSwitchActivity;
import com.alvefen.mvp.util.DeviceUtil;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.ui.genericmode.GenericModuleDetailActivity;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.ui.fenvavel.FenvavelActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import static com.alvefen.phantom.android.api.model.GenericModule.SupportedGenericModule.*;

/**
 * The device tab: the user's areas with their devices, from the GreenDAO cache and then the cloud (GET
 * /api/areas); pull to refresh asks the cloud again. A rename on a device screen (DeviceNameChangedEvent) shows at once.
 */
public class DevicePresenter extends BasePresenter implements DeviceContract.Presenter {

    private final Context context;
    private final ApiManager apiManager;
    private final DaoSession daoSession;
    private DeviceContract.View view;
    /**
     * Replaced as a whole on every load; rename events and icon taps act on whichever list is
     * current.
     */
    private List<Area> areas = new ArrayList<>();
    /**
     * Page of areas the view shows; set by changeAreaIndex and reset to 0 when a reload returns
     * fewer areas.
     */
    private int areaIndex;
    /**
     * Static, so only one pending opening of the older screen exists across instances; a new tap
     * replaces the previous one.
     */
    private static ContentObserver oldScreenObserver;

    @Inject
    public DevicePresenter(Context context, ApiManager apiManager, DaoSession daoSession) {
        this.context = context;
        this.apiManager = apiManager;
        this.daoSession = daoSession;
    }

    @Override
    public void attachView(DeviceContract.View view) {
        this.view = view;
        // Pairs with the unregister in onDestroy; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
        // True asks getAreaData to use the GreenDAO cache as well, so the view can fill before the
        // cloud answers.
        loadAreas(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceNameChanged(DeviceNameChangedEvent event) {
        // Each area that holds the identifier is updated and redrawn, so a device listed in
        // several areas shows the new name in all of them.
        for (Area area : areas) {
            Device device = area.devices == null ? null : DeviceUtil.findByIdentifier(area.devices, event.identifier);
            if (device != null) {
                device.setName(event.name);
                view.updateDevices(area);
            }
        }
    }

    @Override
    public void updateDevice() {
        loadAreas(false);
    }

    private void loadAreas(boolean withLocal) {
        view.operateSwipeRefresh(true);
        addSubscription(apiManager.getAreaData(daoSession, withLocal)
                .compose(BasePresenter.applySchedulers())
                .subscribe(this::showAreaData, this::handleThrowable));
    }

    private void showAreaData(AreaData data) {
        areas = data.areas;
        // For example, with index 3 and a reload that returns 2 areas, the index falls back to 0,
        // so showAreas never gets a page out of range.
        if (areaIndex >= areas.size()) {
            areaIndex = 0;
        }
        view.showAreas(areas, areaIndex);
        // A local result leaves the spinner running because the cloud result is still to come.
        if (!data.local) {
            view.operateSwipeRefresh(false);
        }
    }

    /** Wall switches and PixelPros open their quick panel; a bulb's icon switches it; other types do nothing. */
    @Override
    public void clickDeviceIcon(Device device) {
        switch (DeviceUtil.typeFromIdentifier(device.getDevice_identifier())) {
            case WallSwitch:
                view.showWallSwitchConfig(device.getId());
                break;
            case PixelPro:
                view.showPixelProConfig(device.getId());
                break;
            case Bulb:
            case Nova:
                // A null turned_on counts as off, so the first tap turns the bulb on.
                boolean on = !Boolean.TRUE.equals(device.getTurned_on());
                addSubscription(apiManager.powerBulb(device.getId(), on)
                        .compose(BasePresenter.applySchedulers())
                        .subscribe(response -> {
                            // The local state and the DAO row change only after the cloud
                            // confirms; the redraw targets the area currently shown.
                            device.setTurned_on(on);
                            daoSession.getDeviceDao().update(device);
                            view.updateDevices(areas.get(areaIndex));
                        }, this::handleThrowable));
                break;
        }
    }

    /** Opens the device's screen by its type (DeviceUtil), a generic module's by its vid/pid. */
    @Override
    public void clickDeviceDetail(Activity context, Device device) {
        // Types whose screen needs only the id are handled first; the switch below covers screens
        // that need the whole device or the fragment.
        DeviceUtil.Type type = DeviceUtil.typeFromIdentifier(device.getDevice_identifier());
        if (openById(context, type, device.getId())) {
            return;
        }
        switch (type) {
            case InfraredSensor:
                UfoActivity.start(context, device);
                break;
            case SnpInside:
                SnpInsideActivity.start(context, device);
                break;
            case FenvavelCamera:
                // The cast needs the view to be a support Fragment, because the camera screen is
                // started from it.
                FenvavelActivity.startActivity((Fragment) view, device.getId().intValue());
                break;
            case InfraredRemote:
                InfraredRemoteActivity.launch(device, context);
                break;
            case GenericModule:
                openModule(context, device);
                break;
        }
    }

    /**
     * The screens that open by the device's id alone (also those of a tapped push, NotificationRouter); false for a
     * type whose screen needs more.
     */
    public static boolean openById(Context context, DeviceUtil.Type type, long id) {
        // Bulb and Nova share one screen; MeterSwitch opens with false here and with true from
        // openModule.
        switch (type) {
            case Bulb:
            case Nova:
                BulbActivity.start(context, id);
                return true;
            case WallSwitch:
                WallSwitchActivity.start(context, id);
                return true;
            case PixelPro:
                PixelProActivity.start(context, id);
                return true;
            case MeterSwitch:
                MeterSwitchActivity.start(context, id, false);
                return true;
            case DoorSensor:
                DoorSensorActivity.launch(context, id);
                return true;
            case DoorLock:
                DoorLockActivity.launch(context, id);
                return true;
            case Switch:
                SnpActivity.startWithDeviceId(context, id);
                return true;
            default:
                return false;
        }
    }

    /** A generic module's screen by its vid/pid; the AC controller takes its module's name as its type. */
    private void openModule(Context context, Device device) {
        int vid = device.getVid();
        int pid = device.getPid();
        // The first matching AC module wins, and its enum name in lower case becomes the
        // controller's type; HAIER_AC, for example, is passed as haier_ac.
        for (GenericModule.SupportedGenericModule ac : new GenericModule.SupportedGenericModule[]{CarrierConditioner,
                MEDIA_AC, YiLin_THERMOSTAT_NEW, HAIER_AC}) {
            if (ac.match(vid, pid)) {
                AcControllerActivity.start(device, context, ac.name().toLowerCase());
                return;
            }
        }
        // Order matters: GenericModuleActivity is checked before the curtain, floor and meter
        // cases, so a module it supports never reaches them.
        if (GenericModuleActivity.isSupported(device)) {
            GenericModuleActivity.start(context, device);
        } else if (DuYa.match(vid, pid) || DuYa_SHUTTER.match(vid, pid)) {
            DuyaCurtainActivity.start(context, device);
        } else if (YiLin_RadiantFloor.match(vid, pid)) {
            RadiantFloorActivity.start(context, device.getId());
        } else if (MeterSwitch.match(vid, pid)) {
            MeterSwitchActivity.start(context, device.getId(), true);
        } else {
            // Any module not matched above opens the older screen asynchronously.
            openInOldScreen(context, device.getId());
        }
    }

    /**
     * The older screen, as the old device grid opens it: it reads the module from the old provider, so it opens
     * once the old grid's refresh (PhantomApi.Device.getDevices) has stored the user's devices there.
     */
    private static void openInOldScreen(Context context, long id) {
        ContentResolver resolver = context.getContentResolver();
        if (oldScreenObserver != null) {
            // Dropping the previous observer means only the latest tap opens a screen.
            resolver.unregisterContentObserver(oldScreenObserver);
        }
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread.
        oldScreenObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // The observer unregisters itself at its first change notification, so later
                // writes to the provider do not open the screen again.
                resolver.unregisterContentObserver(this);
                oldScreenObserver = null;
                context.startActivity(new Intent(context, GenericModuleDetailActivity.class).putExtra("genericModuleId", id));
            }
        };
        // Registered before the refresh starts so that the change it causes is not missed.
        resolver.registerContentObserver(Devices.CONTENT_URI, false, oldScreenObserver);
        PhantomApi.Device.getDevices(context, AppPrefs.getUserId(context));
    }

    @Override
    public void changeAreaIndex(int position) {
        areaIndex = position;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        subscriptions.unsubscribe();
        // A pending opening of the older screen is also dropped, so leaving the tab cancels it.
        if (oldScreenObserver != null) {
            context.getContentResolver().unregisterContentObserver(oldScreenObserver);
            oldScreenObserver = null;
        }
    }

    @Override
    public void handleThrowable(Throwable e) {
        // Stops the spinner on any error, including one that follows a local result that kept it
        // running.
        view.operateSwipeRefresh(false);
        view.showToast(getErrorMessage(context, e));
    }
}
