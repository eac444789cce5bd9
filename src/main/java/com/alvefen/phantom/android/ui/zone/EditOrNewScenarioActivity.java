/*
 * Lets the user create a scenario for a zone, or edit or delete an existing one, by setting a
 * state for each device in a list. onCreate reads the zone and optional scenario from the intent
 * and fills the adapter from one of three sources: the zone's bulbs, a loader over all the user's
 * bulbs, or a loader over the scenario's stored contents, which are parsed and then joined with
 * bulb rows in two background tasks. The adapter keeps the live rows next to clones taken when
 * data arrives. Sliders and switches tune the real bulbs while the user edits, so onDestroy
 * compares the two lists and sends the original brightness and hue back to any bulb row that
 * changed. Save and delete call PhantomApi, and the result comes back as a local broadcast that
 * closes the waiting dialog and, on success, finishes with RESULT_OK.
 */
package com.alvefen.phantom.android.ui.zone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.ScenarioContent;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.provider.Bulbs;
import com.alvefen.phantom.android.api.provider.ScenarioContents;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Create / Delete / Update Scenario.
 */
public class EditOrNewScenarioActivity extends BaseActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids; onCreateLoader, onLoadFinished and onLoaderReset tell the two queries apart by
     * comparing loader.getId() with these values.
     */
    private static final int SCENARIO_CONTENT_LOADER = CommonUtils.getUniqueInteger();
    private static final int ALL_DEVICE_LOADER = CommonUtils.getUniqueInteger();

    /**
     * if {@link #originScenario} is null, then user is creating new scenario, otherwise update scenario.
     */
    private Scenario originScenario;

    /**
     * True when no scenario extra arrived. It picks the create or update call on save, hides the
     * delete button, and chooses which source fills the list.
     */
    private boolean newScenarioMode;

    /**
     * The scenario which will be edited.
     */
    private Scenario editedScenario;

    /**
     * The zone of origin scenario.
     */
    private Zone zone;

    // UIs

    private EditText textScenarioName;

    /**
     * Shows one row per ContentDetail held by scenarioContentAdapter.
     */
    private RecyclerView recyclerScenarioDevice;

    private ScenarioContentAdapter scenarioContentAdapter;

    private Button btnDeleteScenario;

    /**
     * One non-cancelable indeterminate dialog reused for creating, updating and deleting; the
     * broadcast receiver or onDestroy dismisses it.
     */
    private ProgressDialog waitingDlg;

    /**
     * Built on the first delete click and reused; its message is set again before each show.
     */
    private AlertDialog confirmDeleteDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class finished the activity during super.onCreate, every view and the
        // adapter stay null, which is why restoreDeviceStatus checks the adapter before reading
        // it.
        if (isFinishing()) return;

        // The zone extra is required; without it the activity shows a toast and closes before any
        // layout is set.
        zone = getIntent().getParcelableExtra("zone");
        if (null == zone) {
            Toast.makeText(this, R.string.toast_invalid_zone, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        originScenario = getIntent().getParcelableExtra("scenario");
        newScenarioMode = originScenario == null;
        if (newScenarioMode) {
            editedScenario = new Scenario(zone);
        } else if (originScenario.id == 0 || originScenario.id == -1) {
            showToast(R.string.toast_scenario_do_not_allow_edit);
            finish();
            return;
        } else {
            // Edits go to editedScenario, built from originScenario by the Scenario constructor;
            // afterwards originScenario is read only for its id and name.
            editedScenario = new Scenario(originScenario);
        }

        setContentView(R.layout.activity_edit_scenario);

        textScenarioName = (EditText) findViewById(R.id.text_scenario_name);
        textScenarioName.setText(editedScenario.name);
        // Done, or Enter (reported as IME_NULL), copies the text into editedScenario.name, and
        // returning true consumes the action. Save reads the field again in any case, so a name
        // typed without pressing Done is not lost.
        textScenarioName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (EditorInfo.IME_ACTION_DONE == actionId || EditorInfo.IME_NULL == actionId) {
                    editedScenario.name = v.getText().toString();
                    handled = true;
                }
                return handled;
            }
        });

        recyclerScenarioDevice = (RecyclerView) findViewById(R.id.recycler_scenario_device);
        recyclerScenarioDevice.setHasFixedSize(true);
        recyclerScenarioDevice.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));
        scenarioContentAdapter = new ScenarioContentAdapter();
        recyclerScenarioDevice.setAdapter(scenarioContentAdapter);

        btnDeleteScenario = (Button) findViewById(R.id.btn_delete_scenario);
        btnDeleteScenario.setOnClickListener(this);
        // Only a stored scenario can be deleted, so the button is hidden in create mode.
        btnDeleteScenario.setVisibility(newScenarioMode ? View.GONE : View.VISIBLE);

        waitingDlg = new ProgressDialog(this);
        waitingDlg.setIndeterminate(true);
        waitingDlg.setCancelable(false);

        // One receiver handles all seven result actions from the API; it is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter(Actions.DELETE_SCENARIO_FAILED);
        intentFilter.addAction(Actions.DELETE_SCENARIO_SUCCESS);
        intentFilter.addAction(Actions.NEW_SCENARIO_FAILED);
        intentFilter.addAction(Actions.NEW_SCENARIO_SUCCESS);
        intentFilter.addAction(Actions.UPDATE_SCENARIO_FAILED);
        intentFilter.addAction(Actions.UPDATE_SCENARIO_SUCCESS);
        intentFilter.addAction(Actions.NETWORK_ERROR);
        LocalBroadcastManager.getInstance(this).registerReceiver(scenarioReceiver, intentFilter);

        // Three sources: editing loads the scenario's stored rows; a new scenario in a zone whose
        // id is not 0 converts zone.bulbs at once on the main thread; a new scenario in zone 0
        // loads every bulb of the user id stored in PrefUtils.
        final boolean scenarioWithZone = zone.id != 0;
        if (!newScenarioMode) {
            getSupportLoaderManager().initLoader(SCENARIO_CONTENT_LOADER, null, this);
        } else if (scenarioWithZone) {
            scenarioContentAdapter.updateData(convertBulbsToContentDetails(zone.bulbs));
        } else {
            getSupportLoaderManager().initLoader(ALL_DEVICE_LOADER, null, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dragging a slider or flipping a switch changed the real devices, so the loaded values
        // are sent back before leaving. The dialogs are then dismissed so none outlives the
        // activity's window.
        restoreDeviceStatus();
        dismissDlg();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scenarioReceiver);
        getSupportLoaderManager().destroyLoader(SCENARIO_CONTENT_LOADER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_scenario, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // An empty name only sets an error on the field. Otherwise the name and the converted rows
        // are written into editedScenario, and if isNetworkConnected() returns true the waiting
        // dialog is shown and the create or update request is sent. The dialog stays up until a
        // result broadcast arrives.
        if (item.getItemId() == R.id.action_save) {
            String name = textScenarioName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                textScenarioName.setError(getString(R.string.error_empty_scenario_name));
            } else {
                editedScenario.name = name;
                editedScenario.scenario_content_items =
                        convertContentDetailsToScenarioContent(scenarioContentAdapter.getContentDetails());
                if (isNetworkConnected()) {
                    if (newScenarioMode) {
                        waitingDlg.setMessage(getString(R.string.text_creating_scenario, 0));
                        waitingDlg.show();
                        PhantomApi.Scenario.newScenario(this, getCurrentUserId(), editedScenario);
                    } else {
                        waitingDlg.setMessage(getString(R.string.text_updating_scenario, 0));
                        waitingDlg.show();
                        PhantomApi.Scenario.updateScenario(this, editedScenario, getCurrentUserId());
                    }
                }
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_delete_scenario == id) {
            if (confirmDeleteDlg == null) {
                confirmDeleteDlg = new AlertDialog.Builder(this)
                        .setNegativeButton(R.string.text_cancel, null)
                        .setPositiveButton(R.string.text_delete, onDeleteScenarioClicked)
                        .create();
            }
            // The delete button is visible only in edit mode, so originScenario is not null here;
            // the message names the scenario as it was loaded.
            confirmDeleteDlg.setMessage(getString(R.string.text_confirm_delete_scenario,
                    originScenario.name));
            confirmDeleteDlg.show();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // SCENARIO_CONTENT_LOADER reads the stored contents of originScenario.id;
        // ALL_DEVICE_LOADER reads the bulbs for the user id in PrefUtils. Any other id returns
        // null.
        if (SCENARIO_CONTENT_LOADER == id) {
            loader = new CursorLoader(this,
                    ScenarioContents.buildGetScenarioContentsUri(originScenario.id),
                    null, null, null, null);
        } else if (ALL_DEVICE_LOADER == id) {
            loader = new CursorLoader(this, Bulbs.buildGetBulbsUri(PrefUtils.loadUserId(this)),
                    null, null, null, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int id = loader.getId();
        if (SCENARIO_CONTENT_LOADER == id) {
            // The cursor is parsed off the main thread by ResolveCursorTask. Content rows then
            // need a second task that looks up each bulb, while bulb rows are converted directly
            // in their callback.
            new ModelUtils.ResolveCursorTask<>(onContentCursorResolved, ScenarioContent.class)
                    .execute(data);
        } else if (ALL_DEVICE_LOADER == id) {
            new ModelUtils.ResolveCursorTask<>(onAllDeviceCursorResolved, Bulb.class)
                    .execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        final int id = loader.getId();
        if (SCENARIO_CONTENT_LOADER == id) {
            // Both cases clear the live rows and their snapshot, so restoreDeviceStatus then finds
            // nothing to send.
            scenarioContentAdapter.updateData(null);
        } else if (ALL_DEVICE_LOADER == id) {
            scenarioContentAdapter.updateData(null);
        }
    }

    private void dismissDlg() {
        if (waitingDlg != null) {
            waitingDlg.dismiss();
        }
        if (confirmDeleteDlg != null) {
            confirmDeleteDlg.dismiss();
        }
    }

    /**
     * Checks for a network through NetworkUtils, not the BaseActivity helper used elsewhere. The
     * result arrives as a DELETE_SCENARIO_SUCCESS or DELETE_SCENARIO_FAILED broadcast.
     */
    private void deleteScenario(long scenarioId) {
        if (NetworkUtils.hasActiveNetwork(this)) {
            waitingDlg.setMessage(getString(R.string.text_deleting_scenario));
            waitingDlg.show();
            PhantomApi.Scenario.deleteScenario(this, scenarioId, PrefUtils.loadUserId(this));
        } else {
            Toast.makeText(this,
                    R.string.toast_need_available_connection,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pairs live rows with their snapshots by index, so it sends nothing when the two counts
     * differ. Example: a slider moved a bulb from brightness 0.4 to 0.7, so the pair is unequal
     * and tuneBulb is sent with 0.4 and the original hue. Because equals checks every field, a
     * wall-switch row whose switch was flipped also differs and gets the same tuneBulb call. Each
     * request is sent only if isNetworkConnected(false) is true.
     */
    private void restoreDeviceStatus() {
        // the activity may have finished before the views were set up
        if (scenarioContentAdapter == null) {
            return;
        }
        List<ContentDetail> changedDevices = scenarioContentAdapter.getContentDetails();
        List<ContentDetail> originDevices = scenarioContentAdapter.getOriginContentDetails();
        if (changedDevices.size() != originDevices.size()) {
            return;
        }
        int size = changedDevices.size();
        for (int i = 0; i < size; i++) {
            ContentDetail changedDevice = changedDevices.get(i);
            ContentDetail originDevice = originDevices.get(i);

            // Rows of other types are never tuned here.
            if (!"ScenarioContentItems::Bulb".equals(originDevice.type)) {
                continue;
            }

            if (!originDevice.equals(changedDevice) && isNetworkConnected(false)) {
                PhantomApi.Bulb.tuneBulb(this, originDevice.deviceId, originDevice.brightness,
                        originDevice.hue, getCurrentUserId());
            }
        }
    }

    /**
     * One editable row of the list, built from either a stored ScenarioContent or a Bulb. All
     * fields are primitives or Strings, so the field-by-field copy that Object.clone makes can be
     * edited without touching the original. Implementing Cloneable stops super.clone from
     * throwing.
     */
    private static class ContentDetail implements Cloneable {

        public long id;
        public String type;
        public long deviceId;
        public String deviceName;
        public boolean deviceTurnedOn;
        public float brightness;
        public float hue;
        public int temperature;
        public boolean virtual;

        @Override
        protected ContentDetail clone() throws CloneNotSupportedException {
            return (ContentDetail) super.clone();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ContentDetail that = (ContentDetail) o;

            // Compares all nine fields. Float.compare is used so that two NaN values count as
            // equal, which makes a row unchanged since loading compare equal to its clone.
            return Float.compare(that.brightness, brightness) == 0
                    && deviceId == that.deviceId
                    && deviceTurnedOn == that.deviceTurnedOn
                    && Float.compare(that.hue, hue) == 0
                    && id == that.id
                    && temperature == that.temperature
                    && virtual == that.virtual
                    && (deviceName != null ? deviceName.equals(that.deviceName) : that.deviceName == null)
                    && !(type != null ? !type.equals(that.type) : that.type != null);
        }

        @Override
        public int hashCode() {
            int result = deviceName != null ? deviceName.hashCode() : 0;
            result = 31 * result + (int) (deviceId ^ (deviceId >>> 32));
            result = 31 * result + (deviceTurnedOn ? 1 : 0);
            result = 31 * result + (int) (id ^ (id >>> 32));
            result = 31 * result + (type != null ? type.hashCode() : 0);
            // -0.0f compares equal to +0.0f under !=, so both hash to 0; any other value hashes by
            // its bit pattern.
            result = 31 * result + (brightness != +0.0f ? Float.floatToIntBits(brightness) : 0);
            result = 31 * result + (hue != +0.0f ? Float.floatToIntBits(hue) : 0);
            result = 31 * result + (virtual ? 1 : 0);
            result = 31 * result + temperature;
            return result;
        }
    }

    /**
     * Builds one ScenarioContent per row, in the same order. For a bulb, turned_on comes from
     * brightness: 0 gives off and 0.25 gives on. A wall-switch bulb has no slider, so it takes the
     * switch state instead. An EcoTower row carries its device id and target temperature.
     */
    @NonNull
    private static ScenarioContent[] convertContentDetailsToScenarioContent(
            @Nullable List<ContentDetail> contentDetails) {
        ScenarioContent[] contents = new ScenarioContent[contentDetails.size()];
        if (contentDetails != null) {
            final int size = contentDetails.size();
            for (int i = 0; i < size; i++) {
                ContentDetail detail = contentDetails.get(i);
                ScenarioContent content = new ScenarioContent();
                // Rows built from bulbs keep id 0, so their ScenarioContent keeps whatever id its
                // constructor gives it; rows read from the store keep their stored id.
                if (detail.id != 0) {
                    content.id = detail.id;
                }
                content.type = detail.type;
                content.turned_on = detail.deviceTurnedOn;
                if ("ScenarioContentItems::Bulb".equals(detail.type)) {
                    content.bulb_id = detail.deviceId;
                    content.brightness = detail.brightness;
                    content.hue = detail.hue;
                    content.turned_on = detail.brightness != 0;
                    if (detail.virtual) {
                        content.turned_on = detail.deviceTurnedOn;
                    }
                } else if ("ScenarioContentItems::EcoTower".equals(detail.type)) {
                    content.eco_tower_id = detail.deviceId;
                    content.target_temperature = detail.temperature;
                }
                contents[i] = content;
            }
        }
        return contents;
    }

    /**
     * Returns an empty list for null input. id stays 0 on every row, which marks it as not yet
     * stored when saving.
     */
    @NonNull
    private static List<ContentDetail> convertBulbsToContentDetails(@Nullable List<Bulb> bulbs) {
        ArrayList<ContentDetail> results = new ArrayList<>();
        if (bulbs != null) {
            final int size = bulbs.size();
            for (int i = 0; i < size; i++) {
                Bulb bulb = bulbs.get(i);
                ContentDetail detail = new ContentDetail();
                detail.type = "ScenarioContentItems::Bulb";
                detail.deviceName = bulb.name;
                detail.deviceId = bulb.id;
                detail.deviceTurnedOn = bulb.turned_on;
                detail.brightness = bulb.brightness;
                detail.hue = bulb.hue;
                detail.virtual = bulb.isVirtual();
                results.add(detail);
            }
        }
        return results;
    }

    /**
     * Stored contents hold only bulb ids, so names and wall-switch state must be looked up, which
     * is done in a background task.
     */
    private final ModelUtils.OnCursorResolved<ScenarioContent> onContentCursorResolved =
            new ModelUtils.OnCursorResolved<ScenarioContent>() {
                @Override
                public void onCursorResolved(List<ScenarioContent> list) {
                    new ConvertScenarioContentToContentDetailTask(EditOrNewScenarioActivity.this)
                            .execute(list);
                }
            };

    private final ModelUtils.OnCursorResolved<Bulb> onAllDeviceCursorResolved =
            new ModelUtils.OnCursorResolved<Bulb>() {
                @Override
                public void onCursorResolved(List<Bulb> list) {
                    // updateData also snapshots these rows, which restoreDeviceStatus later
                    // compares against.
                    scenarioContentAdapter.updateData(convertBulbsToContentDetails(list));
                }
            };

    private final DialogInterface.OnClickListener onDeleteScenarioClicked =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reachable only through the delete button, which is shown only in edit mode,
                    // so originScenario is set.
                    deleteScenario(originScenario.id);
                }
            };

    /**
     * A failed create, update or delete dismisses the dialogs and shows a toast but leaves the
     * activity open for another try. A success also sets RESULT_OK and finishes, which runs
     * onDestroy and its restore step. NETWORK_ERROR only shows a toast.
     */
    private final BroadcastReceiver scenarioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Actions.DELETE_SCENARIO_FAILED.equals(action)) {
                dismissDlg();
                Toast.makeText(context, R.string.toast_delete_scenario_failed,
                        Toast.LENGTH_SHORT).show();
            } else if (Actions.DELETE_SCENARIO_SUCCESS.equals(action)) {
                dismissDlg();
                Toast.makeText(context, R.string.toast_delete_scenario_success,
                        Toast.LENGTH_SHORT).show();
                EditOrNewScenarioActivity.this.setResult(RESULT_OK);
                finish();
            } else if (Actions.NEW_SCENARIO_FAILED.equals(action)) {
                dismissDlg();
                Toast.makeText(context, R.string.toast_new_scenario_failed,
                        Toast.LENGTH_SHORT).show();
            } else if (Actions.NEW_SCENARIO_SUCCESS.equals(action)) {
                dismissDlg();
                Toast.makeText(context, R.string.toast_new_scenario_success,
                        Toast.LENGTH_SHORT).show();
                EditOrNewScenarioActivity.this.setResult(RESULT_OK);
                finish();
            } else if (Actions.UPDATE_SCENARIO_SUCCESS.equals(action)) {
                dismissDlg();
                Toast.makeText(context, R.string.toast_update_scenario_success,
                        Toast.LENGTH_SHORT).show();
                EditOrNewScenarioActivity.this.setResult(RESULT_OK);
                finish();
            } else if (Actions.UPDATE_SCENARIO_FAILED.equals(action)) {
                dismissDlg();
                Toast.makeText(context, R.string.toast_update_scenario_failed,
                        Toast.LENGTH_SHORT).show();
            } else if (Actions.NETWORK_ERROR.equals(action)) {
                Toast.makeText(context, R.string.toast_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * contents holds the rows that view holders edit in place; originContent holds clones taken
     * when the data arrived. Both getters return the adapter's own lists, so save and restore read
     * the current values.
     */
    private class ScenarioContentAdapter extends RecyclerView.Adapter<ScenarioContentViewHolder> {

        private ArrayList<ContentDetail> contents;
        private ArrayList<ContentDetail> originContent;

        public ScenarioContentAdapter() {
            contents = new ArrayList<>();
            originContent = new ArrayList<>();
        }

        @Override
        public ScenarioContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_scenario_content, parent, false);
            return new ScenarioContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ScenarioContentViewHolder holder, int position) {
            holder.bindData(contents.get(position));
        }

        @Override
        public int getItemCount() {
            return contents.size();
        }

        /**
         * Null clears both lists. Otherwise every row is cloned into originContent in order, so
         * the two lists have the same size and index i in one matches index i in the other.
         * CloneNotSupportedException cannot occur, because ContentDetail implements Cloneable.
         */
        public void updateData(@Nullable Collection<ContentDetail> collection) {
            contents.clear();
            originContent.clear();
            if (collection != null) {
                contents.addAll(collection);
                for (int i = 0, size = contents.size(); i < size; i++) {
                    try {
                        originContent.add(contents.get(i).clone());
                    } catch (CloneNotSupportedException ignored) {

                    }
                }
            }
            notifyDataSetChanged();
        }

        public List<ContentDetail> getContentDetails() {
            return contents;
        }

        public List<ContentDetail> getOriginContentDetails() {
            return originContent;
        }
    }

    /**
     * A row shows the name plus either read-only brightness and hue bars with tune sliders, or a
     * switch for a wall-switch bulb. Holders are recycled, so bindData sets tags on each bind and
     * every listener reads its ContentDetail from the view's tag, not from a field.
     */
    private class ScenarioContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgIcon;
        private TextView textName;
        private TextView textDesc;

        private ViewGroup layoutBulbInfo;
        private SeekBar barBrightnessInfo;
        private SeekBar barHueInfo;

        private SwitchCompat switchWallSwitchBulb;

        private ViewGroup layoutBulbTune;
        private SeekBar barBrightness;
        private SeekBar barHue;

        // variables for tuning
        private long lastTuneTime;

        public ScenarioContentViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            textDesc = (TextView) itemView.findViewById(R.id.text_desc);

            layoutBulbInfo = (ViewGroup) itemView.findViewById(R.id.layout_bulb_info);
            barBrightnessInfo = (SeekBar) itemView.findViewById(R.id.bar_brightness_info);
            // The info bars only mirror values, so touch is disabled on them.
            barBrightnessInfo.setEnabled(false);
            barHueInfo = (SeekBar) itemView.findViewById(R.id.bar_hue_info);
            barHueInfo.setEnabled(false);

            switchWallSwitchBulb = (SwitchCompat) itemView.findViewById(R.id.switch_wall_switch_bulb);

            layoutBulbTune = (ViewGroup) itemView.findViewById(R.id.layout_bulb_tune);
            barBrightness = (SeekBar) itemView.findViewById(R.id.bar_brightness);
            barHue = (SeekBar) itemView.findViewById(R.id.bar_hue);

            itemView.setOnClickListener(onItemClick);
        }

        /**
         * Tapping a normal bulb shows or hides its tune sliders. Tapping a wall-switch bulb flips
         * its switch, which runs onWallSwitchBulbStatusChange as if the switch itself were tapped.
         */
        private final View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null || !(tag instanceof ContentDetail)) return;
                ContentDetail content = (ContentDetail) tag;
                if (!content.virtual) {
                    if (layoutBulbTune.getVisibility() == View.VISIBLE) {
                        layoutBulbTune.setVisibility(View.GONE);
                    } else {
                        layoutBulbTune.setVisibility(View.VISIBLE);
                    }
                } else {
                    switchWallSwitchBulb.setChecked(!switchWallSwitchBulb.isChecked());
                }
            }
        };

        /**
         * Shared by both sliders of the row; the slider's id decides which field comes from the
         * moved slider and which from the other one.
         */
        private final SeekBar.OnSeekBarChangeListener onTuneBarChange =
                new SeekBar.OnSeekBarChangeListener() {

                    // Set only at the start of each drag, so the network is checked once per
                    // gesture, not on every progress step.
                    private boolean hasNetwork = false;
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress,
                                                  boolean fromUser) {
                        int id = seekBar.getId();
                        Object tag = seekBar.getTag();
                        if (tag != null && (tag instanceof ContentDetail)) {
                            ContentDetail detail = (ContentDetail) tag;

                            if (id == R.id.bar_brightness) {
                                // Progress becomes a fraction of the slider's max: 50 of 100 gives
                                // 0.5. Both fields are recomputed from both sliders, so the row
                                // always matches the pair as displayed.
                                detail.brightness = 1.0f * progress / seekBar.getMax();
                                detail.hue = 1.0f * barHue.getProgress() / barHue.getMax();
                            } else if (id == R.id.bar_hue) {
                                detail.hue = 1.0f * progress / seekBar.getMax();
                                detail.brightness = 1.0f * barBrightness.getProgress() / barBrightness.getMax();
                            }

                            // tune the bulb immediately.
                            final long now = SystemClock.elapsedRealtime();
                            // Sends at most one request per 300 ms of elapsedRealtime. Example:
                            // after a send at 1000 ms, a change at 1200 is only shown, and one at
                            // 1301 is sent. lastTuneTime also advances when nothing is sent, such
                            // as a programmatic change or no network, so those calls start a new
                            // window too.
                            if (now - lastTuneTime > 300) {
                                if (fromUser && hasNetwork) {
                                    PhantomApi.Bulb.tuneBulb(EditOrNewScenarioActivity.this,
                                            detail.deviceId, detail.brightness, detail.hue, getCurrentUserId());
                                }
                                lastTuneTime = now;
                            }

                            // update information of bulb
                            updateInfo(detail);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Uses the form of the helper that takes false, as restoreDeviceStatus
                        // does; saving and the wall switch use the form with no argument.
                        hasNetwork = isNetworkConnected(false);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // On release the final values are sent regardless of the throttle and of
                        // hasNetwork, so the bulb ends where the slider stopped even if the last
                        // steps fell inside a 300 ms window.
                        Object tag = seekBar.getTag();
                        if (tag != null && (tag instanceof ContentDetail)) {
                            ContentDetail detail = (ContentDetail) tag;
                            PhantomApi.Bulb.tuneBulb(EditOrNewScenarioActivity.this,
                                    detail.deviceId, detail.brightness, detail.hue, getCurrentUserId());
                        }
                    }
                };

        /**
         * Recomputes the description from Bulb.calcBrightnessPercent and Bulb.calcHueInK and
         * mirrors the fractions onto the read-only bars, scaled by each bar's max.
         */
        private void updateInfo(ContentDetail detail) {
            int brightnessPercent = Bulb.calcBrightnessPercent(detail.brightness);
            int hueIntegralK = Bulb.calcHueInK(detail.hue);
            textDesc.setText(getString(R.string.text_bulb_desc, brightnessPercent, hueIntegralK));
            barBrightnessInfo.setProgress((int) (detail.brightness * barBrightnessInfo.getMax()));
            barHueInfo.setProgress((int) (detail.hue * barHueInfo.getMax()));
        }

        public void bindData(ContentDetail detail) {
            itemView.setTag(detail);
            if ("ScenarioContentItems::Bulb".equals(detail.type)) {
                // A wall-switch bulb shows only the switch; its sliders lose their listener so a
                // recycled slider cannot write into this row.
                if (detail.virtual) {
                    switchWallSwitchBulb.setOnCheckedChangeListener(onWallSwitchBulbStatusChange);

                    textDesc.setVisibility(View.GONE);
                    layoutBulbInfo.setVisibility(View.GONE);
                    switchWallSwitchBulb.setVisibility(View.VISIBLE);
                    switchWallSwitchBulb.setTag(detail);
                    // Detaching the listener before setChecked stops the stored state from sending
                    // turnOn or turnOff when the row is only being displayed; the listener is
                    // attached again afterwards.
                    switchWallSwitchBulb.setOnCheckedChangeListener(null);
                    switchWallSwitchBulb.setChecked(detail.deviceTurnedOn);
                    switchWallSwitchBulb.setOnCheckedChangeListener(onWallSwitchBulbStatusChange);

                    layoutBulbTune.setVisibility(View.GONE);
                    barBrightness.setOnSeekBarChangeListener(null);
                    barHue.setOnSeekBarChangeListener(null);
                } else {
                    // A normal bulb row clears the switch's listener and tag, so a switch recycled
                    // from a wall-switch row cannot change this row or send commands.
                    switchWallSwitchBulb.setOnCheckedChangeListener(null);

                    textDesc.setVisibility(View.VISIBLE);
                    textDesc.setText(getString(R.string.text_bulb_desc,
                            Bulb.calcBrightnessPercent(detail.brightness),
                            Bulb.calcHueInK(detail.hue)));
                    barBrightnessInfo.setProgress((int)
                            (barBrightnessInfo.getMax() * detail.brightness));
                    barHueInfo.setProgress((int) (barHueInfo.getMax() * detail.hue));
                    layoutBulbInfo.setVisibility(View.VISIBLE);
                    switchWallSwitchBulb.setVisibility(View.GONE);
                    switchWallSwitchBulb.setTag(null);

                    // The tune listener is attached before setProgress; those calls run
                    // onProgressChanged with fromUser false, which updates the text and info bars
                    // but sends nothing. Each tag is set first, so they write to this row.
                    barBrightness.setOnSeekBarChangeListener(onTuneBarChange);
                    barBrightness.setTag(detail);
                    barBrightness.setProgress(barBrightnessInfo.getProgress());
                    barHue.setOnSeekBarChangeListener(onTuneBarChange);
                    barHue.setTag(detail);
                    barHue.setProgress(barHueInfo.getProgress());
                }
                // The name is set for both kinds of bulb row.
                textName.setText(detail.deviceName);
            } else if ("ScenarioContentItems::EcoTower".equals(detail.type)) {
            } else if ("ScenarioContentItems::GenericModule".equals(detail.type)) {
            }
        }

        /**
         * Stores the new state in the row, so a save uses it for turned_on and restoreDeviceStatus
         * sees the row as changed. It sends turnOn or turnOff only if isNetworkConnected() is
         * true.
         */
        private final CompoundButton.OnCheckedChangeListener onWallSwitchBulbStatusChange =
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Object tag = buttonView.getTag();
                        if (tag == null || !(tag instanceof ContentDetail)) {
                            return;
                        }

                        ContentDetail bulb = (ContentDetail) tag;
                        bulb.deviceTurnedOn = isChecked;

                        if (isNetworkConnected()) {
                            if (isChecked) {
                                PhantomApi.Bulb.turnOn(EditOrNewScenarioActivity.this, bulb.deviceId,
                                        getCurrentUserId());
                            } else {
                                PhantomApi.Bulb.turnOff(EditOrNewScenarioActivity.this,
                                        bulb.deviceId, getCurrentUserId());
                            }
                        }
                    }
                };
    }

    /**
     * Turns stored contents into rows on a background thread, querying one bulb per bulb row for
     * its name and wall-switch id. EcoTower and GenericModule rows are skipped. Any other type, or
     * any exception, makes the result null, and onPostExecute then closes the activity. The
     * ContentResolver is taken in the constructor, on the main thread, so the background work
     * never reads it from the activity.
     */
    private class ConvertScenarioContentToContentDetailTask extends
            AsyncTask<List<ScenarioContent>, Void, List<ContentDetail>> {

        private final WeakReference<EditOrNewScenarioActivity> ref;
        private final ContentResolver cr;

        public ConvertScenarioContentToContentDetailTask(EditOrNewScenarioActivity activity) {
            ref = new WeakReference<>(activity);
            cr = activity.getContentResolver();
        }

        @Override
        protected List<ContentDetail> doInBackground(List<ScenarioContent>... params) {
            ArrayList<ContentDetail> results = new ArrayList<>();
            try {
                // Only the first argument is read; onContentCursorResolved passes exactly one
                // list.
                final List<ScenarioContent> list = params[0];
                final int contentSize = list.size();
                for (int i = 0; i < contentSize; i++) {
                    ScenarioContent content = list.get(i);
                    if ("ScenarioContentItems::Bulb".equals(content.type)) {
                        // get bulb name
                        Cursor cursor = null;
                        try {
                            cursor = cr.query(Bulbs.buildGetBulbUri(content.bulb_id),
                                    null, null, null, null);
                            // A bulb that the provider no longer returns is dropped, so the row
                            // list can be shorter than the scenario's contents.
                            if (cursor.moveToNext()) {
                                final int nameIndex = cursor.getColumnIndex("bulb_name");
                                final int wallSwitchIdIndex = cursor.getColumnIndex(
                                        "bulb_wall_switch_id");
                                ContentDetail detail = new ContentDetail();
                                detail.type = content.type;
                                detail.deviceTurnedOn = content.turned_on;
                                detail.id = content.id;
                                detail.brightness = content.brightness;
                                detail.hue = content.hue;

                                detail.deviceId = content.bulb_id;
                                detail.deviceName = cursor.getString(nameIndex);
                                // A nonzero wall-switch id shows the row as a switch, and saving
                                // it takes turned_on from the switch state instead of from
                                // brightness.
                                detail.virtual = cursor.getLong(wallSwitchIdIndex) != 0;
                                results.add(detail);
                            }
                        } finally {
                            // The cursor is closed in every case, including when reading it
                            // throws.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if ("ScenarioContentItems::EcoTower".equals(content.type)) {
                        // known type, not shown
                    } else if ("ScenarioContentItems::GenericModule".equals(content.type)) {
                        // known type, not shown
                    } else {
                        // One unknown type aborts the whole conversion: the catch below turns it
                        // into a null result.
                        throw new RuntimeException("unknown type:" + content.type);
                    }
                }
            } catch (Exception e) {
                return null;
            }
            return results;
        }

        @Override
        protected void onPostExecute(@Nullable List<ContentDetail> contentDetails) {
            super.onPostExecute(contentDetails);
            EditOrNewScenarioActivity activity = ref.get();
            // The activity is held weakly, so a result that arrives after the activity has been
            // collected is dropped. A scenario whose rows can't be read is not shown, so an empty
            // list is never saved over it.
            if (activity != null && contentDetails == null) {
                Toast.makeText(activity, R.string.toast_loading_scenario_data_failed, Toast.LENGTH_SHORT).show();
                activity.finish();
            } else if (activity != null) {
                // updateData also takes the snapshot that restoreDeviceStatus compares against
                // when the activity is destroyed.
                activity.scenarioContentAdapter.updateData(contentDetails);
            }
        }
    }
}
