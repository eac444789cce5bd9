/*
 * Hosts a two-step chooser: a zone grid first, then the chosen zone's scenario list stacked on top
 * of it. Subclasses supply the starting pairing, the default title and what to do with the final
 * choice. The pairing is read once in onCreate; its zone_id goes to the zone list and its
 * scenario_id to the scenario list. Both fragments reach the activity through ScFragExchangeImp.
 */
package com.alvefen.phantom.ui.scenario_chooser;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.models.newmodels.Zone;
import com.alvefen.phantom.models.newmodels.ZoneScenario;

public abstract class ScenarioChooserAst extends BaseActivity implements ScFragExchangeImp {

    /**
     * fragment管理器
     */
    private FragmentManager fragmentManager;
    private ZoneScenario zoneScenario;

    public abstract ZoneScenario getZoneScenario();

    /**
     * Receives the final pairing through update, either from a scenario confirm or from the zone
     * list's first entry.
     */
    public abstract void applyZoneScenario(ZoneScenario zoneScenario);

    public abstract String getDefaultTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_chooser);
        ActivityUtils.setupActionBar(this);
        setTitle(getDefaultTitle());
        fragmentManager = getSupportFragmentManager();
        // This must run before any fragment is created, because the zone id below and the scenario
        // id in selectScenarioFragment both come from it.
        zoneScenario = getZoneScenario();
        // On recreation the fragment manager restores the existing fragments, so adding again
        // would stack a second zone list.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.frame_content, ZoneChooserFragment.newInstance(zoneScenario.zone_id))
                    .commit();
        }
    }

    @Override
    public void selectScenarioFragment(Zone zone) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Using add rather than replace keeps the zone list underneath, and with addToBackStack,
        // back pops the scenario list and shows the zones again.
        transaction.add(R.id.frame_content, ScenarioChooserFragment.newInstance(zone, zoneScenario.scenario_id));
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow acts as back: it pops the scenario list if one is shown,
        // otherwise it leaves the activity.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTargetTitle(String title) {
        // A null title is sent when the scenario list detaches, so the title reverts to the
        // subclass default.
        if (title == null) {
            setTitle(getDefaultTitle());
        } else {
            setTitle(title);
        }
    }

    @Override
    public void update(ZoneScenario zoneScenario) {
        applyZoneScenario(zoneScenario);
    }
}
