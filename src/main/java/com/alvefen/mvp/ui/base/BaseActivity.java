/*
 * Gives every screen a shared base: a loading dialog created on first use, short toasts from a
 * resource id or a string, a main-thread Handler created on demand, and a leak watch registered
 * once the activity is destroyed.
 */
package com.alvefen.mvp.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvefen.mvp.ui.custom.LoadingDialog;
import com.alvefen.phantom.PhantomApp;

public class BaseActivity extends AppCompatActivity {

    private Handler handler;
    private LoadingDialog loadingDialog; //公用的加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Creates the dialog on the first call, so even a dismiss before any show builds one; later
     * calls reuse the same instance.
     */
    public void showLoadingDialog(boolean show) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    protected void showToastRes(@StringRes int resSting) {
        Toast.makeText(this, resSting, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String string) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(string)) {
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //检测activity内存泄露
        PhantomApp.getRefWatcher(this).watch(this);
    }

    protected Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }
}
