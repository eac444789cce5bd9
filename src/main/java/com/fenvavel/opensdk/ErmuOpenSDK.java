/*
 * Keeps SDK-wide settings in a lazily created singleton and hands out the setup-device module
 * behind a dynamic proxy. init must run before getSetupDevModule or isConnected, because it
 * creates the SDKEngine and stores the Application those methods use. The config methods return
 * this so they can be chained. Proxied calls that return void run on a background thread pool,
 * while calls that return a value run on the caller's thread.
 */
package com.fenvavel.opensdk;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvavel.opensdk.setup.ISetupDevModule;
import com.fenvavel.opensdk.setup.SetupDevModule;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SDK 初始化
 */
public class ErmuOpenSDK {

    private SDKEngine sdkEngine;

    public static Application mContext;

    public String endpoint;

    public String accessToken;

    public String uid;

    public String baiduUid;

    public String baiduToken;

    private static ErmuOpenSDK instance;

    private boolean connected;
    /**
     * 单例工厂，获取ErmuOpenSDK实例对象
     */
    public static ErmuOpenSDK newInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each constructing an instance.
        if (instance == null) {
            synchronized (ErmuOpenSDK.class) {
                if (instance == null) {
                    instance = new ErmuOpenSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 异步线程池前缀
     */
    static final String THREAD_PREFIX = "OpenSDK-";
    static final String IDLE_THREAD_NAME = THREAD_PREFIX + "Idle";


    /**
     * Each call creates a new SDKEngine, so modules fetched afterwards wrap a fresh
     * SetupDevModule.
     */
    public ErmuOpenSDK init(Application context) {
        mContext = context;
        sdkEngine = new SDKEngine();
        return this;
    }


    /**
     * 配置endpoint
     * @param endpoint
     */
    public ErmuOpenSDK configEndpoint(String endpoint){
        this.endpoint = endpoint;
        return this;
    }

    /**
     * 配置密钥
     * @param accessToken
     * @param uid
     */
    public ErmuOpenSDK configToken(String accessToken, String uid){
        this.accessToken = accessToken;
        this.uid = uid;
        return this;
    }
    //配置百度token和UID
    public ErmuOpenSDK configBaiduToken(String baiduToken, String baiduUid){
        this.baiduToken = baiduToken;
        this.baiduUid = baiduUid;
        return this;
    }


    /**
     * 配置日志打印
     * @param log
     * @return
     */
    public ErmuOpenSDK configLog(Log log) {
        this.log = log;
        return this;
    }

    public ISetupDevModule getSetupDevModule(){
        // Throws NullPointerException before init. Each call builds a new proxy over the same
        // module.
        return sdkEngine.provideSetupDevBus();
    }

    /**
     * 获取context
     * @return
     */
    public Application getContext(){
        return mContext;
    }

    /**
     * 获取endpoint
     * @return
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * 获取accesstoken
     * @return
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 获取uid
     * @return
     */
    public String getUid() {
        return uid;
    }
    //获取百度UID
    public String getBaiduUid() {
        return baiduUid;
    }
    //获取百度token
    public String getBaiduToken() {
        return baiduToken;
    }

    private Log log;


    /**
     * Each call creates a new cached pool. Its threads are all named "OpenSDK-Idle" and set to
     * priority 10, Android's background level, before running the task.
     */
    Executor defaultHttpExecutor()
    {
        return Executors.newCachedThreadPool(new ThreadFactory()
        {
            public Thread newThread(final Runnable r)
            {
                return new Thread(new Runnable()
                {
                    public void run()
                    {
                        android.os.Process.setThreadPriority(10);
                        r.run();
                    }
                }, IDLE_THREAD_NAME);
            }
        });
    }

    public Log Log() {
        return new Log();
    }

    public class Log {
        private ErmuOpenSDK owner() {
            return ErmuOpenSDK.this;
        }

        /**
         * Delegates only to a Log owned by another ErmuOpenSDK. A Log from this instance would
         * check the same field and call itself without end, so it falls back to OSLog.i, as
         * happens when no Log is set.
         */
        public final void log(String msg) {
            if (log != null && log.owner() != ErmuOpenSDK.this)
                log.log(msg);
            else
                OSLog.i(msg);
        }
    }

    /**
     * Uses the Application stored by init. Returns false when there is no active network or it is
     * not connected.
     */
    public boolean isConnected() {
        // 判断网络是否连接
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected())
            return true;

        return false;
    }

    class SDKHandler implements InvocationHandler {

        private Object proxied;
        public SDKHandler(SetupDevModule proxied) {
            this.proxied = proxied;
        }
        @Override
        public Object invoke(Object o, final Method method, final Object[] args) throws Throwable {
            // 无返回值的接口方法放到线程池中异步执行
            if (!(method.getDeclaringClass() == Object.class) && method.getGenericReturnType() == void.class) {
                defaultHttpExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(proxied, args);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return null;
            } else {
                return method.invoke(proxied, args);
            }
        }
    }

    class SDKEngine {

        SetupDevModule bus;
        SDKEngine() {
            bus = new SetupDevModule();
        }
        ISetupDevModule provideSetupDevBus() {
            // The proxy implements only ISetupDevModule, so every call on it passes through
            // SDKHandler.invoke.
            ISetupDevModule serviceInterface = (ISetupDevModule) Proxy.newProxyInstance(ISetupDevModule.class.getClassLoader(), new Class[]{ISetupDevModule.class}, new SDKHandler(bus));
            return serviceInterface;
        }

    }
}
