/*
 * Lets the user choose which bulbs each channel of one stored wall switch triggers, then saves the
 * choice. The switch is read from local storage by its identifier, and its per-channel bulb lists
 * are then refreshed from the server by numeric id. Tapping a channel row records its index in
 * selectedChannel and opens the bulb picker. The picked ids come back in onActivityResult and
 * replace that channel's list. A toolbar click sends every channel's list to the device API,
 * writes the switch back to local storage and closes.
 */
package com.alvefen.phantom.android.ui.wallswitch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.provider.WallSwitches;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.Collections;

import rx.functions.Action1;

public class WsSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Row labels are indexed by adapter position; there are three, so only positions 0 to 2 have a
     * label.
     */
    private static final String[] buttonNames = new String[] {
            "左键", "中键", "右键"
    };

    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.iv_tip)
    ImageView ivTip;

    private ChannelAdapter2 adapter;
    private ApiService wallSwitchService;

    private WallSwitch wallSwitch;
    /**
     * Index of the channel whose row was last tapped. onActivityResult writes the picker's result
     * into this entry, so it must be set before the picker returns.
     */
    private int selectedChannel;

    /**
     * The identifier selects the locally stored switch and the id drives the server fetch.
     * requestCode goes to startActivityForResult for the caller's own onActivityResult.
     */
    public static void start(Activity activity, String wallSwitchIdentifier, long wallSwitchId, int requestCode) {
        Intent intent = new Intent(activity, WsSettingActivity.class);
        intent.putExtra("extra_wall_switch_identifier", wallSwitchIdentifier);
        intent.putExtra("extra_wall_switch_id", wallSwitchId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_wallswitch_channels_config);
        ButterKnife.bind(this);
        // Both listener slots given here point at this activity, so either toolbar control runs
        // onClick below.
        phantomBar.setClickListeners(this, this, null);
        wallSwitchService = new ApiService(this);

        String wallSwitchIdentifier = getIntent().getStringExtra("extra_wall_switch_identifier");
        // If the identifier is empty or matches no stored switch, the screen closes before any
        // view is set up.
        if (!TextUtils.isEmpty(wallSwitchIdentifier)) {
            wallSwitch = WallSwitches.getWallSwitch(this, wallSwitchIdentifier);
        }
        if (wallSwitch == null) {
            finish();
            return;
        }

        adapter = new ChannelAdapter2();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        wallSwitchService = new ApiService(this);
        // A missing id extra falls back to 0. Only the bulb lists are copied from the fetched
        // switch onto the stored one, so stored fields such as channels_count are kept. The
        // adapter then redraws every row.
        wallSwitchService.fetchWallSwitch(getIntent().getLongExtra("extra_wall_switch_id", 0), new Action1<WallSwitch>() {
            @Override
            public void call(WallSwitch wallSwitch) {
                WsSettingActivity.this.wallSwitch.triggable_bulb_ids = wallSwitch.triggable_bulb_ids;
                adapter.notifyDataSetChanged();
            }
        }, null);

        showTipOnce();
    }

    private void showTipOnce() {
        // The tip appears automatically only once, because the flag is cleared right after it is
        // shown; the tip icon still opens it on demand.
        if (AppPrefs.shouldShowWallSwitchTip(this)) {
            showTip();
            AppPrefs.setShowWallSwitchTip(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        // With no bulb lists loaded or chosen, no channel is sent, but the switch is still written
        // locally and the screen closes.
        if (wallSwitch.triggable_bulb_ids != null) {
            Long accountId = AppPrefs.getAccountId(this);
            for (int i = 0; i < wallSwitch.channels_count; i++) {
                Long[] bulbIds = wallSwitch.triggable_bulb_ids.get(i);
                // A channel without a list is sent as an empty array. Each Long is unboxed into
                // the primitive array the API call takes, e.g. a list [5, 9] becomes long[]{5, 9}.
                long[] triggerIds = new long[bulbIds == null ? 0 : bulbIds.length];

                if (bulbIds != null) {
                    for (int j = 0; j < bulbIds.length; j++) {
                        triggerIds[j] = bulbIds[j];
                    }
                }

                // One call per channel, indexed 0 to channels_count - 1, so every channel is sent
                // even if it is unchanged.
                PhantomApi.WallSwitch.setBulbs(this, wallSwitch.id, i,
                        triggerIds, wallSwitch.device_identifier, accountId);
            }
        }

        WallSwitches.updateWallSwitch(getContentResolver(), wallSwitch);
        finish();
    }

    private class ChannelAdapter2 extends RecyclerView.Adapter<ChannelHolder> implements View.OnClickListener {
        @Override
        public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChannelHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ChannelHolder holder, int position) {
            bindChannel(holder, position);
        }

        public ChannelHolder createChannelHolder(ViewGroup parent, int viewType) {
            return new ChannelHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wallswitch_channel_config, parent, false));
        }

        /**
         * The row's position is stored as its tag so the shared click handler can tell which
         * channel was tapped.
         */
        public void bindChannel(ChannelHolder holder, int position) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);

            holder.nameView.setText(buttonNames[position]);
            // The hint text is empty when the channel has at least one bulb, and the placeholder
            // otherwise. A null list, a null entry and an empty entry all count as unset.
            holder.bulbsView.setText(wallSwitch.triggable_bulb_ids != null && wallSwitch.triggable_bulb_ids.get(position) != null && wallSwitch.triggable_bulb_ids.get(position).length != 0 ? "" : "未设置");

            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // The row count follows the stored channel count, not the length of the bulb list.
            return wallSwitch.channels_count;
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                // The tag holds the boxed Integer set in bindChannel, so the cast unboxes it.
                selectedChannel = (int) v.getTag();

                if (wallSwitch.triggable_bulb_ids != null && wallSwitch.triggable_bulb_ids.get(selectedChannel) != null) {
                    Long[] bulbIds = wallSwitch.triggable_bulb_ids.get(selectedChannel);
                    long[] triggerIds = new long[bulbIds.length];
                    for (int i = 0; i < bulbIds.length; i++) {
                        triggerIds[i] = bulbIds[i];
                    }
                    // Request code 1 is what onActivityResult checks. The current bulb ids are
                    // passed so the picker can start from them, or null when the channel has none.
                    ChannelTriggerDeviceActivity.start(WsSettingActivity.this, 1, triggerIds);
                } else {
                    ChannelTriggerDeviceActivity.start(WsSettingActivity.this, 1, null);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null id array leaves the lists untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            long[] triggerIds = data.getLongArrayExtra("extra_ids");
            if (triggerIds != null) {
                // One empty entry per channel until bulbs are chosen
                if (wallSwitch.triggable_bulb_ids == null) {
                    // For example, with channels_count 3 and no lists yet, this yields three empty
                    // arrays. Picking [5, 9] for channel 1 then gives [[], [5, 9], []].
                    wallSwitch.triggable_bulb_ids = new ArrayList<>();
                    for (int i = 0; i < wallSwitch.channels_count; i++) {
                        wallSwitch.triggable_bulb_ids.add(new Long[] {});
                    }
                }
                Long[] bulbIds = new Long[triggerIds.length];
                for (int i = 0; i < triggerIds.length; i++) {
                    bulbIds[i] = triggerIds[i];
                }

                // Replaces only the selected channel's entry.
                wallSwitch.triggable_bulb_ids.set(selectedChannel, bulbIds);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.iv_tip)
    public void showTip() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.text_wall_switch_tip)
                .setTitle(R.string.prompt)
                .setNegativeButton(R.string.text_understand, null)
                .create()
                .show();
    }

    /**
     * Holds the label and bulb hint views of one row, looked up once at inflation.
     */
    private class ChannelHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView bulbsView;

        public ChannelHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            bulbsView = (TextView) itemView.findViewById(R.id.bulbs);
        }
    }

}
