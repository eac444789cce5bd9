/*
 * Wraps the provider's scenarios table so callers can bulk-insert scenarios with their content
 * rows, delete one scenario, replace a scenario and its contents, and build query URIs. The write
 * methods queue ContentProviderOperations, run them in one applyBatch call on the provider
 * authority, and then notify observers on CONTENT_URI. Insert and update results are then checked
 * by position in the batch. Any slot filled by an insert must carry a uri, and delete or update
 * slots, which report counts, are skipped.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.ScenarioContent;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Scenarios extends PhantomContracts {
    /**
     * Every notifyChange in this class uses this URI, even when the batch only touched
     * scenario_contents rows.
     */
    public static final Uri CONTENT_URI = PhantomContracts.BASE_CONTENT_URI.buildUpon()
            .appendPath("scenarios").build(); 
    
    public interface Columns {
        String ID = "scenario_id";
        String NAME = "scenario_name";
        String USER_ID = "user_id";
        String ZONE_ID = "zone_id";
        String APP_WIDGET_POSITION = "scenario_app_widget_position";
    }

    /**
     * Uses append=true and notify=true, so a non-empty array only adds rows, and an empty array
     * still clears the user's zone 0 scenarios.
     */
    public static Uri insertScenarios(ContentResolver resolver, long userId, Scenario[] scenarios) {
        return insertScenarios(resolver, userId, scenarios, true, true);
    }

    /**
     * Returns null for a null array, when any insert result lacks a uri, or when the batch throws.
     * A null array returns before anything reaches the provider. Otherwise the batch is an
     * optional delete, followed by each scenario's insert and then the inserts for its contents.
     * That order makes the position of each result predictable for the check below.
     */
    public static Uri insertScenarios(ContentResolver resolver, long userId, Scenario[] scenarios,
                                      boolean append, boolean notify) {
        if (scenarios == null) {
            return null;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The selection is built by string concatenation. Scenario ids 0 and -1 are excluded from
        // every delete in this method.
        if (scenarios.length == 0) {//删除userId对应的scenarios
            operations.add(ContentProviderOperation.newDelete(CONTENT_URI)
                    .withSelection(Columns.USER_ID + "=" + String.valueOf(userId) + " AND "
                            + Columns.ZONE_ID + "=0 AND " + Columns.ID + " NOT IN (0,-1)", null).build());
        } else if (!append) {
            // The zone comes from scenarios[0] only, so a replace mixing zones deletes only the
            // first element's zone.
            operations.add(ContentProviderOperation.newDelete(CONTENT_URI)
                    .withSelection(Columns.USER_ID + "=" + String.valueOf(userId) + " AND "
                            + Columns.ZONE_ID + "=" + scenarios[0].zone_id + " AND "
                            + Columns.ID + " NOT IN (0,-1)", null).build());
        }
        for (int i=0; i < scenarios.length; i++) {
            // The passed userId overwrites the scenario's own value, so the values built by
            // ModelUtils carry it.
            scenarios[i].userId = userId;
            // add scenario
            operations.add(ContentProviderOperation.newInsert(CONTENT_URI)
                    .withValues(ModelUtils.toContentValues(scenarios[i])).build());
            // add scenario contents
            if (scenarios[i].scenario_content_items != null) {
                int contentsLength = scenarios[i].scenario_content_items.length;
                for (int j=0; j<contentsLength; j++) {
                    ScenarioContent content = scenarios[i].scenario_content_items[j];
                    // Each content row is linked to its parent through the parent's id, which must
                    // already be set on the model before this call.
                    content.scenarioId = scenarios[i].id;
                    operations.add(ContentProviderOperation.newInsert(ScenarioContents.CONTENT_URI)
                            .withValues(ModelUtils.toContentValues(content)).build());
                }
            }
        }

        try {
            // The batch runs in list order, and a failing operation throws an exception that is
            // caught below.
            ContentProviderResult[] results = resolver.applyBatch("com.alvefen.phantom.android.provider", operations);
            // Observers are notified before the results are checked, so they hear of the change
            // even when this method then returns null.
            if (notify) {
                resolver.notifyChange(CONTENT_URI, null);
            }
            // Index 0 is skipped only when a delete was queued, since it then reports a count
            // instead of a uri.
            for (int i=(append && scenarios.length > 0) ? 0 : 1; i<results.length; i++) {
                // With an empty array, results holds only the delete at index 0. The loop body
                // never runs, and CONTENT_URI is returned whatever the deleted count.
                if (results[i].uri == null) {
                    return null;
                }
            }
            return CONTENT_URI;
        } catch (RemoteException | OperationApplicationException e) {
            return null;
        }
    }

    /**
     * The id is bound as a selection argument, and scenario_contents rows are not touched here.
     * Observers are notified even when nothing matched, and the method returns true only when at
     * least one row was removed.
     */
    public static boolean deleteScenario(ContentResolver resolver, long scenarioId) {
        int ret = resolver.delete(CONTENT_URI, Scenarios.Columns.ID + "=?",
                new String[] { String.valueOf(scenarioId) });
        resolver.notifyChange(CONTENT_URI, null);
        return ret == 0 ? false : true;
    }

    /**
     * Replaces the stored contents of a scenario rather than merging them, then updates the
     * scenario row itself. A null scenario returns false without touching the provider. Each
     * operation allows a yield, so the provider may let other work run between steps.
     */
    public static boolean updateScenario(ContentResolver resolver, Scenario scenario) {
        boolean success = false;
        if (scenario != null) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            // Runs first so the inserts that follow leave exactly the new item set. An empty item
            // array therefore leaves the scenario with no contents.
            operations.add(ContentProviderOperation.newDelete(ScenarioContents.CONTENT_URI)
                    .withSelection("scenario_id=" + scenario.id,
                            null).withYieldAllowed(true).build());
            // add scenario contents
            if (!ApiUtils.isArrayEmpty(scenario.scenario_content_items)) {
                int contentsLength = scenario.scenario_content_items.length;
                for (int j = 0; j < contentsLength; j++) {
                    ScenarioContent content = scenario.scenario_content_items[j];
                    content.scenarioId = scenario.id;
                    operations.add(ContentProviderOperation.newInsert(ScenarioContents.CONTENT_URI)
                            .withValues(ModelUtils.toContentValues(content))
                            .withYieldAllowed(true).build());
                }
            }
            // update scenario
            operations.add(ContentProviderOperation.newUpdate(CONTENT_URI)
                    .withSelection(Scenarios.Columns.ID + "=" + scenario.id, null)
                    .withValues(ModelUtils.toContentValues(scenario))
                    .withYieldAllowed(true).build());

            try {
                ContentProviderResult[] results = resolver.applyBatch("com.alvefen.phantom.android.provider", operations);
                resolver.notifyChange(CONTENT_URI, null);
                // Skips index 0, the delete count, and the last index, the update count. With 3
                // items there are 5 results, indices 1 to 3 are checked, and index 4 is read
                // below.
                for (int i = 1; i < results.length - 1; ++i) {
                    if (results[i].uri == null) {
                        return false;
                    }
                }
                // Success needs the update to match a row. If no scenario has this id, the content
                // changes stay applied, but the method returns false.
                int result = results[results.length-1].count;
                if (result != 0) {
                    success = true;
                }
            } catch (RemoteException | OperationApplicationException e) {
                return false;
            }
        }
        return success;
    }

    public static Uri buildGetScenarioUri(long scenarioId) {
        return ContentUris.withAppendedId(CONTENT_URI, scenarioId);
    }

    /**
     * The ids are joined by ApiUtils into one path segment under "multiple".
     */
    public static Uri buildGetScenariosUri(long... scenariosId) {
        String values = ApiUtils.numbersToStringSplitByComma(scenariosId);
        return CONTENT_URI.buildUpon().appendPath("multiple").appendPath(values).build();
    }

    /**
     * A call with a single long argument resolves to this zone overload, not the varargs one,
     * because Java tries non-varargs methods first.
     */
    public static Uri buildGetScenariosUri(long zoneId) {
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("zone"), zoneId).build();
    }

    /**
     * The user id becomes the last path segment, after "user".
     */
    public static Uri buildGetUsersScenariosUri(long userId) {
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }

}
