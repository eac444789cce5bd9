/*
 * OkHttp interceptor that logs each request at debug level as it passes down the chain: its
 * method, its URL and then one line per header value. After the chain returns, it logs the
 * response summary. The Authorization header's value is masked as "***" and its name is kept.
 */
package com.alvefen.phantom.http;

import android.util.Log;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

public class HttpLogInterceptor implements Interceptor {
  private static final String TAG = "OKHTTP";

  @Override
  public Response intercept(Chain chain) throws IOException, SocketTimeoutException {
    final Request request = chain.request();
    logRequest(request);
    // If proceed throws, the exception propagates and no response line is logged.
    Response response = chain.proceed(request);
    logResponse(response);
    return response;
  }

  private void logRequest(Request request) {
    if (request != null) {
      Log.d(TAG, request.method());
      Log.d(TAG, request.urlString());
      Headers headers = request.headers();
      // toMultimap groups repeated header names, so a header sent twice logs two lines under the
      // same key.
      for (Map.Entry<String, List<String>> entry : headers.toMultimap().entrySet()) {
        for (String value : entry.getValue()) {
          // 不在日志中输出访问令牌
          if ("Authorization".equalsIgnoreCase(entry.getKey())) {
            Log.d(TAG, entry.getKey() + ": ***");
          } else {
            Log.d(TAG, entry.getKey() + ": " + value);
          }
        }
      }
    }

  }

  private void logResponse(Response response) {
    if (response != null) {
      Log.d(TAG, response.toString());
    }
  }
}
