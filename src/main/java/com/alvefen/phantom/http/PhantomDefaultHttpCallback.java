/*
 * Turns an OkHttp asynchronous callback into typed success and failure handlers, which run by
 * posting to the given Handler. On a 2xx response the body is decoded with the Moshi adapter and
 * passed to the success handler. A 401 outside SignInActivity goes to BaseReceiver.got401, and any
 * other status code goes to the failure handler. A network failure reports -1, unless the
 * exception message is exactly "Canceled". Nothing is delivered once the context is a finishing
 * Activity. Otherwise the optional mustDo runnable is posted after each handled outcome.
 */
package com.alvefen.phantom.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alvefen.phantom.receiver.BaseReceiver;
import com.alvefen.mvp.ui.account.signin.SignInActivity;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PhantomDefaultHttpCallback<T> implements Callback {
  private static final String TAG = "PhantomDefaultHttpCallback";

  public interface SuccessHandler<T> {
    public void onSuccess(T result);
  }

  public interface FailureHandler {
    public void onFailed(Request request, int errorCode);
  }

  private JsonAdapter<T> mJsonAdapter;
  private SuccessHandler<T> mSuccessHandler;
  private FailureHandler mFailureHandler;
  private Context mContext;
  private Handler mHandler;
  private Runnable mMustDo;

  public PhantomDefaultHttpCallback(Context context, JsonAdapter<T> jsonAdapter,
                                    Handler handler,
                                    SuccessHandler<T> successHandler,
                                    FailureHandler failureHandler,
                                    Runnable mustDo) {
    // Context and both handler interfaces are required. Of jsonAdapter and handler, only one may
    // be null; if both are null the constructor throws NullPointerException. mustDo may be null.
    if (context == null ||
        (jsonAdapter == null && handler == null) ||
        successHandler == null ||
        failureHandler == null) {
      throw new NullPointerException();
    }

    mContext = context;
    mJsonAdapter = jsonAdapter;
    mHandler = handler;
    mSuccessHandler = successHandler;
    mFailureHandler = failureHandler;
    mMustDo = mustDo;
  }

  public PhantomDefaultHttpCallback(Context context, JsonAdapter<T> jsonAdapter,
                                    Handler handler,
                                    SuccessHandler<T> successHandler,
                                    FailureHandler failureHandler) {
    this(context, jsonAdapter, handler, successHandler, failureHandler, null);
  }

  @Override
  public void onFailure(final Request request, IOException e) {
    // Nothing is reported, not even mustDo, when the activity is finishing or the message is
    // exactly "Canceled". A null exception or a null message still reports the failure.
    if (!activityIsFinished() && (e == null || e.getMessage() == null ||
        !e.getMessage().equals("Canceled"))) {
      try {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            mFailureHandler.onFailed(request, -1);
          }
        });
      } finally {
        // 无论如何都要执行 MustDo 方法。
        if (mMustDo != null) {
          // mustDo is posted to the same Handler after the failure runnable, so it runs after
          // onFailed in queue order.
          mHandler.post(mMustDo);
        }
      }
    }
  }

  @Override
  public void onResponse(Response response) throws IOException {
    if (!activityIsFinished()) {
      try {
        final Request originRequest = response.request();
        if (response.isSuccessful()) { // 2xx 的成功回调。
          // Parsing reads the body stream on the OkHttp callback thread, and only the decoded
          // value is posted to the Handler.
          final T t = mJsonAdapter.fromJson(response.body().source());
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              mSuccessHandler.onSuccess(t);
            }
          });
        } else {
          // 这里只对 401 做统一处理，其他状态码交给 FailureHandler。
          final int code = response.code();
          // For example, a 401 received while the context is SignInActivity posts
          // onFailed(request, 401), and a 500 on any screen posts onFailed(request, 500).
          if (response.code() == 401 && !(mContext instanceof SignInActivity)) { // 例外：不进行401 错误处理的界面：
            // SignInActivity 进行401处理会导致无限死循环，须排除掉。
            BaseReceiver.got401(mContext);
          } else {
            // 其他正常的失败回调
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                mFailureHandler.onFailed(originRequest, code);
              }
            });
          }
        }
      } finally {
        // The finally block closes the body on every path. A parse exception still propagates,
        // after mustDo has been posted.
        response.body().close(); // 记得将Response中的Body关闭。
        if (mMustDo != null) {
          mHandler.post(mMustDo);
        }
      }
    } else {
      // When the activity has finished, nothing is posted, but the body must still be closed.
      response.body().close();
    }
  }

  private boolean activityIsFinished() {
    // A context that is not an Activity never counts as finished.
    return mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing());
  }
}
