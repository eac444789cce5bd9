/*
 * Stores which scenarios a user has placed in the widget, replacing that user's rows in a single
 * ContentProvider batch: one delete of every existing row for the user, then one insert per item.
 * Reads go through PhantomWidget, and the per-user URI builder mirrors those of the other contract
 * classes.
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
import com.alvefen.phantom.android.api.model.ScenarioInWidget;

import java.util.ArrayList;

public class ScenarioInWidgets extends PhantomContracts {

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
            .appendPath("scenario_widget").build();

    /** The signed-in user's widget rows (the query PhantomWidget makes). */
    public static ScenarioInWidget[] queryScenarios(android.content.Context context) {
        return com.alvefen.phantom.android.receiver.PhantomWidget.queryScenarios(context);
    }

    public static Uri insertScenarioWidgets(ContentResolver cr,
                                            long userId, ScenarioInWidget[] scenarioInWidgets) {
        // Unlike Routers.insertRouters, this default notifies observers.
        return insertScenarioWidgets(cr, userId, scenarioInWidgets, true);
    }

    /**
     * Returns CONTENT_URI only if the batch ran and every insert returned a URI, and null
     * otherwise. A null or empty array returns null without deleting anything, so this call cannot
     * clear a user's existing widget rows.
     */
    public static Uri insertScenarioWidgets(ContentResolver cr,
                                            long userId, ScenarioInWidget[] scenarioInWidgets,
                                            boolean notify) {
        Uri uri = null;
        if (!ApiUtils.isArrayEmpty(scenarioInWidgets)) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // The delete runs first in the batch so that the inserts that follow replace the
            // user's old rows instead of adding to them.
            ops.add(ContentProviderOperation.newDelete(CONTENT_URI)
                    .withSelection(Columns.USER_ID + "=" + String.valueOf(userId), null)
                    .withYieldAllowed(true)
                    .build());

            for (int i = 0; i < scenarioInWidgets.length; i++) {
                scenarioInWidgets[i].userId = userId;
                ops.add(ContentProviderOperation.newInsert(CONTENT_URI)
                        .withValues(ModelUtils.toContentValues(scenarioInWidgets[i]))
                        .withYieldAllowed(true)
                        .build());
            }

            try {
                ContentProviderResult[] result =
                        cr.applyBatch("com.alvefen.phantom.android.provider", ops);
                if (notify) {
                    cr.notifyChange(CONTENT_URI, null);
                }
                // Index 0 is the delete, so only the insert results from index 1 on are checked.
                // One null URI returns null, although the earlier operations have already been
                // applied and observers notified.
                for (int i = 1; i < result.length; i++) {
                    if (result[i].uri == null) {
                        return uri;
                    }
                }
                uri = CONTENT_URI;
            } catch (RemoteException e) {
                // ignore this exception
            } catch (OperationApplicationException e) {
                // ignore this exception
            }
        }
        return uri;
    }

    public static Uri buildGetUsersScenariosUri(long userId) {
        // For userId 3 this yields CONTENT_URI/user/3.
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }

    public interface Columns {
        String USER_ID = "user_id";
        String SCENARIO_ID = "scenario_id";
        String SCENARIO_NAME = "scenario_name";
    }
}
