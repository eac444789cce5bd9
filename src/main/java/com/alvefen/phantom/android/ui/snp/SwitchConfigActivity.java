/*
 * Shows the loaded switch in one of two tabs and lets the user rename it, choose the bulbs it
 * drives or up to four scenarios, and save the result. The cursor loader reads the switch, and for
 * mode 1 an AsyncTask also queries its bound devices; updateUi then keeps the loaded switch as
 * originSwitch, works on a copy in editedSwitch and selects the matching tab. The tab listener
 * pushes editedSwitch's selection into whichever fragment is shown. Saving copies the current
 * tab's choices back into editedSwitch, sends it only if it differs from originSwitch, and waits
 * for a broadcast or a 6-second timeout.
 */
package com.alvefen.phantom.android.ui.snp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Switch;
import com.alvefen.phantom.android.api.model.SwitchDevice;
import com.alvefen.phantom.android.api.provider.SwitchDevices;
import com.alvefen.phantom.android.api.provider.Switches;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.common.BulbChooserFragment;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.android.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SwitchConfigActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Id of the single loader this activity runs; onCreateLoader and onLoadFinished compare
     * against it and ignore any other id.
     */
    private static final int SWITCH_LOADER = CommonUtils.getUniqueInteger();
    private static final int[] TAB_IDS = new int[]{R.string.tab_switch_target_device, R.string.tab_switch_target_scenario};
    private static final Class<? extends Fragment>[] TAB_FRAGMENTS = new Class[]{BulbChooserFragment.class, SwitchScenarioConfigFragment.class};
    /**
     * Milliseconds to wait before retrying a fragment lookup when a tab's fragment has not been
     * attached yet.
     */
    private static final int DELAY_HANDLE_TIME = 100;
    /**
     * Milliseconds (6 × 1000 = 6000) to wait for a save result broadcast before reporting a
     * timeout.
     */
    private static final int CONFIG_TIMEOUT = 6 * 1000;
    /**
     * Stays 0 until onCreate resolves it from the intent extras; the loader queries the switch
     * with this id.
     */
    private long switchId;
    private FragmentTabHost tabHost;
    /**
     * Created with the activity, so its posted runnables run on the UI thread and may touch views
     * and fragments.
     */
    private final Handler delayHandler = new Handler();
    /**
     * The switch exactly as loaded; saveSwitchConfig compares editedSwitch against it to decide
     * whether anything needs sending.
     */
    private Switch originSwitch;
    /**
     * The working copy that rename and saving modify; it stays null until the first load finishes,
     * and every handler checks for that.
     */
    private Switch editedSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is skipped entirely when the activity is already finishing after the base class's
        // onCreate.
        if (!isFinishing()) {
            String deviceIdentifier = getIntent().getStringExtra("deviceIdentifier");
            if (deviceIdentifier != null) {
                // The device identifier extra is tried first; the numeric extra is read only when
                // this lookup leaves switchId at 0.
                switchId = DeviceUtils.getDeviceIdByIdentifier(deviceIdentifier);
            }
            if (switchId == 0) {
                // fall back to the switch id extra
                switchId = getIntent().getLongExtra("switchId", 0);
            }
            setContentView(R.layout.activity_switch_config);
            tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            // Tab fragments are placed into R.id.layout_switch_config_target, and each tab's tag
            // is its localized label, which the later lookups by tag rely on.
            tabHost.setup(this, getSupportFragmentManager(), R.id.layout_switch_config_target);
            tabHost.setOnTabChangedListener(onTabChanged);
            String bulbTabName = getString(R.string.tab_switch_target_device);
            // The bulb tab lets the user pick several bulbs at once.
            tabHost.addTab(tabHost.newTabSpec(bulbTabName).setIndicator(bulbTabName), BulbChooserFragment.class,
                    BulbChooserFragment.buildArguments(BulbChooserFragment.ChoiceMode.Multiple));
            String scenarioTabName = getString(R.string.tab_switch_target_scenario);
            tabHost.addTab(tabHost.newTabSpec(scenarioTabName).setIndicator(scenarioTabName), SwitchScenarioConfigFragment.class, null);
            // Both outcomes of a save are listened for: the update-failed action and the
            // "try_push-succeeded" action.
            IntentFilter configSwitchFilter = new IntentFilter(Actions.UPDATE_SWITCH_FAILED);
            configSwitchFilter.addAction("try_push-succeeded");
            LocalBroadcastManager.getInstance(this).registerReceiver(switchConfigReceiver, configSwitchFilter);
            // The switch row is loaded asynchronously and delivered to onLoadFinished.
            getSupportLoaderManager().initLoader(SWITCH_LOADER, null, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending timeout keeps it from dismissing a dialog or showing a toast
        // after the activity is gone.
        delayHandler.removeCallbacks(configSwitchTimeout);
        dismissDlg();
        // Pairs with the registration in onCreate, so the receiver cannot call finish or show
        // toasts on a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(switchConfigReceiver);
        getSupportLoaderManager().destroyLoader(SWITCH_LOADER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_switch_config, menu);
        MenuItem menuItem = menu.findItem(R.id.action_rename);
        UiUtils.setupRenameMenuItem(menuItem, new UiUtils.RenameCallback() {
            @Override
            public void prepareRename(@NonNull TextView editor) {
                // menuItem is captured by this listener so the rename view can be collapsed from
                // the keyboard action.
                editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Done, none and an unspecified action collapse the rename view. Any other
                        // action is left unhandled.
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_NONE ||
                                actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                            MenuItemCompat.collapseActionView(menuItem);
                            handled = true;
                        }
                        return handled;
                    }
                });
                // Before the switch has loaded there is no name to edit, so the editor starts
                // empty.
                if (editedSwitch != null) {
                    editor.setText(editedSwitch.name);
                } else {
                    editor.setText(null);
                }
            }

            @Override
            public void finishRename(@NonNull String newName) {
                // An empty name is ignored, so the switch keeps its previous name.
                if (editedSwitch != null && !TextUtils.isEmpty(newName)) {
                    editedSwitch.name = newName;
                    setTitle(newName);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.action_save) {
            saveSwitchConfig();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void saveSwitchConfig() {
        if (editedSwitch == null) {
            return;
        }
        // Only the fragment of the tab now shown decides the mode, so switching tabs before saving
        // changes what kind of target is saved.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment instanceof BulbChooserFragment) {
            // select bulbs
            editedSwitch.mode = 1;
            // The list is cleared and refilled rather than merged, so bulbs deselected in the
            // chooser are really removed.
            if (editedSwitch.bulb_ids == null) {
                editedSwitch.bulb_ids = new ArrayList<>();
            } else {
                editedSwitch.bulb_ids.clear();
            }
            Set<Long> chosenIds = ((BulbChooserFragment) fragment).getChosenBulbIds();
            for (Long id : chosenIds) {
                editedSwitch.bulb_ids.add(id);
            }
        } else if (fragment instanceof SwitchScenarioConfigFragment) {
            // select scenarios
            editedSwitch.mode = 3;
            // All four slots are reset first so that slots beyond the new choice count end up
            // null.
            editedSwitch.scenario1_id = editedSwitch.scenario2_id = editedSwitch.scenario3_id = editedSwitch.scenario4_id = null;
            List<Long> chosenScenarios = ((SwitchScenarioConfigFragment) fragment).getChosenScenarioIds();
            final int scenariosCount = chosenScenarios.size();
            // Chosen ids fill the slots in order, and any beyond the fourth are ignored. For
            // example, choosing [7, 9] gives scenario1_id 7 and scenario2_id 9, with slots 3 and 4
            // null.
            for (int i = 0; i < scenariosCount; i++) {
                if (i == 0) {
                    editedSwitch.scenario1_id = chosenScenarios.get(i);
                } else if (i == 1) {
                    editedSwitch.scenario2_id = chosenScenarios.get(i);
                } else if (i == 2) {
                    editedSwitch.scenario3_id = chosenScenarios.get(i);
                } else if (i == 3) {
                    editedSwitch.scenario4_id = chosenScenarios.get(i);
                } else {
                    break;
                }
            }
        }
        // Nothing is sent and no dialog is shown when the edited switch equals the loaded one.
        if (originSwitch != null && editedSwitch != null && !originSwitch.equals(editedSwitch)) {
            if (NetworkUtils.hasActiveNetwork(this)) {
                // The dialog is built once and reused, and it cannot be cancelled, so it stays
                // until a broadcast or the timeout dismisses it.
                if (savingDlg == null) {
                    savingDlg = new ProgressDialog(this);
                    savingDlg.setCancelable(false);
                    savingDlg.setIndeterminate(true);
                    savingDlg.setMessage(getString(R.string.text_saving_switch_config));
                }
                savingDlg.show();
                PhantomApi.Switch.updateSwitch(this, editedSwitch, PrefUtils.loadUserId(this));
                // The timeout is armed after the request is made; whichever result broadcast
                // arrives first cancels it.
                delayHandler.postDelayed(configSwitchTimeout, CONFIG_TIMEOUT);
            } else {
                Toast.makeText(this, R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other loader id yields null.
        return SWITCH_LOADER == id ? new CursorLoader(this, Switches.buildGetSwitchUri(switchId),
                null, null, null, null) : null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int loaderId = loader.getId();
        if (SWITCH_LOADER == loaderId) {
            // Turning the cursor into Switch objects happens in a task, and the result arrives in
            // onSwitchCursorResolved.
            new ModelUtils.ResolveCursorTask<>(onSwitchCursorResolved, Switch.class).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private final ModelUtils.OnCursorResolved<Switch> onSwitchCursorResolved = new ModelUtils.OnCursorResolved<Switch>() {
        @Override
        public void onCursorResolved(List<Switch> switches) {
            // An empty result, such as an unknown switch id, leaves the screen without a loaded
            // switch, so rename and save do nothing.
            if (switches.size() != 0) {
                // Only the first switch is used.
                Switch sw = switches.remove(0);
                if (sw.mode == 1) {
                    // bulb mode needs the bound devices loaded first
                    new QuerySwitchDeviceTask(SwitchConfigActivity.this).execute(sw);
                } else {
                    updateUi(sw);
                }
            }
        }
    };

    /**
     * Fills a mode-1 switch's bulb_ids from its switch-device rows off the UI thread and then
     * hands the switch to updateUi.
     */
    private static class QuerySwitchDeviceTask extends AsyncTask<Switch, Void, Switch> {
        /**
         * The weak reference lets a closed activity be collected while the query runs, and
         * onPostExecute then skips the UI update.
         */
        private final WeakReference<SwitchConfigActivity> ref;
        /**
         * The resolver is taken at construction so that doInBackground never touches the activity.
         */
        private final ContentResolver cr;

        public QuerySwitchDeviceTask(SwitchConfigActivity activity) {
            ref = new WeakReference<>(activity);
            cr = activity.getContentResolver();
        }

        @NonNull
        @Override
        protected Switch doInBackground(Switch... params) {
            Cursor cursor = null;
            Switch sw;
            try {
                sw = params[0];
                cursor = cr.query(SwitchDevices.buildGetSwitchDevicesBySwitchId(sw.id), null, null, null, null);
                // Rows that do not convert to a SwitchDevice are skipped, so bulb_ids holds only
                // the device ids that were read.
                ArrayList<Long> bulbIds = new ArrayList<>();
                while (cursor.moveToNext()) {
                    SwitchDevice switchDevice = ModelUtils.cursorToPhantomModel(cursor, SwitchDevice.class);
                    if (switchDevice != null) {
                        bulbIds.add(switchDevice.device_id);
                    }
                }
                sw.bulb_ids = bulbIds;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return sw;
        }

        @Override
        protected void onPostExecute(@Nullable Switch sw) {
            super.onPostExecute(sw);
            final SwitchConfigActivity activity = ref.get();
            if (activity != null && sw != null) {
                activity.updateUi(sw);
            }
        }
    }

    private void updateUi(Switch sw) {
        // Runs each time the loader delivers data, so a reload replaces both the reference switch
        // and the working copy.
        originSwitch = sw;
        // Edits go to this separate object, which keeps originSwitch as the baseline for the
        // comparison on save.
        editedSwitch = new Switch(originSwitch);
        setTitle(editedSwitch.name);
        // Mode 1 selects the bulb tab and mode 3 the scenario tab; any other mode leaves the
        // current tab as it is.
        if (editedSwitch.mode == 1) {
            tabHost.setCurrentTabByTag(getString(R.string.tab_switch_target_device));
        } else if (editedSwitch.mode == 3) {
            tabHost.setCurrentTabByTag(getString(R.string.tab_switch_target_scenario));
        }
        // Selecting a tab that is already current may not fire onTabChanged, so the current
        // fragment also receives the selection directly here.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment != null) {
            if (fragment instanceof BulbChooserFragment) {
                if (editedSwitch != null && editedSwitch.bulb_ids != null) {
                    ((BulbChooserFragment) fragment).setChosenBulbIds(editedSwitch.bulb_ids);
                }
            } else if (fragment instanceof SwitchScenarioConfigFragment) {
                if (editedSwitch != null) {
                    ((SwitchScenarioConfigFragment) fragment).setChosenScenarioIds(editedSwitch.getScenarioIdList());
                }
            }
        }
    }

    /**
     * Pushes the bulb selection once the bulb tab's fragment exists; run directly or after
     * DELAY_HANDLE_TIME from onTabChanged.
     */
    private final Runnable handleBulbData = new Runnable() {
        @Override
        public void run() {
            final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            // If the fragment is still missing after the delay, nothing is retried and the
            // selection is not shown.
            if (fragment != null && fragment instanceof BulbChooserFragment) {
                if (editedSwitch != null && editedSwitch.bulb_ids != null) {
                    ((BulbChooserFragment) fragment).setChosenBulbIds(editedSwitch.bulb_ids);
                }
            }
        }
    };

    /**
     * The scenario counterpart of handleBulbData, pushing editedSwitch's scenario ids into the
     * scenario fragment.
     */
    private final Runnable handleScenarioData = new Runnable() {
        @Override
        public void run() {
            final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment != null && fragment instanceof SwitchScenarioConfigFragment) {
                if (editedSwitch != null) {
                    ((SwitchScenarioConfigFragment) fragment).setChosenScenarioIds(editedSwitch.getScenarioIdList());
                }
            }
        }
    };

    private final TabHost.OnTabChangeListener onTabChanged = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // Tab changes before the switch has loaded push nothing, and updateUi supplies the
            // data later.
            if (editedSwitch != null) {
                final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabId);
                // The tab is recognized by comparing its tag with the localized tab label used
                // when the tab was added.
                if (getString(R.string.tab_switch_target_device).equals(tabId)) {
                    // Right after a tab change its fragment may not be attached yet, so the lookup
                    // is retried once after DELAY_HANDLE_TIME (100 ms).
                    if (fragment == null) {
                        // fragment is not ready, post a delayed task
                        delayHandler.postDelayed(handleBulbData, DELAY_HANDLE_TIME);
                    } else {
                        // fragment is ready, run directly
                        handleBulbData.run();
                    }
                } else if (getString(R.string.tab_switch_target_scenario).equals(tabId)) {
                    if (fragment == null) {
                        // fragment is not ready, post a delayed task
                        delayHandler.postDelayed(handleScenarioData, DELAY_HANDLE_TIME);
                    } else {
                        // fragment is ready, run directly
                        handleScenarioData.run();
                    }
                }
            }
        }
    };

    /**
     * Created lazily by the first save that actually sends a change.
     */
    private ProgressDialog savingDlg;

    private void dismissDlg() {
        if (savingDlg != null) {
            savingDlg.dismiss();
        }
    }

    /**
     * Fires CONFIG_TIMEOUT after a save if no result broadcast arrived; it only dismisses the
     * dialog and informs the user, and the activity stays open so the user can save again.
     */
    private final Runnable configSwitchTimeout = new Runnable() {
        @Override
        public void run() {
            dismissDlg();
            showToast(R.string.toast_update_switch_timeout);
        }
    };

    private final BroadcastReceiver switchConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both branches cancel the timeout first so the user never gets both a result message
            // and a timeout message.
            if (Actions.UPDATE_SWITCH_FAILED.equals(action)) {
                delayHandler.removeCallbacks(configSwitchTimeout);
                dismissDlg();
                Toast.makeText(SwitchConfigActivity.this, R.string.toast_update_switch_failed, Toast.LENGTH_SHORT).show();
            } else if ("try_push-succeeded".equals(action)) {
                delayHandler.removeCallbacks(configSwitchTimeout);
                dismissDlg();
                showToast(R.string.toast_update_switch_success);
                // Only success closes the screen; failure leaves the edits in place for another
                // attempt.
                finish();
            }
        }
    };
}
