/*
 * onCreate reads the pattern list from the fragment arguments and builds the adapter, onCreateView
 * finds the three views, and onViewCreated, once those views exist, chooses between the list and
 * the description and wires the clicks. Create the fragment through newInstance, because onCreate
 * reads the arguments without a null check, and a missing list would fail on its first size call.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.SecurityPattern;
import com.alvefen.mvp.ui.defense.setting.DefenseSettingActivity;
import com.alvefen.phantom.ui.adapter.ProtectionAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists security patterns passed as arguments. An empty list shows the description text instead of
 * the list. Tapping any row, or the skip button, opens the defence settings (leave-home page first).
 */
public class ProtectionFragment extends BaseFragment {

    private RecyclerView patternList;
    private Button skipButton;
    private TextView describeText;
    private List<SecurityPattern> patterns;
    private ProtectionAdapter patternAdapter;

    /**
     * Keeping the list in the arguments bundle lets Android restore it when it recreates the
     * fragment.
     */
    public static ProtectionFragment newInstance(ArrayList<SecurityPattern> patterns) {
        ProtectionFragment fragment = new ProtectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_patterns", patterns);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patterns = getArguments().getParcelableArrayList("extra_patterns");
        // The adapter is built once per fragment instance, before any view exists, and is attached
        // only when the list is non-empty.
        patternAdapter = new ProtectionAdapter(getContext(), patterns);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_door_protection_list, container, false);
        patternList = (RecyclerView) view.findViewById(R.id.recycler_patterns);
        patternList.setLayoutManager(new LinearLayoutManager(patternList.getContext()));

        skipButton = (Button) view.findViewById(R.id.btn_skip_security);
        describeText = (TextView) view.findViewById(R.id.tv_door_protection_describe);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // An empty list gets no adapter and no row listener; only the description shows.
        if (patterns.size() <= 0) {
            describeText.setVisibility(View.VISIBLE);
            patternList.setVisibility(View.GONE);
        } else {
            patternList.setAdapter(patternAdapter);
            // The position is ignored, so every row opens the same screen.
            patternList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            openSecurityProtection();
                        }
                    }));
        }
        skipButton.setOnClickListener(skipClickListener);
    }

    /**
     * Field initializers run at construction, so this listener exists before onViewCreated
     * attaches it.
     */
    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Because of the id check, the listener acts only when it is attached to the skip
            // button.
            if (id == R.id.btn_skip_security) {
                openSecurityProtection();
            }
        }
    };

    private void openSecurityProtection() {
        startActivity(new Intent(getActivity(), DefenseSettingActivity.class));
    }
}
