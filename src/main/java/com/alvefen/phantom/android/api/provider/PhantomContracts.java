/*
 * Holds what the provider contract classes in this package share: the base content URI of the
 * provider authority, the list and item MIME type prefixes, and insertDb. insertDb is a batch
 * helper that can first delete rows and then inserts one row per model object. Subclasses build
 * their table URIs by appending a path to BASE_CONTENT_URI.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alvefen.phantom.android.api.ModelUtils;

import java.util.ArrayList;

public abstract class PhantomContracts {
  protected static final Uri BASE_CONTENT_URI = Uri.parse("content://com.alvefen.phantom.android.provider");

  protected static final String BASE_CONTENT_TYPE = "vnd.android.cursor.dir/";
  protected static final String BASE_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/";

  /**
   * Returns true only when applyBatch completes and every insert result has a URI. data must not
   * be null. A null or empty deleteSelection queues no delete, and deleteUri and its args are then
   * not used.
   */
  protected static boolean insertDb(ContentResolver cr, Uri insertUri, @NonNull Object[] data, Uri deleteUri, String deleteSelection, String[] deleteSelectionArgs) {
    boolean allOperationSuccess = false;
    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    if (!TextUtils.isEmpty(deleteSelection)) {
      ops.add(ContentProviderOperation.newDelete(deleteUri)
          .withSelection(deleteSelection, deleteSelectionArgs).withYieldAllowed(true).build());
    }
    for (int i = 0; i < data.length; i++) {
      ContentValues values = ModelUtils.toContentValues(data[i]);
      ops.add(ContentProviderOperation
          .newInsert(insertUri)
          .withValues(values).withYieldAllowed(true).build());
    }
    try {
      ContentProviderResult[] results = cr.applyBatch("com.alvefen.phantom.android.provider", ops);
      allOperationSuccess = true;
      // Checking starts at 1 to pass over the delete result at index 0, when a delete was queued.
      for (int i = TextUtils.isEmpty(deleteSelection) ? 0 : 1; i < results.length; i++) {
        if (results[i].uri == null) {
          allOperationSuccess = false;
          break;
        }
      }
    } catch (OperationApplicationException e) {
      Log.e("aa", e.getMessage());
    } catch (RemoteException e) {
      Log.e("aa", e.getMessage());
    }
    return allOperationSuccess;
  }
}
