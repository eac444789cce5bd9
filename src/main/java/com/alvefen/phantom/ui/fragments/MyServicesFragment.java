/*
 * Shows the user's subscribed services by merging the locally stored service rows with the
 * server's list, and lets the user unsubscribe with a long press. onViewCreated starts a cursor
 * loader over the local provider. Each load result is kept in reactApps and triggers fetchApps,
 * whose success path calls showApps. showApps copies local file paths onto the server entries,
 * starts downloads for newer versions and fills the adapter. The "NoticeDataChange" broadcast
 * restarts the loader and so repeats the whole chain. mainActivity must be attached before any
 * fetch, and onDestroyView undoes what onViewCreated and the download and request calls set up.
 */
package com.alvefen.phantom.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.provider.newpro.DBReactApp;
import com.alvefen.phantom.android.api.provider.newpro.ProviderColumn;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApps;
import com.alvefen.phantom.android.api.service.model.response.Response;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.utils.DownloadPathResolver;
import com.alvefen.phantom.manager.DownloadManager;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.alvefen.phantom.ui.MainActivityImp;
import com.alvefen.phantom.ui.ServicesFragment;
import com.alvefen.phantom.ui.adapter.ReactAppsAdapter;
import com.alvefen.phantom.ui.apps.AppDetailActivity;
import com.alvefen.phantom.ui.apps.AppDetailForReact;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The adapter holds the merged server list, while the reactApps field holds only the local rows
 * from the latest cursor load.
 */
@Instrumented
public class MyServicesFragment extends Fragment {

    public static final String TAG = MyServicesFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ReactAppsAdapter adapter;
    private LoadingView loadingView;
    /**
     * Replaced on every load finish; showApps scans it by id to find each server entry's
     * downloaded file and stored version.
     */
    private List<ReactApp> reactApps;
    /**
     * Set in onAttach and cleared in onDetach; it supplies the HTTP service used for fetching and
     * unsubscribing.
     */
    private MainActivityImp mainActivity;

    /**
     * Visible only while the displayed list is empty; goToShopButton lives inside it.
     */
    private LinearLayout remindLayout;
    private Button goToShopButton;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView.
     */
    private AppChangeReciever appChangeReceiver;
    private LoaderManager loaderManager;
    /**
     * Every task started by downloadApp is kept here so onDestroyView can cancel it.
     */
    private List<AsyncTask> downloadTasks;
    /**
     * Created in onCreateView and shown while an unsubscribe request is in flight.
     */
    private AlertDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        adapter = new ReactAppsAdapter(getContext(),null);
        // The loader lives in the activity's loader manager, not the fragment's, so onDestroyView
        // has to destroy loader 100 itself.
        loaderManager = getActivity().getSupportLoaderManager();

        appChangeReceiver=new AppChangeReciever();
        downloadTasks = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_apps, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // The error view's click retries only the server fetch, reusing the local rows already in
        // reactApps.
        loadingView.setOnErrorViewClickListener(errorClickListener);

        //remindLayout
        remindLayout= (LinearLayout) view.findViewById(R.id.remind);
        goToShopButton= (Button) view.findViewById(R.id.goToShop);
        goToShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Scans the activity's fragments for the first ServicesFragment and calls
                // selectPage(2) on it; if none is found the click does nothing.
                List<Fragment> fragments=getActivity().getSupportFragmentManager().getFragments();
                for(int i=0;i<fragments.size();i++){
                    if(fragments.get(i) instanceof  ServicesFragment){
                        ServicesFragment servicesFragment= (ServicesFragment) fragments.get(i);
                        servicesFragment.selectPage(2);
                        break;
                    }
                }
            }
        });
        progressDialog = com.alvefen.phantom.util.ActivityUtils.createProgressDialog(getContext(),null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The receiver goes up before the loader starts, so a data-change notice arriving during
        // the first load still restarts it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(appChangeReceiver, new IntentFilter
                ("NoticeDataChange"));
        // initLoader reuses an existing loader with id 100 if the activity's manager still has
        // one, and then delivers its current cursor to onLoadFinished.
        loaderManager.initLoader(100,null,loaderCallbacks);

        adapter.setOnItemLongClickListener(new ReactAppsAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view,int position) {
                // Returning false leaves the long press unconsumed by this listener.
                confirmUninstall(position);
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ReactApp app = adapter.getApp(position);
                // jsFilePath is non-null only if showApps copied it from a local row or a download
                // finished, so entries without a local file just show a toast.
                if (app.jsFilePath != null) {
                    EventTracker.getInstance(getContext()).trackDetailEvent(app.detail_regist_identify, "用户点击服务列表");
                    AppDetailForReact.start(getActivity(), app, AppDetailForReact.defaultSetting);
                } else {
                    Toast toast = Toast.makeText(getContext(), R.string.app_is_not_install, Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
            }
        }));
    }

    private View.OnClickListener errorClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            fetchApps();
        }
    };

    /**
     * Loader id 100 must be the same in initLoader, restartLoader and destroyLoader, since all
     * three address this one loader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The null projection, selection and sort order ask for every column of every row in
            // default order.
            return new CursorLoader(getContext(), ProviderColumn.ReactApp.REACT_APPS_CONTENT_URI,
                    null, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onAppsLoaded(loader, data);
        }

        // Each load, both the first and every restart, replaces the local list and starts a new
        // server fetch.
        public void onAppsLoaded(Loader<Cursor> loader, Cursor data) {
            reactApps = DBReactApp.getReactApps(data);
            fetchApps();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Shows the loading state first; a response with success false and a thrown error both end in
     * the error view, whose click calls this method again.
     */
    private void fetchApps() {
        loadingView.showLoading();
        mainActivity.getHttpService().getMyReactApps(new Action1<ApiReactApps>() {
            @Override
            public void call(ApiReactApps response) {
                if (response.success) {
                    loadingView.hide();
                    showApps(response.list);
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

    /**
     * The parameter shadows the field: reactApps is the server list, and this.reactApps is the
     * local rows. For example, server id 5 with last_version "1.2" and local id 5 with "1.1" takes
     * the local path, and if compareVersions returns a positive value a download starts that later
     * updates the row.
     */
    private void showApps(List<ReactApp> reactApps) {
        // The hidden entry is only remembered here and removed after the loop, because removing
        // from the list during its for-each loop would throw ConcurrentModificationException.
        ReactApp senselessApp = null;
        boolean isShouldToRemove = false;
        for (ReactApp app : reactApps) {
            // the app with id 18 is a special service and is not shown in the service list
            if (app.id == 18 && app.appearance == 1) {
                senselessApp = app;
                isShouldToRemove = true;
            }
            // A server entry with no local row of the same id keeps whatever jsFilePath the
            // response gave it.
            for (ReactApp _reactApp : this.reactApps) {
                if (app.id == _reactApp.id) {
                    app.jsFilePath = _reactApp.jsFilePath;
                    if (AppDetailActivity.compareVersions(app.last_version, _reactApp.last_version) > 0) {
                        // has update, download it
                        downloadApp(app, true);
                    }
                    // Stops at the first local row with a matching id.
                    break;
                }
            }
        }
        // drop the hidden service
        if (isShouldToRemove) {
            reactApps.remove(senselessApp);
        }
        // The emptiness check runs after the removal, so a list holding only the hidden entry also
        // shows the reminder.
        if (reactApps.size() == 0) {
            remindLayout.setVisibility(View.VISIBLE);
        } else {
            remindLayout.setVisibility(View.GONE);
        }
        adapter.setApps(reactApps);
    }

    /**
     * The target path comes from DownloadPathResolver for the install URL; isUpdate picks between
     * updating and inserting the provider row once the file is saved.
     */
    private void downloadApp(final ReactApp app, final boolean isUpdate) {
        String filename = DownloadPathResolver.getDownloadPath(getContext(), app.install_url);
        DownloadManager.DownloadTask downloadTask = DownloadManager.getInstance(getContext())
                .download(app.install_url, filename, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onProgressUpdate(int percent) {

                    }

                    @Override
                    public void onSuccess(String path) {
                        // Writing the path onto the same object the adapter holds lets a tap open
                        // the service without waiting for a reload.
                        app.jsFilePath = path;
                        if (isUpdate) {
                            DBReactApp.update(getContext().getContentResolver(), app);
                        } else {
                            DBReactApp.insert(getContext().getContentResolver(), app);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // A failed download is only logged, so the entry keeps its previous file
                        // path and stored version.
                        Log.d(TAG, message);
                    }
                });
        // Tracked even after it finishes, until onDestroyView clears the list.
        this.downloadTasks.add(downloadTask);
    }

    /**
     * The negative button's listener sends the unsubscribe request and the positive button's
     * listener only dismisses the dialog.
     */
    private void confirmUninstall(final int position) {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("您将会退订该服务")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(final DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        progressDialog.show();
                        // position is the index from the long press, and each callback below reads
                        // this same adapter list at that index.
                        final List<ReactApp> list = adapter.getApps();
                        // The server is asked first; local cleanup happens only in the success
                        // branch.
                        mainActivity.getHttpService().unsubscribeReactApp(list.get(position).id, new Action1<Response>() {
                            @Override
                            public void call(Response response) {
                                if (response.success) {
                                    // The provider row is deleted by the service id before the
                                    // local file is removed.
                                    DBReactApp.delete(getActivity().getContentResolver(), list.get(position).id);
                                    // an app that was never downloaded has no local file
                                    if (list.get(position).jsFilePath != null) {
                                        File jsFile = new File(list.get(position).jsFilePath);
                                        // Only a regular file at that path is deleted; a directory
                                        // at that path is left alone.
                                        if (jsFile.exists() && !jsFile.isDirectory()) {
                                            jsFile.delete();
                                        }
                                    }
                                    Intent intent = new Intent("MyServicesFragment_uninstall_service");
                                    // The app is attached to the broadcast before list.remove,
                                    // since after removal the same index would point at the next
                                    // entry.
                                    intent.putExtra("extra_app", list.get(position));
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                    // A second local broadcast with AppFragment.eventAction goes
                                    // out after the uninstall broadcast.
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(
                                            AppFragment.eventAction));
                                    Toast toast = Toast.makeText(getContext(), "退订成功！", Toast.LENGTH_SHORT);
                                    VdsAgent.showToast(toast);
                                    // Removal comes after every use of list.get(position) in this
                                    // branch.
                                    list.remove(position);
                                    if (list.size() == 0) {
                                        remindLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        remindLayout.setVisibility(View.GONE);
                                    }
                                    // The same list, now shorter, is handed back to the adapter,
                                    // and the reminder follows its new size.
                                    adapter.setApps(list);
                                    progressDialog.dismiss();
                                    dialog.dismiss();
                                } else {
                                    // On a failed response or a thrown error, both dialogs are
                                    // dismissed and nothing local changes.
                                    Toast toast = Toast.makeText(getContext(), "卸载失败请重试！", Toast.LENGTH_SHORT);
                                    VdsAgent.showToast(toast);
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Toast toast = Toast.makeText(getContext(), "卸载失败请重试！", Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                                dialog.dismiss();
                                progressDialog.dismiss();
                            }
                        });
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                }).create();
        VdsAgent.showDialog(dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement MainActivityImp fails here with a message naming the
            // context.
            mainActivity = (MainActivityImp) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements MainActivityImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the activity after detaching.
        mainActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) lets a running download be interrupted; clearing the list afterwards keeps
        // later calls from cancelling old tasks again.
        for (AsyncTask task : downloadTasks) {
            task.cancel(true);
        }
        downloadTasks.clear();
        // Pending requests of the activity's HTTP service are cancelled when the view goes away.
        mainActivity.getHttpService().cancelRequests();
        progressDialog.dismiss();
        // The loader is destroyed here because it belongs to the activity's loader manager.
        loaderManager.destroyLoader(100);
        // Matches the registration in onViewCreated.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(appChangeReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This hook and the ones below call super first and then pass the same lifecycle or
        // visibility change to VdsAgent.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Receives "NoticeDataChange" through LocalBroadcastManager.
     */
    public class AppChangeReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarting re-reads the local rows, which triggers a new server fetch in
            // onAppsLoaded.
            loaderManager.restartLoader(100,null,loaderCallbacks);
            // The reminder is hidden at once; the next showApps sets it again from the refreshed
            // list.
            remindLayout.setVisibility(View.GONE);
        }
    }
}
