/*
 * Shows one wall switch as a segmented image plus a list of its channels, loaded through a
 * CursorLoader whose URI is built from the identifier argument. The loaded cursor goes to
 * ModelUtils.ResolveCursorTask, and the resulting WallSwitchChannel list drives both the image
 * level mask and the ChannelAdapter rows. Tapping an image segment or a row sends turnOn or
 * turnOff through PhantomApi and shows a spinner. The spinner is cleared either by the
 * "WallSwitchesChanged" local broadcast, which writes the pushed state through WallSwitchChannels,
 * or by a five-second timeout. A content observer on WallSwitches.CONTENT_URI marks the loader
 * changed so the list reloads, and the action bar title is swapped for the device name until
 * onDestroyView.
 */
package com.alvefen.phantom.android.ui.wallswitch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;
import com.alvefen.phantom.android.api.provider.WallSwitchChannels;
import com.alvefen.phantom.android.api.provider.WallSwitches;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class WallSwitchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    public static final String TAG = "WallSwitchFragment";

    private static final String EXTRA_IDENTIFIER = "identifier";
    private static final String EXTRA_DEVICE_NAME = "name";
    /**
     * Loader id compared in onCreateLoader, onLoadFinished, onLoaderReset and the content observer
     * to recognise this fragment's single loader.
     */
    private static final int WALL_SWITCH_CHANNEL_LOADER = CommonUtils.getUniqueInteger();
    /**
     * Delay in milliseconds (5000) before operatingTimeout hides the spinner when no change
     * broadcast has arrived.
     */
    private static final int OPERATING_TIME_OUT = 5 * 1000;

    private RelativeLayout layoutWallSwitchImg;
    private ImageView imgWallSwitch;
    private ProgressBar progressOperating;
    private RecyclerView recyclerChannel;
    private ChannelAdapter channelAdapter;

    private String identifier;
    private String name;

    /**
     * -1 means saveActionBar never captured the options, and restoreActionBar then leaves the
     * action bar untouched.
     */
    private int originActionDisplayOptions = -1;
    private CharSequence originActionBarText;
    /**
     * Segment index computed on ACTION_DOWN and read later by onClick, so it always reflects the
     * touch that produced the click.
     */
    private int imgTouchChannel;

    /**
     * Arguments are only stored here and are read back in onCreate, so they survive fragment
     * re-creation.
     */
    public static WallSwitchFragment getInstance(String identifier, String deviceName) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_IDENTIFIER, identifier);
        args.putString(EXTRA_DEVICE_NAME, deviceName);

        WallSwitchFragment fragment = new WallSwitchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = null;
        final Bundle args = getArguments();
        if (args != null) {
            identifier = args.getString(EXTRA_IDENTIFIER);
            name = args.getString(EXTRA_DEVICE_NAME);
        }
        // With no identifier the fragment pops itself. The pop is only queued, so the view and
        // loader still come up and channelAdapter is created either way.
        if (TextUtils.isEmpty(identifier)) {
            Toast.makeText(getActivity(), R.string.toast_invalid_wall_switch_id, Toast.LENGTH_SHORT).show();
            removeSelf();
        }
        // Created in onCreate rather than onViewCreated so the touch listener and loader callbacks
        // always find an adapter, even before any data arrives.
        channelAdapter = new ChannelAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wall_switch, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutWallSwitchImg = (RelativeLayout) view.findViewById(R.id.layout_wall_switch);
        layoutWallSwitchImg.setOnClickListener(this);

        imgWallSwitch = (ImageView) view.findViewById(R.id.img_wall_switch);
        imgWallSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    final int channels = channelAdapter.getItemCount();
                    // Example with width 300 and 3 channels: each segment is 100, x=250 gives
                    // (300-250)/100=0, so channel 3-0-1=2, and x=50 gives 250/100=2, so channel 0;
                    // the leftmost segment is index 0.
                    if (channels != 0) {
                        // Map the touch x position to the channel segment of the switch image
                        imgTouchChannel = channels - (int)((v.getWidth() - event.getX()) / (v.getWidth() / channels)) - 1;
                    } else {
                        return v.onTouchEvent(event);
                    }
                }
                // Returning the view's own handling keeps normal click detection, so onClick fires
                // after ACTION_UP with imgTouchChannel already set.
                return v.onTouchEvent(event);
            }
        });
        imgWallSwitch.setOnClickListener(this);

        progressOperating = (ProgressBar) view.findViewById(R.id.progress_operating);

        recyclerChannel = (RecyclerView) view.findViewById(R.id.recycler_wall_switch_channel);
        recyclerChannel.setHasFixedSize(true);
        recyclerChannel.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerChannel.setAdapter(channelAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because the action bar is reached through the attached
        // activity.
        saveActionBar();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WallSwitchesChanged");
        // Receiver, observer and loader set up here are torn down in onDestroyView; the two
        // methods must stay paired or a registration outlives the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(wallSwitchChannelReceiver, intentFilter);

        getActivity().getContentResolver().registerContentObserver(WallSwitches.CONTENT_URI, true, wallSwitchChannelObserver);
        getLoaderManager().initLoader(WALL_SWITCH_CHANNEL_LOADER, null, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Restores the title and display options captured by saveActionBar before the view goes
        // away.
        restoreActionBar();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(wallSwitchChannelReceiver);
        getActivity().getContentResolver().unregisterContentObserver(wallSwitchChannelObserver);
        getLoaderManager().destroyLoader(WALL_SWITCH_CHANNEL_LOADER);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Loader<Cursor> loader = null;
        Context appContext = getActivity();

        if (id == WALL_SWITCH_CHANNEL_LOADER) {
            // Only the URI is given; null projection, selection and sort order mean every column
            // of whatever rows that URI returns.
            loader = new CursorLoader(appContext,
                    WallSwitchChannels.buildGetWallSwitchChannelsUri(identifier),
                    null,
                    null,
                    null,
                    null);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int loaderId = loader.getId();

        if (loaderId == WALL_SWITCH_CHANNEL_LOADER) {
            // The cursor is not read here; onChannelCursorResolved receives the resolved list and
            // updates the image and the adapter.
            new ModelUtils.ResolveCursorTask<WallSwitchChannel>(onChannelCursorResolved, WallSwitchChannel.class)
                    .execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        final int loaderId = loader.getId();

        if (loaderId == WALL_SWITCH_CHANNEL_LOADER) {
            // Empties the adapter so rows never point at a cursor that has been released.
            channelAdapter.updateData(null);
        }
    }

    private void removeSelf() {
        // Pops the top back-stack entry, used both for a missing identifier and for a tap on the
        // surrounding layout.
        getFragmentManager().popBackStack();
    }

    private void makeWallSwitchView(@NonNull List<WallSwitchChannel> channels) {
        // The drawable is chosen only once, by channel count; for any count other than 1, 2 or 3
        // it stays null and the level below has nothing to act on.
        Drawable drawable = imgWallSwitch.getDrawable();
        if (drawable == null) {
            switch (channels.size()) {
                case 1:
                    drawable = getResources().getDrawable(R.drawable.wall_switch_single);
                    break;
                case 2:
                    drawable = getResources().getDrawable(R.drawable.wall_switch_double);
                    break;
                case 3:
                    drawable = getResources().getDrawable(R.drawable.wall_switch_triple);
                    break;
            }
            imgWallSwitch.setImageDrawable(drawable);
        }

        // Image level is a bit mask of the channels that are turned on
        int mask = 0;
        // Channel i maps to bit i, for example channels 0 and 2 on give 1|4 = 5 as the image
        // level.
        for (int i = 0, size = channels.size(); i < size; i++) {
            if (channels.get(i).isTurnedOn()) {
                mask = mask | (1 << i);
            }
        }
        imgWallSwitch.setImageLevel(mask);
    }

    private void showOperatingIndicator() {
        if (progressOperating != null) {
            progressOperating.setVisibility(View.VISIBLE);
            // Each call posts another timeout; the broadcast receiver removes pending ones when a
            // change arrives.
            handler.postDelayed(operatingTimeout, OPERATING_TIME_OUT);
        }
    }

    private void hideOperatingIndicator() {
        if (progressOperating != null) {
            progressOperating.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the background layout around the image closes the screen, while the image itself
        // toggles a channel.
        if (id == R.id.layout_wall_switch) {
            removeSelf();
        } else if (id == R.id.img_wall_switch) {
            tapWallSwitch(imgTouchChannel);
        }
    }

    private void tapWallSwitch(int position) {
        // getChannel yields null for an index outside the list, and the overload below then does
        // nothing.
        final WallSwitchChannel channel = channelAdapter.getChannel(position);
        tapWallSwitch(channel);
    }

    private void tapWallSwitch(WallSwitchChannel channel) {
        if (channel != null) {
            // The spinner is shown before the network check, so without a connection the toast
            // appears and the spinner stays until the timeout hides it.
            showOperatingIndicator();
            Context context = getActivity();
            if (NetworkUtils.hasActiveNetwork(context)) {
                // Toggles from the locally known state; the list is corrected only once the change
                // broadcast updates the provider and the loader reloads.
                if (channel.isTurnedOn()) {
                    PhantomApi.Bulb.turnOff(context, channel.id, PrefUtils.loadUserId(context));
                } else {
                    PhantomApi.Bulb.turnOn(context, channel.id, PrefUtils.loadUserId(context));
                }
            } else {
                Toast.makeText(context, R.string.toast_need_available_connection, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void saveActionBar() {
        final Activity activity = getActivity();
        if (activity != null && activity instanceof AppCompatActivity) {
            AppCompatActivity aba = (AppCompatActivity) activity;
            ActionBar actionBar = aba.getSupportActionBar();
            // Display options are saved alongside the title so restoreActionBar can put back both,
            // even though only the title is changed here.
            originActionDisplayOptions = actionBar.getDisplayOptions();
            originActionBarText = actionBar.getTitle();
            actionBar.setTitle(name);
        }
    }

    private void restoreActionBar() {
        if (originActionDisplayOptions != -1) {
            final Activity activity = getActivity();
            if (activity != null && activity instanceof AppCompatActivity) {
                AppCompatActivity aba = (AppCompatActivity) activity;
                ActionBar actionBar = aba.getSupportActionBar();
                actionBar.setDisplayOptions(originActionDisplayOptions);
                actionBar.setTitle(originActionBarText);
            }
        }
    }

    /**
     * Runs on the main looper so the loader and LoaderManager are touched on the UI thread.
     */
    private final ContentObserver wallSwitchChannelObserver = new ContentObserver(
            new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            LoaderManager manager = getLoaderManager();
            Loader loader = manager.getLoader(WALL_SWITCH_CHANNEL_LOADER);
            if (loader != null) {
                // Asks the loader to reload instead of re-querying directly, so results still
                // arrive through onLoadFinished.
                loader.onContentChanged();
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment; it only schedules and
     * cancels operatingTimeout.
     */
    private Handler handler = new Handler();
    private final Runnable operatingTimeout = new Runnable() {
        @Override
        public void run() {
            // Only hides the spinner and tells the user; the channel state is left as last loaded.
            hideOperatingIndicator();
            final Context context = getActivity();
            if (context != null) {
                Toast.makeText(context, R.string.toast_time_out, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private final BroadcastReceiver wallSwitchChannelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("WallSwitchesChanged".equals(action)) {
                // Cancels the pending timeout first so it cannot hide a later operation's spinner
                // or show a stale toast.
                handler.removeCallbacks(operatingTimeout);
                hideOperatingIndicator();

                // The pushed channel state is written through WallSwitchChannels, and the list
                // refreshes via the content observer rather than from this extra directly.
                PushMsg.WallSwitchChanged wallSwitchChanged = intent.getParcelableExtra("wallSwitchChanged");
                if (wallSwitchChanged != null) {
                    WallSwitchChannels.updateWallSwitchChannel(getActivity().getContentResolver(), wallSwitchChanged);
                }
            }
        }
    };

    private final ModelUtils.OnCursorResolved<WallSwitchChannel> onChannelCursorResolved
            = new ModelUtils.OnCursorResolved<WallSwitchChannel>() {
        @Override
        public void onCursorResolved(List<WallSwitchChannel> list) {
            // The image is updated before the adapter, and the image uses the freshly resolved
            // list, not the adapter's copy.
            makeWallSwitchView(list);
            channelAdapter.updateData(list);
        }
    };

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
        /**
         * Own list, never replaced; updateData clears it and copies in the new items, and null
         * leaves it empty.
         */
        private List<WallSwitchChannel> channels = new ArrayList<>();

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wall_switch_channel, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            holder.bindData(channels.get(position));
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        public void updateData(List<WallSwitchChannel> channels) {
            this.channels.clear();
            if (channels != null) {
                this.channels.addAll(channels);
            }

            notifyDataSetChanged();
        }

        @Nullable
        public WallSwitchChannel getChannel(int position) {
            WallSwitchChannel channel = null;
            try {
                channel = channels.get(position);
            } catch (IndexOutOfBoundsException ignore) {
            }

            return channel;
        }
    }

    /**
     * Each row keeps its channel as the item view's tag, so a row tap toggles exactly the channel
     * last bound to it.
     */
    private class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textChannelName;
        private TextView textChannelSwitch;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            textChannelName = (TextView) itemView.findViewById(R.id.text_wall_switch_channel_name);
            textChannelSwitch = (TextView) itemView.findViewById(R.id.text_wall_switch_channel_switch);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof WallSwitchChannel) {
                WallSwitchChannel channel = (WallSwitchChannel) tag;
                tapWallSwitch(channel);
            }
        }

        public void bindData(WallSwitchChannel channel) {
            itemView.setTag(channel);
            textChannelName.setText(channel.name);
            textChannelSwitch.setText(getString(channel.isTurnedOn() ? R.string.text_wall_switch_channel_on : R.string.text_wall_switch_channel_off));

            // The left compound drawable is reused once set; it is chosen from the adapter's
            // current count, so counts other than 1 to 3 leave no icon.
            Drawable icon = textChannelName.getCompoundDrawables()[0];
            if (icon == null) {
                switch (channelAdapter.getItemCount()) {
                    case 1:
                        icon = getResources().getDrawable(R.drawable.ic_wall_switch_single);
                        break;
                    case 2:
                        icon = getResources().getDrawable(R.drawable.ic_wall_switch_double);
                        break;
                    case 3:
                        icon = getResources().getDrawable(R.drawable.ic_wall_switch_triple);
                        break;
                }
                textChannelName.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
            if (icon != null) {
                // Channel numbers start at 1, so channel 1 becomes level 0, channel 2 level 1, and
                // so on.
                icon.setLevel(channel.getChannel() - 1);
            }
        }
    }
}
