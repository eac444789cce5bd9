/*
 * Shows a paged list of suggestions for the current user and lets the user open each suggestion's
 * action. A fetch starts with PhantomApi.Suggestion.getSuggestion, and the result comes back as a
 * local broadcast. On success the receiver restarts the cursor loader, which resolves rows into
 * Suggestion objects. QuerySuggestionContentTask then fills each suggestion's content and hands
 * them to SuggestionAdapter. The adapter merges them into its sorted set and moves `from` to the
 * oldest loaded position, so the next scroll-to-end fetch continues from there; `loading` and
 * `reachBottom` stop overlapping or pointless fetches.
 */
package com.alvefen.phantom.android.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Suggestion;
import com.alvefen.phantom.android.api.model.SuggestionContent;
import com.alvefen.phantom.android.api.provider.SuggestionContents;
import com.alvefen.phantom.android.api.provider.Suggestions;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.common.InternalWebViewActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class SuggestionActivity extends BaseActivity
    implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * Used as the `from` value for a fresh fetch, and as the fallback when no suggestions are
   * loaded.
   */
  private static final long MAX_FROM = 999999999999L;
  private static final int SUGGESTION_LOADER = CommonUtils.getUniqueInteger();
  private static final int COUNT = 10;

  private SwipeRefreshLayout refreshSuggestion;
  private RecyclerView recyclerSuggestion;
  private SuggestionAdapter suggestionAdapter;

  /**
   * Runs when the loader's cursor has been turned into Suggestion objects; an empty list skips the
   * content lookup, so the adapter is not updated.
   */
  private final ModelUtils.OnCursorResolved<Suggestion> onSuggestionCursorResolved =
      new ModelUtils.OnCursorResolved<Suggestion>() {

        @Override
        public void onCursorResolved(List<Suggestion> data) {
          if (data.size() != 0) {
            new QuerySuggestionContentTask(SuggestionActivity.this).execute(data);
          }
        }
      };

  /**
   * Every fetch outcome that ends a request calls stopRefreshing, so `loading` is cleared and the
   * next scroll can fetch again; a successful fetch or a read mark re-queries the local data
   * through the loader.
   */
  private final BroadcastReceiver suggestionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Actions.GET_SUGGESTIONS_FAILED.equals(action)) {
        stopRefreshing();
        showToast(R.string.toast_get_suggestions_failed);
      } else if (Actions.GET_SUGGESTIONS_SUCCESS.equals(action)) {
        stopRefreshing();
        getSupportLoaderManager().restartLoader(SUGGESTION_LOADER, null, SuggestionActivity.this);
      } else if (Actions.MARK_SUGGESTION_REMOVED_FAILED.equals(action)) {
        showToast(R.string.toast_delete_suggestion_failed);
      } else if (Actions.MARK_SUGGESTION_READ_SUCCESS.equals(action)) {
        getSupportLoaderManager().restartLoader(SUGGESTION_LOADER, null, SuggestionActivity.this);
      } else if (Actions.GET_SUGGESTIONS_EMPTY.equals(action)) {
        stopRefreshing();
        // Once set, the scroll listener stops asking for more pages; nothing shown here clears it,
        // not even a swipe refresh.
        reachBottom = true;
        showToast(R.string.toast_no_more_suggestion);
      }
    }
  };

  /**
   * Position the next page is requested from; startRefreshing writes it before the loader
   * restarts, and onCreateLoader reads it, so both use the same value.
   */
  private long from = MAX_FROM;
  private boolean loading = false;
  private boolean reachBottom = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The base class may already have finished the activity, for example when no user is
    // available, so no views, receiver or loader are set up then.
    if (!isFinishing()) {
      setContentView(R.layout.activity_suggestion);

      refreshSuggestion = (SwipeRefreshLayout) findViewById(R.id.refresh_suggestion);
      refreshSuggestion.setOnRefreshListener(this);

      recyclerSuggestion = (RecyclerView) findViewById(R.id.recycler_suggestion);
      recyclerSuggestion.setHasFixedSize(true);

      recyclerSuggestion.setLayoutManager(new LinearLayoutManager(this));

      recyclerSuggestion.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);

          // Loads the next page when the last item becomes fully visible, but only if no fetch is
          // running and the end has not been reached.
          if (!reachBottom) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();

            if (layoutManager != null && adapter != null) {
              int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
              if (!loading && lastPos == adapter.getItemCount() - 1) {
                startRefreshing(from);
                // startRefreshing sets `loading` only when the network is up, so the toast appears
                // only when a fetch was actually started.
                if (loading) {
                  Toast.makeText(SuggestionActivity.this, R.string.toast_load_more_suggestion,
                      Toast.LENGTH_SHORT).show();
                }
              }
            }
          }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
        }
      });

      recyclerSuggestion.setAdapter(suggestionAdapter = new SuggestionAdapter());

      IntentFilter intentFilter = new IntentFilter(Actions.GET_SUGGESTIONS_FAILED);
      intentFilter.addAction(Actions.GET_SUGGESTIONS_SUCCESS);
      intentFilter.addAction(Actions.MARK_SUGGESTION_REMOVED_FAILED);
      intentFilter.addAction(Actions.MARK_SUGGESTION_READ_SUCCESS);
      intentFilter.addAction(Actions.GET_SUGGESTIONS_EMPTY);
      // The receiver is registered before the first fetch starts, so the result broadcast is not
      // missed; onDestroy unregisters it.
      LocalBroadcastManager.getInstance(this).registerReceiver(suggestionReceiver, intentFilter);
      getSupportLoaderManager().initLoader(SUGGESTION_LOADER, null, this);

      startRefreshing();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(suggestionReceiver);
  }

  @Override
  public void onRefresh() {
    startRefreshing();
  }

  /**
   * Starts a fetch of COUNT suggestions older than `from`; with no network it only clears the
   * spinner and `loading`.
   */
  private void startRefreshing(long from) {
    if (isNetworkConnected()) {
      loading = true;
      if (refreshSuggestion != null && !refreshSuggestion.isRefreshing()) {
        // The spinner is turned on in a posted Runnable rather than directly, so it runs on a
        // later pass of the UI thread's queue.
        refreshSuggestion.post(new Runnable() {
          @Override
          public void run() {
            refreshSuggestion.setRefreshing(true);
          }
        });
      }
      PhantomApi.Suggestion.getSuggestion(this, getCurrentUserId(), from, COUNT);
      // Stored after the request is sent, so the loader restarted by the success broadcast queries
      // from this same position.
      this.from = from;
    } else {
      stopRefreshing();
    }
  }

  /**
   * Swipe refresh and first load both restart from MAX_FROM, the newest end of the list.
   */
  private void startRefreshing() {
    startRefreshing(MAX_FROM);
  }

  private void stopRefreshing() {
    loading = false;
    if (refreshSuggestion != null) {
      refreshSuggestion.setRefreshing(false);
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // The URI carries the current `from`, so each restart after a fetch re-queries from that
    // position.
    return SUGGESTION_LOADER == id ?
        new CursorLoader(this, Suggestions.buildGetSuggestionsUri(getCurrentUserId(), from),
            null, null, null, null) : null;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    int id = loader.getId();
    if (SUGGESTION_LOADER == id) {
      new ModelUtils.ResolveCursorTask<Suggestion>(onSuggestionCursorResolved, Suggestion.class)
          .execute(data);
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }


  /**
   * Keeps suggestions in a TreeSet ordered by Suggestion.IdDescSort, so pages merge in sorted
   * order; items the comparator ranks equal are stored once, so a re-delivered suggestion adds no
   * extra row.
   */
  private class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {

    private TreeSet<Suggestion> suggestions = new TreeSet<>(new Suggestion.IdDescSort());

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_suggestion, parent, false);
      return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
      // TreeSet has no index access, so walk it up to the requested position
      int index = 0;
      for (Suggestion suggestion : suggestions) {
        if (index++ == position) {
          holder.bindData(suggestion);
          break;
        }
      }
    }

    @Override
    public int getItemCount() {
      return suggestions.size();
    }

    /**
     * Null input is ignored. Otherwise `from` becomes the id of the set's last element under its
     * comparator, so the next page request continues past everything already shown.
     */
    public void updateData(Collection<Suggestion> data) {
      if (data != null) {
        suggestions.addAll(data);
        notifyDataSetChanged();

        if (!suggestions.isEmpty()) {
          from = suggestions.last().id;
        } else {
          from = MAX_FROM;
        }
      }
    }
  }

  private class SuggestionViewHolder extends RecyclerView.ViewHolder implements
      View.OnClickListener {

    private TextView textSuggestion;
    private ImageView imgSuggestion;
    private Button btnAction;
    private LinearLayout layoutSuggestion;

    public SuggestionViewHolder(View itemView) {
      super(itemView);

      textSuggestion = (TextView) itemView.findViewById(R.id.text_suggestion);
      imgSuggestion = (ImageView) itemView.findViewById(R.id.img_suggestion);
      btnAction = (Button) itemView.findViewById(R.id.btn_action);
      layoutSuggestion = (LinearLayout) itemView.findViewById(R.id.layout_suggestion);

      btnAction.setOnClickListener(this);
      layoutSuggestion.setOnClickListener(this);
    }

    /**
     * Holders are recycled, so every bind collapses the action button and resets the background;
     * otherwise a row could show the expanded state of another item.
     */
    public void bindData(Suggestion suggestion) {
      btnAction.setVisibility(View.GONE);
      layoutSuggestion.setBackgroundResource(R.drawable.bg_item_suggestion);

      textSuggestion.setText(suggestion.content_json.text);
      Picasso.with(SuggestionActivity.this).load(suggestion.content_json.imageUrl)
          .into(imgSuggestion);
      btnAction.setText(suggestion.content_json.buttonText);

      // The suggestion is kept on the button so onClick knows which item was pressed without
      // looking up the position.
      btnAction.setTag(suggestion);
    }

    @Override
    public void onClick(View v) {
      int id = v.getId();

      if (id == R.id.btn_action) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Suggestion) {
          Suggestion suggestion = (Suggestion) tag;

          // The click is reported only when online, but the action below runs either way.
          if (isNetworkConnected()) {
            PhantomApi.Suggestion.click(SuggestionActivity.this, getCurrentUserId(), suggestion.id);
          }

          if (!TextUtils.isEmpty(suggestion.content_json.actionUrl)) {
            Uri phantomUri = Uri.parse(suggestion.content_json.actionUrl);
            String schema = phantomUri.getScheme();
            // Only the exact schemes "appPhantom" and "http" are handled; any other scheme,
            // including "https", does nothing after the click report.
            if ("appPhantom".equals(schema)) {

              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(phantomUri);
              intent.addCategory(Intent.CATEGORY_DEFAULT);

              startActivity(intent);
            } else if ("http".equals(schema)) {
              InternalWebViewActivity.loadUrl(SuggestionActivity.this,
                  suggestion.content_json.actionUrl);
            }
          }
        }

      } else if (id == R.id.layout_suggestion) {
        // Tapping the row toggles the action button and switches between the normal and clicked
        // backgrounds.
        if (btnAction.getVisibility() == View.VISIBLE) {
          btnAction.setVisibility(View.GONE);
          v.setBackgroundResource(R.drawable.bg_item_suggestion);
        } else {
          btnAction.setVisibility(View.VISIBLE);
          v.setBackgroundResource(R.drawable.bg_item_suggestion_clicked);
        }
      }
    }
  }

  /**
   * Fills in each suggestion's content off the UI thread, then gives the list to the adapter if
   * the activity still exists.
   */
  private static class QuerySuggestionContentTask
      extends AsyncTask<Collection<Suggestion>, Void, Collection<Suggestion>> {

    /**
     * A weak reference lets the activity be collected while the task runs; the ContentResolver is
     * taken in the constructor, while the activity is known to be alive.
     */
    private final WeakReference<SuggestionActivity> ref;
    private final ContentResolver cr;

    public QuerySuggestionContentTask(SuggestionActivity activity) {
      ref = new WeakReference<>(activity);
      cr = activity.getContentResolver();
    }

    @Override
    protected Collection<Suggestion> doInBackground(Collection<Suggestion>... params) {
      Collection<Suggestion> suggestions = params[0];

      // Suggestions are changed in place; one whose content query returns no row keeps its
      // existing content_json.
      for (Suggestion suggestion : suggestions) {
        Cursor cursor = null;
        try {
          cursor = cr.query(SuggestionContents.buildGetSuggestionContentUri(suggestion.id),
              null, null, null, null);
          if (cursor.moveToNext()) {
            suggestion.content_json = ModelUtils.cursorToPhantomModel(cursor,
                SuggestionContent.class);
          }
        } finally {
          // The cursor is closed in finally, so a failure in cursorToPhantomModel does not leak
          // it.
          if (cursor != null) {
            cursor.close();
          }
        }
      }

      return suggestions;
    }

    @Override
    protected void onPostExecute(Collection<Suggestion> suggestions) {
      super.onPostExecute(suggestions);

      SuggestionActivity activity = ref.get();
      if (activity != null) {
        activity.suggestionAdapter.updateData(suggestions);
      }
    }
  }
}
