/*
 * Runs a step-by-step screen that creates, edits or imports a suggested scenario, sends it to the
 * server and reacts to the outcome. onCreate picks the mode from the intent, builds or loads the
 * origin scenario, and calls initView, which wires the four steps and two buttons. In Edit mode,
 * initView waits until a cursor loader and a resolve task have attached the scenario's contents.
 * The step handlers and onActivityResult change editedScenario and switch the Save and Delete
 * buttons. Server results arrive as local broadcasts that dismiss the shared progress dialog, show
 * a toast and finish the screen on success.
 */
package com.alvefen.phantom.android.ui.zone;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.ScenarioContent;
import com.alvefen.phantom.android.api.provider.ScenarioContents;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.common.ScenarioDeviceConfigActivity;
import com.alvefen.phantom.android.ui.common.ScenarioDeviceSelectorActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.view.ScenarioCreatorStep;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * This activity is used to create, edit or delete a {@link Scenario}.
 */
public class ScenarioCreatorActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    public final static String TAG = ScenarioCreatorActivity.class.getSimpleName();
    /**
     * Key of the Parcelable scenario extra; its presence alone selects Edit mode in onCreate.
     */
    public final static String EXTRA_SCENARIO = "extra_scenario";

    /**
     * Loader id checked in both onCreateLoader and onLoadFinished, so only this loader's cursor is
     * resolved into scenario contents.
     */
    private final static int CONTENT_LOADER = CommonUtils.getUniqueInteger();

    /**
     * onActivityResult matches on these request codes to decide whether the returned contents
     * finish the select step or the configure step.
     */
    private final static int REQUEST_SELECT_DEVICE =
            CommonUtils.getUniqueInteger();
    private final static int REQUEST_CONFIGURE_DEVICE =
            CommonUtils.getUniqueInteger();

    /**
     * Filled by ButterKnife.bind in onCreate and null before that, so initView may only run after
     * binding.
     */
    @BindView(R.id.scenario_creator_name_step)
    ScenarioCreatorStep mNameStep;
    @BindView(R.id.scenario_creator_select_device_step)
    ScenarioCreatorStep mSelectDeviceStep;
    @BindView(R.id.scenario_creator_configure_device_step)
    ScenarioCreatorStep mConfigureDeviceStep;
    @BindView(R.id.scenario_creator_done_step)
    ScenarioCreatorStep mDoneStep;
    @BindView(R.id.scenario_creator_save)
    Button mSave;
    @BindView(R.id.scenario_creator_delele)
    Button mDelete;

    /**
     * Reassigned once in onCreate from the intent; initView, the Save click and onActivityResult
     * all branch on it.
     */
    private Mode mode = Mode.New;

    /**
     * originScenario is the baseline and editedScenario a copy that the steps change; Save
     * compares the two with equals and sends nothing while they are equal, except a suggestion.
     */
    private Scenario originScenario;
    private Scenario editedScenario;

    /**
     * Created on the first Save or Delete click and reused after that; the broadcast receiver
     * dismisses it when a server result arrives.
     */
    private ProgressDialogFragment progressDialogFragment;

    /**
     * Fills the origin scenario with the contents resolved from the loader cursor
     * and copies it into the editedScenario.
     */
    private final ModelUtils.OnCursorResolved<ScenarioContent> onScenarioContentCursorResolved = new ModelUtils.OnCursorResolved<ScenarioContent>() {
        @Override
        public void onCursorResolved(List<ScenarioContent> result) {
            // When the cursor yields no contents nothing happens: editedScenario stays unset and
            // initView is not called.
            if (result.size() != 0) {
                originScenario.scenario_content_items = new ScenarioContent[result.size()];
                result.toArray(originScenario.scenario_content_items);
                // editedScenario is built from originScenario only after the contents are
                // attached, so it starts from the loaded items.
                editedScenario = new Scenario(originScenario);
                initView();
            }
        }
    };

    /*
     * Handle broadcast as result of sending request to server.
     */
    private final BroadcastReceiver scenarioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissal allows state loss because the broadcast can arrive after the activity has
            // saved its instance state.
            if (progressDialogFragment != null) {
                progressDialogFragment.dismissAllowingStateLoss();
            }

            // Failures only show a toast and keep the screen open for another attempt; each
            // success finishes the activity.
            String action = intent.getAction();
            if (Actions.DELETE_SCENARIO_FAILED.equals(action)) {
                showToast(R.string.toast_delete_scenario_failed);
            } else if (Actions.DELETE_SCENARIO_SUCCESS.equals(action)) {
                showToast(R.string.toast_delete_scenario_success);
                finish();
            } else if (Actions.NEW_SCENARIO_FAILED.equals(action)) {
                showToast(R.string.toast_new_scenario_failed);
            } else if (Actions.NEW_SCENARIO_SUCCESS.equals(action)) {
                showToast(R.string.toast_new_scenario_success);
                finish();
            } else if (Actions.UPDATE_SCENARIO_FAILED.equals(action)) {
                showToast(R.string.toast_update_scenario_failed);
            } else if (Actions.UPDATE_SCENARIO_SUCCESS.equals(action)) {
                showToast(R.string.toast_update_scenario_success);
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup is skipped when the activity is already finishing.
        if (!isFinishing()) {
            setContentView(R.layout.activity_scenario_creator);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Binding must come before initView, which uses every bound view.
            ButterKnife.bind(this);

            IntentFilter filter = new IntentFilter(Actions.DELETE_SCENARIO_FAILED);
            filter.addAction(Actions.DELETE_SCENARIO_SUCCESS);
            filter.addAction(Actions.NEW_SCENARIO_FAILED);
            filter.addAction(Actions.NEW_SCENARIO_SUCCESS);
            filter.addAction(Actions.UPDATE_SCENARIO_FAILED);
            filter.addAction(Actions.UPDATE_SCENARIO_SUCCESS);
            // Registered before any request can be sent and unregistered in onDestroy, so every
            // save or delete result from this screen is received.
            LocalBroadcastManager.getInstance(this).registerReceiver(scenarioReceiver, filter);

            // get mode from extra or intent data.
            Intent intent = getIntent();
            originScenario = intent.getParcelableExtra(EXTRA_SCENARIO);
            Uri data = intent.getData();
            // A scenario extra takes priority over a data URI: an extra gives Edit, only a URI
            // gives Suggest, and neither gives New.
            mode = (originScenario != null) ? Mode.Edit :
                    ((data != null) ? Mode.Suggest : Mode.New);

            switch (mode) {
                case New:
                    originScenario = new Scenario();
                    // A new scenario gets zone_id 0, the same value the Suggest branch assigns.
                    originScenario.zone_id = 0L;
                    editedScenario = new Scenario(originScenario);
                    setTitle(R.string.title_create_scenario);
                    initView();
                    break;
                case Edit:
                    // scenarios with id -1 or 0 can't be edited
                    if (originScenario.id == -1 || originScenario.id == 0) {
                        showToast(R.string.toast_scenario_do_not_allow_edit);
                        finish();
                        break;
                    }
                    setTitle(R.string.title_edit_scenario);
                    // Edit waits for the loader; initView runs later from
                    // onScenarioContentCursorResolved once the contents arrive.
                    getSupportLoaderManager().initLoader(CONTENT_LOADER, null, this);
                    break;
                case Suggest:
                    // For the query params=abc the first 7 characters are dropped, leaving abc. A
                    // query of exactly 7 characters leaves an empty string, and a shorter or
                    // missing query gives null; both are rejected below.
                    String query = data.getEncodedQuery();
                    String params = (query != null && query.length() >= "params=".length())
                            ? query.substring("params=".length()) : null;
                    if (TextUtils.isEmpty(params)) {
                        showToast(R.string.toast_invalid_suggestion_params);
                        finish();
                        break;
                    }

                    String json;
                    try {
                        // The parameter is Base64 without padding or line wraps, decoded as UTF-8
                        // JSON; its scenario member is read as text and parsed by Gson.
                        json = new String(
                                Base64.decode(params, Base64.NO_PADDING | Base64.NO_WRAP), "utf8");
                        JSONObject jsonObject = new JSONObject(json);
                        json = jsonObject.getString("scenario");
                        originScenario = ApiUtils.gson().fromJson(json, Scenario.class);
                        // Any zone carried by the suggestion is replaced by 0.
                        originScenario.zone_id = 0L;
                        // Rejecting an empty item list means Suggest always starts with at least
                        // one device item.
                        if (originScenario.scenario_content_items == null ||
                                originScenario.scenario_content_items.length == 0) {
                            showToast(R.string.toast_invalid_scenario);
                            finish();
                            break;
                        }
                        editedScenario = new Scenario(originScenario);
                        setTitle(R.string.title_create_scenario);
                        initView();
                    } catch (Exception e) {
                        showToast(R.string.toast_invalid_suggestion_params);
                        finish();
                        break;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scenarioReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action-bar home button enabled in onCreate closes the screen without saving.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /*
     * Load the contents of the scenario being edited.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only CONTENT_LOADER is served and any other id gets null. The URI uses
        // originScenario.id, which the Edit branch of onCreate has already set.
        return ((id == CONTENT_LOADER) ?
                new CursorLoader(this,
                        ScenarioContents.buildGetScenarioContentsUri(originScenario.id),
                        null, null, null, null) : null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int id = loader.getId();
        if (id == CONTENT_LOADER) {
            // The cursor is handed to ModelUtils.ResolveCursorTask, whose list of ScenarioContent
            // goes to onScenarioContentCursorResolved.
            new ModelUtils.ResolveCursorTask<>(onScenarioContentCursorResolved,
                    ScenarioContent.class).execute(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Initialize the UI components base on the given mode.
     */
    private void initView() {
        //setup the steps;
        mNameStep.setStepHandler(new ScenarioCreatorStep.ScenarioCreatorStepHandler() {
            // Clicking the name step opens the step's own name editor, prefilled with the current
            // name.
            @Override
            public void onClick() {
                mNameStep.editName(editedScenario.name);
            }

            @Override
            public void onFinish() {
                String name = mNameStep.getTitle();
                // In Edit mode a changed name swaps Delete for Save. An empty name only shows a
                // toast and leaves editedScenario.name and the later steps untouched.
                if (mode == Mode.Edit && !TextUtils.equals(name, editedScenario.name)) {
                    mDelete.setVisibility(View.GONE);
                    mSave.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.toast_scenario_name_empty);
                } else {
                    // Only a select step still in INIT is activated, so renaming later does not
                    // reset an existing device selection.
                    if (mSelectDeviceStep.getState() == ScenarioCreatorStep.State.INIT) {
                        mSelectDeviceStep.activate();
                    }
                    editedScenario.name = mNameStep.getTitle();
                }
            }
        });
        mSelectDeviceStep.setStepHandler(new ScenarioCreatorStep.ScenarioCreatorStepHandler() {
            @Override
            public void onClick() {
                // The current items are passed to the selector; its result returns through
                // onActivityResult under REQUEST_SELECT_DEVICE.
                Intent intent = new Intent(ScenarioCreatorActivity.this, ScenarioDeviceSelectorActivity.class);
                intent.putExtra("scenarioContents",
                        editedScenario.scenario_content_items);
                startActivityForResult(intent, REQUEST_SELECT_DEVICE);
            }

            @Override
            public void onFinish() {
                if (editedScenario.scenario_content_items == null ||
                        editedScenario.scenario_content_items.length == 0) {
                    // haven't select any device.
                } else {
                    // The first completion activates configuration. If configuration had already
                    // finished, a new selection restores its prompt title, reactivates it and
                    // hides Save until it finishes again.
                    if (mConfigureDeviceStep.getState() == ScenarioCreatorStep.State.INIT) {
                        mConfigureDeviceStep.activate();
                    } else if (mConfigureDeviceStep.getState() == ScenarioCreatorStep.State.FINISHED) {
                        mConfigureDeviceStep.setTitle(getString(R.string.text_scenario_creator_configure_your_device));
                        mConfigureDeviceStep.reactivate();
                        mSave.setVisibility(View.GONE);
                    }
                }
            }
        });

        mConfigureDeviceStep.setStepHandler(new ScenarioCreatorStep.ScenarioCreatorStepHandler() {
            @Override
            public void onClick() {
                // Configuration needs selected devices; without any, the user is sent back to the
                // select step.
                if (editedScenario.scenario_content_items == null ||
                        editedScenario.scenario_content_items.length == 0) {
                    showToast(R.string.toast_have_not_select_device_yet);
                    mSelectDeviceStep.reactivate();
                } else {
                    Intent intent = new Intent(ScenarioCreatorActivity.this, ScenarioDeviceConfigActivity.class);
                    intent.putExtra("scenarioContents",
                            editedScenario.scenario_content_items);
                    startActivityForResult(intent, REQUEST_CONFIGURE_DEVICE);
                }
            }

            @Override
            public void onFinish() {
                // Finishing configuration hides the done step and shows Save in place of Delete.
                mDoneStep.hide();
                mDelete.setVisibility(View.GONE);
                mSave.setVisibility(View.VISIBLE);
            }
        });


        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a network connection and set content items, and the edited
                // scenario must differ from the origin unless the mode is Suggest, which can be
                // saved unchanged. Otherwise the click does nothing.
                if (isNetworkConnected() &&
                        (mode == Mode.Suggest || !editedScenario.equals(originScenario)) &&
                        editedScenario.scenario_content_items != null) {
                    if (progressDialogFragment == null) {
                        progressDialogFragment = new ProgressDialogFragment();
                    }

                    progressDialogFragment.setMessage(getString(R.string.text_save_scenairo));
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // The fragment is removed in the same transaction before show, so repeated
                    // clicks reuse one instance under one tag.
                    ft.remove(progressDialogFragment);
                    progressDialogFragment.show(ft, ProgressDialogFragment.TAG);

                    // New and Suggest both create a scenario; only Edit updates, and
                    // updateScenario takes the user id after the scenario.
                    switch (mode) {
                        case New:
                        case Suggest:
                            PhantomApi.Scenario.newScenario(
                                    ScenarioCreatorActivity.this, getCurrentUserId(), editedScenario);
                            break;
                        case Edit:
                            PhantomApi.Scenario.updateScenario(
                                    ScenarioCreatorActivity.this, editedScenario, getCurrentUserId());
                            break;
                    }
                }
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    if (progressDialogFragment == null) {
                        progressDialogFragment = new ProgressDialogFragment();
                    }

                    progressDialogFragment.setMessage(getString(R.string.text_delete_scenairo));
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(progressDialogFragment);
                    progressDialogFragment.show(ft, ProgressDialogFragment.TAG);

                    // Delete is only shown in Edit mode, so this id has passed the -1 and 0 check
                    // in onCreate.
                    PhantomApi.Scenario.deleteScenario(
                            ScenarioCreatorActivity.this, originScenario.id, getCurrentUserId());
                }
            }
        });

        // in different modes, the steps will be initialized differently.
        switch (mode) {
            // New starts with only the name step active; the other steps activate in turn from the
            // handlers above.
            case New:
                mNameStep.activate();
                break;
            // Edit shows every step as finished and offers Delete; Save appears only after a
            // change is detected.
            case Edit:
                mNameStep.setTitle(editedScenario.name);
                mNameStep.finish();
                mSelectDeviceStep.finish();
                mConfigureDeviceStep.finish();
                mSave.setVisibility(View.GONE);
                mDelete.setVisibility(View.VISIBLE);
                break;
            // Suggest also marks the steps finished but leaves both buttons as the layout sets
            // them, since Save accepts a Suggest scenario without changes.
            case Suggest:
                mNameStep.setTitle(editedScenario.name);
                mNameStep.finish();
                mSelectDeviceStep.finish();
                mConfigureDeviceStep.finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_DEVICE && resultCode == Activity.RESULT_OK) {
            Parcelable[] parcelables = data.getParcelableArrayExtra("scenarioContents");
            final ScenarioContent[] scenarioContents = new ScenarioContent[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                scenarioContents[i] = (ScenarioContent) parcelables[i];
            }

            // Arrays.equals compares the arrays element by element, so a different selection in
            // Edit mode swaps Delete for Save.
            if (mode == Mode.Edit && !Arrays.equals(scenarioContents, editedScenario.scenario_content_items)) {
                mDelete.setVisibility(View.GONE);
                mSave.setVisibility(View.VISIBLE);
            }
            editedScenario.scenario_content_items = scenarioContents;
            mSelectDeviceStep.finish();
        } else if (requestCode == REQUEST_CONFIGURE_DEVICE && resultCode == Activity.RESULT_OK) {
            Parcelable[] parcelables = data.getParcelableArrayExtra("scenarioContents");
            // A missing array from the configuration screen becomes an empty array instead of
            // failing.
            final ScenarioContent[] scenarioContents = new ScenarioContent[(parcelables != null) ? parcelables.length : 0];
            for (int i = 0; i < scenarioContents.length; i++) {
                scenarioContents[i] = (ScenarioContent) parcelables[i];
            }

            if (mode == Mode.Edit && !Arrays.equals(scenarioContents, editedScenario.scenario_content_items)) {
                mDelete.setVisibility(View.GONE);
                mSave.setVisibility(View.VISIBLE);
            }
            editedScenario.scenario_content_items = scenarioContents;
            // Once configured contents return, the configure step gets a fixed confirmation title.
            mConfigureDeviceStep.setTitle("设备状态已设置");
            mConfigureDeviceStep.finish();
        }
    }

    /**
     * Set once in onCreate; decides which server call Save makes, whether Delete is offered and
     * how initView presets the steps.
     */
    private enum Mode {
        New,
        Edit,
        Suggest,
    }


    /**
     * A {@link DialogFragment} wrapping a {@link android.app.ProgressDialog}.
     */
    public static class ProgressDialogFragment extends DialogFragment {

        public static final String TAG = "ProgressDialogFragment";

        private ProgressDialog dialog;
        private String message;

        /**
         * The empty public constructor lets the fragment manager recreate the fragment.
         */
        public ProgressDialogFragment() {
        }

        /**
         * The message is always kept and applied in onCreateDialog; once the dialog exists it also
         * goes straight to the dialog.
         */
        public void setMessage(final String message) {
            this.message = message;
            if (dialog != null) {
                dialog.setMessage(message);
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // The dialog is indeterminate and not cancelable, so the user cannot close it; the
            // activity's broadcast receiver dismisses it.
            dialog = new android.app.ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setMessage(message);
            return dialog;
        }
    }
}
