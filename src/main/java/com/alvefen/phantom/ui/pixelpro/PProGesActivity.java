/*
 * Hosts one of two gesture-editing screens for a device given by a ppro id. A static starter packs
 * a mode (0 for apps, 1 for gestures), the id and a parcelable list into the intent. onCreate
 * reads them back and lets showFragment pick the fragment and title. The activity also implements
 * PProFragExchangeImp: it hands fragments its single ApiService and forwards app-edit requests to
 * PProAppActivity with request code 1.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class PProGesActivity extends AppCompatActivity implements PProFragExchangeImp {
    /**
     * Read once in onCreate from the intent. Any value other than 0 or 1 leaves the frame empty,
     * because showFragment adds no fragment for it.
     */
    private int mode;
    private long pproId;
    private ApiService apiService;

    public static void startWithApps(Context context, long pproId,
            ArrayList<PixelPro.App> apps) {
        Intent starter = new Intent(context, PProGesActivity.class);
        starter.putExtra("mode", 0);
        starter.putExtra("ppro_id", pproId);
        starter.putParcelableArrayListExtra("apps", apps);
        context.startActivity(starter);
    }

    public static void startWithGestures(Context context, long pproId,
            ArrayList<PixelPro.Scenario> gestures) {
        Intent starter = new Intent(context, PProGesActivity.class);
        starter.putExtra("mode", 1);
        starter.putExtra("ppro_id", pproId);
        starter.putParcelableArrayListExtra("gestures", gestures);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppro_ges);
        ActivityUtils.setupActionBar(this);
        // Missing extras default to mode 0 and id 0, so a bare intent shows the app fragment with
        // a null list.
        mode = getIntent().getIntExtra("mode", 0);
        pproId = getIntent().getLongExtra("ppro_id", 0);
        // Created before the fragment transaction, so getHttpService already returns it when the
        // fragment attaches.
        apiService = new ApiService(this);
        showFragment();
    }

    void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // mode 0 shows the vertical (app) gestures, mode 1 the horizontal gestures
        if (mode == 0) {
            setTitle(R.string.ppro_ges_ver);
            // replace swaps out whatever fragment already sits in frame_layout instead of stacking
            // a second one on top.
            ft.replace(R.id.frame_layout, PProAppFragment.newInstance(
                    getIntent().getParcelableArrayListExtra("apps"),
                    pproId));
        } else if (mode == 1) {
            setTitle(R.string.ppro_ges_hor);
            ft.replace(R.id.frame_layout,
                    PProHorGesFragment.newInstance(getIntent().getParcelableArrayListExtra("gestures"),
                            pproId));
        }
        // The commit is asynchronous, so the fragment attaches after this method returns.
        ft.commit();
    }

    @Override
    public ApiService getHttpService() {
        return apiService;
    }

    @Override
    public void updateScenario(int gesture, long scenarioId, long zoneId) {
    }

    @Override
    public void startActivityForAppEdit(List<PixelPro.App> apps) {
        // The cast requires callers to pass an ArrayList; any other List type throws
        // ClassCastException here.
        PProAppActivity.startEditAppsFromActivity(PProGesActivity.this, (ArrayList<PixelPro.App>) apps, pproId, 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button closes the activity. The call still falls through to the superclass, whose
        // return value is passed back.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
