/*
 * Base for fragments that share the app's OkHttp client and the host activity's Moshi and request
 * builder. Each fragment owns a main-thread Handler and a Picasso instance, both created in
 * onCreate and torn down in onDestroy. Requests built through request carry this fragment's tag,
 * so onDestroy can cancel them together.
 */
package com.alvefen.phantom.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.ui.BaseActivity;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.moshi.Moshi;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public abstract class BaseFragment extends Fragment {
  /**
   * A new object for each fragment instance, so cancelling by this tag touches only this
   * fragment's requests.
   */
  private final Object httpTag = new Object();
  private Handler mMainThreadHandler;
  private Picasso picasso;

  /** The fragment's request tag; subclasses may give their own. */
  protected Object httpTag() {
    return httpTag;
  }

  private Object cancelHttpTag() {
    return httpTag;
  }

  protected OkHttpClient getOkHttpClient() {
    return PhantomApp.getOkHttpClient();
  }

  protected Moshi getMoshi() {
    // Casts the host activity, so the fragment must be attached to a BaseActivity or this throws.
    return (((BaseActivity)getActivity()).getMoshi());
  }

  protected Picasso getPicasso(){
    return picasso;
  }

  protected Request request(String method, String url, RequestBody body) {
    return ((BaseActivity)getActivity()).request(method, url, body, null, cancelHttpTag());
  }

  protected Handler getMainThreadHandler() {
    return mMainThreadHandler;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built from the activity's main looper; getMainThreadHandler returns null until onCreate has
    // run.
    mMainThreadHandler = new Handler(getActivity().getMainLooper());
    picasso = new Picasso.Builder(getActivity())
      .loggingEnabled(false)
      .downloader(new OkHttpDownloader(getOkHttpClient()))
      .build();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // A null token removes every pending callback and message, so none of them run after
    // destruction.
    mMainThreadHandler.removeCallbacksAndMessages(null);
    picasso.shutdown();
    // 在后台线程取消该Fragment的Tag下的所有请求
    new Thread(new Runnable() {
      @Override public void run() {
        getOkHttpClient().cancel(cancelHttpTag());
      }
    }).start();
    RefWatcher refWatcher = PhantomApp.getRefWatcher(getActivity());
    refWatcher.watch(this);
  }
}
