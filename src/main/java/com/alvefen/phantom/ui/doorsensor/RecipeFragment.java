/*
 * Lists recipes passed in the fragment arguments, or a description when there are none, and offers
 * a skip button. onCreate reads the list and builds the adapter, onCreateView finds the views, and
 * onViewCreated chooses what to show and wires the clicks. A row tap opens FavoriteRecipeActivity.
 * Skip opens MainActivity and then finishes the host activity.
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
import com.alvefen.phantom.models.newmodels.DoorRecipe;
import com.alvefen.phantom.ui.FavoriteRecipeActivity;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.ui.adapter.RecipeAdapter;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecipeFragment extends BaseFragment {

    private RecyclerView recipeList;
    private Button skipButton;
    private TextView describeText;
    private List<DoorRecipe> recipes;
    private RecipeAdapter recipeAdapter;

    /**
     * The list travels in the arguments bundle, which Android keeps when it recreates the
     * fragment; creating the fragment any other way leaves getArguments null in onCreate.
     */
    public static RecipeFragment newInstance(ArrayList<DoorRecipe> recipes) {
        RecipeFragment fragment = new RecipeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_recipes", recipes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recipes = getArguments().getParcelableArrayList("extra_recipes");
        recipeAdapter = new RecipeAdapter(getContext(), recipes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_door_recipe, container, false);
        recipeList = (RecyclerView) view.findViewById(R.id.recycler_recipes);
        recipeList.setLayoutManager(new LinearLayoutManager(recipeList.getContext()));

        skipButton = (Button) view.findViewById(R.id.btn_skip_recipe);
        describeText = (TextView) view.findViewById(R.id.tv_door_recipe_describe);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // An empty list gets no adapter and no row listener; only the description shows.
        if (recipes.size() <= 0) {
            describeText.setVisibility(View.VISIBLE);
            recipeList.setVisibility(View.GONE);
        } else {
            recipeList.setAdapter(recipeAdapter);
            recipeList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Every row opens the same screen, whatever its position.
                            startActivity(new Intent(getActivity(), FavoriteRecipeActivity.class));
                        }
                    }));
        }
        skipButton.setOnClickListener(skipClickListener);
    }

    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_skip_recipe) {
                // Main is opened first and then the host activity is finished, so the whole host
                // screen closes, not just this fragment.
                openMain();
                getActivity().finish();
            }
        }
    };

    private void openMain() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // MainActivity receives 2 under the key tab_index.
        intent.putExtra("tab_index", 2);
        startActivity(intent);
    }

    @Override
    protected Object httpTag() {
        // Each call returns a new Object, so no two calls give equal tags.
        return new Object();
    }
}
