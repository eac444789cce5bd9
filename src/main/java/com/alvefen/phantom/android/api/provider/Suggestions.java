/*
 * Stores suggestions and their content rows in one batch, marks a suggestion as removed, and
 * builds query URIs by user. Inserts go through applyBatch on the provider authority, and both
 * writers notify observers on CONTENT_URI.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Suggestion;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Suggestions extends PhantomContracts {

    public static Uri CONTENT_URI = PhantomContracts.BASE_CONTENT_URI.buildUpon()
            .appendPath("suggestions").build();

    public interface Columns {
        String ID = "suggestion_id";
        String USER_ID = "user_id";
        String CLICKS = "suggestion_clicks";
        String READ = "suggestion_read";
        String REMOVED = "suggestion_removed";
    }

    /**
     * Returns null for a null or empty array, if the batch throws, or if any result lacks a uri.
     * No delete is queued, so every result comes from an insert, and the check starts at index 0.
     * Each suggestion queues two operations, its content row first and then its own row, so 3
     * suggestions give 6 results.
     */
    public static Uri insertSuggestions(ContentResolver contentResolver, long userId,
            Suggestion[] suggestions) {
        Uri result = null;
        if (!ApiUtils.isArrayEmpty(suggestions)) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            int suggestionsLength = suggestions.length;
            for (int i = 0; i < suggestionsLength; ++i) {
                Suggestion suggestion = suggestions[i];
                // content_json is dereferenced without a check, so every suggestion must carry
                // one. The content row is keyed by the suggestion's own id.
                suggestion.userId = userId;
                suggestion.content_json.suggestionId = suggestion.id;
                operations.add(ContentProviderOperation.newInsert(SuggestionContents.CONTENT_URI)
                        .withValues(ModelUtils.toContentValues(suggestion.content_json))
                        .withYieldAllowed(true).build());
                operations.add(ContentProviderOperation.newInsert(CONTENT_URI)
                        .withValues(ModelUtils.toContentValues(suggestion))
                        .withYieldAllowed(true).build());
            }
            try {
                ContentProviderResult[] results =
                        contentResolver.applyBatch("com.alvefen.phantom.android.provider", operations);
                // Notification comes before the uri check, so observers hear of a batch even when
                // null is returned.
                contentResolver.notifyChange(CONTENT_URI, null);
                for (int i = 0; i < results.length; ++i) {
                    if (results[i].uri == null) {
                        return null;
                    }
                }
                result = CONTENT_URI;
            } catch (RemoteException | OperationApplicationException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Removes the suggestion softly by setting the removed flag to 1 rather than deleting the row.
     * Observers are notified only when a row changed, and the method returns true in exactly that
     * case.
     */
    public static boolean markRemove(ContentResolver contentResolver, long suggestionId) {
        ContentValues values = new ContentValues();
        values.put(Columns.REMOVED, 1);
        int result = contentResolver.update(CONTENT_URI, values, Columns.ID + "=" + suggestionId, null);
        if (result != 0) {
            contentResolver.notifyChange(CONTENT_URI, null);
        }
        return result == 0? false : true;
    }

    public static Uri buildGetSuggestionsUri(long userId) {
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }

    /**
     * Builds .../suggestions/user/<userId>/from/<from>, for example user 3 from 40 gives
     * .../user/3/from/40.
     */
    public static Uri buildGetSuggestionsUri(long userId, long from) {
        return CONTENT_URI.buildUpon().appendPath("user").appendPath(String.valueOf(userId))
                .appendPath("from").appendPath(String.valueOf(from)).build();
    }

}
