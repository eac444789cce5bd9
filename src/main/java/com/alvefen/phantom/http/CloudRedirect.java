package com.alvefen.phantom.http;

import java.io.IOException;

/**
 * The one setting that points the cloud hosts the code names (huantengsmart.com and the *.example hosts) at
 * another address: the system property {@value #SETTING}, e.g. "http://127.0.0.1:8080". When it is not set,
 * requests go where the code says. Every OkHttp client and Retrofit adapter of the app carries one of the two
 * interceptors below.
 */
public class CloudRedirect {

    public static final String SETTING = "phantom.cloud";

    /**
     * The URL with its scheme, host and port replaced by the setting's when it names a cloud host.
     */
    public static String rewrite(String url) {
        String target = System.getProperty(SETTING);
        if (target == null || target.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        if (!isCloudHost(host)) {
            return url;
        }
        return target.replaceAll("/+$", "") + url.substring(hostEnd);
    }

    static boolean isCloudHost(String host) {
        return host.equals("huantengsmart.com") || host.endsWith(".huantengsmart.com") || host.endsWith(".example");
    }

    /** For the OkHttp 2 clients (old screens, services, Retrofit 1). */
    public static class Ok2 implements com.squareup.okhttp.Interceptor {
        @Override
        public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
            com.squareup.okhttp.Request request = chain.request();
            String url = rewrite(request.urlString());
            if (!url.equals(request.urlString())) {
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }

    /** For the OkHttp 3 clients (Retrofit 2). */
    public static class Ok3 implements okhttp3.Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            String url = rewrite(request.url().toString());
            if (!url.equals(request.url().toString())) {
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
