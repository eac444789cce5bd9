/*
 * Shows the recipes returned for a device and badges the one the server marks as selected; tapping
 * a row opens that recipe. start() puts the Snp into the intent, and onCreate binds the views,
 * builds both adapters, shows a blocking progress dialog and calls loadRecipes. loadRecipes POSTs
 * a form body and hands the callback three pieces: the success handler fills RecipeAdapter and
 * then applies the marked id, the failure handler shows a snackbar, and the last Runnable
 * dismisses the dialog. RecipeViewHolder stores each bound Recipe as a view tag, so its click
 * listener opens whatever recipe the recycled row shows at that moment.
 */
package com.alvefen.phantom.ui.snp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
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

import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.util.ImageUtils;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.MarkedRecipes;
import com.alvefen.phantom.models.Snp;
import com.alvefen.phantom.models.recipes.Recipe;
import com.alvefen.phantom.ui.BaseActivity;
import com.alvefen.phantom.ui.RecipeActivity;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.Arrays;

public class SnpRecipeListActivity extends BaseActivity {
    /**
     * Built once when the class loads and shared by every instance.
     */
    private static final String RECIPE_LIST_URL = PhantomUtil.createApiUrl("/api/recipes/get_recipes_by_device_type");

    @BindView(R.id.root)
    CoordinatorLayout root;

    @BindView(R.id.recipes)
    RecyclerView recipesView;

    private RecipeAdapter recipeAdapter;
    private JsonAdapter<MarkedRecipes> recipesAdapter;
    private ProgressDialog progressDialog;

    private Snp snp;

    /**
     * The "snp" key must match the one read back in onCreate.
     */
    public static void start(Context context, Snp snp) {
        Intent intent = new Intent(context, SnpRecipeListActivity.class);
        intent.putExtra("snp", snp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snp_recipe_list);
        ButterKnife.bind(this);
        ActivityUtils.setupActionBar(this);

        recipesView.setHasFixedSize(true);
        recipesView.setLayoutManager(new LinearLayoutManager(this));
        // The field is assigned inline because the success handler in loadRecipes writes to it, so
        // it must exist before the request is sent.
        recipesView.setAdapter(recipeAdapter = new RecipeAdapter());
        // Moshi adapter that parses the response into MarkedRecipes; it has to be created before
        // loadRecipes passes it to the callback.
        recipesAdapter = getMoshi().adapter(MarkedRecipes.class);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        // The user cannot dismiss the dialog, so only the Runnable passed to the HTTP callback
        // takes it down.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("读取中");
        progressDialog.show();

        // The extra can be absent, leaving snp null; loadRecipes then sends the body without an
        // identifier.
        snp = getIntent().getParcelableExtra("snp");
        loadRecipes();
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    private void loadRecipes() {
        // With a Snp whose device_identifier is "abc" the body is
        // "device_type=switches&device_identifier=abc"; with a null snp it is just
        // "device_type=switches".
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), snp != null ? "device_type=switches&device_identifier=" + snp.device_identifier : "device_type=switches");
        getOkHttpClient().newCall(request("POST", RECIPE_LIST_URL, requestBody))
                .enqueue(new PhantomDefaultHttpCallback<>(this, recipesAdapter, getMainThreadHandler(), new PhantomDefaultHttpCallback.SuccessHandler<MarkedRecipes>() {
                    @Override
                    public void onSuccess(MarkedRecipes markedRecipes) {
                        handleRecipes(markedRecipes);
                    }

                    // Order matters: setRecipes resets the selection to -1, so the marked id has
                    // to be applied after it. A marked_recipe of -1 means no recipe is marked, and
                    // the selection is left cleared.
                    private void handleRecipes(MarkedRecipes data) {
                        recipeAdapter.setRecipes(data.recipes);
                        if (data.marked_recipe != -1) {
                            recipeAdapter.setSelectedId(data.marked_recipe);
                        }
                    }
                }, new PhantomDefaultHttpCallback.FailureHandler() {
                    @Override
                    public void onFailed(Request request, int statusCode) {
                        // The snackbar is anchored to the bound CoordinatorLayout.
                        Snackbar.make(root, "读取数据时遇到问题", Snackbar.LENGTH_SHORT).show();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // The checks let the call do nothing when the dialog is missing or already
                        // closed.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }));
    }

    /**
     * Keeps its own list of recipes and the id of the badged one, and redraws everything on any
     * change.
     */
    private class RecipeAdapter extends RecyclerView.Adapter<RecipeViewHolder> {

        private ArrayList<Recipe> recipes = new ArrayList<>();

        /**
         * -1 means no selection; onBindViewHolder compares it with each recipe.id.
         */
        private int selectedId = -1;

        @Override
        public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe, parent, false);
            return new RecipeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecipeViewHolder holder, int position) {
            Recipe recipe = recipes.get(position);
            // A row shows the badge only when its recipe id equals selectedId, so at most the rows
            // with that id are badged.
            holder.bind(recipe, recipe.id == selectedId);
        }

        @Override
        public int getItemCount() {
            return recipes.size();
        }

        /**
         * Replaces the list and clears the selection. A null array leaves an empty list. Example:
         * three recipes come back, so getItemCount returns 3 and every row is rebound.
         */
        private void setRecipes(Recipe[] recipes) {
            this.recipes.clear();
            this.selectedId = -1;

            if (recipes != null) {
                this.recipes.addAll(Arrays.asList(recipes));
            }
            notifyDataSetChanged();
        }

        /**
         * Redraws only on a real change: setSelectedId(5) twice redraws once, and the second call
         * does nothing.
         */
        private void setSelectedId(int recipeId) {
            if (selectedId != recipeId) {
                this.selectedId = recipeId;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up the row's views once and reuses them for each recipe bound into this holder.
     */
    private class RecipeViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView story;
        private FrameLayout badgeLayout;

        public RecipeViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.recipe_icon);
            title = (TextView) itemView.findViewById(R.id.recipe_title);
            story = (TextView) itemView.findViewById(R.id.recipe_story);
            badgeLayout = (FrameLayout) itemView.findViewById(R.id.badge_layout);
            // Installed once per holder; it reads the recipe from the tag set in bind, so recycled
            // rows open the current recipe, and it does nothing while no recipe is tagged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recipe recipe = (Recipe) v.getTag(R.id.recipe_data);
                    if (recipe != null) {
                        RecipeActivity.start(SnpRecipeListActivity.this, recipe);
                    }
                }
            });
        }

        private void bind(Recipe recipe, boolean selected) {
            // The click listener reads this tag.
            itemView.setTag(R.id.recipe_data, recipe);
            getPicasso().load(ImageUtils.buildImageUrl(icon, recipe.icon_url)).into(icon);
            title.setText(recipe.title);
            story.setText(recipe.story);
            if (selected) {
                showBadge(badgeLayout);
            } else {
                hideBadge(badgeLayout);
            }
        }

        /**
         * Makes sure the container's first child is an ImageView: if the container is empty, or
         * its first child is some other view, all children are removed and a new ImageView is
         * added. That child is then made visible.
         */
        private void showBadge(ViewGroup container) {
            if (container.getChildCount() == 0 || !(container.getChildAt(0) instanceof ImageView)) {
                container.removeAllViews();
                container.addView(new ImageView(container.getContext()));
            }
            ImageView imageView = (ImageView) container.getChildAt(0);
            imageView.setVisibility(View.VISIBLE);
        }

        /**
         * INVISIBLE keeps the badge's space in the layout. An empty container is left alone;
         * otherwise the first child is cast to ImageView, which is the child showBadge leaves
         * there.
         */
        private void hideBadge(ViewGroup container) {
            if (container.getChildCount() > 0) {
                ImageView imageView = (ImageView) container.getChildAt(0);
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
