/*
 * Sends form-style HTTP requests to a configured endpoint with OkHttp and returns the response
 * body as text. execute passes method, path and parameters to createRequest. createRequest builds
 * the URL through createReqestUrl, with GET parameters going into the query, and builds a
 * URL-encoded form body for other methods. It then logs the request, runs the call synchronously
 * and decodes the body as UTF-8 lines. The endpoint, the log and the cookie manager are static, so
 * each construction resets them for every instance. An instance must exist before the static
 * helpers run, since they read the endpoint and log.
 */
package com.fenvavel.opensdk.api;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okio.BufferedSink;

public class ApiOkClient {
    /**
     * Built by generateDefaultOkHttp for the public constructor; addInterceptor adds to this
     * client's interceptor list, so interceptors apply only to calls made through this instance.
     */
    private final OkHttpClient client;
    private Interceptor responseInterceptor;

    private static final String CHARSET = "UTF-8";

    /**
     * Timeouts of 15000 ms to connect and 20000 ms per read, applied in generateDefaultOkHttp.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 20 * 1000;
    private static final int DEFAULT_RETRY_TIMES = 5;

    // cookie相关
    private static final CookieManager cookieManager = new CookieManager();

    /**
     * Assigned from ErmuOpenSDK's log by each constructor and read by logRequest, so building a
     * request before any instance exists fails on a null log.
     */
    private static ErmuOpenSDK.Log log;
    /**
     * Overwritten by each construction, so every instance builds URLs against the endpoint of the
     * most recently created one.
     */
    private static String mEndpoint;

    public enum Method {
        GET("GET", 0), POST("POST", 1), PUT("PUT", 2), DELETE("DELETE", 3);

        private String name;
        private int index;

        /**
         * name is the HTTP verb handed to the request builder; index runs 0 to 3 in declaration
         * order.
         */
        private Method(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear search by index: getName(1) gives "POST", and an index with no match, such as 7,
         * gives null.
         */
        public static String getName(int index) {
            for (Method is : Method.values()) {
                if (is.getIndex() == index) {
                    return is.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are single shared instances, so changing the name here changes the verb
         * sent by every later request using this constant.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

    }

    private static OkHttpClient generateDefaultOkHttp() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        // Lets OkHttp retry a request internally when a connection fails, before execute sees an
        // error.
        client.setRetryOnConnectionFailure(true);
        return client;
    }

    /**
     * Verifies host names with the platform's default verifier
     */
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Trust servers whose certificates are accepted by the platform's default trust store
     */
    public static void trustAllHosts(OkHttpClient client) {
        // Install the platform's default trust managers
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the JVM's default trust store.
            tmf.init((KeyStore) null);
            final TrustManager[] trustAllCerts = tmf.getTrustManagers();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            // Changes only the given client; on any exception the stack trace is printed and the
            // client keeps its previous socket factory.
            client.setSslSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ApiOkClient(String endpoint) {
        this(endpoint, generateDefaultOkHttp());
    }

    private ApiOkClient(String endpoint, OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("client == null");
        } else {
            // log and mEndpoint are static, so this assignment replaces the values seen by every
            // existing instance.
            this.log = ErmuOpenSDK.newInstance().Log();
            mEndpoint = endpoint;
            this.client = client;
            // Cookie state is process-wide: every construction accepts all cookies and reinstalls
            // the same manager as the default handler, and OkHttp sends the stored cookies that
            // match each request.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
        }
    }

    /**
     * 执行请求
     *
     * @throws IOException
     */
    public String execute(Method method, String url, Map<String, Object> map) throws IOException {
        // Runs synchronously on the calling thread; elapsed time is measured in nanoseconds and
        // truncated to milliseconds, e.g. 1,500,000 ns becomes 1 ms.
        long start = System.nanoTime();
        Response response = client.newCall(createRequest(method, url, map)).execute();
        long elapsedTime = System.nanoTime() - start;
        long elapsedMillis = TimeUnit.NANOSECONDS.toMillis(elapsedTime);
        return parseResponse(response, elapsedMillis);
    }

    static Request createRequest(Method method, String url, Map<String, Object> map) throws IOException {
        // The URL starts from the static endpoint and carries a query string only for GET.
        String reqestUrl = createReqestUrl(method, url, map);
        Request.Builder builder = new Request.Builder().url(reqestUrl);
        // Every method other than GET with a non-null map gets its method and a form body here;
        // PUT and DELETE without a map get an empty body, a POST without a map keeps the builder's
        // default GET, and only GET parameters are put into the URL.
        if (method != Method.GET && map != null) {
            // 前置post参数处理
            StringBuilder sb = new StringBuilder();
            for (String key : map.keySet()) {
                Object value = map.get(key);
                sb.append(sb.length() > 0 ? '&' : "");
                // Pairs are joined in the map's iteration order and form-encoded in UTF-8, e.g.
                // {a=1, b=x} yields "a=1&b=x", with no separator before the first.
                sb.append(URLEncoder.encode(key, CHARSET)).append('=').append(URLEncoder.encode(String.valueOf(value), CHARSET));
            }
            final String formBody = sb.toString();
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/x-www-form-urlencoded; charset=" + CHARSET);
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Writes the same UTF-8 bytes that contentLength counts, so the declared
                    // length matches what is sent; a multi-byte character counts as several bytes.
                    sink.outputStream().write(formBody.getBytes(CHARSET));
                }

                @Override
                public long contentLength() throws IOException {
                    return formBody.getBytes(CHARSET).length;
                }
            };
            builder.method(method.getName(), body);
        } else if (method == Method.PUT || method == Method.DELETE) {
            // An empty form body gives PUT and DELETE without parameters a body of length 0.
            builder.method(method.getName(), RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=" + CHARSET), new byte[0]));
        }
        // OkHttp adds the cookies of cookieManager (the default CookieHandler) that match the URL.
        Request request = builder.build();
        logRequest(request, map);
        return request;
    }

    /**
     * Only the body is decoded; the status code and tookMillis are not consulted, so an error
     * status returns its body text like a success.
     */
    static String parseResponse(Response response, long tookMillis) throws IOException {
        return parseResponseBody(response.body());
    }

    /**
     * Logs the method and URL, each header, and the body's content type and length when a body
     * exists. It then logs the parameters unencoded in map order, e.g. "a=1&b=x", and a closing
     * line that reads "no body" when the request has none.
     */
    private static void logRequest(Request request, Map<String, Object> params) throws IOException {
        log.log(String.format("---> %s %s %s", "HTTP", request.method(), request.url()));
        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            log.log(headers.name(i) + ": " + headers.value(i));
        }
        String bodySize = "no";
        RequestBody body = request.body();
        if (null != body) {
            String contentType = body.contentType().toString();
            if (null != contentType) {
                log.log("Content-Type: " + contentType);
            }
            long length = body.contentLength();
            bodySize = length + "-byte";
            // A contentLength of -1 means unknown, so no length line is logged in that case.
            if (length != -1) {
                log.log("Content-Length: " + length);
            }
        }

        // 打印参数
        if (null != params) {
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                sb.append(sb.length() > 0 ? '&' : "");
                sb.append(key).append('=').append(String.valueOf(value));
            }
            log.log(sb.toString());
        }
        log.log(String.format("---> END %s (%s body)", "HTTP", bodySize));
    }

    private static void logResponse(String url, Response response, long tookMillis) throws IOException {
        log.log(String.format("<--- HTTP %s %s (%sms)", response.code(), url, tookMillis));

        Headers headers = response.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            log.log((name == null ? "" : name) + ": " + (value == null ? "" : value));
        }

        ResponseBody body = response.body();
        byte[] bytes = body.bytes();
        MediaType contentType = body.contentType();
        String charset = MimeUtil.parseCharset(contentType == null ? null : contentType.toString(), CHARSET);
        log.log(new String(bytes, charset));
        log.log(String.format("<--- END HTTP (%s-byte body)", bytes.length));
    }

    private static String createReqestUrl(Method method, String url, Map<String, Object> map) {
        String endpoint = mEndpoint;
        // 处理url
        StringBuilder urlBuilder = new StringBuilder(endpoint);
        if (endpoint.endsWith("/")) {
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }
        urlBuilder.append(url);
        // 处理参数
        StringBuilder builder = new StringBuilder();
        if (method == Method.GET && map != null) {
            for (String key : map.keySet()) {
                // GET values must be Strings or the cast throws ClassCastException; a null value
                // is sent as the text "null".
                String value = (String) map.get(key);
                // The first pair is preceded by '?' and later ones by '&', e.g. {code=x,
                // client_id=y} gives "?code=x&client_id=y" in the map's iteration order.
                builder.append(builder.length() > 0 ? '&' : '?');
                builder.append(encodeParam(key)).append('=').append(encodeParam(String.valueOf(value)));
            }
        }
        if (builder != null) {
            urlBuilder.append(builder);
        }
        return urlBuilder.toString();
    }

    /**
     * Form-encodes in UTF-8, so a space becomes "+"; UTF-8 is always supported, and the checked
     * exception is rethrown unchecked.
     */
    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String parseResponseBody(ResponseBody body) throws IOException {
        // A declared length of 0 returns null, while an unknown length of -1 still reads the
        // stream.
        if (body.contentLength() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        InputStream in = null;
        try {
            in = body.byteStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in, CHARSET));
            String line = br.readLine();
            while (line != null) {
                // Each line gets "\n" appended, so "a\r\nb" comes back as "a\nb\n", with line
                // endings normalized and a trailing newline added.
                sb.append(line + "\n");
                line = br.readLine();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw e;
        } finally {
            // The stream is closed whether reading succeeds or fails; a failure to close is only
            // printed.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public void addInterceptor(Interceptor interceptor) {
        client.interceptors().add(interceptor);
    }

}
