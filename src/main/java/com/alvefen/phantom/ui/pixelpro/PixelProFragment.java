/*
 * Shows the channels of one wall-switch device, picked by the "identifier" argument, both as a
 * list and as a tappable image whose picture encodes which channels are on. Channel rows come from
 * a content provider through a CursorLoader, are resolved into Channel objects by an async task,
 * and are then fed to the adapter and to the image. Tapping a row, or the bottom quarter of the
 * image, asks the API to flip that channel, writes the result back to the provider and forces the
 * loader to reload. A local "WallSwitchesChanged" broadcast does the same write-and-reload with
 * pushed data. While the view exists, the action bar title is swapped for the scene name.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.alvefen.phantom.android.api.provider.PixelProChannels;
import com.alvefen.phantom.android.api.provider.PixelPros;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.api.service.model.response.Response;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.util.LoaderIds;
import com.alvefen.phantom.models.newmodels.PixelPro;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PixelProFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Set once when the class loads, so every instance of this fragment uses the same loader id.
     */
    private static final int loaderId = LoaderIds.newId();
    /**
     * Indexed by the bitmask from calculateStatusSum when the device has more than one channel, so
     * it covers sums 0 to 7, which is up to three channels.
     */
    private static final int statusIcons[] = {
            R.drawable.pixel_pro_status_0,
            R.drawable.pixel_pro_status_1,
            R.drawable.pixel_pro_status_2,
            R.drawable.pixel_pro_status_3,
            R.drawable.pixel_pro_status_4,
            R.drawable.pixel_pro_status_5,
            R.drawable.pixel_pro_status_6,
            R.drawable.pixel_pro_status_7
    };

    /**
     * Off and on pictures, used only when the device has exactly one channel.
     */
    private static final int switchIcons[] = {
            R.drawable.icon_ppro_single_off,
            R.drawable.icon_ppro_single_on
    };

    private ApiService apiService;

    private ProgressBar progressBar;
    private RecyclerView channelList;
    private RelativeLayout pixelProLayout;
    private ImageView pixelProImage;
    private PixelProAdapter adapter;
    private String identifier;
    private String sceneName;
    private CharSequence savedTitle;

    /**
     * In the shown code this handler is only used to cancel timeoutTask once a push confirms a
     * switch change.
     */
    private Handler handler = new Handler();
    /**
     * When it runs, it stops the spinner and shows a timeout toast. The activity check prevents a
     * toast after the fragment has been detached.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            hideProgress();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, R.string.toast_time_out, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Runs on the main looper so that onChange can use the loader manager. It forwards provider
     * changes, and the direct onChange(true) calls in this class, to the CursorLoader, which then
     * reloads its cursor.
     */
    private final ContentObserver contentObserver =
            new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            Loader loader = getLoaderManager().getLoader(loaderId);
            if (loader != null) {
                loader.onContentChanged();
            }
        }
    };
    /**
     * Receives the channels resolved from the loader's cursor. It sets the image level first, then
     * refreshes the list, then sets the status picture, so whatever updateSwitchImage sets
     * replaces the earlier drawable.
     */
    private final ModelUtils.OnCursorResolved<PixelPro.Channel> cursorCallback = new ModelUtils.OnCursorResolved<PixelPro.Channel>() {
        @Override
        public void onCursorResolved(List<PixelPro.Channel> resolved) {
            updateSwitchDrawable(resolved);
            adapter.setChannels(resolved);
            updateSwitchImage(resolved);
        }
    };

    /**
     * Channel index chosen by the last ACTION_DOWN on the image, or -1 when the press was above
     * the bottom quarter. onClick reads it.
     */
    private int touchedIndex = -1;
    /**
     * -1 means the action bar state was never saved, so restoreActionBarState does nothing.
     */
    private int savedDisplayOptions = -1;

    /**
     * Builds a bitmask with bit i set when channel i is on, and skips null entries. For example,
     * channels [on, off, on] give 1 + 4 = 5. The double from Math.pow is narrowed back to int by
     * the compound +=.
     */
    private int calculateStatusSum(List<PixelPro.Channel> channels) {
        int sum = 0;
        for (int i=0; i<channels.size(); i++) {
            PixelPro.Channel wallSwitchChannel = channels.get(i);
            if (wallSwitchChannel == null)
                continue;
            sum += wallSwitchChannel.turned_on ? Math.pow(2, i) : 0;
        }
        return sum;
    }

    /**
     * Arguments survive fragment recreation, and onCreate reads them back under the same keys.
     */
    public static PixelProFragment newInstance(String identifier, String sceneName) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier);
        bundle.putString("scene_name", sceneName);
        PixelProFragment fragment = new PixelProFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            identifier = bundle.getString("identifier");
            sceneName = bundle.getString("scene_name");
        }
        // Without an identifier the fragment removes itself and leaves adapter null.
        // onActivityCreated checks for that null to skip all setup.
        if (TextUtils.isEmpty(identifier)) {
            closeFragment();
            return;
        }
        apiService = new ApiService(getActivity());
        adapter = new PixelProAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pixel_pro, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A tap on the surrounding layout closes the fragment (see onClick).
        pixelProLayout = (RelativeLayout) view.findViewById(R.id.layout_pixel_pro);
        pixelProLayout.setOnClickListener(this);
        pixelProImage = (ImageView) view.findViewById(R.id.img_pixel_pro);
        pixelProImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only sets touchedIndex. Every path returns the view's own onTouchEvent result,
                // so the image's click listener still fires on release.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { //如果按下
                    int channelCount = adapter.getItemCount();
                    // 只有按在图片下方四分之一处才选中通道，否则touchedIndex为-1，不触发点击事件
                    if ( channelCount>0 && motionEvent.getY() >= view.getHeight() * 3 / 4) {
                        //处理通道数为1的情况
                        if (channelCount == 1) {
                            touchedIndex = 0;
                        }
                        //通过switch的图片的宽度得到当前触摸点的index
                        else {
                            // Splits the image into three equal columns counted from the right
                            // edge, then converts to an index counted from the left. With width
                            // 300, x 250 gives section (300-250)/100 = 0 and index 2, and x 50
                            // gives section 2 and index 0. With two channels, a press in the right
                            // column gives index 2, which onClick rejects with a toast.
                            float wallSwitchWidth = view.getWidth();
                            int sectionWidth = (int) (wallSwitchWidth / 3);
                            int touchedSection = (int) ((wallSwitchWidth - motionEvent.getX()) / sectionWidth);
                            touchedIndex = 3 - touchedSection - 1; //得到点击的通道index
                        }
                        return view.onTouchEvent(motionEvent);
                    } else {
                        touchedIndex = -1;
                    }
                }
                return view.onTouchEvent(motionEvent);
            }
        });
        pixelProImage.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_operating);
        channelList = (RecyclerView) view.findViewById(R.id.recycler_pixel_pro_channel);
        channelList.setHasFixedSize(true);
        channelList.setLayoutManager(new LinearLayoutManager(getActivity()));
        channelList.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (adapter == null) {
            return;
        }
        // Everything registered from here on is undone in onDestroyView.
        applyActionBarState();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WallSwitchesChanged");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(switchReceiver, intentFilter);

        getActivity().getContentResolver()
                .registerContentObserver(PixelPros.CONTENT_URI, true, contentObserver);

        // 初始化 ChannelStore，取出该设备的通道设置到adapter中展示
        ChannelStore.getInstance().init(getActivity());
        // Shows the stored channels at once. The loader's result replaces them when it arrives
        // through cursorCallback.
        adapter.setChannels(ChannelStore.getInstance().loadChannels(identifier));

        getLoaderManager().initLoader(loaderId, null, this);

        // Passing null makes updateSwitchImage return at once. The picture is set only after
        // channels are resolved.
        updateSwitchImage(null);
    }

    @Override
    public void onDestroyView() {
        // Reverses onActivityCreated: restores the action bar, unregisters the receiver and the
        // observer, and drops the loader.
        super.onDestroyView();
        restoreActionBarState();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(switchReceiver);
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        getLoaderManager().destroyLoader(loaderId);
    }

    /**
     * Requests the opposite of the channel's current state. Only on success is the local object
     * flipped, the list redrawn, the row persisted for the current home, and the loader made to
     * reload. A failed response and a thrown error both only show a toast.
     */
    private void toggleChannel(final PixelPro.Channel channel) {
        boolean isOn = !channel.turned_on;
        apiService.switchChannel(channel.id, isOn, new Action1<com.alvefen.phantom.android.api.service.model.response.Response>() {
            @Override
            public void call(Response response) {
                if (response.success) {
                    channel.turned_on = !channel.turned_on;
                    adapter.notifyDataSetChanged();
                    PixelPros.updateProChannel(getActivity().getContentResolver(), channel,
                            AppPrefs.getCurrentHomeId(getActivity()));
                    // Calling the observer directly starts the reload without waiting for a
                    // provider notification.
                    contentObserver.onChange(true);
                } else {
                    Toast.makeText(getContext(), R.string.action_failed, Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(getContext(), R.string.action_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private final BroadcastReceiver switchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching broadcast cancels the pending timeout and hides the spinner before the
            // payload is checked, so both happen even when the extra is missing.
            if ("WallSwitchesChanged".equals(intent.getAction())) {
                handler.removeCallbacks(timeoutTask);
                hideProgress();
                PushMsg.WallSwitchChanged wallSwitchChanged = intent.getParcelableExtra("wallSwitchChanged");
                if (wallSwitchChanged != null) {
                    // Merges the pushed states into the adapter's current channels and writes them
                    // to the provider. The adapter's list is always an ArrayList, so the cast
                    // holds.
                    PixelPros.updateProChannels(getActivity().getContentResolver(),
                            wallSwitchChanged, (ArrayList<PixelPro.Channel>) adapter.getChannels());
                    // 通知 loader 重新加载
                    contentObserver.onChange(true);
                }
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == loaderId) {
            try {
                // The device number is the identifier without its first character, so "x12"
                // becomes 12. A parse failure, or an identifier shorter than two characters, is
                // logged and null is returned.
                Uri uri = PixelProChannels.buildGetPixelProChannelsUri(
                        AppPrefs.getCurrentHomeId(getActivity()),
                        Integer.valueOf(identifier.substring(1)));

                return new CursorLoader(getActivity(), uri, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onChannelsLoaded(loader, data);
    }

    public void onChannelsLoaded(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == loaderId) {
            // Resolving runs off the main thread, and the results arrive in cursorCallback.
            new ModelUtils.CursorResolveTask<>(cursorCallback, PixelPro.Channel.class)
                    .execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == loaderId) {
            // Empties the list so the adapter keeps no rows from the released cursor.
            adapter.setChannels(null);
        }
    }

    private void closeFragment() {
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // so this can also run from onCreate.
        getFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

    /**
     * A single channel picks the on or off icon. Otherwise the bitmask selects from statusIcons,
     * and a sum above 7 leaves the current picture unchanged. A null or empty list changes
     * nothing.
     */
    private void updateSwitchImage(List<PixelPro.Channel> switchChannels) {
        if (switchChannels == null || switchChannels.isEmpty()) {
            return;
        }

        int channelCount = switchChannels.size();

        if (channelCount == 1) {
            PixelPro.Channel channel = switchChannels.get(0);
            pixelProImage.setImageResource(channel.turned_on ? switchIcons[1] : switchIcons[0]);
        } else {
            int status = calculateStatusSum(switchChannels);
            //处理越界的情况，只显示初始状态的图片
            if (status > 7) {
                return;
            }
            pixelProImage.setImageResource(statusIcons[status]);
        }
    }

    private void updateSwitchDrawable(@NonNull List<PixelPro.Channel> switchChannels) {
        if (switchChannels == null || switchChannels.size() == 0)
            return;

        // When the image has no drawable yet, one is chosen by channel count (1, 2 or 3; other
        // counts set none). The on-bitmask then becomes the image level, so channels 1 and 2 on
        // give level 3.
        Drawable drawable = pixelProImage.getDrawable();
        if (drawable == null) {
            switch (switchChannels.size()) {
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

            pixelProImage.setImageDrawable(drawable);
        }
        // 每个打开的通道占一位
        int channelCount = switchChannels.size();
        int level = 0;
        for (int i = 0; i < channelCount; i++) {
            PixelPro.Channel channel = switchChannels.get(i);
            if (channel != null && channel.isTurnedOn()) {
                level |= 1 << i;
            }
        }
        pixelProImage.setImageLevel(level);
    }

    private void hideProgress() {
        // progressBar is assigned only in onViewCreated, so the timeout or receiver may run before
        // it exists.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_pixel_pro:
                closeFragment();
                break;
            case R.id.img_pixel_pro: // 开关切换事件
                // An index past the last channel, such as 2 on a two-channel device, gets a toast.
                // -1 always passes this check and is then ignored.
                if (touchedIndex > adapter.getItemCount() - 1) {
                    Toast.makeText(getActivity(), R.string.pixel_pro_null_channel, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (touchedIndex == -1) {
                    break;
                }
                toggleChannel(adapter.getChannel(touchedIndex));
                break;
        }
    }
    /**
     * Keeps its own list. setChannels copies the entries, so later changes to the caller's list do
     * not show, and null leaves the list empty.
     */
    private class PixelProAdapter extends RecyclerView.Adapter {
        private List<PixelPro.Channel> channels = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChannelHolder((ChannelViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChannelHolder(parent, viewType);
        }

        public ChannelViewHolder createChannelHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pixel_pro_channel, parent, false);
            return new ChannelViewHolder(view);
        }

        public List<PixelPro.Channel> getChannels(){
            return channels;
        }

        public void bindChannelHolder(ChannelViewHolder holder, int position) {
            holder.bind(channels.get(position));
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        public void setChannels(List<PixelPro.Channel> channels) {
            this.channels.clear();
            if (channels != null) {
                this.channels.addAll(channels);
            }
            notifyDataSetChanged();
        }

        @Nullable
        public PixelPro.Channel getChannel(int position) {
            try {
                return channels.get(position);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }
    }

    /**
     * A click on a row toggles the Channel that bind stored as the row's tag.
     */
    private class ChannelViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView nameView, stateView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_pixel_pro_channel_name);
            stateView = (TextView) itemView.findViewById(R.id.text_pixel_pro_channel_switch);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // The tag is absent when bind received a null channel, so such a row ignores clicks.
            if (tag == null || !(tag instanceof PixelPro.Channel)) {
                return;
            }
            PixelPro.Channel channel = (PixelPro.Channel) tag;
            toggleChannel(channel);
        }

        public void bind(PixelPro.Channel channel) {
            if (channel == null) {
                return;
            }
            itemView.setTag(channel);

            nameView.setText(channel.name);
            stateView.setText(getString(
                    channel.isTurnedOn()
                            ? R.string.text_wall_switch_channel_on
                            : R.string.text_wall_switch_channel_off));
            // The left compound drawable is chosen once by the adapter's channel count and kept by
            // the reused view. Its level is the channel number minus one, so channel 2 gets level
            // 1.
            Drawable drawable = nameView.getCompoundDrawables()[0];
            if (drawable == null) {
                switch (adapter.getItemCount()) {
                    case 1:
                        drawable = getResources().getDrawable(R.drawable.ic_wall_switch_channel_single);
                        break;
                    case 2:
                        drawable = getResources().getDrawable(R.drawable.ic_wall_switch_channel_double);
                        break;
                    case 3:
                        drawable = getResources().getDrawable(R.drawable.ic_wall_switch_channel_triple);
                        break;
                }
                nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            if (drawable != null) {
                drawable.setLevel(channel.getChannel() - 1);
            }
        }
    }

    /**
     * Saves the display options and title before showing the scene name. Only the title is changed
     * here, but both are restored later.
     */
    private void applyActionBarState() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        savedDisplayOptions = actionBar.getDisplayOptions();
        savedTitle = actionBar.getTitle();
        actionBar.setTitle(sceneName);
    }

    private void restoreActionBarState() {
        // Skips the restore when applyActionBarState never saved anything.
        if (savedDisplayOptions == -1) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        actionBar.setDisplayOptions(savedDisplayOptions);
        actionBar.setTitle(savedTitle);
    }
}
