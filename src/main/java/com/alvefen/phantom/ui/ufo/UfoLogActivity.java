/*
 * Shows a paged list of logs for one UFO, up to 20 per request, using a timestamp cursor.
 * Pull-to-refresh and the first load ask from the current time and replace the list, while
 * scrolling to the end asks from the adapter's last timestamp and appends. The shared isLoading
 * flag makes refresh and load-more skip while a request is pending, and isLastPage stops load-more
 * after an empty page until a replacing load clears it. Tapping a row with a nonzero id plays back
 * at that log's timestamp, and pending requests are cancelled in onDestroy.
 */
package com.alvefen.phantom.ui.ufo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.ApiUfoLog;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.view.RecyclerViewLoadMore;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.models.newmodels.UfoLog;
import com.alvefen.phantom.ui.adapter.UfoLogAdapter;
import com.alvefen.phantom.ui.fenvavel.FenvavelUtil;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.PinnedHeaderItemDecoration;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import rx.functions.Action1;

public class UfoLogActivity extends BaseActivity {

    private PhantomBar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recordList;
    private UfoLogAdapter adapter;

    /**
     * Read from the "ufo_id" extra that start sets, and 0 if it is absent.
     */
    private long ufoId;
    private ApiService apiService;

    /**
     * Set at the start of loadLogs and cleared in both callbacks, so the refresh and load-more
     * triggers never overlap a pending request.
     */
    private boolean isLoading = false;

    public static void start(Context context, long id, String name) {
        Intent intent = new Intent(context, UfoLogActivity.class);
        intent.putExtra("ufo_id", id);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_ufo_log);

        toolbar = (PhantomBar) findViewById(R.id.phantom_toolbar);
        toolbar.setBackFinish(this);

        ufoId = getIntent().getLongExtra("ufo_id", 0);
        toolbar.setTitle(getIntent().getStringExtra("title"));

        apiService = new ApiService(this);

        initViews();
    }


    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_record);
        refreshLayout.setOnRefreshListener(refreshListener);

        recordList = (RecyclerView) findViewById(R.id.recycler_record);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.addItemDecoration(new PinnedHeaderItemDecoration());
        recordList.addOnScrollListener(new RecyclerViewLoadMore(loadMoreListener));

        // Starts with no data, and the first loadLogs call fills it.
        adapter = new UfoLogAdapter(this, null);
        recordList.setAdapter(adapter);
        recordList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UfoLog log = adapter.getItem(position);
                // Rows without a log, or whose id is 0, are not played.
                if (log == null || log.id == 0) {
                    return;
                }
                FenvavelUtil.playFenvavelWithUI(UfoLogActivity.this, log.getTimestamp());
            }
        }));

        // The first page runs as a replacing load from the current time.
        loadLogs(System.currentTimeMillis(), false);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!isLoading) {
                // A refresh restarts from the current time and replaces the list instead of
                // appending to it.
                loadLogs(System.currentTimeMillis(), false);
            }
        }
    };

    private RecyclerViewLoadMore.OnLoadMode loadMoreListener = new RecyclerViewLoadMore.OnLoadMode() {
        @Override
        public void onLoadMore() {
            if (!isLoading && !isLastPage) {
                // The cursor is the timestamp of the last log already shown, so each further page
                // continues from where the list ends.
                loadLogs(adapter.getLastTimestamp(), true);
            }
        }
    };

    /**
     * Set once a page comes back empty and reset by every replacing load.
     */
    private boolean isLastPage = false;

    private void loadLogs(long timestamp, final boolean loadMore) {
        // Set before the request goes out, so triggers that fire while it runs are ignored.
        isLoading = true;
        setRefreshing(true);
        apiService.getUfoLogs(ufoId, timestamp, 20, new Action1<ApiUfoLog>() {
            @Override
            public void call(ApiUfoLog apiUfoLog) {
                isLoading = false;
                setRefreshing(false);
                if (apiUfoLog.success) {
                    if (loadMore) {
                        adapter.appendLogs(apiUfoLog.logs);
                    } else {
                        adapter.setLogs(apiUfoLog.logs);
                        // Lets load-more run again after a refresh, even if paging had ended.
                        isLastPage = false;
                    }
                    // Only an empty page ends paging: a page of 7 still allows one more request,
                    // and only when that one returns 0 does load-more stop.
                    if (apiUfoLog.logs.size() == 0) {
                        isLastPage = true;
                    }
                } else {
                    // On a refused request the list and isLastPage stay as they were; only the
                    // message is shown.
                    Toast.makeText(UfoLogActivity.this, apiUfoLog.message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                isLoading = false;
                setRefreshing(false);
                Toast.makeText(UfoLogActivity.this, R.string.toast_error_get_data, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setRefreshing(final boolean isRefreshing) {
        // Posted to the view's queue, so the change runs on the UI thread after the current work,
        // even when called from onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's pending requests when it is destroyed.
        apiService.cancelRequests();
    }
}
