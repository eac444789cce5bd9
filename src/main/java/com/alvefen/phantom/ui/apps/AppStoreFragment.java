/*
 * Shows a list of apps supplied by its creator in a two-column grid and does no loading of its
 * own; tapping an item opens AppDetailActivity. The list arrives as a parcelable ArrayList under
 * extra_app_list. The adapter is built once in onCreate and attached to each new RecyclerView in
 * onViewCreated.
 */
package com.alvefen.phantom.ui.apps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.alvefen.phantom.ui.adapter.AppListAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;

public class AppStoreFragment extends BaseFragment {
    @Override
    protected Object httpTag() {
        return this;
    }

    private RecyclerView recyclerView;
    private AppListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created, and a missing key hands a null
        // list to the adapter.
        final ArrayList<ReactApp> apps = getArguments().getParcelableArrayList("extra_app_list");
        // Because the adapter is built in onCreate, it outlives a recreated view, and the same
        // data is shown again when the view returns.
        adapter = new AppListAdapter(getContext(), apps);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_app_store, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_apps);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position maps to an item in the list given when the fragment was
                        // created, and the detail screen reads that app back from the extra that
                        // start sets.
                        AppDetailActivity.start(getContext(), adapter.getItem(position));
                    }
                }));
    }
}
