/*
 * Shows one tower identified by the vet_id intent extra. onCreate starts a cursor loader for that
 * id; when the cursor arrives, a ResolveCursorTask turns it into model objects, and
 * onVetCursorResolved takes the first one to set the title and attach the detail fragment. The
 * rename action in the menu reads and writes the shared vet field, so a rename only works after
 * loading has filled that field. Renaming sends the new name through PhantomApi and updates the
 * title at once.
 */
package com.alvefen.phantom.android.ui.vankeecotower;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.VankeEcoTower;
import com.alvefen.phantom.android.api.provider.VankeEcoTowers;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.UiUtils;

import java.util.List;

public class VankeEcoTowerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Each activity class takes its own id from CommonUtils, so its loaders do not collide with
     * ids used elsewhere.
     */
    private static final int LOADER_VET = CommonUtils.getUniqueInteger();

    /**
     * Stays null until the loader result is resolved; the menu callbacks check it before use.
     */
    private VankeEcoTower vet;
    private long vetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips all setup when the base class has already decided to finish during its own
        // onCreate.
        if (isFinishing()) return;
        setContentView(R.layout.activity_vanke_eco_tower);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);

        // Defaults to 0 when the extra is absent, and that id is passed unchanged into the query
        // URI.
        vetId = getIntent().getLongExtra("vet_id", 0);

        LoaderManager loaderManager = getSupportLoaderManager();
        loaderManager.initLoader(LOADER_VET, null, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the loader explicitly when the activity goes away.
        getSupportLoaderManager().destroyLoader(LOADER_VET);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bulb_detail, menu);

        final MenuItem renameItem = menu.findItem(R.id.action_rename);
        UiUtils.setupRenameMenuItem(renameItem, new UiUtils.RenameCallback() {
            @Override
            public void prepareRename(@NonNull TextView renameView) {
                renameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Accepts Done, no action and IME_NULL, the value reported for a hardware
                        // Enter key, so every way of confirming collapses the rename field.
                        if (actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_NONE || actionId == EditorInfo.IME_NULL) {
                            MenuItemCompat.collapseActionView(renameItem);
                            handled = true;
                        }
                        return handled;
                    }
                });

                // The menu can be created before loading finishes, so the field is cleared rather
                // than showing a stale name.
                if (vet != null) {
                    renameView.setText(vet.name);
                } else {
                    renameView.setText(null);
                }
            }

            @Override
            public void finishRename(@NonNull final String rename) {
                // Empty names and renames before the tower has loaded are ignored.
                if (vet == null || TextUtils.isEmpty(rename)) return;
                renameVet(VankeEcoTowerActivity.this, rename);
            }
        });
        return true;
    }

    private void renameVet(Context ctx, @NonNull final String rename) {
        // When offline the rename is dropped without any message to the user.
        if (!isNetworkConnected()) return;

        PhantomApi.Device.rename(ctx, vet.device_identifier, rename, getCurrentUserId());
        // The title changes straight away, without waiting for the server call to report success.
        setTitle(rename);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private final ModelUtils.OnCursorResolved<VankeEcoTower> onVetCursorResolved = new ModelUtils.OnCursorResolved<VankeEcoTower>() {
        @Override
        public void onCursorResolved(List<VankeEcoTower> results) {
            // An empty result, for example an id that matches no row, leaves the screen with no
            // title and no fragment.
            if (results.size() == 0) return;
            // Only the first resolved row is used; any further rows are ignored.
            vet = results.remove(0);
            setTitle(vet.name);
            initVankeEcoTowerFragment(vet);
        }
    };

    private void initVankeEcoTowerFragment(VankeEcoTower vet) {
        // Replaces the fragment in R.id.container on every call.
        VankeEcoTowerFragment fragment = VankeEcoTowerFragment.getInstance(vet);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (LOADER_VET == id) {
            // Any other loader id gets null, as nothing else is initialised here.
            return new CursorLoader(this, VankeEcoTowers.buildGetVetUri(vetId), null, null, null, null);
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int id = loader.getId();
        if (LOADER_VET == id) {
            // Cursor rows are turned into VankeEcoTower objects by an asynchronous task, whose
            // callback then updates the UI.
            new ModelUtils.ResolveCursorTask<>(onVetCursorResolved, VankeEcoTower.class).execute(cursor);
        }
    }

    /**
     * No cursor reference is held here, so there is nothing to release on reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // do nothing
    }
}
