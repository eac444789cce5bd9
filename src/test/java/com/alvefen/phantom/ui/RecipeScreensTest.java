/*
 * Drives the favourite-recipe list, the cookbook screen and the recipe form under Robolectric,
 * against the CloudStandIn rule. That rule holds the cloud's tables, records each request by
 * method and path, and is polled through waitFor. Each test signs in and builds its activity from
 * the intent its caller would send. It then forces a layout so rows exist as child views, acts on
 * the screen, and checks both what is shown and the cloud's tables or request log. Swipes skip
 * touch gestures and call the list's ItemTouchHelper callback directly. The static layout helper
 * is shared with the other screen tests in this package.
 */
package com.alvefen.phantom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.models.discover.Cookbook;
import com.alvefen.phantom.models.recipes.Recipe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own
     * CloudStandIn.
     */
    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /** Favourites: the stand-in's manual recipes are listed; a left swipe and "是的" cancel one. */
    @Test
    public void favouritesListAndSwipeCancels() throws Exception {
        // openFavourites has already waited for the two manual recipes and laid them out, so child
        // 0 is the first row.
        RecyclerView list = openFavourites();
        assertEquals("回家开灯", ((TextView) list.getChildAt(0).findViewById(R.id.recipe_title)).getText().toString());

        // The left swipe only raises a confirmation dialog, and the positive button of the latest
        // dialog confirms it.
        swipe(list, list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel completes later, so the row count is polled until it drops from two to one.
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The cancel is checked four ways: one request sent, row 11 gone from favorite_recipes,
        // two rows left in that table, and the success toast shown.
        assertEquals(1, cloud.requests("POST /api/discover/favorites/cancel").size());
        assertNull(cloud.find("favorite_recipes", "id", 11));
        assertEquals(2, cloud.table("favorite_recipes").size());
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
    }

    /** Favourites: a right swipe runs a manual recipe and activates an automatic one, on the cloud. */
    @Test
    public void favouritesRunAndActivateBySwipe() throws Exception {
        RecyclerView list = openFavourites();
        // A right swipe on the manual tab's first row runs it, and the toast is the signal that
        // the run has finished.
        swipe(list, list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        CloudStandIn.waitFor(() -> "触发成功".equals(ShadowToast.getTextOfLatestToast()));
        // recipe_runs lists the ids that were run, so "[11]" means exactly one run, of recipe 11.
        assertEquals("[11]", cloud.table("recipe_runs").toString());

        ((android.support.design.widget.TabLayout) list.getRootView().findViewById(R.id.recipe_tabs)).getTabAt(1).select();
        // Selecting the second tab swaps the adapter's rows, so the list is laid out again before
        // child 0 is read.
        layout(list);
        assertEquals("起夜照明", ((TextView) list.getChildAt(0).findViewById(R.id.recipe_title)).getText().toString());
        swipe(list, list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        CloudStandIn.waitFor(() -> "应用已激活".equals(ShadowToast.getTextOfLatestToast()));
        // The same right swipe on the automatic tab activates recipe 13 instead of running it.
        assertTrue(cloud.find("favorite_recipes", "id", 13).get("is_activated").getAsBoolean());
    }

    /** Cookbook row opens the recipe form; the form's time picker value is submitted to its api; its finish closes it. */
    @Test
    public void cookbookRecipeFormSubmits() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookbookActivity.class);
        Cookbook book = new Cookbook();
        book.id = 3;
        intent.putExtra("cookbookData", book);
        // The cookbook extra carries only id 3, so the row comes from the cloud fetch, which is
        // why the adapter is polled for null first and then for one item.
        CookbookActivity cookbook = Robolectric.buildActivity(CookbookActivity.class, intent).setup().get();
        RecyclerView recipes = cookbook.findViewById(R.id.recipes_view);
        CloudStandIn.waitFor(() -> recipes.getAdapter() != null && recipes.getAdapter().getItemCount() == 1);
        // The row must be laid out before it exists as child 0 and can be clicked.
        layout(recipes);
        recipes.getChildAt(0).performClick();

        // Robolectric records started activities instead of launching them, so the form is built
        // by hand from the recorded intent.
        Intent opened = Shadows.shadowOf(cookbook).getNextStartedActivity();
        Recipe recipe = opened.getParcelableExtra("recipe");
        assertEquals("定时开灯", recipe.title);
        RecipeActivity form = Robolectric.buildActivity(RecipeActivity.class, opened).setup().get();
        // The form's fields are added to ui_container after its recipe loads, and one child there
        // means the form is ready to submit.
        CloudStandIn.waitFor(() -> ((android.view.ViewGroup) form.findViewById(R.id.ui_container)).getChildCount() == 1);
        cloud.table("recipe_finish_uis").remove(0); // a recipe whose finish screen the cloud holds no copy of
        form.findViewById(R.id.submit_button).performClick();
        // Recipe 21 is the row opened, so its submit call is the one polled for.
        CloudStandIn.waitFor(() -> !cloud.requests("POST /api/recipes/21/submit").isEmpty());
        // The submitted data holds the time picker's value under key "5".
        assertTrue(cloud.table("recipe_submits").get(0).getAsJsonObject().get("data").getAsString()
                .contains("\"5\":{\"time\":480}"));
        // the answer is the recipe's finish screen, which closes the form
        CloudStandIn.waitFor(form::isFinishing);
    }

    /** A cookbook that the cloud now holds without recipes shows none of the rows it was opened with. */
    @Test
    public void cookbookFetchedWithoutRecipesShowsNone() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The cloud's copy of cookbook 3 loses its recipes, so the fetch answers with a cookbook
        // that has none.
        cloud.find("cookbooks", "id", 3).remove("recipes");
        // Holding the cookbook fetch for half a second before returning PASS leaves time to check
        // the rows that came with the intent.
        cloud.routeFirst("GET", "/api/discover/cookbooks/3", true, call -> {
            Thread.sleep(500); // the rows passed in are on screen first
            return CloudStandIn.PASS;
        });
        Cookbook book = new Cookbook();
        book.id = 3;
        book.title = "Opened";
        Recipe recipe = new Recipe();
        recipe.id = 21;
        recipe.title = "定时开灯";
        recipe.icon_url = "https://huantengsmart.com/images/recipe_21.png";
        // One recipe is passed in the intent, so the list starts with one row before any fetch.
        book.recipes = new Recipe[]{recipe};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookbookActivity.class);
        intent.putExtra("cookbookData", book);
        CookbookActivity cookbook = Robolectric.buildActivity(CookbookActivity.class, intent).setup().get();
        RecyclerView recipes = cookbook.findViewById(R.id.recipes_view);
        layout(recipes);
        assertEquals(1, recipes.getChildCount());

        // The title changing to the cloud's title shows that the fetched cookbook has been
        // applied.
        CloudStandIn.waitFor(() -> "灯光食谱".contentEquals(cookbook.getTitle()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // next frames
        // Zero rows means the fetched cookbook replaced the intent's rows rather than keeping them
        // when it had none.
        assertEquals(0, recipes.getChildCount());
    }

    /** The favourites screen of the signed-in user, its manual recipes listed and laid out. */
    private RecyclerView openFavourites() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        FavoriteRecipeActivity activity = Robolectric.buildActivity(FavoriteRecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteRecipeActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recipes_view);
        // Two items are the two manual recipes the favourites screen lists first.
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        return list;
    }

    /**
     * measure(0, 0) passes unspecified specs, and the fixed 1080x1920 layout then lets the layout
     * manager create child views, without which getChildAt returns null.
     */
    static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * ItemTouchHelper attaches itself as an item decoration and keeps its callback in the private
     * field mCallback, so reflection reaches onSwiped, the method a finished swipe would call.
     */
    private static void swipe(RecyclerView list, RecyclerView.ViewHolder holder, int direction) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i))).onSwiped(holder, direction);
                return;
            }
        }
        // Reached when the list has no ItemTouchHelper among its decorations.
        throw new AssertionError("no swipe helper on the list");
    }
}
