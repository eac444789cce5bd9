/*
 * Shows the recipe attached to the current Snp as a one-row list and opens the recipe list screen
 * from the edit button. SnpConfigActivity delivers the Snp through snpChanged, which hands its
 * recipe to the adapter. The row is visible only when the Snp's mode is 5; otherwise a description
 * is shown. onResume reapplies the same visibility rule once the views exist.
 */
package com.alvefen.phantom.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.models.Snp;
import com.alvefen.phantom.models.recipes.Recipe;
import com.alvefen.phantom.ui.SnpConfigActivity;
import com.alvefen.phantom.ui.SnpRecipeListActivity;
import com.alvefen.phantom.utils.PicassoUtil;

public class SnpRecipeFragment extends BaseFragment implements SnpConfigActivity.SnpListener {

    @BindView(R.id.recipes) RecyclerView recipeView;
    @BindView(R.id.desc) TextView descView;
    private Unbinder unbinder;

    private Snp snp;
    private RecipeAdapter recipeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so a snpChanged call that comes before onCreate stores the Snp but does
        // not pass its recipe to an adapter.
        recipeAdapter = new RecipeAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_snp_recipe, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        recipeView.setHasFixedSize(true);
        recipeView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recipeView.setAdapter(recipeAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (snp != null) {
            // Mode 5 means recipes apply: the row is shown and the description hidden. INVISIBLE
            // keeps the space of both views in the layout.
            boolean isMyMode = snp.mode == 5;
            descView.setVisibility(isMyMode ? View.INVISIBLE : View.VISIBLE);
            recipeView.setVisibility(isMyMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    @Override
    public void snpChanged(Snp snp) {
        this.snp = snp;
        // The guards let this run before the adapter exists or while the views are unbound; a null
        // Snp is only stored.
        if (snp != null && recipeAdapter != null) {
            recipeAdapter.setRecipe(snp.recipe);
            if (descView != null && recipeView != null) {
                boolean isMyMode = snp.mode == 5;
                descView.setVisibility(isMyMode ? View.INVISIBLE : View.VISIBLE);
                recipeView.setVisibility(isMyMode ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @OnClick(R.id.edit)
    public final void onEditClick() {
        PhantomApp.getTrackManager().trackSNPEditWithButtonAction("SNPEditTypeWithRecipeRecommend"
                , getActivity().getTitle().toString());
        // Opens the recipe list with the Snp held here, which stays null until snpChanged has
        // delivered one.
        SnpRecipeListActivity.start(getActivity(), snp);
    }

    private class RecipeViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView story;
        private FrameLayout badges;

        public RecipeViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.recipe_icon);
            title = (TextView) itemView.findViewById(R.id.recipe_title);
            story = (TextView) itemView.findViewById(R.id.recipe_story);
            badges = (FrameLayout) itemView.findViewById(R.id.badge_layout);
        }

        protected void bindData(Recipe recipe) {
            // The icon URL is passed through PicassoUtil together with the target view, and
            // Picasso then loads the result into that view.
            getPicasso().load(PicassoUtil.transformerRequestForQiniu(icon, recipe.icon_url))
                        .into(icon);
            title.setText(recipe.title);
            story.setText(recipe.story);
        }
    }

    private class RecipeAdapter extends RecyclerView.Adapter<RecipeViewHolder> {

        private Recipe recipe;

        public RecipeAdapter() {
        }

        @Override
        public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe, parent, false);
            return new RecipeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecipeViewHolder holder, int position) {
            // Position is ignored because there is at most one row, and it always shows the same
            // recipe.
            holder.bindData(recipe);
        }

        @Override
        public int getItemCount() {
            // One row when a recipe is set, none otherwise.
            return recipe == null ? 0 : 1;
        }

        protected void setRecipe(Recipe recipe) {
            this.recipe = recipe;
            // Full refresh, so setting a null recipe removes the row.
            notifyDataSetChanged();
        }
    }
}
