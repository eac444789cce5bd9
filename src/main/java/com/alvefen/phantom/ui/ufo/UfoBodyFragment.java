/*
 * Lists a UFO's recent logs. newInstance packs the id, name and logs into the arguments; onCreate
 * unpacks them, runs convertActives on each log and builds the adapter. onCreateView inflates a
 * layout whose root is the RecyclerView itself, and onViewCreated attaches the adapter created
 * earlier. It also adds a click listener for which the row after the last log opens the full log
 * screen.
 */
package com.alvefen.phantom.ui.ufo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.UfoRecentLog;
import com.alvefen.mvp.ui.ufo.log.UfoRecentLogAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class UfoBodyFragment extends BaseFragment {
    private RecyclerView recyclerView;

    private long ufoId;
    private String ufoName;
    private UfoRecentLogAdapter adapter;

    /**
     * These keys must match the ones read in onCreate.
     */
    public static UfoBodyFragment newInstance(long ufoId, String ufoName, ArrayList<UfoRecentLog> recentLogs) {
        UfoBodyFragment fragment = new UfoBodyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_ufo_id", ufoId);
        bundle.putString("extra_ufo_name", ufoName);
        bundle.putParcelableArrayList("extra_recent_logs", recentLogs);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ufoId = getArguments().getLong("extra_ufo_id");
        ufoName = getArguments().getString("extra_ufo_name");
        ArrayList<UfoRecentLog> recentLogs = getArguments().getParcelableArrayList("extra_recent_logs");
        // Logs are converted once, before the adapter ever shows them; a null list from the
        // arguments would fail here.
        convertLogs(recentLogs);
        adapter = new UfoRecentLogAdapter(getContext(), recentLogs);
    }

    private void convertLogs(List<UfoRecentLog> logs) {
        for (UfoRecentLog log : logs) {
            log.convertActives();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ufo_body, container, false);
        // The cast holds only while the root of fragment_ufo_body is a RecyclerView.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter already exists because onCreate runs before onViewCreated.
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // The row after the last log opens the full log list
                if (position == adapter.getLogs().size()) {
                    UfoLogActivity.start(getContext(), ufoId, ufoName);
                }
            }
        }));
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }
}
