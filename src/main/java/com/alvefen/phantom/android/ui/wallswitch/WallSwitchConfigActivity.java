/*
 * Shows and edits the configuration of one wall switch, identified by the "deviceIdentifier"
 * intent extra. A first loader reads the switch row, and its resolved result starts a second
 * loader for the channels with their scenario names, which fill a RecyclerView. Tapping a channel
 * opens a scenario chooser, and long-pressing opens a bulb chooser. The results are sent through
 * PhantomApi only when the network is connected, and local broadcasts then report success or
 * failure. The menu's rename mode edits the switch name and the channel names together, and most
 * handlers share wallSwitch, chosenScenarios and settingScenarioChannelNo.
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
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;
import com.alvefen.phantom.android.api.model.WallSwitchChannelDevice;
import com.alvefen.phantom.android.api.provider.WallSwitchChannelDevices;
import com.alvefen.phantom.android.api.provider.WallSwitchChannels;
import com.alvefen.phantom.android.api.provider.WallSwitches;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.common.ScenarioChooserActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WallSwitchConfigActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids; onCreateLoader, onLoadFinished and onLoaderReset dispatch on them, so they must
     * differ from each other.
     */
    private static final int WALL_SWITCH_LOADER = CommonUtils.getUniqueInteger();
    private static final int WALL_SWITCH_CHANNEL_LOADER = CommonUtils.getUniqueInteger();

    /**
     * Request codes matched in onActivityResult to tell the scenario chooser's result from the
     * bulb chooser's result.
     */
    private static final int REQUEST_CHOOSE_SCENARIO = CommonUtils.getUniqueInteger();
    private static final int REQUEST_BIND_DEVICE = CommonUtils.getUniqueInteger();

    private ImageView imgWs;
    private RecyclerView recyclerChannels;

    private ChannelAdapter channelAdapter;

    /**
     * Set once from the intent and used to build both loader URIs.
     */
    private String wallSwitchIdentifier;
    /**
     * Stays null until the switch cursor resolves to at least one row; the receiver,
     * onActivityResult and bindData dereference it without a check.
     */
    private WallSwitch wallSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips all setup when the activity is already finishing after the base class's onCreate.
        if (isFinishing()) return;

        wallSwitchIdentifier = getIntent().getStringExtra("deviceIdentifier");
        // A missing or empty identifier cannot build the loader URIs, so the screen closes with a
        // toast before any view is inflated.
        if (TextUtils.isEmpty(wallSwitchIdentifier)) {
            Toast.makeText(this, R.string.toast_invalid_wall_switch_id, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_wall_switch_config);

        imgWs = (ImageView) findViewById(R.id.img_ws);
        // channel list
        recyclerChannels = (RecyclerView) findViewById(R.id.recycler_channels);
        // Row count changes don't alter the RecyclerView's own size, which lets it skip relayout
        // of the list container.
        recyclerChannels.setHasFixedSize(true);
        recyclerChannels.setLayoutManager(new LinearLayoutManager(this));
        recyclerChannels.setAdapter(channelAdapter = new ChannelAdapter());

        // Rename success is not in the filter, so only a rename failure gives feedback; a rename
        // success shows nothing.
        IntentFilter filter = new IntentFilter(Actions.RENAME_WALL_SWITCH_FAILED);
        filter.addAction(Actions.SET_WALL_SWITCH_SCENARIOS_FAILED);
        filter.addAction(Actions.SET_WALL_SWITCH_SCENARIOS_SUCCESS);
        filter.addAction(Actions.SET_WALL_SWITCH_BULBS_FAILED);
        filter.addAction(Actions.SET_WALL_SWITCH_BULBS_SUCCESS);
        LocalBroadcastManager.getInstance(this).registerReceiver(wallSwitchReceiver, filter);

        // Descendant notifications are on, so a change under any sub-URI of the wall switch URI
        // reaches the observer.
        getContentResolver()
                .registerContentObserver(WallSwitches.CONTENT_URI, true, wallSwitchObserver);

        // Only the switch loader starts here; the channel loader waits for the switch to resolve,
        // because binding rows reads wallSwitch.
        getSupportLoaderManager().initLoader(WALL_SWITCH_LOADER, null, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the observer and receiver registrations made in onCreate.
        getContentResolver().unregisterContentObserver(wallSwitchObserver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wallSwitchReceiver);

        getSupportLoaderManager().destroyLoader(WALL_SWITCH_LOADER);
        getSupportLoaderManager().destroyLoader(WALL_SWITCH_CHANNEL_LOADER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scenario chooser result for the channel stored in settingScenarioChannelNo, a 1-based
        // channel number.
        if (requestCode == REQUEST_CHOOSE_SCENARIO) {
            if (resultCode == Activity.RESULT_OK) {
                List<Scenario> scenarios = data.getParcelableArrayListExtra("scenarios");
                // An empty or missing selection clears the channel's scenario; otherwise only the
                // first chosen scenario is kept.
                if (scenarios == null || scenarios.size() == 0) {
                    chosenScenarios.remove(settingScenarioChannelNo);
                } else {
                    Scenario scenario = scenarios.remove(0);
                    chosenScenarios.put(settingScenarioChannelNo, scenario);
                }

                // Offline, only the in-memory map changes; the provider is updated only after a
                // success broadcast arrives.
                if (isNetworkConnected()) {
                    ArrayList<Long> idList = new ArrayList<>();

                    // Builds one entry per channel in channel order, with null for unset ones. For
                    // example, a 3-channel switch with only channel 2 set to scenario 7 sends
                    // [null, 7, null].
                    int total = wallSwitch.getChannelCount();
                    for (int i = 0; i < total; i++) {
                        Scenario s = chosenScenarios.get(i + 1);
                        idList.add(s != null ? s.id : null);
                    }

                    PhantomApi.WallSwitch.setScenarios(this, wallSwitch.id, idList, getCurrentUserId());
                }
            }
        } else if (requestCode == REQUEST_BIND_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                // Comma-separated bulb ids, under the same extra key that onLongClick passes to
                // the chooser.
                String idStr = data.getStringExtra("bulbIds");
                chosenDevices.put(settingScenarioChannelNo, idStr);

                if (isNetworkConnected()) {
                    // Converts the id list into the primitive array that setBulbs takes.
                    List<Long> ls = ApiUtils.strToLongList(idStr);
                    long[] ids = new long[ls.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = ls.get(i);
                    }

                    // The API takes a 0-based channel index, so channel 1 is sent as 0.
                    PhantomApi.WallSwitch.setBulbs(this, wallSwitch.id, settingScenarioChannelNo - 1, ids, wallSwitch.device_identifier, getCurrentUserId());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wall_switch_config, menu);

        final MenuItem renameItem = menu.findItem(R.id.action_rename);
        // prepareRename fills the action view's text field and switches rows to edit fields;
        // finishRename sends the changed names and switches the rows back.
        UiUtils.setupRenameMenuItem(renameItem, new UiUtils.RenameCallback() {
            @Override
            public void prepareRename(@NonNull TextView renameView) {
                renameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Done, None or IME_NULL (a hardware Enter key) collapses the action view;
                        // the callback returns true so the event is consumed.
                        if (actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_NONE || actionId == EditorInfo.IME_NULL) {
                            handled = true;

                            MenuItemCompat.collapseActionView(renameItem);
                        }

                        return handled;
                    }
                });

                // The switch may not have loaded yet, in which case the field starts empty.
                if (wallSwitch != null) {
                    renameView.setText(wallSwitch.name);
                } else {
                    renameView.setText(null);
                }

                channelAdapter.setRenameMode(true);
            }

            @Override
            public void finishRename(@NonNull String newName) {
                // Sends a rename only for a non-empty name that differs from the current one.
                if (wallSwitch != null && !TextUtils.isEmpty(newName) && !newName.equals(wallSwitch.name)) {
                    renameWallSwitch(WallSwitchConfigActivity.this, wallSwitch.id, newName);
                }

                // Reads the edited names from the rows currently attached to the RecyclerView;
                // each EditText's tag holds the channel it was bound with.
                for (int i = 0, j = recyclerChannels.getChildCount(); i < j; i++) {
                    EditText editText = (EditText) recyclerChannels.getChildAt(i).findViewById(R.id.text_wall_switch_channel);
                    Object tag = editText.getTag();
                    // The tag is set only while binding in rename mode; the instanceof test also
                    // rejects null.
                    if (tag != null && tag instanceof WallSwitchChannel) {
                        WallSwitchChannel channel = (WallSwitchChannel) tag;
                        String newChannelName = editText.getText().toString();

                        // The channel object is the one held by the adapter, so assigning its name
                        // makes the new name appear when the rows rebind on leaving rename mode.
                        if (!TextUtils.isEmpty(newChannelName) && !TextUtils.equals(newChannelName, channel.name)) {
                            // update ui
                            channel.name = newChannelName;

                            // api
                            renameChannel(WallSwitchConfigActivity.this, channel.id, newChannelName);
                        }
                    }
                }

                // Leaving rename mode rebinds all rows, which restores the info layout and the
                // click handlers.
                channelAdapter.setRenameMode(false);
            }
        });

        return true;
    }

    /**
     * The title changes at once, even offline, so it can differ from the stored name until the
     * switch is reloaded.
     */
    private void renameWallSwitch(Context context, long wallSwitchId, String newName) {
        if (isNetworkConnected()) {
            PhantomApi.WallSwitch.renameWallSwitch(context, wallSwitchId, newName, getCurrentUserId());
        }
        setTitle(newName);
    }

    /**
     * Channels are renamed through the bulb rename API, using the channel id.
     */
    private void renameChannel(Context context, long channelId, String newName) {
        if (isNetworkConnected()) {
            PhantomApi.Bulb.renameBulb(context, channelId, newName, getCurrentUserId());
        }
    }

    /**
     * Both maps are keyed by 1-based channel number. chosenScenarios is filled from the channel
     * cursor and from chooser results, then read when building the id list and on success.
     */
    private SparseArray<Scenario> chosenScenarios = new SparseArray<>();
    private SparseArray<String> chosenDevices = new SparseArray<>();
    /**
     * Channel number of the row last tapped or long-pressed. It is set before each chooser launch
     * and read back when the result and the broadcast arrive.
     */
    private int settingScenarioChannelNo;

    private final BroadcastReceiver wallSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Actions.SET_WALL_SWITCH_SCENARIOS_FAILED.equals(action)) {
                Toast.makeText(context, R.string.toast_set_wall_switch_scenario_failed, Toast.LENGTH_SHORT).show();
            } else if (Actions.SET_WALL_SWITCH_SCENARIOS_SUCCESS.equals(action)) {
                showToast(R.string.toast_set_wall_switch_scenario_success);

                // On success, the scenario recorded for the current channel is written to the
                // provider for the adapter row at channel number minus one. The label is updated
                // only when that write reports true, and a cleared scenario writes a null id and a
                // null name.
                Scenario scenario = chosenScenarios.get(settingScenarioChannelNo);

                if (WallSwitchChannels.updateWallSwitchChannelScenario(getContentResolver(), wallSwitch.id, channelAdapter.getChannels().get(settingScenarioChannelNo - 1).id, scenario != null ? scenario.id : null)) {
                    channelAdapter.changeScenarioName(settingScenarioChannelNo, scenario != null ? scenario.name : null);
                }
            } else if (Actions.RENAME_WALL_SWITCH_FAILED.equals(action)) {
                showToast(R.string.toast_rename_wall_switch_failed);
            } else if (Actions.SET_WALL_SWITCH_BULBS_SUCCESS.equals(action)) {
                showToast(R.string.toast_set_wall_switch_device_success);
            } else if (Actions.SET_WALL_SWITCH_BULBS_FAILED.equals(action)) {
                showToast(R.string.toast_set_wall_switch_device_failed);
            }
        }
    };

    /**
     * The handler is bound to the main looper, so onChange runs on the UI thread, where the loader
     * manager can be used.
     */
    private final ContentObserver wallSwitchObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Forces the switch loader to reload. Its result runs onWallSwitchCursorResolved
            // again, where initLoader reuses the existing channel loader instead of creating a new
            // one.
            Loader<?> wallSwitchLoader = getSupportLoaderManager().getLoader(WALL_SWITCH_LOADER);
            if (wallSwitchLoader != null) {
                wallSwitchLoader.onContentChanged();
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both loaders query by the same identifier; the channel URI joins in each channel's
        // scenario, which supplies the "scenario_name" column.
        if (id == WALL_SWITCH_LOADER) {
            return new CursorLoader(this, WallSwitches.buildGetWallSwitchUri(wallSwitchIdentifier), null, null, null, null);
        } else if (id == WALL_SWITCH_CHANNEL_LOADER) {
            return new CursorLoader(this, WallSwitchChannels.buildGetWallSwitchChannelsWithScenarioUri(wallSwitchIdentifier), null, null, null, null);
        }

        // Unknown ids get no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int id = loader.getId();
        if  (id == WALL_SWITCH_LOADER) {
            // The switch cursor is converted in a background task, and the result is delivered to
            // onWallSwitchCursorResolved.
            new ModelUtils.ResolveCursorTask<>(onWallSwitchCursorResolved, WallSwitch.class).execute(data);
        } else if (id == WALL_SWITCH_CHANNEL_LOADER) {
            // The channel cursor is read directly on the main thread, one model and one label per
            // row.
            if (data != null) {
                List<WallSwitchChannel> channels = new ArrayList<>();
                List<String> scenarioNames = new ArrayList<>();

                while (data.moveToNext()) {
                    WallSwitchChannel phantomChannel = ModelUtils.cursorToPhantomModel(data, WallSwitchChannel.class);
                    channels.add(phantomChannel);

                    // An empty scenario name is replaced by the placeholder text here, so loaded
                    // rows never reach bindData's null fallback.
                    String scenarioName = data.getString(data.getColumnIndex("scenario_name"));
                    if (TextUtils.isEmpty(scenarioName)) {
                        scenarioName = getString(R.string.scenario_unset);
                    }
                    scenarioNames.add(scenarioName);

                    Scenario scenario = new Scenario();
                    scenario.id = phantomChannel.scenarioId;
                    chosenScenarios.put(phantomChannel.channel, scenario);
                }

                channelAdapter.updateData(channels, scenarioNames);

                // Picks the switch artwork by channel count; any count other than 1 to 3 leaves
                // the image as it was.
                switch (channels.size()) {
                    case 1:
                        imgWs.setImageResource(R.drawable.bg_detail_ws_single);
                        break;
                    case 2:
                        imgWs.setImageResource(R.drawable.bg_detail_ws_double);
                        break;
                    case 3:
                        imgWs.setImageResource(R.drawable.bg_detail_ws_triple);
                        break;
                }
            } else {
                // A null cursor is treated like an unknown switch and closes the screen.
                showToast(R.string.toast_invalid_wall_switch_id);
                finish();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        final int id = loader.getId();
        // Only a channel loader reset empties the list; a switch loader reset changes nothing.
        if (id == WALL_SWITCH_CHANNEL_LOADER) {
            channelAdapter.updateData(null, null);
        }

    }

    private final ModelUtils.OnCursorResolved<WallSwitch> onWallSwitchCursorResolved =
            new ModelUtils.OnCursorResolved<WallSwitch>() {
                @Override
                public void onCursorResolved(List<WallSwitch> ret) {
                    // An empty result leaves wallSwitch null and the channel loader unstarted, so
                    // the list stays empty.
                    if (ret.size() != 0) {
                        wallSwitch = ret.remove(0);

                        setTitle(wallSwitch.name);

                        // Starting the channel loader only here ensures wallSwitch is set before
                        // any row binds.
                        getSupportLoaderManager().initLoader(WALL_SWITCH_CHANNEL_LOADER, null, WallSwitchConfigActivity.this);
                    }
                }
            };

    /**
     * The itemView's tag carries the bound channel to onClick and onLongClick.
     */
    private class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imgChannelIcon;
        private TextView textChannelName;
        private TextView textChannelScenarioName;
        private ViewGroup layoutInfo;

        private EditText textRename;
        public ChannelViewHolder(View itemView) {
            super(itemView);

            imgChannelIcon = (ImageView) itemView.findViewById(R.id.img_wall_switch_channel_icon);
            textChannelName = (TextView) itemView.findViewById(R.id.text_wall_switch_channel_name);
            textChannelScenarioName = (TextView) itemView.findViewById(R.id.text_wall_switch_channel_scenario_name);

            layoutInfo = (ViewGroup) itemView.findViewById(R.id.layout_wall_switch_channel_info);

            textRename = (EditText) itemView.findViewById(R.id.text_wall_switch_channel);
        }

        public void bindData(WallSwitchChannel channel, String scenarioName, boolean isRename) {
            // In rename mode, rows take no clicks and show the edit field filled with the channel
            // name.
            if (isRename) {
                itemView.setOnClickListener(null);
                itemView.setOnLongClickListener(null);

                layoutInfo.setVisibility(View.GONE);
                textRename.setVisibility(View.VISIBLE);
                textRename.setText(channel.name);
                textRename.setTag(channel);
            } else {
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);

                layoutInfo.setVisibility(View.VISIBLE);
                textRename.setVisibility(View.GONE);
            }

            itemView.setTag(channel);

            // Row title is the switch name followed by the channel name, for example "Hall Left".
            textChannelName.setText(wallSwitch.name + " " + channel.name);
            if (scenarioName == null) {
                scenarioName = getString(R.string.text_wall_switch_long_press_scenario_unset);
            }
            textChannelScenarioName.setText(scenarioName);

            // The icon drawable is chosen once per view; a recycled holder keeps it and only its
            // level changes below.
            Drawable drawable = imgChannelIcon.getDrawable();

            if (drawable == null) {
                // The icon matches the switch's channel count; any other count leaves the image
                // empty.
                switch (wallSwitch.getChannelCount()) {
                    case 2:
                        drawable = getResources().getDrawable(R.drawable.ic_wall_switch_double);
                        break;
                    case 3:
                        drawable = getResources().getDrawable(R.drawable.ic_wall_switch_triple);
                        break;
                    case 1:
                        drawable = getResources().getDrawable(R.drawable.ic_wall_switch_single);
                        break;
                    default:
                        drawable = null;
                }

                imgChannelIcon.setImageDrawable(drawable);
            }

            // The level is the channel number minus one, so channel 2 sets level 1.
            imgChannelIcon.setImageLevel(channel.getChannel() - 1);
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof WallSwitchChannel) {
                WallSwitchChannel channel = (WallSwitchChannel) tag;
                // Remembers the channel so that onActivityResult and the success broadcast know
                // which channel the choice applies to.
                settingScenarioChannelNo = channel.getChannel();

                // choose scenario
                Intent chooseScene = ScenarioChooserActivity.setArguments(WallSwitchConfigActivity.this, -2, null, true, true, false);
                // The chooser's reply is handled in onActivityResult under
                // REQUEST_CHOOSE_SCENARIO.
                startActivityForResult(chooseScene, REQUEST_CHOOSE_SCENARIO);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean consumed = false;

            Object tag = v.getTag();
            if (tag != null && tag instanceof WallSwitchChannel) {
                WallSwitchChannel channel = (WallSwitchChannel) tag;

                // Collects the bulbs already bound to this channel's long press so that the
                // chooser can start from them; the set drops duplicate ids.
                Cursor c = null;
                Set<Long> ids = new HashSet<>();

                try {
                    c = getContentResolver()
                            .query(WallSwitchChannelDevices.buildGetWallSwitchChannelDevicesUri(channel.id), null, null, null, null);

                    if (c.getCount() != 0) {
                        while (c.moveToNext()) {
                            WallSwitchChannelDevice device = ModelUtils.cursorToPhantomModel(c, WallSwitchChannelDevice.class);
                            ids.add(device.deviceId);
                        }
                    }
                } finally {
                    // Closes the cursor even when reading a row throws.
                    if (c != null) {
                        c.close();
                    }
                }

                settingScenarioChannelNo = channel.getChannel();

                // choose bulbs bound to the channel's long press
                Intent choose = new Intent(WallSwitchConfigActivity.this, WallSwitchChannelLongPressBulbActivity.class);
                // Passes the current bindings as a comma-joined id string, the same format that
                // onActivityResult reads back.
                choose.putExtra("bulbIds", ApiUtils.numbersToStringSplitByComma(ids));
                startActivityForResult(choose, REQUEST_BIND_DEVICE);

                // Returns true so that a long press on a channel row does not also trigger
                // onClick.
                consumed = true;
            }

            return consumed;
        }
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
        private ArrayList<WallSwitchChannel> channels = new ArrayList<>();
        private ArrayList<String> scenarioNames = new ArrayList<>();

        private boolean renameMode;
        /**
         * Snapshot of channel names by channel id, taken each time rename mode starts.
         */
        private HashMap<Long, String> originChannelName = new HashMap<>();

        public void setRenameMode(boolean isRename) {
            if (isRename) {
                // The snapshot is cleared before it is retaken, so names from an earlier rename
                // session don't remain.
                originChannelName.clear();

                for (int i = 0, j = channels.size(); i < j; i++) {
                    originChannelName.put(channels.get(i).id, channels.get(i).name);
                }
            }

            // Rebinds only when the mode actually changes; repeated calls with the same value do
            // nothing.
            if (renameMode != isRename) {
                renameMode = isRename;
                notifyDataSetChanged();
            }
        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChannelViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wall_switch_channel_config, parent, false));
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            String scenarioName = null;
            // Guards against fewer labels than channels, such as after a reset with a null list; a
            // missing label reaches bindData as null and shows the unset text.
            try {
                scenarioName = scenarioNames.get(position);
            } catch (Exception ignored) {
            }

            holder.bindData(channels.get(position), scenarioName, renameMode);
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        /**
         * Replaces both lists in place, treating null as empty; the adapter keeps its own list
         * objects.
         */
        public void updateData(List<WallSwitchChannel> channels, List<String> scenarioNames) {
            this.channels.clear();
            this.scenarioNames.clear();

            if (channels != null) {
                this.channels.addAll(channels);
            }

            if (scenarioNames != null) {
                this.scenarioNames.addAll(scenarioNames);

                for (int i = 0, j = scenarioNames.size(); i < j ; i++) {
                    Scenario s = chosenScenarios.get(i + 1);
                    if (s != null) {
                        s.name = scenarioNames.get(i);
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * @param channelNo 1,2,3
         */
        public void changeScenarioName(int channelNo, String newName) {
            // An out-of-range channel number throws inside set and is ignored, leaving the labels
            // unchanged.
            try {
                scenarioNames.set(channelNo - 1, newName);
                notifyDataSetChanged();
            } catch (Exception ignored) {

            }
        }

        /**
         * Returns the adapter's live list; the success broadcast indexes it by channel number
         * minus one.
         */
        public List<WallSwitchChannel> getChannels() {
            return channels;
        }
    }
}
