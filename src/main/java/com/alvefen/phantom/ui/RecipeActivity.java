/*
 * Shows one recipe as a server-driven form: a UI description is fetched as JSON, parsed into a Ui,
 * rendered into uiContainer as spice views, and used to configure the submit button. Each Ui also
 * sets backMark, either the URL of the page to load on back or a marker meaning back closes the
 * screen. Submitting gathers data from the spice views, sends it to the URL the Ui names, and
 * renders the returned Ui as the next step. The activity is also the IRecipeBrowser handed to
 * SpiceUtil when the views are produced.
 */
package com.alvefen.phantom.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.common.WebViewActivity;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.magic.IRecipeBrowser;
import com.alvefen.phantom.models.recipes.Recipe;
import com.alvefen.phantom.models.recipes.Spice;
import com.alvefen.phantom.models.recipes.Submit;
import com.alvefen.phantom.models.recipes.Ui;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.SpiceUtil;
import com.alvefen.phantom.utils.ViewUtil;
import com.alvefen.phantom.view.ISpiceView;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

public class RecipeActivity extends BaseActivity implements IRecipeBrowser {
  /**
   * Formatted with the recipe id; for example, id 42 fills in /api/recipes/42/ui.json inside the
   * createApiUrl result.
   */
  private static final String API_GET_RECIPE_UI =
      PhantomUtil.createApiUrl("/api/recipes/%d/ui.json");
  public static final int REQUEST_NEED_REFRESH = 100;
  private static final String EXTRA_RECIPE = "recipe";
  /**
   * Sentinel for backMark: while backMark holds it, back finishes the activity; any other value is
   * a URL to load instead.
   */
  private static final String POP_UP_MARK = "kill_this_window_without_mercy";
  @BindView(R.id.ui_container) ViewGroup uiContainer;
  @BindView(R.id.submit_button) ActionProcessButton submitButton;
  private Recipe recipe;
  private JsonAdapter<Ui> uiJsonAdapter;
  /**
   * Starts as the sentinel, so back closes the screen until a Ui supplies its own back value.
   */
  private String backMark = POP_UP_MARK;

  public static void startActivity(Context context, Recipe recipe) {
    // The tracking path label depends on the caller's class; the MainActivity checked here is the
    // mvp one imported above, not ui.MainActivity, and any unlisted caller reports an empty path.
    String mJoinPath = "";
    if (context instanceof SnpRecipeListActivity) {
      mJoinPath = "SNPSwitchSetting";
    } else if (context instanceof MainActivity) {
      mJoinPath = "Recommend";
    } else if (context instanceof CookbookActivity) {
      mJoinPath = "CategoryThemeList";
    } else if (context instanceof FavoriteRecipeActivity) {
      mJoinPath = "MyFavoriteList";
    }

    PhantomApp.getTrackManager().trackQuerySpecifieRecipe(mJoinPath, recipe.title);
    Intent intent = new Intent(context, RecipeActivity.class);
    intent.putExtra(EXTRA_RECIPE, recipe);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a recipe extra there is nothing to load, so the activity finishes before inflating
    // anything.
    recipe = getIntent().getParcelableExtra(EXTRA_RECIPE);
    if (recipe == null) {
      finish();
    } else {
      setTitle(recipe.title);
      setContentView(R.layout.activity_recipe);
      ButterKnife.bind(this);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
      }
      submitButton.setMode(ActionProcessButton.Mode.ENDLESS);
      // Created before the first fetch because every response callback parses through this
      // adapter.
      uiJsonAdapter = getMoshi().adapter(Ui.class);
      getRecipeUi(recipe.id);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_NEED_REFRESH:
        // Any REQUEST_NEED_REFRESH result, whatever its result code, reloads the recipe's first UI
        // while backMark is the sentinel, and otherwise loads the page at backMark.
        if (POP_UP_MARK.equals(backMark)) {
          getRecipeUi(recipe.id);
        } else {
          refreshUi(backMark);
        }
        break;
      default:
        break;
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean rs;
    switch (item.getItemId()) {
      case android.R.id.home:
        back();
        rs = true;
        break;
      default:
        rs = super.onOptionsItemSelected(item);
        break;
    }
    return rs;
  }

  @Override public void onBackPressed() {
    back();
  }

  /**
   * While backMark is the sentinel, back is tracked and closes the screen; otherwise it is tracked
   * with the current title and loads the page at backMark instead of leaving.
   */
  private void back() {
    if (POP_UP_MARK.equals(backMark)) {
      PhantomApp.getTrackManager()
          .trackRecipeSettingBack(recipe.title, "RecipeSetting", null);
      finish();
    } else {
      PhantomApp.getTrackManager()
          .trackRecipeSettingBack(recipe.title, "RecipeStepSetting",
              getTitle().toString());

      refreshUi(backMark);
    }
  }

  @Override
  protected Object httpTag() {
    return new Object();
  }

  /**
   * backMark is replaced with each rendered Ui, so back always acts on the Ui shown last.
   */
  private void setRecipeUi(Ui ui) {
    setTitle(ui.title);
    backMark = ui.back;
    SpiceUtil.produceSpices(ui.ui, uiContainer, this, this, getPicasso());
    setSubmit(ui.submit);
  }

  @OnClick(R.id.submit_button)
  public void onSubmitClick(ActionProcessButton submitButton) {
    // The tag holds the Submit that setSubmit stored; without it the click submits nothing.
    Object tag = submitButton.getTag(R.id.submit_data);
    Submit submit = (Submit) tag;
    // A disabled submit is tracked as not finished, and an enabled one while backMark is the
    // sentinel as finished; enabled submits after that are tracked from the response instead.
    if (submit != null && submit.disable) {
      PhantomApp.getTrackManager()
          .trackRecipeCreateFinish(recipe.title, "CreateNoneFinish", "StepSetting",
              null);
    } else if (submit != null && backMark.equals(POP_UP_MARK)) {
      PhantomApp.getTrackManager()
          .trackRecipeCreateFinish(recipe.title, "CreateFinsih", "StepSetting",
              null);
    }

    if (tag != null) {
      // Progress 1 shows the button's busy animation, and disabling the container stops input
      // while the request is built and sent.
      submitButton.setProgress(1);
      ViewUtil.disableView(uiContainer);
      submit(submit.method, submit.api, submit.disable, submit.disable_hint);
    }
  }

  private void setSubmit(Submit submit) {
    // A null submit leaves the button's earlier tag and text unchanged.
    if (submit != null) {
      submitButton.setProgress(0);
      submitButton.setTag(R.id.submit_data, submit);
      submitButton.setNormalText(submit.title);
    }
  }

  private void getRecipeUi(long recipeId) {
    refreshUi(String.format(API_GET_RECIPE_UI, recipeId));
  }

  @Override public String gatherData() {
    // Only direct children of uiContainer tagged with a spice view that can produce data
    // contribute, in child order; SpiceUtil merges the pieces into one string.
    ArrayList<String> dataList = new ArrayList<>();
    int childCount = uiContainer.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View view = uiContainer.getChildAt(i);
      Object tag = view.getTag(R.id.spice_view_data);
      if (tag != null) {
        ISpiceView spiceView = (ISpiceView) tag;
        if (spiceView.canMakeData()) {
          String data = spiceView.gatherData();
          dataList.add(data);
        }
      }
    }
    return SpiceUtil.mergeSpiceData(dataList);
  }

  @Override public void refreshUi(String api) {
    // Without a connection no request is made and the current UI stays as it is.
    if (isNetworkConnected()) {
      getOkHttpClient().newCall(request("GET", api, null))
          .enqueue(new PhantomDefaultHttpCallback<Ui>(this,
              uiJsonAdapter,
              getMainThreadHandler(),
              new PhantomDefaultHttpCallback.SuccessHandler<Ui>() {
                @Override public void onSuccess(Ui ui) {
                  setRecipeUi(ui);
                }
              },
              new PhantomDefaultHttpCallback.FailureHandler() {
                @Override public void onFailed(Request req, int statusCode) {
                  Toast.makeText(RecipeActivity.this, "获取数据时遇到问题",
                      Toast.LENGTH_SHORT).show();
                }
              }));
    }
  }

  /**
   * The first Finish or ErrorLabel spice decides the event; for example, types [Label, ErrorLabel,
   * Finish] track a not-finished create, and a Ui with neither counts as finished.
   */
  private void trackRecipeCreateFinishWithRequest(Ui ui) {
    for (Spice spice : ui.ui) {
      if (spice.type.equals("Spices::Finish")) {
        PhantomApp.getTrackManager()
            .trackRecipeCreateFinishWithRequest(recipe.title);
        return;
      } else if (spice.type.equals("Spices::ErrorLabel")) {
        PhantomApp.getTrackManager()
            .trackRecipeCreateFinish(recipe.title, "CreateNoneFinish", "DetailSetting",
                getTitle().toString());
        return;
      }
    }
    PhantomApp.getTrackManager()
        .trackRecipeCreateFinish(recipe.title, "CreateFinsih", "DetailSetting",
            getTitle().toString());
  }

  @Override public void submit(String method, String api, boolean disable, String disableHint) {
    // A disabled submit never reaches the network: the hint is shown and the form is unlocked at
    // once.
    if (disable) {
      Toast.makeText(this, disableHint, Toast.LENGTH_SHORT).show();
      ViewUtil.enableView(uiContainer);
      submitButton.setProgress(0);
    } else {
      MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
      // Gathered data is percent-encoded into one form field, so an & inside it becomes %26
      // instead of starting a new field.
      String dataJson = "data=" + Uri.encode(gatherData());
      RequestBody body = RequestBody.create(contentType, dataJson);
      // The server-supplied method is upper-cased, so post is sent as POST.
      getOkHttpClient().newCall(request(method.toUpperCase(), api, body))
          .enqueue(new PhantomDefaultHttpCallback<Ui>(this,
              uiJsonAdapter,
              getMainThreadHandler(),
              new PhantomDefaultHttpCallback.SuccessHandler<Ui>() {
                @Override public void onSuccess(Ui ui) {
                  trackRecipeCreateFinishWithRequest(ui);
                  setRecipeUi(ui);
                }
              }, new PhantomDefaultHttpCallback.FailureHandler() {
            @Override public void onFailed(Request req, int statusCode) {
              // Progress -1 puts the button into its error state.
              submitButton.setProgress(-1);
              Toast.makeText(RecipeActivity.this, "提交场景数据时遇到问题", Toast.LENGTH_SHORT)
                  .show();
            }
          }, new Runnable() {
            // Resets the button and unlocks the form; when it runs is decided by
            // PhantomDefaultHttpCallback.
            @Override public void run() {
              submitButton.setProgress(0);
              ViewUtil.enableView(uiContainer);
            }
          }));
    }
  }

  /**
   * Tracks the recipe and the current title before opening the URL in the in-app web view.
   */
  @Override public void openWebView(String url) {
    PhantomApp.getTrackManager().trackOpenBuyNewDeviceWithRecipe(recipe.title, getTitle().toString());
    WebViewActivity.loadUrl(this, url);
  }

  @Override public void showError(String error) {
    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
  }

  @Override public void exit() {
    finish();
  }
}
