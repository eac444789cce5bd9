/*
 * Lists the apps installed on one pixel-pro device inside a host activity that must implement
 * PProFragExchangeImp, whose ApiService it uses for every request. The first list comes from the
 * fragment arguments. The options menu opens PProAppActivity in recommend mode (request 1) or edit
 * mode (request 2). onActivityResult takes the returned list, updates the adapter, the description
 * and the menu, and sends a local broadcast with it. The same broadcast follows a successful
 * reload started from the error view's retry. Tapping an item fetches an auth code and opens that
 * app's configured URL in a web view.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.model.response.ApiPProAppsById;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.ui.adapter.PProAppAdapter;
import com.alvefen.phantom.ui.base.BaseWebViewActivity;
import com.alvefen.phantom.ui.fragments.BaseFragment;

import java.util.ArrayList;

import rx.functions.Action1;

public class PProAppFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PProAppAdapter adapter;
    private AlertDialog editDialog;
    private LoadingView loadingView;
    private TextView describeView;
    private long pixelProId;
    private PProFragExchangeImp exchange;

    /**
     * Argument keys here must match the ones read in onCreate; pixelProId defaults to 0 when it is
     * missing.
     */
    public static PProAppFragment newInstance(ArrayList<PixelPro.App> apps, long pixelProId) {
        PProAppFragment fragment = new PProAppFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_ppro_id", pixelProId);
        bundle.putParcelableArrayList("extra_pixel_apps", apps);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pixelProId = getArguments().getLong("extra_ppro_id", 0);
        ArrayList<PixelPro.App> apps = getArguments().getParcelableArrayList("extra_pixel_apps");
        // Mode 0 matches neither of PProAppActivity's modes, so the adapter is built without the
        // recommend or edit behaviour.
        adapter = new PProAppAdapter(getContext(), apps, 0);
        // Needed so that onCreateOptionsMenu is called and the add and edit items appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppro_app, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        describeView = (TextView) view.findViewById(R.id.tv_ppro_app_describe);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setOnErrorViewClickListener(retryListener);
        return view;
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadApps(pixelProId);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With no apps at creation the description is shown and the list is hidden until apps
        // arrive.
        if (isAdapterEmpty()) {
            describeView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    private void loadApps(long pixelProId) {
        loadingView.showLoading();
        // The request runs on the host's shared service, so the host must still be attached when
        // this is called.
        exchange.getHttpService().getProAppsById(pixelProId, new Action1<ApiPProAppsById>() {
            @Override
            public void call(ApiPProAppsById res) {
                if (res.isSuccess()) {
                    loadingView.hide();
                    adapter.setAppList(res.pixel_apps);
                    recyclerView.setVisibility(View.VISIBLE);
                    // On success the list becomes visible again, in case onViewCreated hid it, and
                    // the new list is broadcast to the host.
                    broadcastAppsUpdate((ArrayList<PixelPro.App>) res.pixel_apps);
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
     * Local broadcast carrying the list under the extra "app"; receivers must register for the
     * action "PixelProActivity_action_update_app" to get it.
     */
    void broadcastAppsUpdate(ArrayList<PixelPro.App> data) {
        Intent intent = new Intent();
        intent.setAction("PixelProActivity_action_update_app");
        intent.putParcelableArrayListExtra("app", data);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdapterEmpty()) {
                PProAppActivity.startRecommendApps(PProAppFragment.this, pixelProId,
                        (ArrayList<PixelPro.App>) adapter.getApps(), 1);
            } else {
                editDialog.show();
            }
        }
    };

    private View.OnClickListener editDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            editDialog.dismiss();
            int id = view.getId();
            if (id == R.id.btn_edit_app) {
                PProAppActivity.startEditApps(PProAppFragment.this, pixelProId,
                        (ArrayList<PixelPro.App>) adapter.getApps(), 2);
            } else if (id == R.id.btn_install_app) {
                PProAppActivity.startRecommendApps(PProAppFragment.this, pixelProId,
                        (ArrayList<PixelPro.App>) adapter.getApps(), 1);
            }
        }
    };

    private boolean isAdapterEmpty() {
        // A zero or negative item count counts as empty; this decides whether the description is
        // shown.
        return (adapter.getItemCount() <= 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recommend (1) and edit (2) results are handled the same way; both carry the list under
        // PProAppActivity's result key.
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode == getActivity().RESULT_OK) {
                    ArrayList<PixelPro.App> installedApps = data.getParcelableArrayListExtra(
                            "result_extra_apps");
                    // Empty list: the description shows. Non-empty list: the description goes
                    // invisible and the list shows. Null: visibility stays as it was.
                    if (installedApps != null && installedApps.size() == 0) {
                        describeView.setVisibility(View.VISIBLE);
                    } else if (installedApps != null && installedApps.size() > 0){
                        describeView.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.setAppList(installedApps);
                    // Invalidating the menu re-runs onCreateOptionsMenu, so the edit item follows
                    // the new item count.
                    getActivity().invalidateOptionsMenu();
                    broadcastAppsUpdate(installedApps);
                }
                break;
        }
    }

    private PProAppAdapter.OnItemClickListener itemClickListener = new PProAppAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, final int position) {
            ProAppUtil.requestAuthCode(exchange.getHttpService(), getContext(), new ProAppUtil.OnGetCodeListener() {
                @Override
                public void code(String code) {
                    BaseWebViewActivity.startWithUrl(getContext(), ProAppUtil.buildCodeUrl(adapter.getApp(position).url_config, code, pixelProId));
                }
            });
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host is cast at attach time, so a host that does not implement the interface
            // fails at once with a clear message.
            exchange = (PProFragExchangeImp) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PProFragExchangeImp");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        exchange = null;
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs after onDetach only if the view outlives attachment; here exchange is still
        // set, because views are destroyed before detach.
        exchange.getHttpService().cancelRequests();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_add:
                PProAppActivity.startRecommendApps(PProAppFragment.this, pixelProId,
                        (ArrayList<PixelPro.App>) adapter.getApps(), 1);
                break;
            case R.id.menu_item_edit:
                PProAppActivity.startEditApps(PProAppFragment.this, pixelProId,
                        (ArrayList<PixelPro.App>) adapter.getApps(), 2);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The edit item shows only when at least one app is listed, for example hidden at 0 items
        // and shown at 1.
        inflater.inflate(R.menu.menu_ppro_operate, menu);
        MenuItem item = menu.findItem(R.id.menu_item_edit);
        if (adapter.getItemCount() > 0) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
    }
}
