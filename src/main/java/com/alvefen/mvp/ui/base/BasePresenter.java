/*
 * Runs RxJava work off the main thread and turns request failures into text for the user.
 * applySchedulers is composed into a chain so work subscribes on the io scheduler and results
 * arrive on the main thread; executeNow and executeDelayed both use it to run a callback on the
 * main thread. Delayed work is kept in the shared subscriptions composite, so unsubscribing that
 * composite cancels pending callbacks.
 */
package com.alvefen.mvp.ui.base;

import android.content.Context;

import com.alvefen.mvp.data.ErrorReporter;
import com.alvefen.mvp.util.NetworkUtils;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import retrofit.client.Response;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/***
 * Presenter的基类
 */
public class BasePresenter {

    //异步请求者集合，用于解绑
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * 创建一个观察者的转换类，配置观察者的一些细节问题。
     * 例如让观察者在io线程工作,订阅者在主线程中
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Checks in order: a null context or error goes straight to the generic text; no network wins
     * over the error type; then an HttpException, as the error or as its cause, gives its code (a
     * 404 gives "请求失败：404"); a RetrofitError gives its response status; an IOException gives
     * "IO异常". Only errors that reach the end go to the crash reporter. This includes a
     * RetrofitError with no response, which never reaches the IOException test.
     */
    public static String getErrorMessage(Context context, Throwable error) {
        if (context != null && error != null) {
            if (ApiConfig.isDebugMode()) {
                ErrorReporter.report(error);
            }

            if (!NetworkUtils.isNetworkAvailable(context)) { // no network
                return context.getResources().getString(R.string.toast_request_failed_net_work);
            }

            if (error.getCause() instanceof HttpException || error instanceof HttpException) {
                return "请求失败：" + ((HttpException) (error.getCause() instanceof HttpException ? error.getCause() : error)).code();
            } else if (error instanceof RetrofitError) {
                Response response = ((RetrofitError) error).getResponse();
                if (response != null) {
                    return "请求失败：" + response.getStatus();
                }
            } else if (error instanceof IOException || error.getCause() instanceof IOException) {
                return "IO异常";
            }

            CrashReport.postCatchedException(error);
        }

        return "操作失败！";
    }
    /***
     * 在主线程执行操作
     * @param thing  要执行的操作
     */
    protected void executeNow(final TodoSomeThing thing){
        Observable.just(0)
                .compose(BasePresenter.applySchedulers())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                       thing.todo();
                    }
                });
    }


    /***
     * 延时执行操作
     * @param delayed  延时毫秒数
     * @param thing  要执行的操作
     */
    public void executeDelayed( Long delayed,final  TodoSomeThing thing){
        // Emits once after the given number of milliseconds; a null delay fails when unboxed.
        addSubscription(Observable.timer(delayed, TimeUnit.MILLISECONDS)
                .compose(BasePresenter.applySchedulers())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        thing.todo();
                    }
                }));
    }

    /***
     * 内部添加异步请求
     * @param subscription 要添加的异步请求
     */
    protected void addSubscription(Subscription subscription){
        subscriptions.add(subscription);
    }
    /***
     * 待执行的操作
     */
    public interface TodoSomeThing {
        public void todo();
    }
}
