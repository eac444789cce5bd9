/*
 * Runs a device setup flow as a series of steps: binding the device to the account, joining the
 * device's own hotspot when needed, sending Wi-Fi and DHCP settings, bringing the phone back onto
 * its Wi-Fi and polling until the camera is online. Each step starts a worker whose listener turns
 * its result into a SetupStatus through onSetupChanged. That method hands the status to the base
 * class and records it in the shared status field. A timer started by start() reads that field on
 * every tick to advance the progress value, and stops itself on any failure status. init must run
 * before start or any step, and stop interrupts every worker, cancels the timer and then tries to
 * restore the phone's Wi-Fi.
 */
package com.fenvavel.opensdk.setup.conn;

import android.content.Context;
import android.text.TextUtils;

import com.cms.iermu.cms.CmsUtil;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.OSLog;
import com.fenvavel.opensdk.api.model.CamLive;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.scan.WifiNetworkManager;

import java.util.Timer;
import java.util.TimerTask;

/** 设置连接设备流程 */
public class SetupLyyDev extends BaseSetupDev implements ISetupDevStep {

    /**
     * Written by onSetupChanged and read without a lock by the timer thread and the worker
     * listeners; once it is SETUP_STOPTED, onSetupChanged ignores every later change.
     */
    private SetupStatus    status = SetupStatus.SETUP_INITNG; // 流程状态

    /**
     * Ranges from 0 to 100: it rises by one per timer tick up to 99, and only SETUP_SUCCESS sets
     * it to 100.
     */
    private int            progress;            // 设置进度
    private Timer          progressTimer;       // 更新进度条timer
    private TimerTask      progressTask;        // 更新进度条timerTask

    private Context        context;
    private String         accessToken;         // 授权码
    private String         uid;                 // 用户id

    private CamDev         dev;                 // 设备信息
    private CamDevConf     conf;                // wifi配置

    /**
     * Set only when binding returns an id with code 1 or 31350; a non-empty value makes later
     * registerDev calls skip the network bind, and configDev passes it to the device.
     */
    private String         cId;                 // 绑定设备返回的id

    // 绑定设备线程
    private RegisterDevRunnable    registerDevRunnable;
    // 连接设备线程
    private WifiConnectRunnable    devWifiRunnable;
    /**
     * Rejoins the configured network after setup, while devWifiRunnable joins the device hotspot.
     */
    private WifiConnectRunnable    wifiRunnable;
    private HiwifiConnectRunnable  hiWifiRunnable;
    // 配置设备Wifi信息线程
    private ConfigDevRunnable      confDevRunable;
    // WiFi管理

    private WifiNetworkManager     wifiNetManager;
    // 检测设备在线线程
    private CheckDevOnLineRunnable checkDevOnLineRunnabe;

    /**
     * Context, token and uid are read once here, so later changes in ErmuOpenSDK are not seen by
     * this instance.
     */
    public SetupLyyDev() {
        progress = 0;

        this.context = ErmuOpenSDK.newInstance().getContext();
        this.accessToken = ErmuOpenSDK.newInstance().getAccessToken();
        this.uid = ErmuOpenSDK.newInstance().getUid();
        // Wifi管理器
        wifiNetManager = WifiNetworkManager.getInstance(context);
    }

    /** 状态变化 */
    @Override
    protected synchronized void onSetupChanged(SetupStatus status) {
        // After stop, nothing is forwarded, not even to the base class, so status changes made by
        // workers or by resetWifiNetwork after stopping are dropped.
        if (this.status == SetupStatus.SETUP_STOPTED) {
            return;
        }
        super.onSetupChanged(status);
        synchronized (SetupLyyDev.class) {
            this.status = status;

        }
    }

    /** 初始化流程 */
    @Override
    public void init(CamDev dev, CamDevConf conf) {
        // Stored without checks; start, connectDev and configDev dereference dev and conf, and
        // resetWifiNetwork does nothing while conf is null.
        this.dev = dev;
        this.conf = conf;

    }

    /** 开始 */
    @Override
    public void start() {
        onSetupChanged(SetupStatus.SETUP_INITNG);
        // 进度
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                onUpdateProgress();
            }
        };
        // 按设备类型设置进度刷新间隔
        int peroid;
        // Tick length sets how long the bar takes to climb to 99: type 0 takes 99 × 250 ms ≈ 24.8
        // s, type 4 takes 99 × 200 ms ≈ 19.8 s, and every other type takes 99 × 150 ms ≈ 14.9 s.
        if (dev.getDevType() == 0) {
            peroid = 250;
        } else if (dev.getDevType() == 4) {
            peroid = 200;
        } else {
            peroid = 150;
        }
        // A delay of 0 makes the first tick run at once, so progress 1 is reported right away.
        progressTimer.schedule(progressTask, 0, peroid); // 定时任务
        onSetupChanged(SetupStatus.SETUP_INITED); // 初始化
    }

    /** 绑定设备 */
    @Override
    public void registerDev() {
        // A stored id means an earlier bind already succeeded, so success is reported again
        // without a second request.
        if (!TextUtils.isEmpty(cId)) {
            onSetupChanged(SetupStatus.REGISTER_SUCCESS);
        } else {
            // 绑定设备信息, 只执行一次(补救一次)
            onSetupChanged(SetupStatus.REGISTER_ING);
            // 开始绑定设备
            registerDevRunnable = new RegisterDevRunnable(dev);
            registerDevRunnable.setRegisterDevListener(new RegisterDevRunnable.RegisterDevListener() {
                @Override
                public void onRegisterDev(int error_code, String id) {
                    // id不为空 并且 error_code为31350(已绑定)或1(绑定成功)
                    if (!TextUtils.isEmpty(id) && (error_code == 31350 || error_code == 1)) {
                        cId = id;
                        if (error_code == 31350) {
                            onSetupChanged(SetupStatus.REGISTED); // 已经绑定设备
                        } else {
                            onSetupChanged(SetupStatus.REGISTER_SUCCESS); // 绑定设备ok
                        }
                    } else {
                        if (error_code == 31350 || error_code == 31354) {
                            // 无权限
                            onSetupChanged(SetupStatus.REGISTER_NOTPERMISSION);
                        } else {
                            // 绑定失败
                            onSetupChanged(SetupStatus.REGISTER_FAIL);
                        }
                    }
                }
            });
            registerDevRunnable.start();
        }
    }

    /** 连接需要配置的设备Wifi */
    @Override
    public void connectDev() {
        // 设备连接信息
        onSetupChanged(SetupStatus.CONNECT_DEV_ING);
        // Only type 0 must join the device hotspot; types 1, 3 and 4 count as connected at once,
        // and any other type leaves the status at CONNECT_DEV_ING with nothing further reported.
        switch (dev.getDevType()) {
            case 0:
                // 连接设备AP热点
                {
                    // 设备wifi信息
                    String ssid = dev.getSSID();
                    String bssid = dev.getBSSID();
                    String pwd = dev.getDevPwd();
                    int type = dev.getWifiType();
                    // 连接设备wifi
                    devWifiRunnable = new WifiConnectRunnable(ssid, bssid, pwd, type);
                    devWifiRunnable.setOnWifiConnectListener(new WifiConnectRunnable.WifiConnectListener() {
                        @Override
                        public void onWifiConnected(boolean connected) {
                            // 已经结束, 连接设备wifi不能执行多次.
                            if (status == SetupStatus.CONNECT_DEV_SUCCESS || status == SetupStatus.CONNECT_DEV_FAIL) {
                                OSLog.i("Ap重复调用");
                                return;
                            }
                            // 当前WIFI
                            String currentSSID = wifiNetManager.getSSID();
                            // 已连接 && 是指定的热点
                            if (connected && (currentSSID.indexOf(ssid) >= 0)) {
                                // 连接成功
                                OSLog.i("Ap连接成功");
                                onSetupChanged(SetupStatus.CONNECT_DEV_SUCCESS);
                            } else {
                                // 连接失败
                                OSLog.i("Ap连接失败");
                                onSetupChanged(SetupStatus.CONNECT_DEV_FAIL);
                            }
                        }
                    });
                    devWifiRunnable.start();
                }
                break;
            case 1:
            case 3:
            case 4:
                // 设备连接ok
                onSetupChanged(SetupStatus.CONNECT_DEV_SUCCESS);
                break;
            default:
                break;
        }
    }

    /** 发送设备配置 */
    @Override
    public void configDev() {
        // 配置设备信息
        onSetupChanged(SetupStatus.CONF_DEV_ING);
        // 设备ID 
        String devId = dev.getDevID();
        // WIFI-SSID
        String ssid = conf.getSSID();
        String wifiAccount = conf.getWifiAccount();
        String pwd = conf.getWifiPwd();
        // DHCP
        String ip = conf.getDhcpIP();
        String netmask = conf.getDhcpNetmask();
        String gateway = conf.getDhcpGateway();
        int wifiType = conf.getWifiType();
        // cId is still null here if registerDev has not succeeded, and that null is passed on to
        // the device.
        OSLog.i("configDev uid=" + uid + " cId=" + cId);
        // 开始配置
        confDevRunable = new ConfigDevRunnable(context, devId);
        confDevRunable.setCamDev(dev);
        confDevRunable.setBaiduUID(uid);
        confDevRunable.setCamBindInfo(null, cId);
        confDevRunable.setCamWifiInfo(ssid, pwd, wifiAccount, wifiType);
        confDevRunable.setDHCP(ip, netmask, gateway);
        confDevRunable.setListener(new ConfigDevRunnable.OnConfigDevListener() {
            @Override
            public void onConfigDev(ConfigDevRunnable.ConfigStatus status) {
                // CONNECT_TIMEOUT and PERMISSION_DENIED get their own statuses; every other
                // non-success result becomes CONF_DEV_FAIL.
                switch (status) {
                    case SUCCESS:
                        // 设备配置成功
                        onSetupChanged(SetupStatus.CONF_DEV_SUCCESS);
                        break;
                    case CONNECT_TIMEOUT:
                        // 连接设备超时
                        onSetupChanged(SetupStatus.CONF_CONNECTDEV_FAIL);
                        break;
                    case PERMISSION_DENIED:
                        // 权限不足
                        onSetupChanged(SetupStatus.CONF_PERMISSION_DENIED);
                        break;
                    default:
                        onSetupChanged(SetupStatus.CONF_DEV_FAIL); // 配置失败
                        break;
                }
            }
        });
        confDevRunable.start();
    }

    /** 重置Wifi连接-以确保配置完连接手机wifi */
    @Override
    public void resetWifiNetwork() {
        // Returning before any status change lets stop() called before init skip the reconnect
        // entirely.
        if (conf == null) {
            return;
        }
        // 重新连接用户手机当前WIFI
        onSetupChanged(SetupStatus.CONNECT_WIFI_ING);
        String currentWifi = wifiNetManager.getSSID();
        String pwd = conf.getWifiPwd();
        String ssid = conf.getSSID();
        String capa = conf.getCapabilities();
        String bssid = conf.getBSSID();
        int type = CmsUtil.getWifiType(capa);
        // 当前是否已连接配置的Wifi
        boolean isWifiConnected = true;
        // Same substring rule as for the hotspot: a current SSID containing the configured SSID
        // counts as connected.
        if (currentWifi.indexOf(ssid) < 0) {
            isWifiConnected = false;
        }
        // 删除设备AP热点
        int devType = dev.getDevType();
        // For hotspot-mode devices, when the phone is not on the configured network, the saved
        // device hotspot is removed and a scan started so the phone can rejoin its own network.
        if (devType == 0 && !isWifiConnected) {
            wifiNetManager.deletedWifi(dev.getSSID());
            wifiNetManager.startScan();
        }
        // && binds tighter than ||, so devType 4 always reports success; for other types, success
        // needs a connected phone and a status that is neither SETUP_STOPTED nor already
        // CONNECT_WIFI_SUCCESS. Example: type 4 on an unrelated network still gets
        // CONNECT_WIFI_SUCCESS.
        if (isWifiConnected && status != SetupStatus.SETUP_STOPTED && status != SetupStatus.CONNECT_WIFI_SUCCESS || devType == 4) {
            OSLog.i("Wifi已经连接成功");
            // 连接成功
            onSetupChanged(SetupStatus.CONNECT_WIFI_SUCCESS);
            return;
        }
        wifiRunnable = new WifiConnectRunnable(ssid, bssid, pwd, type);
        wifiRunnable.setOnWifiConnectListener(new WifiConnectRunnable.WifiConnectListener() {
            @Override
            public void onWifiConnected(boolean connected) {
                // Once any Wi-Fi or overall result has been reached, or the flow was stopped, a
                // late or repeated callback changes nothing.
                if (status == SetupStatus.SETUP_STOPTED || status == SetupStatus.CONNECT_WIFI_SUCCESS
                        || status == SetupStatus.CONNECT_WIFI_FAIL || status == SetupStatus.SETUP_SUCCESS || status == SetupStatus.SETUP_FAIL) {
                    OSLog.i("Wifi重复调用");
                    return;
                }
                String currentSSID = wifiNetManager.getSSID();
                if (connected && (currentSSID.indexOf(ssid) >= 0)) {
                    onSetupChanged(SetupStatus.CONNECT_WIFI_SUCCESS);
                } else {
                    // 出错
                    OSLog.i("提示Wifi连接失败");
                    onSetupChanged(SetupStatus.CONNECT_WIFI_FAIL);
                }
            }
        });
        wifiRunnable.start();
    }

    /** 检查设备是否在线: [需要轮询检查设备] */
    @Override
    public void checkDevOnline() {
        // A fresh scan is started before polling begins.
        wifiNetManager.startScan();
        // 轮询检查设备是否在线
        if (checkDevOnLineRunnabe != null) {
            checkDevOnLineRunnabe.interrupt();
            checkDevOnLineRunnabe = null;
        }
        checkDevOnLineRunnabe = new CheckDevOnLineRunnable(dev);
        checkDevOnLineRunnabe.setOnDevOnLine(new CheckDevOnLineRunnable.DevOnLineListener() {

            @Override
            public void onDevOnLine(CamLive live) {
                // 摄像机在线
                onSetupChanged(SetupStatus.SETUP_SUCCESS);
            }

            @Override
            public void onTimeout() {
                // 检查摄像机超时
                onSetupChanged(SetupStatus.SETUP_FAIL);
            }
        });
        checkDevOnLineRunnabe.start();
    }

    /** 停止 */
    @Override
    public void stop() {
        // STOPTED is set first so that callbacks from the workers being interrupted below are
        // dropped by onSetupChanged.
        onSetupChanged(SetupStatus.SETUP_STOPTED);
        if (registerDevRunnable != null) {
            registerDevRunnable.interrupt();
            registerDevRunnable = null;
        }
        if (devWifiRunnable != null) {
            devWifiRunnable.interrupt();
            devWifiRunnable = null;
        }
        if (wifiRunnable != null) {
            wifiRunnable.interrupt();
            wifiRunnable = null;
        }
        if (confDevRunable != null) {
            confDevRunable.interrupt();
            confDevRunable = null;
        }
        if (checkDevOnLineRunnabe != null) {
            checkDevOnLineRunnabe.interrupt();
            checkDevOnLineRunnabe = null;
        }
        // 取消进度任务
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // 重置配置Wifi
        resetWifiNetwork();

    }

    /** 停止进度条 */
    @Override
    public void stopProgress() {
        // Only the progress timer is cancelled; the setup workers and the status keep running.
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * 刷新进度
     */
    private void onUpdateProgress() {
        // On any failure status the timer cancels itself and this tick reports nothing, so the
        // last reported progress stays where it was. Copying the fields to locals guards against
        // stop() clearing them on another thread between the check and the call.
        if ((status == SetupStatus.REGISTER_NOTPERMISSION || status == SetupStatus.REGISTER_FAIL || status == SetupStatus.CONNECT_DEV_FAIL
                || status == SetupStatus.CONF_DEV_FAIL || status == SetupStatus.CONF_CONNECTDEV_FAIL || status == SetupStatus.CONF_PERMISSION_DENIED
                || status == SetupStatus.CONNECT_WIFI_FAIL || status == SetupStatus.SETUP_FAIL)) {
            TimerTask task = progressTask;
            Timer timer = progressTimer;
            if (task != null) {
                task.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
        } else {
            // Example: progress holds at 99 while a step is still pending, then jumps to 100 on
            // SETUP_SUCCESS. After that, 100 keeps being reported on every tick until stop or
            // stopProgress.
            if (status == SetupStatus.SETUP_SUCCESS) {
                progress = 100;
            } else {
                if (progress < 99) {
                    progress++;
                }
            }
            super.onSetupProgress(progress);
        }
    }
}
