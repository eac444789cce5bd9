/*
 * Stores and reads a user's cameras through the app's content provider, addressing rows with URIs
 * built under the fenvavel_camera path. Writes are batches of ContentProviderOperations applied to
 * the provider authority. A full sync deletes every row of the user and then inserts the given
 * cameras, while a single update rewrites one row by scene_id. Before either write, the
 * connectivity text is derived from the numeric status, so the stored text stays in step with
 * status. Reads and the user-wide delete are wrapped in RxJava Observables that deliver their
 * single result on the Android main thread.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.ui.fenvavel.FenvavelCamera;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FenvavelCameras extends PhantomContracts {
    /**
     * Connectivity text written for any nonzero status; OFFLINE is written only when status is 0.
     */
    public static final String ONLINE = "在线";
    public static final String OFFLINE = "离线";

    public interface Columns {
        String ID = "scene_id";
        String USER_ID = "user_id";
        String DEVICE_ID = "device_id";
        String IDENTIFIER = "identifier";
        String NAME = "scene_name";
        String THUMBNAIL = "thumbnail";
        String STATUS = "status";
        String LIVE_PLAY_URL = "live_play_url";
        String LIVE_PLAY_ACCESS_TOKEN = "live_play_access_token";
        String CVR_END_TIME = "cvr_end_time";
        String STREAM_ID = "stream_id";
        String CONNECT_TYPE = "connect_type";
        String CONNECTIVITY = "connectivity";
    }

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
            .appendPath("fenvavel_camera")
            .build();

    /**
     * Lists all cameras of one user, e.g. user 7 gives .../fenvavel_camera/user/7;
     * getFenvavelCameras queries this URI.
     */
    public static final Uri getContentUriId(long user_id) {
        return CONTENT_URI.buildUpon().appendPath("user").appendPath(String.valueOf(user_id)).build();
    }

    /**
     * Targets one camera of one user, e.g. id 3, user 7 gives .../fenvavel_camera/user/7/scene_id/3;
     * the ID column name doubles as a path segment.
     */
    public static final Uri getContentUriId(int id, long user_id) {
        return CONTENT_URI.buildUpon().appendPath("user").appendPath(String.valueOf(user_id)).appendPath(Columns.ID).appendPath(String.valueOf(id)).build();
    }

    /**
     * Replaces the user's stored cameras with the given array in one batch: the first operation
     * deletes every row of userId, then one insert follows per valid camera. Returns false for a
     * null array, when applyBatch throws, or when any result carries neither a URI nor a count. An
     * empty array runs only the delete.
     */
    public static boolean insertFenvavelCameras(ContentResolver resolver, long userId, FenvavelCamera[] cameras) {
        if (cameras == null) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        //delete first
        ops.add(ContentProviderOperation.newDelete(CONTENT_URI)
                .withSelection(Columns.USER_ID + "=?", new String[]{String.valueOf(userId)})
                .withYieldAllowed(true)
                .build());
        for (int i = 0; i < cameras.length; i++) {
            FenvavelCamera icamera = cameras[i];
            //process only for valid camera
            if (icamera != null && icamera.id != 0) {
                // Mutates the caller's camera objects so each insert carries its owner. Status 0
                // stores OFFLINE, and any other value, such as 2, stores ONLINE.
                icamera.user_id = userId;
                icamera.connectivity = (icamera.status == 0) ? OFFLINE : ONLINE;

                ContentProviderOperation op = makeInsertCameraOperation(icamera);
                // A camera that ModelUtils cannot turn into ContentValues is left out silently.
                if (op != null) {
                    ops.add(op);
                }
            }
        }
        boolean suc = true;
        try {
            ContentProviderResult[] results = resolver.applyBatch("com.alvefen.phantom.android.provider", ops);
            for (ContentProviderResult result : results) {
                // Delete and update results fill count and inserts fill uri, so a result with both
                // null marks a failed step. The loop keeps going, but once false is set it stays
                // false.
                if (result.uri == null && result.count == null) {
                    suc = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            suc = false;
        }
        return suc;
    }

    // Updates a single camera row, refreshing its connectivity text from its status.
    public static boolean updateCamera(ContentResolver resolver, FenvavelCamera fenvavelCamera) {
        boolean result = false;
        try {
            // Sets connectivity on the caller's object before converting it, so the written row
            // and the object agree.
            fenvavelCamera.connectivity = (fenvavelCamera.status == 0) ? OFFLINE : ONLINE;

            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(makeUpdateCameraOperation(fenvavelCamera));

            ContentProviderResult[] results = resolver.applyBatch("com.alvefen.phantom.android.provider", ops);
            for (ContentProviderResult r : results) {
                // Returns false at once on a result with neither uri nor count. An exception from
                // applyBatch leaves result false.
                if (r.uri == null && r.count == null) {
                    return false;
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Nullable
    private static ContentProviderOperation makeInsertCameraOperation(FenvavelCamera iCamera) {
        ContentValues values = ModelUtils.toContentValues(iCamera);
        if (values != null) {
            return ContentProviderOperation.newInsert(CONTENT_URI)
                    .withValues(values)
                    .withYieldAllowed(true)
                    .build();
        }
        return null;
    }

    /**
     * Matches rows by scene_id alone on the base URI, with the id concatenated into the selection
     * rather than bound as an argument.
     */
    private static ContentProviderOperation makeUpdateCameraOperation(FenvavelCamera iCamera) {
        ContentValues values = ModelUtils.toContentValues(iCamera);
        if (values != null) {
            return ContentProviderOperation.newUpdate(CONTENT_URI)
                    .withSelection(Columns.ID + "=" + iCamera.id, null)
                    .withValues(values)
                    .withYieldAllowed(true)
                    .build();
        }
        return null;
    }

    /**
     * Emits the camera stored at .../user/userId/scene_id/deviceId, with deviceId filling the
     * scene_id segment. It emits null when the cursor is null or empty, and only the first row is
     * read. The query runs on a new thread and the value is delivered on the main thread.
     */
    public static Observable<FenvavelCamera> getFenvavelCamera(final Context context, final int deviceId, final long userId) {
        return Observable.create(new Observable.OnSubscribe<FenvavelCamera>() {
            @Override
            public void call(Subscriber<? super FenvavelCamera> observer) {
                Cursor cursor = context.getContentResolver().query(FenvavelCameras.getContentUriId(deviceId, userId), null, null, null, null);

                if (cursor != null && cursor.moveToNext()) {
                    FenvavelCamera icamera = ModelUtils.cursorToPhantomModel(cursor, FenvavelCamera.class);
                    observer.onNext(icamera);
                    // The cursor is closed on both branches before returning.
                    cursor.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    observer.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits one list of all the user's cameras, which is empty when the query yields no rows or a
     * null cursor. Rows that ModelUtils maps to null are dropped. Only observeOn is applied, so
     * the query runs on whichever thread subscribes.
     */
    public static Observable<List<FenvavelCamera>> getFenvavelCameras(final Context context, final long userId) {
        return Observable.create(new Observable.OnSubscribe<List<FenvavelCamera>>() {
            @Override
            public void call(Subscriber<? super List<FenvavelCamera>> observer) {
                Cursor cursor = context.getContentResolver().query(FenvavelCameras.getContentUriId(userId), null, null, null, null);
                List<FenvavelCamera> icameras = new ArrayList<>();
                while (cursor != null && cursor.moveToNext()) {
                    FenvavelCamera icamera = ModelUtils.cursorToPhantomModel(cursor, FenvavelCamera.class);
                    if (icamera != null) {
                        icameras.add(icamera);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                observer.onNext(icameras);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes every camera row of userId, not a single device. It emits true when applyBatch
     * returns without throwing, whatever the row count, and false when it throws. Runs on a new
     * thread and delivers on the main thread.
     */
    public static Observable<Boolean> deleteDevice(final Context context, final long userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                ContentResolver resolver = context.getContentResolver();

                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                //delete the user's cameras
                ops.add(ContentProviderOperation
                        .newDelete(CONTENT_URI)
                        .withSelection(Columns.USER_ID + "=?", new String[]{String.valueOf(userId)})
                        .withYieldAllowed(true)
                        .build());

                try {
                    resolver.applyBatch("com.alvefen.phantom.android.provider", ops);
                    subscriber.onNext(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(false);
                }
            }
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread());
    }

}
