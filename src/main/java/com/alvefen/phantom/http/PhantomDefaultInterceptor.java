/*
 * Interceptor that rewrites only requests whose URL PhantomUtil recognises as the app's API. It
 * adds User-Agent and Device-UUID headers, a default Accept of application/json, and an
 * Authorization header built from the stored access token. Other requests pass through unchanged.
 */
package com.alvefen.phantom.http;

import android.content.Context;
import android.text.TextUtils;

import com.alvefen.phantom.utils.PhantomUtil;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PhantomDefaultInterceptor implements Interceptor {

  private final Context mContext;

  public PhantomDefaultInterceptor(Context context) {
    mContext = context;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();

    Response response;
    Headers headers = request.headers();
    String url = request.httpUrl().toString();
    if (PhantomUtil.isPhantomApiUrl(url)) {
      Headers.Builder headersBuilder = headers.newBuilder()
              .set("User-Agent", PhantomUtil.getUserAgent())
              .set("Device-UUID", PhantomUtil.getDeviceUuid(mContext));
      // Accept and Authorization are filled in only when absent, so a caller-set value wins.
      // User-Agent and Device-UUID are always overwritten by set.
      if (TextUtils.isEmpty(headers.get("Accept"))) {
        headersBuilder.set("Accept", "application/json");
      }
      String accessToken = PhantomUtil.getUserAccessToken(mContext);
      if (!TextUtils.isEmpty(accessToken)
              && TextUtils.isEmpty(headers.get("Authorization"))) {
        // For example, a stored token abc gives "token abc". With no stored token, no header is
        // added.
        headersBuilder.set("Authorization", "token " + accessToken);
      }
      Request newRequest = request.newBuilder()
              .headers(headersBuilder.build())
              .build();
      response = chain.proceed(newRequest);
    } else {
      response = chain.proceed(request);
    }

    return response;
  }
}
