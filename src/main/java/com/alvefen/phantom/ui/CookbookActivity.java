/*
 * Shows one cookbook's recipes in a swipe-to-refresh list. The Cookbook arrives as a parcelable
 * extra and is drawn at once, then the screen reloads it from the server by id, both on launch and
 * on each swipe. A successful reply replaces the title and the list. A failure shows a toast, and
 * in both cases the spinner is switched off. Tapping a row opens RecipeActivity with the recipe
 * stored on that row's view.
 */
package com.alvefen.phantom.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.discover.Cookbook;
import com.alvefen.phantom.models.recipes.Recipe;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.PicassoUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.Request;

public class CookbookActivity extends BaseActivity {

    private static final String EXTRA_COOKBOOK_DATA = "cookbookData";
    /**
     * A format template; with id 42 the path part becomes /api/discover/cookbooks/42.
     */
    private static final String API_GET_COOKBOOK = PhantomUtil.createApiUrl("/api/discover/cookbooks/%d");
    @BindView(R.id.cookbook_refresher)
    SwipeRefreshLayout cookbookRefresher;
    @BindView(R.id.recipes_view)
    RecyclerView recipesView;
    private long cookbookId;
    private JsonAdapter<Cookbook> cookbookJsonAdapter;
    private RecipeAdapter recipeAdapter;

    /**
     * Records the tracking event with the cookbook title before launching. The cookbook travels as
     * a parcelable extra under EXTRA_COOKBOOK_DATA.
     */
    public static void startActivity(Context context, Cookbook cookbook) {
        ////add some track
        PhantomApp.getTrackManager().trackSelectThemeReicpeList(cookbook.title);
        Intent intent = new Intent(context, CookbookActivity.class);
        intent.putExtra(EXTRA_COOKBOOK_DATA, cookbook);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Cookbook cookbook =  getIntent().getParcelableExtra(EXTRA_COOKBOOK_DATA);

        // With no cookbook the screen finishes before setContentView, so the views are never bound
        // and no request is sent.
        if (cookbook == null) {
            Toast.makeText(this, "分类数据无效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_cookbook_detail);
        ButterKnife.bind(this);
        ViewUtil.enableActionBarBack(this);
        // The listener reads the cookbookId field when the swipe happens, so it reloads whichever
        // cookbook was set last.
        cookbookRefresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCookbook(cookbookId);
            }
        });

        recipesView.setHasFixedSize(true);
        recipesView.setLayoutManager(new LinearLayoutManager(this));
        recipesView.setAdapter(recipeAdapter = new RecipeAdapter(this));

        cookbookJsonAdapter = getMoshi().adapter(Cookbook.class);
        // Must come after the adapter is created, since setCookbook hands the recipes to
        // recipeAdapter.
        setCookbook(cookbook);

        // Posted to the view's queue, so the spinner is turned on and the first reload starts
        // after onCreate returns.
        cookbookRefresher.post(new Runnable() {
            @Override
            public void run() {
                cookbookRefresher.setRefreshing(true);
                getCookbook(cookbookId);
            }
        });
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    /**
     * Sets the id used by later reloads, the title and the list together. Null recipes show as an
     * empty list.
     */
    private void setCookbook(Cookbook cookbook) {
        this.cookbookId = cookbook.id;
        setTitle(cookbook.title);
        recipeAdapter.setRecipeData(cookbook.recipes);
    }

    private void getCookbook(long cookbookId) {
        // Goes through the three-argument request(), so the call carries BaseActivity's tag and is
        // cancelled when the activity is destroyed.
        getOkHttpClient().newCall(request("GET", String.format(API_GET_COOKBOOK, cookbookId), null))
            .enqueue(new PhantomDefaultHttpCallback<>(this, cookbookJsonAdapter, getMainThreadHandler(),
                new PhantomDefaultHttpCallback.SuccessHandler<Cookbook>() {
                    @Override
                    public void onSuccess(Cookbook cookbook) {
                        setCookbook(cookbook);
                    }
                },
                new PhantomDefaultHttpCallback.FailureHandler() {
                    @Override
                    public void onFailed(Request request, int errorCode) {
                        Toast.makeText(CookbookActivity.this, "获取分类时遇到问题", Toast.LENGTH_SHORT).show();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (cookbookRefresher != null) {
                            cookbookRefresher.setRefreshing(false);
                        }
                    }
                }));
    }


    private class RecipeAdapter extends RecyclerView.Adapter<RecipeViewHolder> {
        private final LayoutInflater inflater;
        private Recipe[] recipes;


        public RecipeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_recipe, parent, false);
            return new RecipeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecipeViewHolder holder, int position) {
            Recipe recipe = recipes[position];
            holder.bindData(recipe);
        }

        @Override
        public int getItemCount() {
            // Reporting 0 for a null array keeps onBindViewHolder from indexing into null.
            return (recipes == null) ? 0 : recipes.length;
        }

        protected void setRecipeData(Recipe[] data) {
            // The old array is dropped first. Only non-null data is stored; the list is redrawn
            // either way.
            recipes = null;
            if (data != null) {
                recipes = data;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's views. One click listener per holder reads the recipe from the row's tag, so
     * it stays correct as the row is recycled to new positions.
     */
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

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in bindData; a row that was never bound has no tag and
                    // ignores the tap.
                    Recipe recipe = (Recipe) v.getTag(R.id.recipe_data);
                    if (recipe != null) {
                        RecipeActivity.startActivity(CookbookActivity.this, recipe);
                    }
                }
            });
        }

        protected void bindData(Recipe recipe) {
            // Stores the recipe on the row view so the click listener opens the recipe shown now.
            itemView.setTag(R.id.recipe_data, recipe);

            // Loads the icon through this activity's Picasso, using a URL that PicassoUtil builds
            // from the image view and the recipe's icon_url.
            getPicasso().load(PicassoUtil.transformerRequestForQiniu(icon, recipe.icon_url)).into(icon);

            title.setText(recipe.title);
            story.setText(recipe.story);

            if (badges != null) {
            }
        }


    }
}
