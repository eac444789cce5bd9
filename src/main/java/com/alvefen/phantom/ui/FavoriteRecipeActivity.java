/*
 * Shows the user's favorite recipes in two tabs, split by each recipe's executable flag, and lets
 * a swipe act on a recipe through the server. onCreate wires up the tabs, pull-to-refresh, the
 * list and the swipe handling, then posts the first load. getFavorites fills RecipeAdapter, which
 * keeps one list per category and shows whichever one the selected tab picks. A left swipe stores
 * the recipe in lastSwipeRecipe and opens a shared confirm dialog whose positive button calls
 * cancelFavorite. A right swipe calls bang, activate or deactivate depending on the recipe's
 * flags, and each result handler updates the adapter in place rather than reloading.
 */
package com.alvefen.phantom.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dift.ui.SwipeToAction;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.ApiResult;
import com.alvefen.phantom.models.recipes.ActivateResult;
import com.alvefen.phantom.models.recipes.BangResult;
import com.alvefen.phantom.models.recipes.DeactivateResult;
import com.alvefen.phantom.models.recipes.Recipe;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecipeActivity extends BaseActivity {

    /**
     * Endpoint URLs are built once, when the class loads. Each request method below posts to or
     * gets from one of these five.
     */
    private static final String API_GET_FAVORITES =
            PhantomUtil.createApiUrl("/api/discover/favorites");

    private static final String API_CANCEL_FAVORITE =
            PhantomUtil.createApiUrl("/api/discover/favorites/cancel");

    private static final String API_ACTION_RECIPE =
            PhantomUtil.createApiUrl("/api/recipes/bang");

    private static final String API_ACTIVATE_RECIPE =
            PhantomUtil.createApiUrl("/api/recipes/activate");

    private static final String API_DEACTIVATE_RECIPE =
            PhantomUtil.createApiUrl("/api/recipes/deactivate");

    /**
     * These tab tags are matched by identity, because Object.equals is reference equality. Only
     * these two instances match in onTabSelected.
     */
    private final Object NORMAL_RECIPE_TAB = new Object();
    private final Object EXECUTABLE_RECIPE_TAB = new Object();

    @BindView(R.id.recipe_tabs)
    TabLayout recipeTabs;

    @BindView(R.id.recipe_refresher)
    SwipeRefreshLayout recipeRefresher;

    @BindView(R.id.recipes_view)
    RecyclerView recipesView;

    private RecipeAdapter recipeAdapter;

    /**
     * One Moshi adapter per response type. All are created in onCreate, before the first request
     * can run.
     */
    private JsonAdapter<Recipe[]> recipesJsonAdapter;
    private JsonAdapter<ApiResult> apiResultJsonAdapter;
    private JsonAdapter<BangResult> bangResultJsonAdapter;
    private JsonAdapter<ActivateResult> activateResultJsonAdapter;
    private JsonAdapter<DeactivateResult> deactivateResultJsonAdapter;

    /**
     * A single dialog is built in onCreate and reused for every left swipe. Its button listener is
     * fixed when the dialog is built, so lastSwipeRecipe is what carries the swiped recipe into
     * the positive button.
     */
    private AlertDialog confirmCancelDlg;
    private Recipe lastSwipeRecipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_recipe);
        // Binding must follow setContentView and come before any use of recipeTabs,
        // recipeRefresher or recipesView below, since those fields are null until then.
        ButterKnife.bind(this);

        ViewUtil.enableActionBarBack(this);

        // confirmation dialog for cancelling a favorite
        confirmCancelDlg = new AlertDialog.Builder(this)
                .setTitle("取消收藏")
                .setMessage("您是否要取消收藏?")
                .setNegativeButton("不", null)
                .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The null check, together with the reset below, makes a second confirm
                        // without a new swipe send nothing. Pressing the negative button leaves
                        // lastSwipeRecipe set, but the next left swipe overwrites it before the
                        // dialog shows.
                        if (lastSwipeRecipe != null) {
                            // The tracking category follows the selected tab's label, compared
                            // with the labels given to the tabs below: the executable tab logs as
                            // User and the other tab as Auto.
                            if(recipeTabs.getTabAt(recipeTabs.getSelectedTabPosition()).getText().equals("手动触发")){
                                PhantomApp.getTrackManager().trackOperationMyFavoriteRecipe("User",lastSwipeRecipe.title,"Delete");
                            }else if(recipeTabs.getTabAt(recipeTabs.getSelectedTabPosition()).getText().equals("自动触发")){
                                PhantomApp.getTrackManager().trackOperationMyFavoriteRecipe("Auto",lastSwipeRecipe.title,"Delete");
                            }
                            // The recipe leaves the list only once the server call succeeds,
                            // inside cancelFavorite's success handler.
                            cancelFavorite(lastSwipeRecipe.id);
                            lastSwipeRecipe = null;
                        }
                    }
                })
                .create();

        // The executable tab is added first, so it is already selected before the listener is
        // attached, and no selection event fires for it. The adapter's default category of
        // Executable is what makes the first list shown match this tab.
        recipeTabs.addTab(recipeTabs.newTab().setText("手动触发").setTag(EXECUTABLE_RECIPE_TAB));
        recipeTabs.addTab(recipeTabs.newTab().setText("自动触发").setTag(NORMAL_RECIPE_TAB));
        recipeTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Object tag = tab.getTag();
                // Switching tabs only changes which in-memory list the adapter shows; no request
                // is made.
                if (NORMAL_RECIPE_TAB.equals(tag)) {
                    recipeAdapter.setRecipeCategory(RecipeCategory.Normal);
                } else if (EXECUTABLE_RECIPE_TAB.equals(tag)) {
                    recipeAdapter.setRecipeCategory(RecipeCategory.Executable);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        recipeRefresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture turns the spinner on, and the completion Runnable passed in
                // getFavorites turns it off.
                getFavorites();
            }
        });

        recipesView.setHasFixedSize(true);
        recipesView.setLayoutManager(new LinearLayoutManager(this));
        recipesView.setAdapter(recipeAdapter = new RecipeAdapter());

        // SwipeToAction is created only for its effect on recipesView; the instance is not kept.
        new SwipeToAction(recipesView, new SwipeToAction.SwipeListener<Recipe>() {

            // left
            @Override
            public boolean swipeLeft(Recipe data) {
                // show confirmCancelDlg
                lastSwipeRecipe = data;
                // The recipe is stored before show so that the positive button acts on it. The
                // dialog does not block, so this method returns before the user answers.
                confirmCancelDlg.show();
                return true;
            }

            // right
            @Override
            public boolean swipeRight(Recipe data) {
                // This is a three-way dispatch. Executable recipes are triggered once; the others
                // toggle, so an activated one is deactivated and any other one is activated.
                // bindData picks the recipeTypeDesc label by the same executable and is_activated
                // flags.
                if (data.executable) {
                    PhantomApp.getTrackManager().trackOperationMyFavoriteRecipe("User",data.title,"Trigger");
                    bang(data.id);
                } else if (data.is_activated) {
                    PhantomApp.getTrackManager().trackOperationMyFavoriteRecipe("Auto",data.title,"Disable");
                    deactivate(data.id);
                } else {
                    PhantomApp.getTrackManager().trackOperationMyFavoriteRecipe("Auto",data.title,"Activate");
                    activate(data.id);
                }
                return true;
            }

            @Override
            public void onClick(Recipe data) {
                if (data != null) {
                    RecipeActivity.startActivity(FavoriteRecipeActivity.this, data);
                }
            }

            @Override
            public void onLongClick(Recipe data) {
                Toast.makeText(FavoriteRecipeActivity.this,
                        "右滑操作应用，左滑取消收藏", Toast.LENGTH_SHORT).show();
            }

        });

        // initialize json adapter
        recipesJsonAdapter = getMoshi().adapter(Recipe[].class);
        apiResultJsonAdapter = getMoshi().adapter(ApiResult.class);
        bangResultJsonAdapter = getMoshi().adapter(BangResult.class);
        activateResultJsonAdapter = getMoshi().adapter(ActivateResult.class);
        deactivateResultJsonAdapter = getMoshi().adapter(DeactivateResult.class);

        // Posting defers the first load to the view's message queue, so it runs after onCreate
        // returns and every JSON adapter above is set. It also turns the spinner on after the view
        // is attached rather than during onCreate.
        recipeRefresher.post(new Runnable() {
            @Override
            public void run() {
                recipeRefresher.setRefreshing(true);
                getFavorites();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the destroyed
        // activity's window.
        if (confirmCancelDlg != null) {
            confirmCancelDlg.dismiss();
        }
    }

    @Override
    protected Object httpTag() {
        // A fresh object is returned on each call, so no two calls return equal tags.
        return new Object();
    }

    private void getFavorites() {
        Request request = request("GET", API_GET_FAVORITES, null);
        getOkHttpClient().newCall(request)
                .enqueue(new PhantomDefaultHttpCallback<>(
                        this,
                        recipesJsonAdapter,
                        getMainThreadHandler(),
                        new PhantomDefaultHttpCallback.SuccessHandler<Recipe[]>() {
                            @Override
                            public void onSuccess(Recipe[] data) {
                                // setRecipes clears both lists and refills them from this array,
                                // so any local removals or flag changes are replaced by the
                                // server's data.
                                recipeAdapter.setRecipes(data);
                            }
                        },
                        new PhantomDefaultHttpCallback.FailureHandler() {
                            @Override
                            public void onFailed(Request request, int error) {
                                Toast.makeText(FavoriteRecipeActivity.this,
                                        "获取收藏列表遇到问题", Toast.LENGTH_SHORT).show();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                // Only the spinner is reset here, and only while the field is set.
                                // On failure the list is left untouched, so the previous items
                                // stay visible.
                                if (recipeRefresher != null) {
                                    recipeRefresher.setRefreshing(false);
                                }
                            }
                        }
                ));
    }

    private void cancelFavorite(final long recipeId) {
        // The id is sent in a form-encoded body, and a long needs no escaping; for example,
        // recipeId 42 sends id=42.
        MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody postData = RequestBody.create(contentType, "id=" + recipeId);
        Request request = request("POST", API_CANCEL_FAVORITE, postData);
        getOkHttpClient().newCall(request)
                .enqueue(new PhantomDefaultHttpCallback<>(
                        this,
                        apiResultJsonAdapter,
                        getMainThreadHandler(),
                        new PhantomDefaultHttpCallback.SuccessHandler<ApiResult>() {
                            @Override
                            public void onSuccess(ApiResult data) {
                                Toast.makeText(FavoriteRecipeActivity.this,
                                        "取消收藏成功", Toast.LENGTH_SHORT).show();
                                // The recipe is removed locally instead of reloading the whole
                                // list.
                                recipeAdapter.removeRecipe(recipeId);
                            }
                        },
                        new PhantomDefaultHttpCallback.FailureHandler() {
                            @Override
                            public void onFailed(Request request, int error) {
                                Toast.makeText(FavoriteRecipeActivity.this,
                                        "取消收藏时遇到问题", Toast.LENGTH_SHORT).show();
                            }
                        }));
    }

    /**
     * Triggers an executable recipe once. On success the list is not touched, because no shown
     * field changes.
     */
    private void bang(final long recipeId) {
        MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody postData = RequestBody.create(contentType, "id=" + recipeId);
        Request request = request("POST", API_ACTION_RECIPE, postData);
        getOkHttpClient().newCall(request)
                .enqueue(new PhantomDefaultHttpCallback<>(
                        this,
                        bangResultJsonAdapter,
                        getMainThreadHandler(),
                        new PhantomDefaultHttpCallback.SuccessHandler<BangResult>() {
                            @Override
                            public void onSuccess(BangResult data) {
                                // A parsed response can still report failure through its success
                                // flag, so each outcome shows its own message.
                                if (data.success) {
                                    Toast.makeText(FavoriteRecipeActivity.this, "触发成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(FavoriteRecipeActivity.this, "触发失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new PhantomDefaultHttpCallback.FailureHandler() {
                            @Override
                            public void onFailed(Request request, int error) {
                                // An error value of 404 is treated as the recipe being gone, so it
                                // is dropped from the list. Any other failure only shows a
                                // message.
                                if (error == 404) {
                                    Toast.makeText(FavoriteRecipeActivity.this,
                                            "应用不存在", Toast.LENGTH_SHORT).show();
                                    recipeAdapter.removeRecipe(recipeId);
                                } else {
                                    Toast.makeText(FavoriteRecipeActivity.this,
                                            "触发应用时遇到问题", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
    }

    /**
     * Asks the server to activate a non-executable recipe and, on success, marks it activated in
     * place.
     */
    private void activate(final long recipeId) {
        MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody postData = RequestBody.create(contentType, "id=" + recipeId);
        Request request = request("POST", API_ACTIVATE_RECIPE, postData);
        getOkHttpClient().newCall(request)
                .enqueue(new PhantomDefaultHttpCallback<>(
                        this,
                        activateResultJsonAdapter,
                        getMainThreadHandler(),
                        new PhantomDefaultHttpCallback.SuccessHandler<ActivateResult>() {
                            @Override
                            public void onSuccess(ActivateResult data) {
                                if (data.success) {
                                    Toast.makeText(FavoriteRecipeActivity.this, "应用已激活", Toast.LENGTH_SHORT).show();
                                    // !executable selects the list the recipe sits in. setRecipes
                                    // puts non-executable recipes in normalRecipeList, so a recipe
                                    // with executable false gives normal true. The id comes from
                                    // the response, not from recipeId.
                                    recipeAdapter.setRecipeActivationState(data.recipe.id,
                                            !data.recipe.executable, true);
                                } else {
                                    Toast.makeText(FavoriteRecipeActivity.this, "激活应用失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new PhantomDefaultHttpCallback.FailureHandler() {
                            @Override
                            public void onFailed(Request request, int error) {
                                if (error == 404) {
                                    Toast.makeText(FavoriteRecipeActivity.this,
                                            "应用不存在", Toast.LENGTH_SHORT).show();
                                    recipeAdapter.removeRecipe(recipeId);
                                } else {
                                    Toast.makeText(FavoriteRecipeActivity.this,
                                            "激活应用时遇到问题", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
    }

    private void deactivate(final long recipeId) {
        MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody postData = RequestBody.create(contentType, "id=" + recipeId);
        Request request = request("POST", API_DEACTIVATE_RECIPE, postData);
        getOkHttpClient().newCall(request)
                .enqueue(new PhantomDefaultHttpCallback<>(
                        this,
                        deactivateResultJsonAdapter,
                        getMainThreadHandler(),
                        new PhantomDefaultHttpCallback.SuccessHandler<DeactivateResult>() {
                            @Override
                            public void onSuccess(DeactivateResult data) {
                                if (data.success) {
                                    Toast.makeText(FavoriteRecipeActivity.this, "应用已禁用", Toast.LENGTH_SHORT).show();
                                    // The list is chosen the same way as in activate. Passing
                                    // false clears is_activated, so the next bind shows the gray
                                    // background and the non-activated label.
                                    recipeAdapter.setRecipeActivationState(data.recipe.id,
                                            !data.recipe.executable, false);
                                } else {
                                    Toast.makeText(FavoriteRecipeActivity.this, "应用应用失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new PhantomDefaultHttpCallback.FailureHandler() {
                            @Override
                            public void onFailed(Request request, int error) {
                                if (error == 404) {
                                    Toast.makeText(FavoriteRecipeActivity.this,
                                            "应用不存在", Toast.LENGTH_SHORT).show();
                                    recipeAdapter.removeRecipe(recipeId);
                                } else {
                                    Toast.makeText(FavoriteRecipeActivity.this,
                                            "禁用应用时遇到问题", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
    }

    // *****************************************************************************
    // Inner classes
    // *****************************************************************************

    public enum RecipeCategory {
        /**
         * Selects which of the adapter's two lists is shown. Normal holds recipes whose executable
         * flag is false.
         */
        Normal, Executable,
    }

    /**
     * Keeps the favorites split into two lists and exposes only the one chosen by category.
     * Positions passed in by RecyclerView therefore index into that list alone.
     */
    private class RecipeAdapter extends RecyclerView.Adapter<RecipeViewHolder> {

        private final ArrayList<Recipe> normalRecipeList = new ArrayList<>();
        private final ArrayList<Recipe> executableRecipeList = new ArrayList<>();
        /**
         * This default matches the executable tab, which is added first.
         */
        private RecipeCategory category = RecipeCategory.Executable;

        @Override
        public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recipe_action, parent, false);
            return new RecipeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecipeViewHolder holder, int position) {
            // The category is read the same way as in getItemCount, so a position never indexes
            // past the list that was counted.
            RecipeCategory category = getRecipeCategory();
            switch (category) {
                case Normal: {
                    holder.bindData(normalRecipeList.get(position));
                    break;
                }
                case Executable: {
                    holder.bindData(executableRecipeList.get(position));
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            RecipeCategory category = getRecipeCategory();
            int count = 0;
            switch (category) {
                case Normal: {
                    count = normalRecipeList.size();
                    break;
                }
                case Executable: {
                    count = executableRecipeList.size();
                    break;
                }
            }
            return count;
        }

        protected void setRecipeCategory(RecipeCategory category) {
            // A null or unchanged category is ignored, which avoids a needless full redraw. Any
            // real change calls notifyDataSetChanged, since every position now refers to the other
            // list.
            if (category != null && !this.category.equals(category)) {
                this.category = category;
                notifyDataSetChanged();
            }
        }

        /**
         * Recipes are split by the executable flag; for example, [A executable, B not, C
         * executable] gives executable [A, C] and normal [B]. Both lists are cleared first, so a
         * null array leaves both empty, and the order within each list follows the array.
         */
        protected void setRecipes(Recipe[] recipes) {
            normalRecipeList.clear();
            executableRecipeList.clear();
            if (recipes != null) {
                for (int i = 0, total = recipes.length; i < total; ++i) {
                    Recipe data = recipes[i];
                    if (data.executable) {
                        executableRecipeList.add(data);
                    } else {
                        normalRecipeList.add(data);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Looks in normalRecipeList first and searches executableRecipeList only when the id is
         * not found there. Only the first match is removed, and nothing is redrawn when the id is
         * in neither list.
         */
        protected void removeRecipe(long recipeId) {
            int toBeRemove = -1;
            for (int i = 0, total = normalRecipeList.size(); i < total; ++i) {
                Recipe recipe = normalRecipeList.get(i);
                if (recipe.id == recipeId) {
                    toBeRemove = i;
                    break;
                }
            }
            if (toBeRemove == -1) {
                for (int i = 0, total = executableRecipeList.size(); i < total; ++i) {
                    Recipe recipe = executableRecipeList.get(i);
                    if (recipe.id == recipeId) {
                        toBeRemove = i;
                        break;
                    }
                }
                if (toBeRemove != -1) {
                    // toBeRemove is an int, so this calls remove by index rather than
                    // remove(Object).
                    executableRecipeList.remove(toBeRemove);
                    notifyDataSetChanged();
                }
            } else {
                normalRecipeList.remove(toBeRemove);
                notifyDataSetChanged();
            }
        }

        /**
         * normal selects the list to search. Only the first recipe with this id whose flag differs
         * is updated, and nothing is redrawn when no recipe needs the change.
         */
        protected void setRecipeActivationState(long recipeId, boolean normal, boolean activated) {
            List<Recipe> recipeList = normal ? normalRecipeList : executableRecipeList;
            for (int i = 0, total = recipeList.size(); i < total; ++i) {
                Recipe recipe = recipeList.get(i);
                if (recipe.id == recipeId && recipe.is_activated != activated) {
                    recipe.is_activated = activated;
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        protected RecipeCategory getRecipeCategory() {
            // category starts non-null and setRecipeCategory refuses null, so the Normal fallback
            // is only a guard.
            return category != null ? category : RecipeCategory.Normal;
        }
    }

    // *****************************************************************************
    // Inner class for RecipeViewHolder
    // *****************************************************************************

    private class RecipeViewHolder extends SwipeToAction.ViewHolder<Recipe> {

        private View recipeView;
        private ImageView recipeIcon;
        private TextView recipeTitle;
        private TextView recipeStory;
        private TextView recipeTypeDesc;

        /**
         * recipeTypeDesc is looked up on the whole item view, while the other three views are
         * looked up inside recipeView.
         */
        public RecipeViewHolder(View itemView) {
            super(itemView);
            recipeView = itemView.findViewById(R.id.recipe_view);
            recipeIcon = (ImageView) recipeView.findViewById(R.id.recipe_icon);
            recipeTitle = (TextView) recipeView.findViewById(R.id.recipe_title);
            recipeStory = (TextView) recipeView.findViewById(R.id.recipe_story);
            recipeTypeDesc = (TextView) itemView.findViewById(R.id.recipe_type_desc);
        }

        protected void bindData(Recipe data) {
            // Holders are reused across positions, so every field, including data, is overwritten
            // on each bind.
            this.data = data;
            // Opaque white marks activated recipes and light gray the rest. Activating or
            // deactivating flips is_activated, and the redraw picks up the new color.
            recipeView.setBackgroundColor(data.is_activated ? 0xFFFFFFFF : 0xFFEEEEEE);
            getPicasso().load(data.icon_url).into(recipeIcon);
            recipeTitle.setText(data.title);
            recipeStory.setText(data.story);
            // Executable recipes get a fixed label. Other recipes get one of two labels chosen by
            // is_activated, the same flag swipeRight uses to choose between deactivate and
            // activate.
            if (data.executable) {
                recipeTypeDesc.setText("触发");
            } else {
                recipeTypeDesc.setText(data.is_activated ? "禁用" : "激活");
            }
        }
    }
}
