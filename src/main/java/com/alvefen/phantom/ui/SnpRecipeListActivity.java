/*
 * Lists the recipes available for switches, and when a Snp is passed in, marks the one that Snp
 * currently uses. onCreate sets up the list and a blocking progress dialog, then POSTs a form
 * request. The response fills RecipeAdapter and, if a recipe id is marked, sets that mark. Each
 * row shows an icon, a title, a story and a badge visible only on the marked recipe. Tapping a row
 * opens RecipeActivity for that recipe.
 */
package com.alvefen.phantom.ui;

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
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.MarkedRecipes;
import com.alvefen.phantom.models.Snp;
import com.alvefen.phantom.models.recipes.Recipe;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.PicassoUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.Arrays;

public class SnpRecipeListActivity extends BaseActivity {

    /**
     * Private key, so start is the way to pass the Snp in.
     */
    private static final String EXTRA_SNP = "snp";
    private static final String API_GET_RECIPES_BY_DT = PhantomUtil.createApiUrl("/api/recipes/get_recipes_by_device_type");

    @BindView(R.id.root)
    CoordinatorLayout root;
    @BindView(R.id.recipes)
    RecyclerView recipesView;

    private RecipeAdapter recipeAdapter;

    private ProgressDialog loadingDlg;
    private JsonAdapter<MarkedRecipes> markedRecipesJsonAdapter;

    private Snp snp;

    public static void start(Context context, Snp snp) {
        Intent intent = new Intent(context, SnpRecipeListActivity.class);
        intent.putExtra(EXTRA_SNP, snp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snp_recipe_list);
        ButterKnife.bind(this);
        ViewUtil.enableActionBarBack(this);

        recipesView.setHasFixedSize(true);
        recipesView.setLayoutManager(new LinearLayoutManager(this));
        recipesView.setAdapter((recipeAdapter = new RecipeAdapter()));

        markedRecipesJsonAdapter = getMoshi().adapter(MarkedRecipes.class);

        loadingDlg = new ProgressDialog(this);
        loadingDlg.setIndeterminate(true);
        loadingDlg.setCancelable(false);
        loadingDlg.setMessage("读取中");
        loadingDlg.show();

        // Null when launched without the extra; the request then omits device_identifier and no
        // recipe is tied to a device.
        snp = getIntent().getParcelableExtra(EXTRA_SNP);
        getRecipesByDeviceType();
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    private void getRecipesByDeviceType() {
        final MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
        // Example body with a Snp: device_type=switches&device_identifier= followed by the Snp's
        // identifier.
        String data = "device_type=switches";
        if (snp != null) {
            data += "&device_identifier=" + snp.device_identifier;
        }
        RequestBody postData = RequestBody.create(contentType, data);

        getOkHttpClient().newCall(request("POST", API_GET_RECIPES_BY_DT, postData))
                .enqueue(new PhantomDefaultHttpCallback<MarkedRecipes>(this, markedRecipesJsonAdapter, getMainThreadHandler(), new PhantomDefaultHttpCallback.SuccessHandler<MarkedRecipes>() {
                    @Override
                    public void onSuccess(MarkedRecipes markedRecipes) {
                        // setData resets the mark to -1, so markRecipe has to follow it, not
                        // precede it.
                        recipeAdapter.setData(markedRecipes.recipes);
                        // -1 in the response means no recipe is marked, which matches the
                        // adapter's default.
                        if (markedRecipes.marked_recipe != -1)
                            recipeAdapter.markRecipe(markedRecipes.marked_recipe);
                    }
                }, new PhantomDefaultHttpCallback.FailureHandler() {
                    @Override
                    public void onFailed(Request request, int statusCode) {
                        Snackbar.make(root, "读取数据时遇到问题", Snackbar.LENGTH_SHORT).show();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDlg != null && loadingDlg.isShowing())
                            loadingDlg.dismiss();
                    }
                }));
    }

    private class RecipeAdapter extends RecyclerView.Adapter<RecipeViewHolder> {

        /**
         * -1 means no recipe is marked; rows compare their recipe id against this value when
         * bound.
         */
        private int markedRecipeId = -1;

        private ArrayList<Recipe> recipeList = new ArrayList<>();

        public RecipeAdapter() {
        }

        @Override
        public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe, parent, false);
            return new RecipeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecipeViewHolder recipeViewHolder, int position) {
            Recipe recipe = recipeList.get(position);
            recipeViewHolder.bindData(recipe, recipe.id == markedRecipeId);
        }

        @Override
        public int getItemCount() {
            return recipeList.size();
        }

        /**
         * A null array gives an empty list. The mark is cleared with each new data set.
         */
        public final void setData(Recipe[] recipes) {
            recipeList.clear();
            markedRecipeId = -1;
            if (recipes != null)
                recipeList.addAll(Arrays.asList(recipes));
            notifyDataSetChanged();
        }

        /**
         * Redraws only when the marked id actually changes.
         */
        public final void markRecipe(int recipeId) {
            if (markedRecipeId != recipeId) {
                markedRecipeId = recipeId;
                notifyDataSetChanged();
            }
        }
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

            // Set once per holder. The clicked recipe is read from the view tag that bindData
            // writes, so it stays correct when a recycled holder is rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recipe recipe = (Recipe) v.getTag(R.id.recipe_data);
                    if (recipe != null) {
                        RecipeActivity.startActivity(SnpRecipeListActivity.this, recipe);
                    }
                }
            });
        }

        public final void bindData(Recipe recipe, boolean isMarked) {
            // The tag carries the bound recipe to the click listener from the constructor.
            itemView.setTag(R.id.recipe_data, recipe);

            // The icon URL is transformed together with the target view before Picasso loads it.
            getPicasso()
                    .load(PicassoUtil.transformerRequestForQiniu(icon, recipe.icon_url))
                    .into(icon);
            title.setText(recipe.title);
            story.setText(recipe.story);
            if (isMarked) {
                mark(badges);
            } else {
                unmark(badges);
            }
        }

        /**
         * Creates the badge ImageView on first use, replacing any children if the first child is
         * not an ImageView, then makes it visible.
         */
        private void mark(ViewGroup parent) {
            if (parent.getChildCount() == 0 || !(parent.getChildAt(0) instanceof ImageView)) {
                parent.removeAllViews();
                ImageView img = new ImageView(parent.getContext());
                parent.addView(img);
            }
            ImageView img = (ImageView) parent.getChildAt(0);
            img.setVisibility(View.VISIBLE);
        }

        /**
         * INVISIBLE rather than GONE keeps the badge's space in the row layout.
         */
        private void unmark(ViewGroup parent) {
            if (parent.getChildCount() > 0) {
                ImageView img = (ImageView) parent.getChildAt(0);
                img.setVisibility(View.INVISIBLE);
            }
        }
    }
}
