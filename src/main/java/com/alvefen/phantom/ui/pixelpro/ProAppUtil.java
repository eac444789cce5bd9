/*
 * Helpers for a pro-app OAuth flow. requestAuthCode fetches an authorization code behind a
 * progress dialog and hands it to a listener, and buildCodeUrl appends that code and a pro id to a
 * URL.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.ApiProAppOauthCode;
import com.alvefen.phantom.util.ActivityUtils;

import rx.functions.Action1;

public class ProAppUtil {

    /**
     * The dialog is dismissed in both callbacks. The listener, which may be null, is called only
     * when the response reports success. A failed response and an error both show the same toast.
     */
    public static void requestAuthCode(final ApiService service, final Context context, final OnGetCodeListener listener) {
        final AlertDialog dialog = ActivityUtils.createProgressDialog(context, null);
        dialog.show();
        service.getProAppOauthCode(new Action1<ApiProAppOauthCode>() {
            @Override
            public void call(ApiProAppOauthCode proAppOauthCode) {
                dialog.dismiss();
                if (proAppOauthCode.success) {
                    if (listener != null) {
                        listener.code(proAppOauthCode.code);
                    }
                } else {
                    Toast.makeText(context, R.string.toast_action_fail, Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(context, R.string.toast_action_fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * For example, ("base", "abc", 7) gives "base?code=abc&pro_id=7". The code is inserted as
     * given, and "?" is added even if url already has a query.
     */
    public static String buildCodeUrl(String url, String code, long proId) {
        String appendUrl = "?code=";
        appendUrl += code;
        String proIdName = "&pro_id=";
        proIdName += proId;
        return url + appendUrl + proIdName;
    }


    /**
     * Called with the code only after a successful response.
     */
    public interface OnGetCodeListener {
        void code(String code);
    }
}
