/*
 * Shows the detail screen for one bulb. A loader queries the bulb by the identifier passed in the
 * launching intent, and the resolved Bulb is stored and pushed into three flipper pages:
 * brightness and hue tuning, a delayed close time, and an info web page. User actions go out as
 * PhantomApi calls, and their results come back as local broadcasts that bulbReceiver and
 * renameReceiver turn into toasts, dialog dismissal or finishing the activity. The bulb field
 * stays null until the first non-empty cursor resolves; the tune and rename paths check it before
 * sending. The tuning flag stops reloaded data from moving the bars during a drag, and
 * lastTuneTime throttles tune requests while dragging.
 */
package com.alvefen.phantom.android.ui.bulb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.Config;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.provider.Bulbs;
import com.alvefen.phantom.android.api.provider.Users;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.temp.RenameReceiver;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.android.util.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulbDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {
    /**
     * Loader id taken from CommonUtils when the class loads; onCreateLoader and onLoadFinished
     * compare against it so that only this query is handled.
     */
    private static final int BULB_LOADER = CommonUtils.getUniqueInteger();

    private LocalBroadcastManager broadcastManager;

    private RadioGroup rgTabs;
    private ViewFlipper flipper;
    private WebView webViewBulbInfo;
    private TextView textDelayCloseTime;
    private Button btnDeleteBulbGroup;

    private SeekBar barDelayClose;
    private TextView textBrightness;
    private TextView textHue;
    private SeekBar barBrightness;
    private SeekBar barHue;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; updateUi reads it so that a data
     * reload does not move the brightness and hue bars under the user's finger.
     */
    private boolean tuning;

    private AlertDialog confirmDelayCloseDlg;
    private AlertDialog confirmDeleteBulbGroupDlg;
    private ProgressDialog deletingBulbGroupDlg;

    /**
     * Delay-close value last loaded from the bulb or confirmed by the user; the delay bar is put
     * back to it when the confirm dialog closes.
     */
    private int delayTime;
    /**
     * Value the delay bar was released at, waiting for confirmation; it is copied into delayTime
     * only by the positive button.
     */
    private int currentDelayTime;

    /**
     * Time of the last tune request, used to throttle requests while a seek bar is dragged.
     */
    private long lastTuneTime;

    /**
     * Comes from the "deviceIdentifier" intent extra and is the key of the bulb query.
     */
    private String identifier;
    private Bulb bulb;

    private String token;
    /**
     * Extra request headers for the info page, filled once in setupWebView and sent with every
     * loadUrl in updateUi.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    /**
     * Picks a flipper child by position, so the layout must order its children as tune, delay
     * close, info. Any other checked id leaves the current page showing.
     */
    private final RadioGroup.OnCheckedChangeListener onTabChanged = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.btn_bulb_tune:
                    flipper.setDisplayedChild(0);
                    break;
                case R.id.btn_bulb_delay_close:
                    flipper.setDisplayedChild(1);
                    break;
                case R.id.btn_bulb_info:
                    flipper.setDisplayedChild(2);
                    break;
            }
        }
    };

    private final DialogInterface.OnClickListener onDelayClose = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The pending value is committed before the network check, so the dismiss listener
                // shows this value whether or not a request is sent.
                delayTime = currentDelayTime;
                final Context context = BulbDetailActivity.this;
                if (NetworkUtils.hasActiveNetwork(context)) {
                    PhantomApi.Bulb.delayClose(context, bulb.id, delayTime, PrefUtils.loadUserId(context));
                } else {
                    Toast.makeText(context, R.string.toast_need_available_connection, Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Cancel puts the bar and label back to the last committed value.
                setDelayCloseUI(delayTime);
            }
        }
    };

    /**
     * Attached only to the positive button of the delete confirmation. The progress dialog is
     * built once and reused. It cannot be cancelled, so it stays up until bulbReceiver gets a
     * delete success or failure broadcast and calls dismissDlg.
     */
    private final DialogInterface.OnClickListener onDeleteBulbGroup = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (isNetworkConnected()) {
                if (deletingBulbGroupDlg == null) {
                    deletingBulbGroupDlg = new ProgressDialog(BulbDetailActivity.this);
                    deletingBulbGroupDlg.setMessage(getString(R.string.text_deleting_bulb_group));
                    deletingBulbGroupDlg.setCancelable(false);
                    deletingBulbGroupDlg.setIndeterminate(true);
                }
                deletingBulbGroupDlg.show();
                PhantomApi.BulbGroup.deleteBulbGroup(BulbDetailActivity.this,
                        bulb.alias_bulb_group_id.intValue(), getCurrentUserId());
            }
        }
    };

    /**
     * Acts only on renames of a Bulb or Nova device whose id matches the loaded bulb. It updates
     * the in-memory name so the rename field is prefilled with it next time.
     */
    private RenameReceiver renameReceiver = new RenameReceiver(new RenameReceiver.RenameSuccessCallback() {
        @Override
        public void success(long device_id, String device_name, Device.Type device_type) {
            if ((device_type == Device.Type.Bulb || device_type == Device.Type.Nova) &&
                bulb.id == device_id) {
                Toast.makeText(BulbDetailActivity.this, R.string.success_rename, Toast.LENGTH_SHORT).show();
                bulb.name = device_name;
            }
        }
    });

    /**
     * Turns the result broadcasts of the PhantomApi calls into user feedback. On delete success,
     * RESULT_OK is set before finish so the calling screen can tell the group was removed.
     */
    private final BroadcastReceiver bulbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Actions.RENAME_BULB_FAILED.equals(action)) {
                Toast.makeText(BulbDetailActivity.this, R.string.failed_rename, Toast.LENGTH_SHORT)
                        .show();
            } else if (Actions.AUTO_HUE_FAILED.equals(action)) {
                Toast.makeText(BulbDetailActivity.this, R.string.toast_auto_hue_failed,
                        Toast.LENGTH_SHORT).show();
            } else if (Actions.DELAY_CLOSE_BULB_FAILED.equals(action)) {
                Toast.makeText(BulbDetailActivity.this, R.string.toast_delay_close_failed,
                        Toast.LENGTH_SHORT).show();
            } else if (Actions.DELAY_CLOSE_BULB_SUCCESS.equals(action)) {
                showToast(R.string.toast_delay_close_success);
            } else if (Actions.DELETE_BULB_GROUP_SUCCESS.equals(action)) {
                dismissDlg();
                showToast(R.string.toast_delete_bulb_group_success);
                BulbDetailActivity.this.setResult(RESULT_OK);
                finish();
            } else if (Actions.DELETE_BULB_GROUP_FAILED.equals(action)) {
                dismissDlg();
                showToast(R.string.toast_delete_bulb_group_failed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops early if the base class has already begun finishing this activity.
        if (isFinishing()) {
            return;
        }
        identifier = getIntent().getStringExtra("deviceIdentifier");
        // With no identifier there is nothing to query, so the screen closes before the layout is
        // inflated; the null checks in onDestroy cover the views and manager that were never set.
        if (TextUtils.isEmpty(identifier)) {
            showToast(R.string.toast_invalid_bulb_identifier);
            finish();
            return;
        }
        setContentView(R.layout.activity_bulb_detail);
        rgTabs = (RadioGroup) findViewById(R.id.radio_group_bulb);
        rgTabs.setOnCheckedChangeListener(onTabChanged);
        flipper = (ViewFlipper) findViewById(R.id.flipper_bulb);

        textBrightness = (TextView) findViewById(R.id.text_brightness);
        barBrightness = (SeekBar) findViewById(R.id.bar_brightness);
        barBrightness.setOnSeekBarChangeListener(onSeekBarChangeListener);

        textHue = (TextView) findViewById(R.id.text_hue);
        barHue = (SeekBar) findViewById(R.id.bar_hue);
        barHue.setOnSeekBarChangeListener(onSeekBarChangeListener);

        textDelayCloseTime = (TextView) findViewById(R.id.text_delay_close_time);
        barDelayClose = (SeekBar) findViewById(R.id.bar_delay_time);
        barDelayClose.setOnSeekBarChangeListener(onSeekBarChangeListener);

        webViewBulbInfo = (WebView) findViewById(R.id.webview_bulb_info);
        // Also fills the request headers, which must exist before updateUi loads the info page.
        setupWebView(webViewBulbInfo);

        btnDeleteBulbGroup = (Button) findViewById(R.id.btn_delete_bulb_group);

        // The two receivers registered here are unregistered in onDestroy, and
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Actions.RENAME_BULB_FAILED);
        intentFilter.addAction(Actions.AUTO_HUE_FAILED);
        intentFilter.addAction(Actions.DELAY_CLOSE_BULB_FAILED);
        intentFilter.addAction(Actions.DELAY_CLOSE_BULB_SUCCESS);
        intentFilter.addAction(Actions.NETWORK_ERROR);
        intentFilter.addAction(Actions.DELETE_BULB_GROUP_FAILED);
        intentFilter.addAction(Actions.DELETE_BULB_GROUP_SUCCESS);
        broadcastManager.registerReceiver(bulbReceiver, intentFilter);
        broadcastManager.registerReceiver(renameReceiver, RenameReceiver.getFilter());

        // Starts the bulb query; results arrive in onLoadFinished, possibly more than once if the
        // underlying data changes.
        getSupportLoaderManager().initLoader(BULB_LOADER, null, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewBulbInfo != null) {
            webViewBulbInfo.destroy();
        }
        dismissDlg();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(bulbReceiver);
            broadcastManager.unregisterReceiver(renameReceiver);
        }
        getSupportLoaderManager().destroyLoader(BULB_LOADER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bulb_detail, menu);

        final MenuItem renameItem = menu.findItem(R.id.action_rename);
        // The rename item is an expandable action view handled by UiUtils. prepareRename fills the
        // field with the current name and collapses the item on done, no action or the enter key
        // (IME_NULL). finishRename sends the name only when a bulb is loaded and the text is not
        // empty.
        UiUtils.setupRenameMenuItem(renameItem, new UiUtils.RenameCallback() {
            @Override
            public void prepareRename(@NonNull TextView textView) {
                textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_NONE || actionId == EditorInfo.IME_NULL) {
                            MenuItemCompat.collapseActionView(renameItem);
                            handled = true;
                        }
                        return handled;
                    }
                });
                if (bulb != null) {
                    textView.setText(bulb.name);
                } else {
                    textView.setText(null);
                }
            }

            @Override
            public void finishRename(@NonNull String name) {
                if (bulb != null && !TextUtils.isEmpty(name)) {
                    renameBulb(BulbDetailActivity.this, bulb.id, name);
                }
            }
        });

        return true;
    }

    /**
     * Does nothing when offline. The title changes as soon as the request is sent, before any
     * result arrives; renameReceiver later updates bulb.name on success.
     */
    private void renameBulb(Context context, long device_id, String name) {
        if (!isNetworkConnected()) return;

        PhantomApi.Bulb.renameBulb(context, device_id, name, getCurrentUserId());
        setTitle(name);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries by identifier with no projection, selection or sort order; any other loader id
        // gets null.
        return id == BULB_LOADER ? new CursorLoader(this,
                Bulbs.buildGetBulbByIdentifierUri(identifier), null, null, null, null) : null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int loaderId = loader.getId();
        if (loaderId == BULB_LOADER) {
            // ResolveCursorTask turns the cursor rows into Bulb objects and hands the list to
            // onBulbCursorResolved.
            new ModelUtils.ResolveCursorTask<Bulb>(onBulbCursorResolved, Bulb.class).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * An empty result keeps the previous bulb and screen as they were; otherwise the first row
     * becomes the current bulb and any further rows are ignored.
     */
    private final ModelUtils.OnCursorResolved<Bulb> onBulbCursorResolved = new ModelUtils.OnCursorResolved<Bulb>() {
        @Override
        public void onCursorResolved(List<Bulb> list) {
            if (list.size() == 0) {
                return;
            }
            final Bulb bulb = list.remove(0);
            BulbDetailActivity.this.bulb = bulb;
            updateUi(bulb);
        }
    };

    /**
     * Plain clients keep page navigation inside the view, caching is off so each load fetches
     * fresh info, and JavaScript is enabled. The headers carry the device UUID, the user agent and
     * the access token prefixed with "token ".
     */
    private void setupWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        headers.put("Device-UUID", Config.getDeviceUuid(this));
        headers.put("User-Agent", Config.USER_AGENT);
        token = Users.getAccessToken(this);
        headers.put("Authorization", "token " + token);
    }

    /**
     * One listener serves all three bars and branches on the view id.
     */
    private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Read once when a drag starts and reused for every tune request in that drag, so a
        // connection change during the drag is not seen until the next one.
        private boolean hasNetwork = false;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            hasNetwork = isNetworkConnected(false);
            tuning = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release, the delay bar asks for confirmation only if its value changed. The
            // brightness and hue bars always send a final tune, so the last position reaches the
            // bulb even if the 300 ms throttle skipped it.
            switch (seekBar.getId()) {
                case R.id.bar_delay_time:
                    currentDelayTime = seekBar.getProgress();
                    if (delayTime != currentDelayTime) {
                        if (confirmDelayCloseDlg == null) {
                            // Built once. The dismiss listener runs after either button or a back
                            // press and resets the bar to delayTime: the new value after OK, the
                            // old one otherwise.
                            confirmDelayCloseDlg = new AlertDialog.Builder(BulbDetailActivity.this)
                                    .setPositiveButton(R.string.text_ok, onDelayClose)
                                    .setNegativeButton(R.string.text_cancel, onDelayClose)
                                    .create();
                            confirmDelayCloseDlg
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            setDelayCloseUI(delayTime);
                                        }
                                    });
                        }
                        // The message is rebuilt on each show so it names the current pending
                        // value.
                        confirmDelayCloseDlg
                                .setMessage(getString(R.string.text_make_sure_delay_close, currentDelayTime));
                        confirmDelayCloseDlg.show();
                    }
                    break;
                case R.id.bar_brightness: {
                    // Progress is scaled to 0..1 by the bar maximum; for example, progress 50 on a
                    // bar with max 100 gives 0.5. Hue is read from the other bar because every
                    // tune request carries both values.
                    final float brightness = seekBar.getProgress() * 1f / seekBar.getMax();
                    final float hue = barHue.getProgress() * 1f / barHue.getMax();
                    textBrightness.setText(getString(R.string.text_brightness, Bulb.calcBrightnessPercent(brightness)));
                    textHue.setText(getString(R.string.text_hue, Bulb.calcHueInK(hue)));
                    if (hasNetwork && bulb != null) {
                        PhantomApi.Bulb.tuneBulb(BulbDetailActivity.this, bulb.id, brightness, hue,
                                getCurrentUserId());
                    }
                    break;
                }
                case R.id.bar_hue: {
                    final float brightness = barBrightness.getProgress() * 1f / barBrightness.getMax();
                    final float hue = seekBar.getProgress() * 1f / seekBar.getMax();
                    textBrightness.setText(getString(R.string.text_brightness, Bulb.calcBrightnessPercent(brightness)));
                    textHue.setText(getString(R.string.text_hue, Bulb.calcHueInK(hue)));
                    if (hasNetwork && bulb != null) {
                        PhantomApi.Bulb.tuneBulb(BulbDetailActivity.this, bulb.id, brightness, hue,
                                getCurrentUserId());
                    }
                    break;
                }
            }
            // Cleared after the final request so updateUi may move the bars again.
            tuning = false;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.bar_delay_time:
                    textDelayCloseTime.setText(getString(R.string.text_delay_close_time, progress));
                    break;
                case R.id.bar_brightness: {
                    /*
                     * UI update
                     */
                    final float brightness = progress * 1f / barBrightness.getMax();
                    final float hue = barHue.getProgress() * 1f / barHue.getMax();
                    textBrightness.setText(getString(R.string.text_brightness, Bulb.calcBrightnessPercent(brightness)));
                    textHue.setText(getString(R.string.text_hue, Bulb.calcHueInK(hue)));

                    /*
                     * Send to backend at most once every 300 ms
                     */
                    final long currentTime = SystemClock.elapsedRealtime();
                    // Example: with lastTuneTime at 1000, a change at 1200 is not sent, and one at
                    // 1301 is sent and moves lastTuneTime to 1301. The stamp moves even when
                    // nothing is sent, and both bars share it.
                    if (currentTime - lastTuneTime > 300) {
                        /*
                         * Tune bulb
                         */
                        if (fromUser && hasNetwork && bulb != null) {
                            PhantomApi.Bulb.tuneBulb(BulbDetailActivity.this, bulb.id, brightness, hue,
                                    getCurrentUserId());
                        }
                        lastTuneTime = currentTime;
                    }
                    break;
                }
                case R.id.bar_hue: {
                    final float brightness = barBrightness.getProgress() * 1f / barBrightness.getMax();
                    final float hue = progress * 1f / barHue.getMax();
                    textBrightness.setText(getString(R.string.text_brightness, Bulb.calcBrightnessPercent(brightness)));
                    textHue.setText(getString(R.string.text_hue, Bulb.calcHueInK(hue)));

                    final long currentTime = SystemClock.elapsedRealtime();
                    // Same throttle as the brightness branch, sharing lastTuneTime, so alternating
                    // bars cannot send more often than one request per 300 ms between them.
                    if (currentTime - lastTuneTime > 300) {
                        if (fromUser && hasNetwork && bulb != null) {
                            PhantomApi.Bulb.tuneBulb(BulbDetailActivity.this, bulb.id, brightness, hue,
                                    getCurrentUserId());
                        }
                        lastTuneTime = currentTime;
                    }
                    break;
                }
            }
        }
    };

    /**
     * Labels always follow the loaded bulb. The bars move only when no drag is in progress, and
     * brightness moves only while the bulb is on, so a bulb that is off keeps the bar at its last
     * position. Bulb fractions are scaled by the bar maximum; for example, 0.25 with max 100 gives
     * progress 25.
     */
    private void updateUi(Bulb bulb) {
        setTitle(bulb.name);

        textBrightness.setText(getString(R.string.text_brightness, bulb.getBrightnessPercent()));
        textHue.setText(getString(R.string.text_hue, bulb.getHueInK()));

        if (!tuning) {
            if (bulb.isTurnedOn()) {
                barBrightness.setProgress((int) (bulb.getBrightness() * barBrightness.getMax()));
            }
            barHue.setProgress((int) (bulb.getHue() * barHue.getMax()));
        }

        // Refreshed from the bulb on each load, which replaces any value not yet confirmed.
        delayTime = (int) bulb.getDelayCloseTime();
        setDelayCloseUI(delayTime);

        final String url = getString(R.string.url_bulb_info, bulb.id);
        // The info page is reloaded with the request headers every time the bulb data is
        // delivered.
        webViewBulbInfo.loadUrl(url, headers);

        // The delete button shows only for group bulbs, and its click listener is attached only
        // once a bulb has loaded.
        btnDeleteBulbGroup.setVisibility(bulb.isGroup() ? View.VISIBLE : View.GONE);
        btnDeleteBulbGroup.setOnClickListener(this);
    }

    /**
     * setProgress may also trigger onProgressChanged, which writes the same label text again.
     */
    private void setDelayCloseUI(int delayTime) {
        textDelayCloseTime.setText(getString(R.string.text_delay_close_time, delayTime));
        barDelayClose.setProgress(delayTime);
    }

    /**
     * The null checks cover dialogs that were never created, since all three are built on first
     * use.
     */
    private void dismissDlg() {
        if (deletingBulbGroupDlg != null) {
            deletingBulbGroupDlg.dismiss();
        }
        if (confirmDelayCloseDlg != null) {
            confirmDelayCloseDlg.dismiss();
        }
        if (confirmDeleteBulbGroupDlg != null) {
            confirmDeleteBulbGroupDlg.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete-group button routes here. The confirmation is created once; its cancel
        // button has no listener and just closes the dialog.
        switch (v.getId()) {
            case R.id.btn_delete_bulb_group:
                if (confirmDeleteBulbGroupDlg == null) {
                    confirmDeleteBulbGroupDlg = new AlertDialog.Builder(this)
                            .setMessage(R.string.text_confirm_delete_bulb_group)
                            .setPositiveButton(R.string.text_ok, onDeleteBulbGroup)
                            .setNegativeButton(R.string.text_cancel, null)
                            .create();
                }
                confirmDeleteBulbGroupDlg.show();
                break;
        }
    }
}
