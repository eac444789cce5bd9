/*
 * Shows one scene list, linkage or execute, in a reorderable RecyclerView and keeps the order in
 * step with the server. newInstance passes the list and mode as arguments, and onCreate reads them
 * and snapshots the list into savedScenes. Each drag move calls onMove, which sends the new id
 * order to ApiService.sortScenarios. On success that order becomes the new snapshot; a failed
 * response or an error puts the snapshot back through restoreOrder. A tap on an item opens
 * AddSceneActivity, whose result either removes or replaces the matching scene in both the live
 * list and the snapshot.
 */
package com.alvefen.phantom.ui.scenario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class EditScenarioFragment extends Fragment implements ScenarioDragAdapter.CallBack
{
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ScenarioDragAdapter adapter;
    // 0: linkage, otherwise execute
    private int mode;
    private ArrayList<Scene> scenes;
    // Last order the server accepted, shown again when a reorder is not accepted.
    private ArrayList<Scene> savedScenes;
    private ApiService service;

    /**
     * The mode and list travel in the argument bundle so that onCreate can read them back.
     */
    public static EditScenarioFragment newInstance(int mode, ArrayList<Scene> scenes)
    {
        EditScenarioFragment fragment = new EditScenarioFragment();
        Bundle args = new Bundle();
        args.putInt("extra_mode", mode);
        args.putParcelableArrayList("extra_scenes", scenes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        scenes = getArguments().getParcelableArrayList("extra_scenes");
        mode = getArguments().getInt("extra_mode");
        // The snapshot is a separate list, so reordering scenes does not change the order that
        // restoreOrder falls back to.
        savedScenes = scenes == null ? null : new ArrayList<>(scenes);
        service = new ApiService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_edit_scenario, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    private void setupRecyclerView()
    {
        // The adapter works on the scenes list itself; onMove, restoreOrder and onActivityResult
        // read and change that same list.
        adapter = new ScenarioDragAdapter(scenes, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.attachDragHelper(recyclerView);
    }

    @Override
    public void onDestroy()
    {
        Log.i("EditScenarioFragment", "onDestroy" + getId());
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position)
    {
        Intent intent = new Intent(getActivity(), AddSceneActivity.class);
        intent.putExtra("extra_mode", mode);
        intent.putExtra("extra_scene", scenes.get(position));
        // The position indexes scenes directly, and the result comes back to onActivityResult with
        // request code 0.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onMove()
    {
        // Ids are sent as strings in the current list order. For example, scenes with ids 7, 3, 9
        // after a drag send ["7", "3", "9"].
        List<String> newSceneIds = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            newSceneIds.add(String.valueOf(scenes.get(i).id));
        }
        // The order as sent is copied, so a later drag made before this response arrives does not
        // change what success records as accepted.
        final ArrayList<Scene> sentOrder = new ArrayList<>(scenes);
        service.sortScenarios(mode == 0 ? "linkage" : "execute", newSceneIds, new Action1<ScenarioResponse>() {
            @Override
            public void call(ScenarioResponse scenarioResponse) {
                if (scenarioResponse.success) {
                    savedScenes = sentOrder;
                } else {
                    restoreOrder();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                restoreOrder();
            }
        });
    }

    private void restoreOrder()
    {
        // restoreOrder refills the list instance the adapter holds, then redraws everything,
        // because the order may differ at any position.
        scenes.clear();
        scenes.addAll(savedScenes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the returned scene is matched by id against every entry.
        if (resultCode == Activity.RESULT_OK)
        {
            // The extra key depends on the mode, so it matches the list this fragment shows.
            Scene scene = data.getParcelableExtra(mode == 0 ? "extra_scene_linkage" : "extra_scene_execute");
            boolean isDelete = data.getBooleanExtra("extra_action_delete", false);
            for (int i = 0; i < scenes.size(); i++)
            {
                if (scene.id == scenes.get(i).id)
                {
                    if (isDelete)
                    {
                        // The snapshot is updated as well, so a later rolled-back reorder does not
                        // bring the deleted scene back.
                        savedScenes.remove(scenes.get(i));
                        scenes.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                    else
                    {
                        // savedScenes is updated first because after the next call scenes.get(i)
                        // already returns the new scene. replaceAll swaps every element equal to
                        // the old one.
                        Collections.replaceAll(savedScenes, scenes.get(i), scene);
                        Collections.replaceAll(scenes, scenes.get(i), scene);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Returns the live list field itself; EditScenarioActivity reads it when finishing.
     */
    public ArrayList<Scene> getScenes()
    {
        return scenes;
    }

    public boolean isLinkageMode()
    {
        // Mode 0 is linkage and any other value counts as execute, matching the "linkage" or
        // "execute" name that onMove sends.
        return mode == 0;
    }
}
