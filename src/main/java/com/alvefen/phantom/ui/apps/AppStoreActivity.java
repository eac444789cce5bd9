/*
 * Fetches the store's app list and shows it in a two-column grid; tapping an item opens
 * AppDetailActivity for that app. LoadingView covers the grid while the list loads and shows an
 * error view on failure, and tapping the error view calls loadApps again. The adapter starts empty
 * and receives its data once the request succeeds, and onDestroy cancels the service's requests.
 */
package com.alvefen.phantom.ui.apps;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiReactAppService;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApps;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.alvefen.phantom.ui.BaseActivity;
import com.alvefen.phantom.ui.adapter.AppListAdapter;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

public class AppStoreActivity extends BaseActivity {
    private ApiReactAppService httpService;

    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private List<ReactApp> apps;
    private AppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);
        ActivityHelper.init(this);

        httpService = new ApiReactAppService(this);
        initViews();
        loadApps();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnErrorViewClickListener(errorClickListener);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_apps);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The adapter starts with null data, and loadApps supplies the list later through setData.
        adapter = new AppListAdapter(this, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes the adapter's current list, which no longer includes
                        // the filtered app.
                        AppDetailActivity.start(AppStoreActivity.this, adapter.getItem(position));
                    }
                }));
    }

    private void loadApps() {
        // A reply with success false and a request error both end in the error view, so a retry
        // tap covers both cases.
        loadingView.showLoading();
        httpService.getApps(new Action1<ApiReactApps>() {
            @Override
            public void call(ApiReactApps apps) {
                if (apps.success) {
                    loadingView.hide();

                    // The server's list is filtered in place and kept as apps.
                    AppStoreActivity.this.apps = apps.list;
                    Iterator<ReactApp> iterator
                            = AppStoreActivity.this.apps.iterator();

                    // app 18 is not listed in the store
                    while (iterator.hasNext()) {
                        // Removing through the iterator keeps the loop valid, whereas calling the
                        // list's own remove inside this loop would break the iteration.
                        if (iterator.next().id == 18) {
                            iterator.remove();
                        }
                    }

                    adapter.setData(AppStoreActivity.this.apps);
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

    private View.OnClickListener errorClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadApps();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending getApps calls so their callbacks do not update the views after
        // destruction.
        httpService.cancelAll();
    }
}
