/*
 * Shows the apps linked to one pixel-pro device in one of two modes, chosen by an intent extra. In
 * recommend mode the list is filled from a server call. In edit mode rows can be deleted after
 * confirmation, dragged to reorder and saved as a new order. All server calls go through one
 * ApiService, and a progress dialog covers delete and save. Each successful change or reload
 * stores the current app list as the activity result, so the caller can refresh. Callers launch it
 * through the static start methods, which set the mode, the apps and the device id.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.request.ApiPProAppOrder;
import com.alvefen.phantom.android.api.service.model.response.ApiPProApps;
import com.alvefen.phantom.android.api.service.model.response.ApiPProAppsById;
import com.alvefen.phantom.android.api.service.model.response.BadResponse;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.phantom.helper.ItemTouchCallback;
import com.alvefen.phantom.helper.OnStartDragListener;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.ui.BaseActivity;
import com.alvefen.phantom.ui.adapter.PProAppAdapter;
import com.alvefen.phantom.ui.base.BaseWebViewActivity;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.view.ConfirmDialog;

import java.util.ArrayList;

import rx.functions.Action1;

public class PProAppActivity extends BaseActivity {

    /**
     * Intent keys shared by the static starters and onCreate; the result key's value
     * "result_extra_apps" is the literal that PProAppFragment reads in onActivityResult.
     */
    private final static String EXTRA_MODE = "extra_mode";
    private final static String EXTRA_APPS = "extra_apps";
    private final static String EXTRA_PIXEL_PRO_ID = "extra_pixel_pro_id";
    private final static String RESULT_EXTRA_INSTALLED_APPS = "result_extra_apps";
    /**
     * onCreate, the options menu and the retry listener branch on these values; onCreate reads the
     * mode from EXTRA_MODE with a default of 0.
     */
    private final static int MODE_RECOMMEND = 2;
    private final static int MODE_EDIT = 1;

    private ApiService apiService;
    private int mode;
    private long pixelProId;
    private PProAppAdapter adapter;
    /**
     * Written by the delete click listener just before the confirm dialog shows, then read when
     * the user confirms, so the dialog always deletes the row that was last tapped.
     */
    private long selectedAppId;
    private RecyclerView recyclerView;
    /**
     * Shown while a delete or save request runs; dismissed in every callback of those requests and
     * again in onDestroy.
     */
    private AlertDialog progressDialog;
    private LoadingView loadingView;
    /**
     * Drags start only through dragListener, because long-press dragging is switched off on the
     * callback.
     */
    private ItemTouchHelper touchHelper;

    private ConfirmDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppro_app);
        ActivityUtils.setupActionBar(this);

        mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        pixelProId = getIntent().getLongExtra(EXTRA_PIXEL_PRO_ID, 0);
        apiService = new ApiService(this);
        progressDialog = ActivityUtils.createProgressDialog(this, null);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnErrorViewClickListener(errorRetryListener);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both modes seed the adapter with the apps passed in; recommend mode then replaces them
        // with the server's list once loadRecommendApps succeeds.
        if (mode == MODE_RECOMMEND) {
            adapter = new PProAppAdapter(this, getIntent().getParcelableArrayListExtra(EXTRA_APPS), MODE_RECOMMEND);
            loadRecommendApps();
            setTitle(R.string.recommend_app);
        } else if (mode == MODE_EDIT) {
            adapter = new PProAppAdapter(this, getIntent().getParcelableArrayListExtra(EXTRA_APPS), MODE_EDIT);
            // The delete listener and its dialog exist only in edit mode, so deleteDialog is used
            // only from edit-mode rows.
            adapter.setOnDeleteClickListener(deleteClickListener);
            setTitle(R.string.edit);
            initDeleteDialog();
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnStartDragListener(dragListener);
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        // With long press disabled, a reorder begins only when the adapter calls
        // dragListener.onStartDrag, which hands the holder to touchHelper.
        callback.setLongPressDragEnabled(false);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs on returning from another activity, such as the web view opened by an
        // item tap; the installed list is then fetched again and stored as the result.
        reloadApps();
    }

    private void initDeleteDialog() {
        deleteDialog = new ConfirmDialog(PProAppActivity.this);
        deleteDialog.setDialogTitle(R.string.prompt);
        deleteDialog.setDialogMessage(getString(R.string.prompt_delete_app));
        deleteDialog.setNegativeButton(R.string.cancel, null);
        // The listener reads selectedAppId at click time, not when the dialog is built, so this
        // single dialog serves every row.
        deleteDialog.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteApp(pixelProId, selectedAppId);
            }
        });
    }

    /**
     * Deletes on the server, and on success removes the row locally by app id rather than by
     * position. The remaining list is stored as the result, so the caller sees the deletion even
     * if the user leaves without saving. A failed response shows the server's message; a thrown
     * error shows a generic toast.
     */
    private void deleteApp(long id, final long appId) {
        progressDialog.show();
        apiService.deleteProApp(id, appId, new Action1<BadResponse>() {
            @Override
            public void call(BadResponse response) {
                progressDialog.dismiss();
                if (response.isSuccess()) {
                    adapter.removeApp(appId);
                    setResultApps((ArrayList<PixelPro.App>) adapter.getAppItems());
                    Toast.makeText(PProAppActivity.this, R.string.success_deleted,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PProAppActivity.this, response.message,
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(PProAppActivity.this, R.string.toast_error_delete,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * appIds is the joined id string from adapter.joinAppIds, in the current on-screen order. On
     * success the result is stored and the activity finishes; on failure it stays open, so the
     * user can save again.
     */
    private void saveApps(long pixelProId, String appIds) {
        progressDialog.show();
        apiService.saveProAppOrder(pixelProId, new ApiPProAppOrder(appIds),
                new Action1<BadResponse>() {
                    @Override
                    public void call(BadResponse res) {
                        progressDialog.dismiss();
                        if (res.isSuccess()) {
                            // The application context is used because finish() follows right
                            // after, and the toast has to outlive this activity.
                            Toast.makeText(getApplicationContext(), R.string.success_saved,
                                    Toast.LENGTH_LONG).show();
                            setResultApps((ArrayList<PixelPro.App>) adapter.getAppItems());
                            finish();
                        } else {
                            Toast.makeText(PProAppActivity.this,
                                    R.string.toast_error_save,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        Toast.makeText(PProAppActivity.this,
                                R.string.toast_error_save,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Each call replaces the previous result intent, so whichever call runs last before finishing
     * decides what the caller receives.
     */
    private void setResultApps(ArrayList<PixelPro.App> installedApps) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(RESULT_EXTRA_INSTALLED_APPS, installedApps);
        setResult(RESULT_OK, intent);
    }

    private void loadRecommendApps() {
        loadingView.showLoading();
        apiService.getRecommendProApps(new Action1<ApiPProApps>() {
            @Override
            public void call(ApiPProApps res) {
                // A response without an app list is treated as a load failure, and the error view
                // offers retry.
                if (res.apps != null) {
                    loadingView.hide();
                    adapter.setAppList(res.apps);
                } else {
                    loadingView.showError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.showError();
            }
        });
    }

    private void reloadApps() {
        loadingView.showLoading();
        // The shared ApiService instance, so apiService.cancelRequests in onDestroy covers this
        // request.
        apiService.getProAppsById(pixelProId, new Action1<ApiPProAppsById>() {
            @Override
            public void call(ApiPProAppsById res) {
                if (res.isSuccess()) {
                    loadingView.hide();
                    // The adapter merges in the server's installed list, and that same list, not
                    // the adapter's contents, becomes the result.
                    adapter.updateInstalledApps(res.pixel_apps);
                    setResultApps((ArrayList<PixelPro.App>) res.pixel_apps);
                } else {
                    loadingView.showError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.showError();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save action exists only in edit mode; recommend mode keeps the default menu.
        if (mode == MODE_EDIT) {
            getMenuInflater().inflate(R.menu.menu_save, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The save request starts here, and the base handling still runs afterwards because
            // the method falls through to super.
            saveApps(pixelProId, adapter.joinAppIds());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests on this activity's ApiService are cancelled when it is destroyed,
        // together with the progress dialog.
        apiService.cancelRequests();
        progressDialog.dismiss();
    }

    private PProAppAdapter.OnItemClickListener itemClickListener = new PProAppAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, final int position) {
            // The position is captured at click time; once the auth code arrives, the URL is built
            // from that row's url_config, the code and pixelProId.
            ProAppUtil.requestAuthCode(apiService, PProAppActivity.this, new ProAppUtil.OnGetCodeListener() {
                @Override
                public void code(String code) {
                    BaseWebViewActivity.startWithUrl(PProAppActivity.this, ProAppUtil.buildCodeUrl(adapter.getApp(position).url_config, code, pixelProId));
                }
            });
        }
    };

    private OnStartDragListener dragListener = new OnStartDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            touchHelper.startDrag(viewHolder);
        }
    };

    private PProAppAdapter.OnDeleteClickListener deleteClickListener = new PProAppAdapter.OnDeleteClickListener() {
        @Override
        public void onClick(View view, final int position) {
            // Only the app id is stored, because deleteApp removes rows by id and the position of
            // a row can change through dragging.
            selectedAppId = adapter.getApp(position).app_id;
            deleteDialog.show();
        }
    };

    /**
     * Opens recommend mode for a result; the request code comes back to the fragment's
     * onActivityResult.
     */
    public static void startRecommendApps(Fragment frag, long proId,
                                          ArrayList<PixelPro.App> apps, int requestCode) {
        Intent intent = new Intent(frag.getActivity(), PProAppActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_RECOMMEND);
        intent.putParcelableArrayListExtra(EXTRA_APPS, apps);
        intent.putExtra(EXTRA_PIXEL_PRO_ID, proId);
        frag.startActivityForResult(intent, requestCode);
    }

    public static void startEditApps(Fragment frag, long proId,
                                     ArrayList<PixelPro.App> apps, int requestCode) {
        Intent intent = new Intent(frag.getActivity(), PProAppActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_EDIT);
        intent.putParcelableArrayListExtra(EXTRA_APPS, apps);
        intent.putExtra(EXTRA_PIXEL_PRO_ID, proId);
        frag.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike the fragment starters, apps come before proId here, and the result goes to the
     * calling activity rather than to a fragment.
     */
    public static void startEditAppsFromActivity(Activity activity, ArrayList<PixelPro.App> apps,
                                                 long proId, int requestCode) {
        Intent intent = new Intent(activity, PProAppActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_APPS, apps);
        intent.putExtra(EXTRA_PIXEL_PRO_ID, proId);
        intent.putExtra(EXTRA_MODE, MODE_EDIT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Retry reloads the installed apps in edit mode and the recommended list otherwise.
     */
    private View.OnClickListener errorRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mode == MODE_EDIT) {
                reloadApps();
            } else {
                loadRecommendApps();
            }
        }
    };
}
