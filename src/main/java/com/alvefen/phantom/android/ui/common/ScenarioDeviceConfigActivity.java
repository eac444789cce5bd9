/*
 * Lets the user set the target state of each device in a scenario, previewing changes live on the
 * real devices and undoing bulb and curtain previews when the screen is destroyed. onCreate reads
 * ScenarioContent parcelables from the intent, sets aside those flagged for destruction, and
 * starts FillScenarioContentTask. That task reads device names, wall switch channel data and, for
 * entries without an id, the current device state from content providers, then hands the results
 * to DeviceConfigAdapter. The adapter's child views edit the ScenarioContent objects in place and
 * send live commands through PhantomApi. On save, the edited contents plus the destroyed ones are
 * returned as the activity result. onDestroy cancels the task and calls recover, which batches
 * requests undoing previews by comparing against backup copies made when loading finished.
 */
package com.alvefen.phantom.android.ui.common;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.KaiGaoCurtain;
import com.alvefen.phantom.android.api.model.ScenarioContent;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.provider.Bulbs;
import com.alvefen.phantom.android.api.provider.GenericModules;
import com.alvefen.phantom.android.api.provider.WallSwitches;
import com.alvefen.phantom.android.api.service.model.BatchRequest;
import com.alvefen.phantom.android.data.GenericModuleScenarioContentFactory;
import com.alvefen.phantom.android.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScenarioDeviceConfigActivity extends BaseActivity {

    /**
     * Key used both for the incoming intent extra (a Parcelable array of ScenarioContent) and for
     * the result extra put on save, so the caller reads back the same key it passed in.
     */
    public static final String EXTRA_SCENARIO_CONTENTS = "scenarioContents";

    /**
     * Matches the whole stash string written by the generic module listeners, such as
     * {"TurnOn":1,"Model":3}. Group 1 is the power flag (1 or 0) and group 2 the spinner position
     * to restore. Any other stash text fails matches() and leaves the toggle and spinner at their
     * layout defaults.
     */
    private static Pattern STASH = Pattern.compile("\\{\\\"TurnOn\\\":(1|0),\\\"Model\\\":([\\d]+)\\}");

    private ExpandableListView deviceConfigListView;

    private DeviceConfigAdapter deviceConfigAdapter;

    /**
     * Copies of the loaded contents, made once loading finishes, which recover compares index by
     * index with the adapter's live data. Stays null if the load task never completes, and recover
     * then does nothing.
     */
    private MoreDetailScenarioContent[] backup;

    /**
     * Entries flagged _destroy in the intent. They are never shown, but they are appended after
     * the edited entries on save so the caller still receives them.
     */
    private ScenarioContent[] toBeDestroy;

    /**
     * Group currently expanded, or -1 when none; used to collapse the previous group so only one
     * stays open.
     */
    private int lastExpandGroupPosition = -1;

    /**
     * Held so onDestroy can cancel an unfinished lookup.
     */
    private FillScenarioContentTask fillScenarioContentTask;

    @Nullable
    private static ArrayList<ScenarioContent[]> findOutDestroyContent(ScenarioContent[] contents) {
        ArrayList<ScenarioContent[]> ret = null;
        if (contents != null && contents.length != 0) {
            ArrayList<ScenarioContent> notDestroy = new ArrayList<ScenarioContent>();
            ArrayList<ScenarioContent> toBeDestroy = new ArrayList<ScenarioContent>();
            for (int i = 0; i < contents.length; i++) {
                ScenarioContent content = contents[i];
                // A null _destroy counts as not destroyed; checking for null first avoids unboxing
                // a null Boolean.
                if (content._destroy != null && content._destroy) {
                    toBeDestroy.add(content);
                } else {
                    notDestroy.add(content);
                }
            }
            ScenarioContent[] notDestroyArray = new ScenarioContent[notDestroy.size()];
            notDestroy.toArray(notDestroyArray);
            ScenarioContent[] toBeDestroyArray = new ScenarioContent[toBeDestroy.size()];
            toBeDestroy.toArray(toBeDestroyArray);

            ret = new ArrayList<ScenarioContent[]>();
            ret.add(notDestroyArray);
            ret.add(toBeDestroyArray);
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the activity is already finishing after the base onCreate.
        if (!isFinishing()) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            Parcelable[] parcelables = getIntent().getParcelableArrayExtra(EXTRA_SCENARIO_CONTENTS);
            // With no contents there is nothing to configure, so the screen shows a toast and
            // closes without setting a result.
            if (parcelables == null || parcelables.length == 0) {
                showToast(R.string.toast_invalid_scenario);
                finish();
            } else {

                ScenarioContent[] contents = new ScenarioContent[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    // Each parcelable is cast, so an element of another type would throw
                    // ClassCastException here.
                    contents[i] = (ScenarioContent) parcelables[i];
                }
                final ArrayList<ScenarioContent[]> splitContent = findOutDestroyContent(contents);
                // Only non-destroyed entries are loaded and shown; destroyed ones are kept aside
                // for the save step.
                this.toBeDestroy = splitContent.get(1);

                setContentView(R.layout.activity_device_config);
                deviceConfigListView = (ExpandableListView) findViewById(R.id.device_config_list_view);
                deviceConfigAdapter = new DeviceConfigAdapter();
                deviceConfigListView.setAdapter(deviceConfigAdapter);
                deviceConfigListView.setGroupIndicator(null);
                deviceConfigListView.setChildIndicator(null);
                deviceConfigListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Collapses the previously expanded group when another opens; e.g.
                        // expanding group 2 while group 0 is open collapses 0 and records 2.
                        // Re-expanding the same group collapses nothing.
                        if (lastExpandGroupPosition != -1 && lastExpandGroupPosition != groupPosition) {
                            deviceConfigListView.collapseGroup(lastExpandGroupPosition);
                        }
                        lastExpandGroupPosition = groupPosition;
                    }
                });
                fillScenarioContentTask = new FillScenarioContentTask();
                // Loading runs off the UI thread. Until onPostExecute calls updateData, the
                // adapter has no data and shows no groups.
                fillScenarioContentTask.execute(splitContent.get(0));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here means an unfinished task never reaches onPostExecute, so backup stays
        // null and recover below returns without sending anything.
        if (fillScenarioContentTask != null) {
            fillScenarioContentTask.cancel(true);
            fillScenarioContentTask = null;
        }

        // Runs on every destroy, including after a save, so preview changes on the devices are
        // undone whether or not the scenario was kept.
        recover();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scenario_device_config, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation just closes without a result; onDestroy then restores the previewed
        // devices.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_save) {
            // getData is null while loading is still running; saving then falls through without a
            // result.
            MoreDetailScenarioContent[] moreContents = deviceConfigAdapter.getData();
            if (moreContents == null) {
                return super.onOptionsItemSelected(item);
            }
            for (int i = 0, size = moreContents.length; i < size; i++) {
                // An entry tied to a generic module that is not a curtain must carry info before
                // saving. Plain generic module entries get default info only when their child view
                // is built, so one that was never expanded and came without info blocks the save.
                // Curtains also carry generic_module_id, hence their exclusion.
                if (moreContents[i].content.generic_module_id != null &&
                        !"ScenarioContentItems::Curtain".equals(moreContents[i].content.type) &&
                        moreContents[i].content.info == null) {
                    // Shows a short warning and returns without setting a result, leaving the
                    // screen open for more editing.
                    Toast.makeText(this, "您还有未设置属性的设备", Toast.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }
            }

            // Result order is edited entries, then destroyed ones. With 3 shown and 2 destroyed,
            // the array has 5 slots, and indices 3 and 4 take toBeDestroy[0] and toBeDestroy[1].
            ScenarioContent[] contents = new ScenarioContent[moreContents.length + toBeDestroy.length];
            for (int i = 0; i < moreContents.length; i++) {
                contents[i] = moreContents[i].content;
            }
            for (int i = moreContents.length; i < contents.length; i++) {
                contents[i] = toBeDestroy[i - moreContents.length];
            }

            Intent data = new Intent();
            // contents is a ScenarioContent array, stored as a Parcelable array in the same form
            // onCreate reads.
            data.putExtra(EXTRA_SCENARIO_CONTENTS, contents);
            setResult(RESULT_OK, data);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    // Restores the devices touched while previewing to their original state.
    private void recover() {
        // Collects one operation per entry whose state differs from its backup and sends them all
        // in a single batch call. backup and the adapter data both come from the same loaded
        // array, so index i names the same device in both.
        BatchRequest request = new BatchRequest();
        MoreDetailScenarioContent[] changed = deviceConfigAdapter != null ? deviceConfigAdapter.getData() : null;

        // Nothing to restore if loading never finished or the adapter was never created.
        if (backup == null || changed == null) {
            return;
        }

        for (int i = 0; i < changed.length; i++) {
            ScenarioContent origin = backup[i].content;
            ScenarioContent mayBeChanged = changed[i].content;

            if ("ScenarioContentItems::Bulb".equals(origin.type)) {
                // Virtual bulbs (wall switch channels) have only an on/off state, so only
                // turned_on is compared and restored, through switch_on or switch_off.
                if (backup[i].isVirtual) {
                    if (origin.turned_on != mayBeChanged.turned_on) {
                        if (origin.turned_on) {
                            request.newOp().url("/api/bulbs/" + origin.bulb_id + "/switch_on.json").method(BatchRequest.Method.POST).build();
                        } else {
                            request.newOp().url("/api/bulbs/" + origin.bulb_id + "/switch_off.json").method(BatchRequest.Method.POST).build();
                        }
                    }
                } else {
                    // Regular bulbs are restored by sending the original brightness and hue
                    // together in one tune request, even if only one of them changed; turned_on is
                    // not compared here.
                    if (origin.brightness != mayBeChanged.brightness || origin.hue != mayBeChanged.hue) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("brightness", String.valueOf(origin.brightness));
                        params.put("hue", String.valueOf(origin.hue));
                        request.newOp().url("/api/bulbs/" + origin.bulb_id + "/tune.json").method(BatchRequest.Method.POST).params(params).build();
                    }
                }
            } else if ("ScenarioContentItems::Curtain".equals(origin.type)) {
                // Curtains are restored by a PUT of the original mode; e.g. a backup mode of 15
                // previewed at 5 sends mode=15. Generic module entries send no preview commands,
                // so there is nothing to undo and they are skipped.
                if (origin.mode != mayBeChanged.mode) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("mode", String.valueOf(origin.mode));
                    request.newOp().url("/api/generic_modules/" + origin.generic_module_id + "/modes/0.json").method(BatchRequest.Method.PUT).params(params).build();
                }
            }
        }

        // An empty batch, or no network, sends nothing, and the devices keep their previewed
        // state.
        if (!request.isEmpty() && isNetworkConnected()) {
            PhantomApi.Batch.batch(this, getCurrentUserId(), request);
        }
    }

    /**
     * Builds the info JSON for a chosen option: a two-element array with the power-on op first and
     * the chosen op second.
     */
    private static String optionOp(GenericModuleScenarioContentFactory.Op op) {
        String powerOn = op2Json(GenericModuleScenarioContentFactory.Op.powerOn());
        return "[" + powerOn + "," + op2Json(op) + "]";
    }

    /**
     * Serialises one op as a JSON object, quoting type but writing index and value bare; e.g. type
     * t, index 2, value 5 gives {"type":"t","index":2,"value":5}.
     */
    private static String op2Json(GenericModuleScenarioContentFactory.Op op) {
        return "{\"type\":\"" + op.type + "\",\"index\":" + op.index + ",\"value\":" + op.value + "}";
    }

    private class DeviceConfigAdapter extends BaseExpandableListAdapter {

        /**
         * The loaded entries. Their ScenarioContent objects are the ones edited by the child
         * listeners and later read on save and by recover.
         */
        private MoreDetailScenarioContent[] contents;

        /**
         * Time of the last live tune request sent while dragging, in elapsedRealtime milliseconds.
         * It is shared by the brightness and hue bars of every bulb.
         */
        private long lastTuneTime;

        public MoreDetailScenarioContent[] getData() {
            return contents;
        }

        /**
         * Replaces the whole array and redraws; called once, when loading ends.
         */
        public void updateData(MoreDetailScenarioContent[] contents) {
            this.contents = contents;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return contents != null ? contents.length : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every device has exactly one child row, which holds its editing controls.
            return 1;
        }

        @Override
        public MoreDetailScenarioContent getGroup(int groupPosition) {
            // Only reached once data is loaded, since getGroupCount reports 0 while contents is
            // null.
            return contents[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are not used: every group and child reports -1, and hasStableIds is false.
            return -1;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates a row and attaches a GroupViewHolder only when no recycled view is given; a
            // recycled view already carries one in its tag.
            if (view == null) {
                view = LayoutInflater.from(ScenarioDeviceConfigActivity.this).inflate(R.layout.item_scenario_device_info, parent, false);
                GroupViewHolder holder = new GroupViewHolder(view);
                view.setTag(holder);
            }
            GroupViewHolder holder = (GroupViewHolder) view.getTag();

            final MoreDetailScenarioContent content = getGroup(groupPosition);
            if ("ScenarioContentItems::Bulb".equals(content.content.type)) {
                holder.textDeviceName.setText(content.deviceName);
                // Virtual bulbs are wall switch channels. The icon follows the switch's channel
                // count, and for two or three channels the image level picks the channel; e.g.
                // channel 2 of a triple switch sets level 1. Any other count, including the 0 left
                // when the wall switch lookup failed, clears the icon.
                if (content.isVirtual) {
                    switch (content.channelCount) {
                        case 1:
                            holder.imgDeviceIcon.setImageResource(R.drawable.ic_wall_switch_single);
                            break;
                        case 2:
                            holder.imgDeviceIcon.setImageResource(R.drawable.ic_wall_switch_double);
                            holder.imgDeviceIcon.setImageLevel(content.channelNo - 1);
                            break;
                        case 3:
                            holder.imgDeviceIcon.setImageResource(R.drawable.ic_wall_switch_triple);
                            holder.imgDeviceIcon.setImageLevel(content.channelNo - 1);
                            break;
                        default:
                            holder.imgDeviceIcon.setImageResource(0);
                            break;
                    }
                    holder.textDeviceDesc.setText(getString(content.content.turned_on ? R.string.text_wall_switch_channel_on : R.string.text_wall_switch_channel_off));
                } else {
                    holder.imgDeviceIcon.setImageResource(R.drawable.ic_bulb);
                    holder.textDeviceDesc.setText(getString(R.string.text_bulb_desc,
                            Bulb.calcBrightnessPercent(content.content.getBrightness()),
                            Bulb.calcHueInK(content.content.getHue())));
                }
            } else if ("ScenarioContentItems::Curtain".equals(content.content.type)) {
                holder.imgDeviceIcon.setImageResource(R.drawable.icon_curtain_border);
                holder.textDeviceName.setText(content.deviceName);
                // Shows the mode as a truncated percentage of 15: mode 15 shows 100, mode 6 shows
                // 40, mode 7 shows 46.
                int modeInPercent = (int) (content.content.mode / 15f * 100);
                holder.textDeviceDesc.setText(getString(R.string.text_curtain_desc, modeInPercent));
            } else if ("ScenarioContentItems::GenericModule".equals(content.content.type)) {
                holder.imgDeviceIcon.setImageResource(R.drawable.add_device_confirm_list_item_icon_generic_module);
                holder.textDeviceName.setText(content.deviceName);
                holder.textDeviceDesc.setText(null);
            } else {
                // Unknown types get a blank row, so a recycled view doesn't keep another device's
                // icon and text.
                holder.imgDeviceIcon.setImageDrawable(null);
                holder.textDeviceName.setText(null);
                holder.textDeviceDesc.setText(null);
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Child views are always inflated fresh rather than reused, so each one gets listeners
            // bound to its own entry.
            final MoreDetailScenarioContent content = getGroup(groupPosition);
            View view;

            if ("ScenarioContentItems::Bulb".equals(content.content.type)) {
                if (content.isVirtual) {
                    view = LayoutInflater.from(ScenarioDeviceConfigActivity.this).inflate(R.layout.item_scenario_device_config_wall_switch, parent, false);
                    ToggleButton btnWallSwitch = (ToggleButton) view.findViewById(R.id.btn_wall_switch);
                    // The state is set before the listener is attached, so restoring it sends no
                    // command.
                    btnWallSwitch.setChecked(content.content.turned_on);
                    btnWallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Updates the scenario entry, switches the real channel at once as a
                            // preview, and redraws so the group row's on/off text follows.
                            content.content.turned_on = isChecked;
                            if (isChecked) {
                                PhantomApi.Bulb.turnOn(ScenarioDeviceConfigActivity.this, content.content.bulb_id, getCurrentUserId());
                            } else {
                                PhantomApi.Bulb.turnOff(ScenarioDeviceConfigActivity.this, content.content.bulb_id, getCurrentUserId());
                            }

                            deviceConfigAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    view = LayoutInflater.from(ScenarioDeviceConfigActivity.this).inflate(R.layout.item_scenario_device_config_bulb, parent, false);
                    SeekBar barBrightness = (SeekBar) view.findViewById(R.id.bar_brightness);
                    SeekBar barHue = (SeekBar) view.findViewById(R.id.bar_hue);
                    barBrightness.setProgress(Bulb.calcBrightnessPercent(content.content.getBrightness()));
                    // Hue is stored as a fraction and shown in hundredths, e.g. 0.42 gives
                    // progress 42; the listeners convert back as progress divided by the bar's
                    // max.
                    barHue.setProgress((int) (content.content.getHue() * 100));
                    barBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fromUser) {
                                // Stores brightness as a fraction of the bar, e.g. progress 30 of
                                // max 100 gives 0.3.
                                content.content.brightness = 1.0f * progress / seekBar.getMax();
                                long now = SystemClock.elapsedRealtime();
                                // Live updates are throttled to one tune per more than 300 ms.
                                // Drag events 100 and 350 ms after the last send produce a request
                                // only at 350 ms.
                                if (now - lastTuneTime > 300) {
                                    PhantomApi.Bulb.tuneBulb(ScenarioDeviceConfigActivity.this, content.content.bulb_id, content.content.getBrightness(), content.content.getHue(), getCurrentUserId());
                                    lastTuneTime = now;
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Releasing at 0 marks the bulb off and any other position marks it
                            // on. The final tune is always sent, so a value skipped by the
                            // throttle still reaches the bulb.
                            content.content.turned_on = seekBar.getProgress() != 0;
                            PhantomApi.Bulb.tuneBulb(ScenarioDeviceConfigActivity.this, content.content.bulb_id, content.content.getBrightness(), content.content.getHue(), getCurrentUserId());
                            deviceConfigAdapter.notifyDataSetChanged();
                        }
                    });
                    barHue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fromUser) {
                                // Same fraction conversion and shared throttle as brightness,
                                // applied to hue.
                                content.content.hue = 1.0f * progress / seekBar.getMax();
                                long now = SystemClock.elapsedRealtime();
                                if (now - lastTuneTime > 300) {
                                    PhantomApi.Bulb.tuneBulb(ScenarioDeviceConfigActivity.this, content.content.bulb_id, content.content.getBrightness(), content.content.getHue(), getCurrentUserId());
                                    lastTuneTime = now;
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // The final hue tune sends the last value regardless of the throttle;
                            // turned_on is left unchanged.
                            PhantomApi.Bulb.tuneBulb(ScenarioDeviceConfigActivity.this, content.content.bulb_id, content.content.getBrightness(), content.content.getHue(), getCurrentUserId());
                            deviceConfigAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else if ("ScenarioContentItems::Curtain".equals(content.content.type)) {
                view = LayoutInflater.from(ScenarioDeviceConfigActivity.this).inflate(R.layout.item_scenario_device_config_curtain, parent, false);
                SeekBar barMode = (SeekBar) view.findViewById(R.id.bar_mode);
                // The curtain bar's progress is the mode value itself.
                barMode.setProgress(content.content.mode);
                barMode.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            // Each user move sends a manual curtain command immediately, without
                            // the throttle used for bulbs.
                            content.content.mode = progress;
                            KaiGaoCurtain.manualOperateCurtain(ScenarioDeviceConfigActivity.this,
                                    content.content.generic_module_id, -1, progress,
                                    getCurrentUserId());
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Redraws once the drag ends, so the group row shows the new percentage.
                        deviceConfigAdapter.notifyDataSetChanged();
                    }
                });
            } else if ("ScenarioContentItems::GenericModule".equals(content.content.type)) {
                view = LayoutInflater.from(ScenarioDeviceConfigActivity.this).inflate(R.layout.item_scenario_device_config_generic_module, parent, false);
                final ToggleButton btnPower = (ToggleButton) view.findViewById(R.id.btn_power);
                final Spinner spinnerOptions = (Spinner) view.findViewById(R.id.spinner_options);
                btnPower.setTag(spinnerOptions);
                // Reads the module's row to get its vid and pid, which decide the options offered
                // in the spinner.
                Uri uri = GenericModules.buildGetGenericModuleUri(content.content.generic_module_id);
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                try {
                    // If the module row is missing, no adapter or listeners are set, and the
                    // controls stay at their layout defaults.
                    if (cursor.moveToNext()) {
                        long vid = cursor.getLong(cursor.getColumnIndex("generic_module_vid"));
                        long pid = cursor.getLong(cursor.getColumnIndex("generic_module_pid"));
                        spinnerOptions.setAdapter(new ArrayAdapter<GenericModuleScenarioContentFactory.Op>(
                                ScenarioDeviceConfigActivity.this, android.R.layout.simple_spinner_dropdown_item,
                                GenericModuleScenarioContentFactory.getOptions(vid, pid)
                        ));
                        // A stash from an earlier edit restores the power toggle and the selected
                        // option. Without one, the entry defaults to a single power-off op, which
                        // lets it pass the save check.
                        if (!TextUtils.isEmpty(content.content.stash)) {
                            Matcher matcher = STASH.matcher(content.content.stash);
                            if (matcher.matches()) {
                                btnPower.setChecked("1".equals(matcher.group(1)));
                                // The pattern only allows digits in group 2, so parseInt receives
                                // digit text only.
                                spinnerOptions.setSelection(Integer.parseInt(matcher.group(2)));
                            }
                        } else {
                            content.content.info = "[" + op2Json(GenericModuleScenarioContentFactory.Op.powerOff()) + "]";
                        }
                        // Options are offered only while power is on.
                        spinnerOptions.setVisibility(btnPower.isChecked() ? View.VISIBLE : View.GONE);
                        spinnerOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                GenericModuleScenarioContentFactory.Op op = (GenericModuleScenarioContentFactory.Op) parent.getAdapter().getItem(position);
                                // Choosing an option sets info to power-on plus that option, and
                                // sets stash to TurnOn 1 with the position; e.g. position 3 gives
                                // {"TurnOn":1,"Model":3}.
                                content.content.info = optionOp(op);
                                content.content.stash = "{\"TurnOn\":1,\"Model\":" + position + "}";
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        btnPower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                spinnerOptions.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                                // Toggling replaces info with a single power op, dropping any
                                // chosen option from info. stash keeps the spinner's current
                                // position so it can be restored the next time the view is built.
                                if (isChecked) {
                                    content.content.info = "[" + op2Json(GenericModuleScenarioContentFactory.Op.powerOn()) + "]";
                                } else {
                                    content.content.info = "[" + op2Json(GenericModuleScenarioContentFactory.Op.powerOff()) + "]";
                                }
                                content.content.stash = "{\"TurnOn\":" + (isChecked ? "1" : "0") + ",\"Model\":" + spinnerOptions.getSelectedItemPosition() + "}";
                            }
                        });
                    }
                } finally {
                    // Closes the cursor even if building the controls throws.
                    if (cursor != null) cursor.close();
                }
            } else {
                view = LayoutInflater.from(ScenarioDeviceConfigActivity.this).inflate(R.layout.item_scenario_device_config_unknown, parent, false);
            }

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable; their own controls handle input.
            return false;
        }

    }

    /**
     * Caches the three views of a group row so getGroupView does not look them up on every bind.
     */
    private static class GroupViewHolder {
        public View itemView;

        public ImageView imgDeviceIcon;
        public TextView textDeviceDesc;
        public TextView textDeviceName;

        public GroupViewHolder(View itemView) {
            this.itemView = itemView;

            this.imgDeviceIcon = (ImageView) itemView.findViewById(R.id.img_device_icon);
            this.textDeviceDesc = (TextView) itemView.findViewById(R.id.text_device_description);
            this.textDeviceName = (TextView) itemView.findViewById(R.id.text_device_name);
        }
    }

    /**
     * Pairs a scenario entry with display data found during loading. The fields are final, but the
     * ScenarioContent they point to is edited in place. channelCount and channelNo are filled only
     * for virtual bulbs and are 0 otherwise.
     */
    private static class MoreDetailScenarioContent {
        public final ScenarioContent content;
        public final String deviceName;
        public final boolean isVirtual;
        public final int channelCount;
        public final int channelNo;

        public MoreDetailScenarioContent(ScenarioContent content, String deviceName, boolean isVirtual, int channelCount, int channelNo) {
            this.channelCount = channelCount;
            this.content = content;
            this.deviceName = deviceName;
            this.isVirtual = isVirtual;
            this.channelNo = channelNo;
        }
    }

    /**
     * Runs the provider lookups for all entries off the UI thread and builds the adapter data from
     * the single array passed to execute.
     */
    private class FillScenarioContentTask extends AsyncTask<ScenarioContent[], Void, MoreDetailScenarioContent[]> {

        /**
         * Selectors for query below. TYPE_CURTAIN and TYPE_GENERIC_MODULE read the same URI and
         * differ only in how the caller uses the row.
         */
        private static final int TYPE_BULB = 1;
        private static final int TYPE_CURTAIN = 2;
        private static final int TYPE_WALL_SWITCH_CHANNEL = 3;
        private static final int TYPE_GENERIC_MODULE = 4;

        @Override
        protected MoreDetailScenarioContent[] doInBackground(ScenarioContent[]... params) {
            ScenarioContent[] contents = params[0];

            // Parallel arrays indexed like contents. An entry whose lookup fails or is skipped
            // keeps a null name, false and 0.
            String[] deviceNames = new String[contents.length];
            boolean[] virtualBulbs = new boolean[contents.length];
            int[] channelCounts = new int[contents.length];
            int[] channelNos = new int[contents.length];

            // Stops early once cancelled; the remaining entries are then built with default
            // display data.
            for (int i = 0; i < contents.length && !isCancelled(); i++) {
                ScenarioContent content = contents[i];
                // Entries without an id are new to the scenario, so their target state is seeded
                // from the device's current state; existing entries keep their saved values.
                boolean newContent = content.id == null ? true : false;
                if ("ScenarioContentItems::Bulb".equals(content.type)) {
                    Cursor cursor = null;
                    try {
                        cursor = query(TYPE_BULB, content.bulb_id, null);
                        if (cursor != null && cursor.moveToNext()) {
                            Bulb bulb = ModelUtils.cursorToPhantomModel(cursor, Bulb.class);
                            virtualBulbs[i] = bulb.isVirtual();
                            if (bulb.isVirtual()) {
                                Cursor wallSwitchCursor = null;
                                try {
                                    // The wall switch is found by the bulb's device_identifier and
                                    // supplies the channel count, while the bulb supplies its
                                    // channel number. If the switch is not found, the name, count,
                                    // number and new-entry state all stay unset.
                                    wallSwitchCursor = query(TYPE_WALL_SWITCH_CHANNEL, 0, bulb.device_identifier);
                                    if (wallSwitchCursor != null && wallSwitchCursor.moveToNext()) {
                                        WallSwitch wallSwitch = ModelUtils.cursorToPhantomModel(wallSwitchCursor, WallSwitch.class);
                                        if (newContent) {
                                            content.turned_on = bulb.isTurnedOn();
                                        }
                                        deviceNames[i] = bulb.name;
                                        channelCounts[i] = wallSwitch.getChannelCount();
                                        channelNos[i] = bulb.getChannel();
                                    }
                                } finally {
                                    if (wallSwitchCursor != null) wallSwitchCursor.close();
                                }
                            } else {
                                if (newContent) {
                                    content.brightness = bulb.getBrightness();
                                    content.hue = bulb.getHue();
                                    content.turned_on = bulb.isTurnedOn();
                                }
                                deviceNames[i] = bulb.name;
                            }
                        }
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                } else if ("ScenarioContentItems::Curtain".equals(content.type)) {
                    Cursor cursor = null;
                    try {
                        cursor = query(TYPE_CURTAIN, content.generic_module_id, null);
                        if (cursor != null && cursor.moveToNext()) {
                            GenericModule genericModule = ModelUtils.cursorToPhantomModel(cursor, GenericModule.class);
                            if (newContent) {
                                // A new curtain entry starts at the curtain's current position.
                                content.mode = KaiGaoCurtain.getCurtainPosition(genericModule);
                            }
                            deviceNames[i] = genericModule.name;
                        }
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                } else if ("ScenarioContentItems::GenericModule".equals(content.type)) {
                    Cursor cursor = null;
                    try {
                        cursor = query(TYPE_GENERIC_MODULE, content.generic_module_id, null);
                        if (cursor != null && cursor.moveToNext()) {
                            GenericModule genericModule = ModelUtils.cursorToPhantomModel(cursor, GenericModule.class);
                            // Plain generic modules contribute only their name; their settings
                            // come from the child view.
                            deviceNames[i] = genericModule.name;
                        }
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                }
            }

            // Wraps every entry in input order, including any left unfilled after cancellation.
            MoreDetailScenarioContent[] moreDetailScenarioContents = new MoreDetailScenarioContent[contents.length];
            for (int i = 0; i < moreDetailScenarioContents.length; i++) {
                moreDetailScenarioContents[i] = new MoreDetailScenarioContent(contents[i], deviceNames[i], virtualBulbs[i], channelCounts[i], channelNos[i]);
            }
            return moreDetailScenarioContents;
        }

        @Override
        protected void onPostExecute(MoreDetailScenarioContent[] contents) {
            // Not called if the task was cancelled, so backup stays null in that case.
            super.onPostExecute(contents);

            // Each backup entry wraps getACopy of the loaded content rather than the object
            // itself, because the displayed objects are edited in place and recover compares the
            // two.
            backup = new MoreDetailScenarioContent[contents.length];
            for (int i = 0; i < contents.length; i++) {
                MoreDetailScenarioContent content = contents[i];
                backup[i] = new MoreDetailScenarioContent(content.content.getACopy(), content.deviceName, content.isVirtual, content.channelCount, content.channelNo);
            }

            deviceConfigAdapter.updateData(contents);
        }

        @Nullable
        private Cursor query(int type, long deviceId, String wallSwitchIdentifier) {
            Cursor cursor = null;
            switch (type) {
                case TYPE_BULB:
                    cursor = getContentResolver().query(Bulbs.buildGetBulbUri(deviceId), null, null, null, null);
                    break;
                case TYPE_CURTAIN:
                    cursor = getContentResolver().query(GenericModules.buildGetGenericModuleUri(deviceId), null, null, null, null);
                    break;
                case TYPE_WALL_SWITCH_CHANNEL:
                    cursor = getContentResolver().query(WallSwitches.buildGetWallSwitchUri(wallSwitchIdentifier), null, null, null, null);
                    break;
                case TYPE_GENERIC_MODULE:
                    cursor = getContentResolver().query(GenericModules.buildGetGenericModuleUri(deviceId), null, null, null, null);
                    break;
                default:
                    break;
            }

            return cursor;
        }
    }

}
