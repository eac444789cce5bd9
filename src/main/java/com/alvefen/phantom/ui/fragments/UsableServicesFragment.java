/*
 * Shows, in a two-column grid, the apps the user can still add. loadUsableApps fetches every app,
 * then the user's own apps, and lists what remains after the installed ones are removed.
 * onViewCreated builds the service, the grid and its adapter before the first load, because the
 * load callbacks write into the adapter and the loading view. A failed or unsuccessful response at
 * either step shows the loading view's error state, and clicking that state runs the load again.
 * Afterwards a local broadcast receiver keeps the list current: an uninstall notice adds the app
 * back and an install notice removes it.
 */
package com.alvefen.phantom.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiReactAppService;
import com.alvefen.phantom.android.api.service.model.response.ApiReactApps;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.alvefen.phantom.ui.adapter.AppListAdapter;
import com.alvefen.phantom.ui.apps.AppDetailActivity;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

@Instrumented
public class UsableServicesFragment extends Fragment {
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    private ApiReactAppService appService;
    @BindView(R.id.recycler_apps)
    RecyclerView mRecyclerApps;
    private AppListAdapter adapter;
    /**
     * Taken from the all-apps response and filtered in place; the adapter receives this same list.
     */
    private List<ReactApp> usableApps;
    private BroadcastReceiver serviceReceiver;
    /**
     * Retry handler for the loading view's error state; it restarts the whole two-step load.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadUsableApps();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usable_services, container, false);
        // Binding has to happen here, before onViewCreated, where loadingView and mRecyclerApps
        // are first used.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before loadUsableApps, which calls it straight away, and before any retry click
        // can reach it.
        appService = new ApiReactAppService(getActivity());

        initRecyclerView();
        loadUsableApps();
        registerServiceReceiver();
    }

    private void initRecyclerView() {
        loadingView.setOnErrorViewClickListener(retryClickListener);

        mRecyclerApps.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Starts with no list; the grid stays empty until setApps runs after both requests
        // succeed.
        adapter = new AppListAdapter(getActivity(), null);
        mRecyclerApps.setAdapter(adapter);
        mRecyclerApps.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
          new RecyclerItemClickListener.OnItemClickListener() {
              @Override
              public void onItemClick(View view, int position) {
                  // Looks up the tapped item by its adapter position and opens its detail screen.
                  ReactApp item = adapter.getApp(position);
                  AppDetailActivity.start(getActivity(), item);
              }
          }));
    }

    private void loadUsableApps() {
        loadingView.showLoading();

        // The two requests run in sequence: getMyApps is only issued after getAllApps succeeds,
        // because the filtering needs both lists.
        appService.getAllApps(
          new Action1<ApiReactApps>() {
              @Override
              public void call(final ApiReactApps apps) {
                  if (apps.success) {
                      // Keeps the response's own list, so the removals below change it in place.
                      usableApps = apps.list;
                      appService.getMyApps(
                        new Action1<ApiReactApps>() {
                            @Override
                            public void call(ApiReactApps installedApps) {
                                if (installedApps.success) {
                                    // removeAll drops entries that are equal to an installed app;
                                    // the loop below also drops any entry whose id matches, so an
                                    // app counts as installed by id even where equals would not
                                    // match.
                                    usableApps.removeAll(installedApps.list);
                                    Iterator<ReactApp> iterator = usableApps.iterator();
                                    while (iterator.hasNext()) {
                                        ReactApp app = iterator.next();
                                        // An app with id 18 is left out whether or not it is
                                        // installed.
                                        if (app.id == 18) {
                                            iterator.remove();
                                            continue;
                                        }
                                        // Example: all apps with ids 3, 18 and 7 and one installed
                                        // app with id 7 leave only the app with id 3 in the grid.
                                        for (int i = 0; i < installedApps.list.size(); i++) {
                                            if (app.id == installedApps.list.get(i).id) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                    }
                                    // The loading view is hidden only when both responses succeed;
                                    // every other path ends in showError.
                                    loadingView.hide();
                                    adapter.setApps(usableApps);
                                } else {
                                    loadingView.showError();
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                loadingView.showError();
                            }
                        }
                      );
                  } else {
                      loadingView.showError();
                  }
              }
          },
          new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                  loadingView.showError();
              }
          }
        );
    }

    private void registerServiceReceiver() {
        // Unregisters an earlier receiver so that a rebuilt view does not leave two receivers
        // adding and removing the same app.
        if (serviceReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(serviceReceiver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MyServicesFragment_uninstall_service");
        intentFilter.addAction("AppDetailActivity_install_service");
        serviceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action carries the app under its own extra key, and an intent without that
                // app is ignored.
                if (intent.getAction().equals("MyServicesFragment_uninstall_service")) { //卸载服务
                    ReactApp app = intent.getParcelableExtra("extra_app");
                    if (app == null) {
                        return;
                    }
                    // An uninstalled app is usable again, so it goes back into the grid.
                    adapter.addApp(app);
                } else if (intent.getAction().equals(
                  "AppDetailActivity_install_service")) {//安装服务
                    ReactApp app =
                      intent.getParcelableExtra("extra_react_app");
                    if (app == null) {
                        return;
                    }
                    // An app that has just been installed is no longer offered here.
                    adapter.removeApp(app);
                }
            }
        };
        // Registered once per onViewCreated, replacing any earlier one, and removed in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(serviceReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration made in onViewCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(serviceReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the next three lifecycle overrides call super first and then pass the same
        // event to VdsAgent.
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
}
