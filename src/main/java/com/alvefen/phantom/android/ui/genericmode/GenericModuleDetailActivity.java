/*
 * Shows the detail screen for one generic module whose id arrives in the "genericModuleId" intent
 * extra. A CursorLoader reads the module row, and ModelUtils.ResolveCursorTask turns it into a
 * GenericModule. The callback then fills in the module's mode and data from their providers and
 * hands it to updateGenericModule. updateGenericModule picks a device-specific fragment by vid and
 * pid and places it in R.id.container. The options menu adds a rename action that updates the
 * title and the local model, and sends the new name through PhantomApi when a network is
 * connected.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.provider.GenericModuleDatas;
import com.alvefen.phantom.android.api.provider.GenericModuleModes;
import com.alvefen.phantom.android.api.provider.GenericModules;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.UiUtils;

import java.util.List;

public class GenericModuleDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The loader id lets the loader callbacks recognise their own loader.
     */
    private static final int GENERIC_MODULE_LOADER = CommonUtils.getUniqueInteger();

    private long genericModuleId;
    private GenericModule module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the superclass's onCreate, setup is skipped.
        if (isFinishing()) {
            return;
        }

        // A missing extra falls back to 0, so 0 is treated as an invalid id and the screen closes
        // with a toast.
        genericModuleId = getIntent().getLongExtra("genericModuleId", 0);
        if (genericModuleId == 0) {
            Toast.makeText(this, R.string.toast_invalid_generic_module_identifier, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_generic_module_detail);
        // initLoader reuses an existing loader with this id instead of starting a second query.
        getSupportLoaderManager().initLoader(GENERIC_MODULE_LOADER, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getSupportLoaderManager().destroyLoader(GENERIC_MODULE_LOADER);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_generic_module, menu);
        final MenuItem renameItem = menu.findItem(R.id.action_rename);
        // The rename field is filled from the loaded module when it opens, and the new name is
        // applied when renaming finishes.
        UiUtils.setupRenameMenuItem(renameItem, new UiUtils.RenameCallback() {

            @Override
            public void prepareRename(@NonNull TextView editText) {
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Done, no action and IME_NULL (sent for a hardware Enter key) all
                        // collapse the rename view and consume the event. Any other action is left
                        // to default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NONE
                                || actionId == EditorInfo.IME_NULL) {
                            MenuItemCompat.collapseActionView(renameItem);
                            handled = true;
                        }
                        return handled;
                    }
                });
                // module is null until the first load resolves, so the field starts empty in that
                // case.
                if (module != null) {
                    editText.setText(module.name);
                } else {
                    editText.setText(null);
                }
            }

            @Override
            public void finishRename(@NonNull String newNickname) {
                // An empty name is ignored. Otherwise the local name and the title change even
                // when renameGenericModule sends nothing because there is no network.
                if (module != null && !TextUtils.isEmpty(newNickname)) {
                    renameGenericModule(GenericModuleDetailActivity.this, module.device_identifier, newNickname);
                    module.name = newNickname;
                    setTitle(newNickname);
                }
            }
        });
        return true;
    }

    private void renameGenericModule(Context context, String identifier, String name) {
        // With no network connection the rename is not sent.
        if (isNetworkConnected()) {
            final long userId = getCurrentUserId();
            PhantomApi.Device.rename(context, identifier, name, userId);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only this activity's loader id gets a query, for the URI built from genericModuleId; any
        // other id gets null.
        return id == GENERIC_MODULE_LOADER ? new CursorLoader(this, GenericModules.buildGetGenericModuleUri(genericModuleId), null, null, null, null) : null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == GENERIC_MODULE_LOADER) {
            // CursorLoader delivers the data again when the content changes, so each delivery
            // starts a new resolve. Each resolve then replaces the fragment.
            new ModelUtils.ResolveCursorTask<>(onCursorResolved, GenericModule.class).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private final ModelUtils.OnCursorResolved<GenericModule> onCursorResolved = new ModelUtils.OnCursorResolved<GenericModule>() {
        @Override
        public void onCursorResolved(List<GenericModule> result) {
            // An empty result means no matching row, so the current title and fragment stay as
            // they are.
            if (result.size() == 0) {
                return;
            }

            // Only the first resolved row is used, and any others are ignored.
            module = result.remove(0);
            setTitle(module.name);
            // Mode and data come from separate providers keyed by the module id, so they are
            // attached before the fragment is built from the module.
            module.mode = GenericModuleModes.queryMode(getContentResolver(), module.id);
            module.data = GenericModuleDatas.queryData(getContentResolver(), module.id);
            updateGenericModule(module);
        }
    };

    private void updateGenericModule(GenericModule genericModule) {
        final long vid = genericModule.vid;
        final long pid = genericModule.pid;
        Fragment fragment = null;

        // The checks run in order and the first vid/pid match wins. Both air purifier variants
        // share one fragment, and the two JiuChunJian sensor types share another.
        if (GenericModule.SupportedGenericModule.BaiLeFuAirPurifier.match(vid, pid)) {
            fragment = BlfAirPurifierFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.BaiLeFuAirPurifierV2.match(vid, pid)) {
            fragment = BlfAirPurifierFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.KaiGaoCurtain.match(vid, pid)) {
            fragment = KaiGaoCurtainFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.BaiLeFuKettle.match(vid, pid)) {
            fragment = BaiLeFuKettleFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.BaiLeFuHeater.match(vid, pid)) {
            fragment = BaiLeFuHeaterFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.BaiLeFuDryer.match(vid, pid)) {
            fragment = BaiLeFuDryerFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.BaiLeFuWaterHeater.match(vid, pid)) {
            fragment = BaiLeFuWaterHeaterFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.BaiLeFuFan.match(vid, pid)) {
            fragment = BaiLeFuFanFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.JiuChunJian_TH.match(vid, pid)) {
            fragment = JiuChunJianTHFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.JiuChunJian_W.match(vid, pid) ||
                GenericModule.SupportedGenericModule.JiuChunJian_S.match(vid, pid)) {
            fragment = JiuChunJianSensorFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.TataDoor.match(vid, pid)) {
            fragment = TataDoorNewDesignFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.YaDu.match(vid, pid)) {
            fragment = YaduFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.YiLin.match(vid, pid)) {
            fragment = YiLinFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.KaiGaoShutter.match(vid, pid)) {
            fragment = KecoShutterFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.BaiLeFuXiaoManYao.match(vid, pid)) {
            fragment = BaiLeFuXiaoManYaoFragment.newInstance(genericModule);
        } else if (GenericModule.SupportedGenericModule.HaiLin.match(vid, pid)) {
            fragment = HaiLinFragment.newInstance(genericModule);
        } else {
            // For an unsupported vid/pid the activity shows a toast and closes. fragment stays
            // null, so no transaction follows.
            Toast.makeText(this, getResources().getString(R.string.toast_invalid_generic_module_type), Toast.LENGTH_LONG).show();
            finish();
        }
        if (fragment != null) {
            // Using replace rather than add means a reload swaps the old device fragment out
            // instead of stacking a second one.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
