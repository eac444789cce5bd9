/*
 * Completes an account authorization from a code and imports that account's cameras. onCreate
 * shows a progress dialog and calls authFenvavel. On success the user info is saved, the camera
 * list is fetched and stored in the local provider under the current app user, and two local
 * broadcasts go out before the activity finishes. A failed or unsuccessful step dismisses the
 * dialog, shows the failed_auth message and finishes.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.api.provider.FenvavelCameras;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.util.ActivityUtils;

import java.util.List;

import rx.functions.Action1;

public class FenvavelAuthActivity extends BaseActivity {

    public static final String EXTRA_CODE = "code";

    private ApiService service;
    private AlertDialog pDialog;

    /**
     * Sent through LocalBroadcastManager after the cameras are stored, so listeners must register
     * there.
     */
    public static final String ACTION_BIND_FENVAVEL_SUCCESS = "com.alvefen.phantom.ui.fenvavel.FenvavelAuthActivity.action_bind_fenvavel_success";

    public static void startActivity(Context context, String code) {
        Intent intent = new Intent(context, FenvavelAuthActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_fenvavel_auth);
        ActivityUtils.setupActionBar(this);

        service = new ApiService(this);
        pDialog = ActivityUtils.createProgressDialog(this,getString(R.string.authorizing));
        // The code comes only from the Intent extra that startActivity sets.
        fenvavelAuth(getIntent().getStringExtra(EXTRA_CODE));
    }

    private void fenvavelAuth(String code){
        pDialog.show();
        service.authFenvavel(
                code,
                new Action1<FenvavelResponse>() {
                    @Override
                    public void call(FenvavelResponse response) {
                        if (response.success){
                            pDialog.setMessage("正在获取设备...");
                            // User info is saved before the camera fetch starts and stays saved
                            // even if that fetch then fails.
                            FenvavelUtil.saveUerInfo(response.fenvavel_user,FenvavelAuthActivity.this);

                            service.getFenvavelCameras(
                                    new Action1<List<FenvavelCamera>>() {
                                        @Override
                                        public void call(List<FenvavelCamera> fenvavelCameras) {
                                            if (fenvavelCameras != null){
                                                ContentResolver cr = getContentResolver();

                                                // An array of the exact size lets toArray fill it in
                                                // place.
                                                FenvavelCamera[] cameraArray = new FenvavelCamera[fenvavelCameras.size()];

                                                FenvavelCameras.insertFenvavelCameras(
                                                        cr, AppPrefs.getUserId(FenvavelAuthActivity.this),fenvavelCameras.toArray(cameraArray));
                                                // Observers of Devices.CONTENT_URI are notified
                                                // after the insert.
                                                cr.notifyChange(Devices.CONTENT_URI, null);

                                                // Both broadcasts are sent before the dialog is
                                                // dismissed and the activity finishes.
                                                LocalBroadcastManager.getInstance(FenvavelAuthActivity.this).sendBroadcast(new Intent("com.alvefen.phantom.android.ui.DeviceAddEntryActivityfinish"));
                                                LocalBroadcastManager.getInstance(FenvavelAuthActivity.this).sendBroadcast(new Intent(ACTION_BIND_FENVAVEL_SUCCESS));

                                                pDialog.dismiss();
                                                Toast.makeText(FenvavelAuthActivity.this,R.string.fenvavel_auth_success,Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }
                                    },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // A failed camera fetch fails the binding like a failed
                                            // authorization.
                                            pDialog.dismiss();
                                            Toast.makeText(FenvavelAuthActivity.this,R.string.failed_auth,Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                            );
                        } else {
                            // An unsuccessful response ends the flow the same way as a request
                            // error.
                            pDialog.dismiss();
                            Toast.makeText(FenvavelAuthActivity.this,R.string.failed_auth,Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        pDialog.dismiss();
                        Toast.makeText(FenvavelAuthActivity.this,R.string.failed_auth,Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Outstanding requests are cancelled and the dialog dismissed here, including when the
        // user leaves before the flow ends.
        service.cancelRequests();
        pDialog.dismiss();
    }
}
