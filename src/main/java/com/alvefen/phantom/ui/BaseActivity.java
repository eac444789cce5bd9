/*
 * Base activity that sets up per-screen plumbing and tears it all down again in onDestroy.
 * onCreate registers a local receiver for the authentication-failed broadcast, makes a main-looper
 * Handler and builds a Picasso that downloads through the app's shared OkHttpClient. onDestroy
 * unregisters the receiver, drops pending handler work, shuts Picasso down and cancels HTTP calls
 * carrying this activity's tag. The three-argument request helper applies that tag, so those calls
 * end with the screen. Every subclass except SignInActivity is also linked to
 * PhantomApi.ServiceManage on create and unlinked on destroy.
 */
package com.alvefen.phantom.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.mvp.ui.account.signin.SignInActivity;
import com.alvefen.phantom.receiver.BaseReceiver;
import com.squareup.moshi.Moshi;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    private BaseReceiver baseReceiver;

    private Handler mMainThreadHandler;

    private Picasso picasso;
    /**
     * One tag object per activity instance, so cancelling by it stops only this screen's requests.
     */
    private final Object httpTag = new Object();

    /**
     * Returns the shared tag, so requests tagged with it are cancelled in onDestroy.
     */
    protected Object httpTag() {
        return httpTag;
    }

    /**
     * The private accessor always hands out the field itself, whatever a subclass returns from
     * httpTag().
     */
    private Object cancelHttpTag() {
        return httpTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the pair must stay together or the
        // receiver outlives the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            baseReceiver = new BaseReceiver(this), new IntentFilter("com.alvefen.phantom.action.authentication_failed"));
        mMainThreadHandler = new Handler(getMainLooper());

        picasso = new Picasso.Builder(this)
            .loggingEnabled(false)
            .downloader(new OkHttpDownloader(getOkHttpClient()))
            .build();

        // SignInActivity skips the link here and the matching unlink in onDestroy, so both checks
        // must stay the same.
        if (!((Object) this instanceof SignInActivity)) {
            oldOnCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        oldOnStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(baseReceiver);
        // A null token removes every pending callback and message, so nothing posted through
        // getMainThreadHandler runs after destroy.
        mMainThreadHandler.removeCallbacksAndMessages(null);

        picasso.shutdown();

        // The cancel runs on a new thread, off the main thread. It reaches only requests tagged
        // with the shared field, such as those built by the three-argument request().
        new Thread(new Runnable() {
            @Override
            public void run() {
                getOkHttpClient().cancel(cancelHttpTag());
            }
        }).start();

        if (!((Object) this instanceof SignInActivity)) {
            oldOnDestroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The action-bar home (up) button goes to onHomeButtonPressed and is reported as
            // handled; other items fall through to the framework.
            case android.R.id.home:
                onHomeButtonPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    public OkHttpClient getOkHttpClient() {
        return PhantomApp.getOkHttpClient();
    }

    public Moshi getMoshi() {
        return ((PhantomApp) getApplication()).getMoshi();
    }

    protected Picasso getPicasso() {
        return picasso;
    }

    public Request request(String method, String url, RequestBody body,
                              Map<String, String> headers,
                              Object cancelTag) {
        Request.Builder builder = new Request.Builder()
            .method(method, body)
            .url(url).tag(cancelTag);
        // Headers may be null. header() replaces any earlier value with the same name, so a
        // repeated key keeps one value.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(),entry.getValue());
            }
        }
        return builder.build();
    }

    public Request request(String method, String url, RequestBody body) {
        // Uses the activity's own tag, so onDestroy cancels the call.
        return request(method, url, body, null, cancelHttpTag());
    }

    /**
     * By default up closes the screen; subclasses override this to go somewhere else.
     */
    protected void onHomeButtonPressed() {
        finish();
    }

    private void oldOnCreate(){
        PhantomApi.ServiceManage.link(this);
    }

    private void oldOnStart(){
    }

    private void oldOnDestroy(){
        PhantomApi.ServiceManage.unlink(this);
    }

    protected long getCurrentUserId() {
        return PrefUtils.loadUserId(this);
    }

    protected void showToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected boolean isNetworkConnected() {
        // Same check, but it also shows a toast when there is no connection.
        return isNetworkConnected(true);
    }

    protected boolean isNetworkConnected(boolean toastIfNotConnected) {
        boolean connected = NetworkUtils.hasActiveNetwork(this);
        if(!connected && toastIfNotConnected) {
            showToast(R.string.toast_need_available_connection);
        }
        return connected;
    }

    @Override
    public void onBackPressed() {
        // Back pops one fragment back-stack entry at a time; for example, with two entries the
        // first two presses pop them and only the third finishes the activity.
        int bsc = getSupportFragmentManager().getBackStackEntryCount();
        if(bsc != 0)
            getSupportFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }
}
