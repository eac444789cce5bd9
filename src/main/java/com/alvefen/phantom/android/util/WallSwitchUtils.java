/*
 * Loads the channel rows of one wall switch from a content provider on a background thread and
 * hands them to a listener that is held only weakly. The task expects exactly one WallSwitch
 * parameter and keeps it in a field so onPostExecute can pass it back together with the list. If
 * the listener has been garbage-collected by then, the result is dropped without notice.
 */
package com.alvefen.phantom.android.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;
import com.alvefen.phantom.android.api.provider.WallSwitchChannels;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WallSwitchUtils {

    public static class QueryChannelsTask extends AsyncTask<WallSwitch, Void, List<WallSwitchChannel>> {
        private WallSwitch wallSwitch;
        private final ContentResolver cr;
        /**
         * Weak so that a pending query does not keep the listener alive.
         */
        private final WeakReference<OnWallSwitchChannelsLoaded> ref;

        public QueryChannelsTask(ContentResolver cr, OnWallSwitchChannelsLoaded listener) {
            this.ref = new WeakReference<>(listener);
            this.cr = cr;
        }

        @NonNull
        @Override
        protected List<WallSwitchChannel> doInBackground(WallSwitch... params) {
            List<WallSwitchChannel> channels = new ArrayList<>();
            Cursor cursor = null;
            try {
                wallSwitch = params[0];
                cursor = cr.query(WallSwitchChannels.buildGetWallSwitchChannelsUri(wallSwitch.device_identifier),
                        null, null, null, null);
                // Rows are converted only when their count matches channels_count: a switch
                // declaring 3 channels with 2 stored rows yields an empty list, not a partial one.
                if (cursor.getCount() == wallSwitch.channels_count) {
                    while (cursor.moveToNext()) {
                        WallSwitchChannel channel = ModelUtils.cursorToPhantomModel(cursor, WallSwitchChannel.class);
                        channels.add(channel);
                    }
                }
            } finally {
                // The cursor is closed on every path, including when a row conversion throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Never null; an empty list covers both a count mismatch and a switch with no channel
            // rows.
            return channels;
        }

        @Override
        protected void onPostExecute(List<WallSwitchChannel> channels) {
            super.onPostExecute(channels);
            OnWallSwitchChannelsLoaded listener = ref.get();
            if (listener != null) {
                listener.onWallSwitchChannelsLoaded(wallSwitch, channels);
            }
        }
    }

    public static interface OnWallSwitchChannelsLoaded {
        void onWallSwitchChannelsLoaded(WallSwitch wallSwitch, List<WallSwitchChannel> channels);
    }

}
