/*
 * Shows a list of scenes fetched from the server, lets the user tick up to a set number of them,
 * and hands the ticked list back to the caller. start packs the current selection and the cap into
 * the launch intent, and onCreate reads both back. onCreate then sets up the list and calls
 * loadScenes, whose success callback replaces scenes and refreshes the adapter. Rows are marked
 * and toggled by comparing scene ids against selectedScenes, which is the list that clicks change
 * and that save returns with RESULT_OK.
 */
package com.alvefen.phantom.ui.scenario;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SceneSelectActivity extends AppCompatActivity {

    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * These are the rows the adapter shows. The list starts empty, so the list stays blank until
     * the fetch succeeds, and then the whole list is swapped for the server's list.
     */
    private List<Scene> scenes;
    private SceneAdapter adapter;

    /**
     * Holds the scenes picked so far. It is seeded from the caller's intent and edited in place by
     * row clicks, and entries are matched by id rather than by reference.
     */
    private ArrayList<Scene> selectedScenes;
    private ApiService scenarioService;
    /**
     * Caps the size of selectedScenes. It defaults to 0 when the extra is absent, and then no new
     * scene can be ticked.
     */
    private int selectMax;

    /**
     * Launches the picker so the result reaches the fragment's onActivityResult under requestCode.
     * A null list is sent as an empty one, so the activity always gets a list it can add to.
     */
    public static void start(Fragment fragment, int requestCode, ArrayList<Scene> scenes, int max) {
        Intent intent = new Intent(fragment.getActivity(), SceneSelectActivity.class);
        intent.putParcelableArrayListExtra("extra_scene", scenes != null ? scenes : new ArrayList<Scene>());
        intent.putExtra("extra_select_max", max);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        setContentView(R.layout.activity_scene_select);
        ButterKnife.bind(this);
        phantomBar.setBackFinish(this);

        scenarioService = new ApiService(this);
        scenes = new ArrayList<>();
        adapter = new SceneAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .size(3).colorResId(R.color.page_bg_gray).build()
        );

        // These keys must match the ones start writes, and save writes the result back under the
        // same scene key.
        selectedScenes = getIntent().getParcelableArrayListExtra("extra_scene");
        selectMax = getIntent().getIntExtra("extra_select_max", 0);

        loadScenes();
    }

    /**
     * A failed response and a thrown error are both handled the same way: a toast is shown and the
     * current list is left unchanged.
     */
    private void loadScenes() {
        scenarioService.fetchScenarios(new Action1<ScenarioResponse>() {
            @Override
            public void call(ScenarioResponse response) {
                if (response.success) {
                    scenes = response.execute_list;
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(SceneSelectActivity.this, "情景数据获取失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(SceneSelectActivity.this, "情景数据获取失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns selectedScenes under the key start used, so the caller reads it back with that key.
     * The list is returned even if nothing changed.
     */
    public void save(View v) {
        Intent i = new Intent();
        i.putExtra("extra_scene", selectedScenes);
        setResult(RESULT_OK, i);
        finish();
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        Button selectButton;

        public SceneViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            selectButton = (Button) itemView.findViewById(R.id.select);
        }
    }

    private class SceneAdapter extends RecyclerView.Adapter<SceneViewHolder>
            implements View.OnClickListener {

        @Override
        public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SceneViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_scene, parent, false));
        }

        @Override
        public void onBindViewHolder(SceneViewHolder holder, int position) {
            holder.nameView.setText(scenes.get(position).name);
            holder.itemView.setOnClickListener(this);
            // Holders are reused, so the mark is cleared here and the id scan below sets it again.
            // Without this, a recycled row would keep the previous scene's mark.
            holder.selectButton.setSelected(false);
            // The adapter position is stored as the tag so that the shared click listener can tell
            // which scene was tapped.
            holder.itemView.setTag(position);
            for (int i = 0; i < selectedScenes.size(); i++) {
                if (selectedScenes.get(i).id == scenes.get(position).id) {
                    holder.selectButton.setSelected(true);
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return scenes == null ? 0 : scenes.size();
        }

        @Override
        public void onClick(View v) {
            // Here v is the whole row, and the button's selected state records whether this scene
            // is currently picked.
            View button = v.findViewById(R.id.select);
            // Selecting is blocked once the maximum is reached; deselecting is always allowed
            if (!button.isSelected() && selectedScenes.size() >= selectMax) {
                return;
            }

            // The state is toggled first, and the new state then decides whether to add or remove.
            // For example, with selectMax 2 and two scenes picked, tapping an unmarked row returns
            // above and nothing changes, while tapping a marked row removes that scene.
            button.setSelected(!button.isSelected());
            int position = (int) v.getTag();
            if (!button.isSelected()) {
                // Removal matches by id, so entries that came from the caller are found too. Only
                // the first match is removed.
                for (int i = 0; i < selectedScenes.size(); i++) {
                    if (selectedScenes.get(i).id == scenes.get(position).id) {
                        selectedScenes.remove(i);
                        break;
                    }
                }
            } else {
                selectedScenes.add(scenes.get(position));
            }
        }

    }
}
