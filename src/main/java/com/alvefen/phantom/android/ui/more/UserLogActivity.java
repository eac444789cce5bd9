/*
 * Shows the current user's log entries in pages of LOAD_COUNT, loaded by swipe, menu refresh or
 * scrolling to the end. Each request goes out through PhantomApi.UserLog.getUserLogs, and the
 * result comes back as a local broadcast handled by logReceiver. The refreshing flag allows only
 * one request in flight at a time. A full refresh uses MAX_DATE as "from", and the adapter then
 * replaces its list. Scrolling to the end asks for the page starting at the last entry's
 * timestamp, and those entries are appended. The receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.alvefen.phantom.android.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.UserLog;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.view.RecyclerViewLoadMore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class UserLogActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewLoadMore.OnLoadMode {

    private static final int LOAD_COUNT = 20;
    /**
     * 365 days in milliseconds, 31,536,000,000.
     */
    private static final long ONE_YEAR = 1000L * 60L * 60L * 24L * 365L;
    /**
     * Fixed once at class load, one year after that moment; it marks a full refresh wherever
     * "from" is compared with it.
     */
    private static final long MAX_DATE = System.currentTimeMillis() + ONE_YEAR;

    private SwipeRefreshLayout refreshLog;
    private RecyclerView recyclerLog;

    private SimpleDateFormat sdf;
    private LogAdapter logAdapter;
    /**
     * Start timestamp of the most recently sent request; updateData reads it to choose between
     * replacing and appending.
     */
    private long from;
    /**
     * True from sending a request until a success, failure or network-error broadcast arrives.
     */
    private boolean refreshing;
    /**
     * Set when a page comes back short; it blocks only older-page requests, not full refreshes.
     */
    private boolean reachOldest;

    private final BroadcastReceiver logReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Every broadcast outcome clears the in-flight flag, so a later refresh or load-more
            // can send again.
            if (Actions.GET_USER_LOG_FAILED.equals(action)) {
                stopRefreshing();
                showToast(R.string.toast_get_user_log_failed);

            } else if (Actions.NETWORK_ERROR.equals(action)) {
                stopRefreshing();
                showToast(R.string.toast_network_error);

            } else if (Actions.GET_USER_LOG_SUCCESS.equals(action)) {
                stopRefreshing();
                final UserLog[] userLogs = (UserLog[]) intent.getParcelableArrayExtra("userLogs");

                if (userLogs != null) {
                    // A page shorter than LOAD_COUNT, e.g. 12 of 20, means no older logs remain.
                    // After that, startRefreshing sends no further older-page requests.
                    reachOldest = userLogs.length < LOAD_COUNT;
                    logAdapter.updateData(Arrays.asList(userLogs));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;

        setContentView(R.layout.activity_log);

        refreshLog = (SwipeRefreshLayout) findViewById(R.id.refresh_log);
        refreshLog.setOnRefreshListener(this);

        recyclerLog = (RecyclerView) findViewById(R.id.recycler_log);
        recyclerLog.setHasFixedSize(true);
        recyclerLog.setLayoutManager(new LinearLayoutManager(this));
        // The scroll listener calls onLoadMore, which pages from the last shown entry.
        recyclerLog.setOnScrollListener(new RecyclerViewLoadMore(this));
        recyclerLog.setAdapter(logAdapter = new LogAdapter());

        final IntentFilter intentFilter = new IntentFilter(Actions.GET_USER_LOG_FAILED);
        intentFilter.addAction(Actions.GET_USER_LOG_SUCCESS);
        intentFilter.addAction(Actions.NETWORK_ERROR);
        // The receiver is registered before the first request is sent, so its response reaches it.
        LocalBroadcastManager.getInstance(this).registerReceiver(logReceiver, intentFilter);

        startRefreshing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_log, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean managed = true;

        if (item.getItemId() == R.id.action_refresh) {
            startRefreshing();

        } else {
            managed = super.onOptionsItemSelected(item);
        }

        return managed;
    }

    @Override
    public void onRefresh() {
        startRefreshing();
    }

    private void startRefreshing() {
        startRefreshing(MAX_DATE);
    }

    private void startRefreshing(long from) {
        // Skips when offline, when an older page is asked for after the oldest was reached, or
        // while a request is pending; a full refresh (from == MAX_DATE) ignores reachOldest.
        if (!isNetworkConnected()
                || (reachOldest && from != MAX_DATE)
                || refreshing) {
            // The spinner is cleared only when nothing is pending, so a refused swipe stops
            // spinning, but a running request keeps its indicator.
            if (!refreshing && refreshLog != null) refreshLog.setRefreshing(false);
            return;
        }

        // "from" is stored only when a request is sent.
        this.from = from;

        if (refreshLog != null
                && !refreshLog.isRefreshing()) {
            // Posted to the view's queue, so the indicator is set after the current pass, which
            // includes a call from onCreate.
            refreshLog.post(new Runnable() {
                @Override
                public void run() {
                    refreshLog.setRefreshing(true);
                }
            });
        }

        // Set before the API call, so a scroll event that comes before the response cannot send a
        // second request.
        refreshing = true;
        PhantomApi.UserLog.getUserLogs(this, from, LOAD_COUNT, getCurrentUserId());
    }

    private void stopRefreshing() {
        refreshing = false;
        if (refreshLog != null) refreshLog.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // A page request is already pending, so this scroll is ignored; a later scroll can try
        // again.
        if (refreshing) {
            return;
        }

        // With an empty list there is no timestamp to page from, so nothing is requested.
        UserLog userLog = logAdapter.getLastUserLog();
        if (userLog != null) {
            startRefreshing(userLog.getTimeStamp());
        }
    }

    private String formatUtcTime(long utc) {
        // Built on first use from the resource pattern and reused for every row bound.
        if (sdf == null) {
            final String pattern = getString(R.string.text_timestamp_pattern);
            sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        }

        return sdf.format(new Date(utc));
    }

    private class LogAdapter extends RecyclerView.Adapter<LogViewHolder> {
        private ArrayList<UserLog> userLogs = new ArrayList<>();

        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_log, parent, false);
            return new LogViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LogViewHolder holder, int position) {
            holder.bindData(userLogs.get(position));
        }

        @Override
        public int getItemCount() {
            return userLogs.size();
        }

        public void updateData(Collection<UserLog> userLogs) {
            // For example, a refresh (from == MAX_DATE) drops the old rows and shows 20 new ones;
            // the next page, sent with the 20th entry's timestamp, adds its rows after them.
            if (from == MAX_DATE) this.userLogs.clear();
            if (userLogs != null) this.userLogs.addAll(userLogs);
            notifyDataSetChanged();
        }

        @Nullable
        public UserLog getLastUserLog() {
            // Null when the list is empty; onLoadMore relies on this to skip paging.
            return userLogs.size() != 0 ? userLogs.get(userLogs.size() - 1) : null;
        }
    }

    private class LogViewHolder extends RecyclerView.ViewHolder {
        private TextView textMsg;
        private TextView textDate;

        public LogViewHolder(View itemView) {
            super(itemView);

            textMsg = (TextView) itemView.findViewById(R.id.text_user_log_msg);
            textDate = (TextView) itemView.findViewById(R.id.text_user_log_timestamp);
        }

        public void bindData(UserLog userLog) {
            textMsg.setText(userLog.message);
            // The timestamp is formatted in the device's default locale and time zone.
            textDate.setText(formatUtcTime(userLog.getTimeStamp()));
        }
    }
}
