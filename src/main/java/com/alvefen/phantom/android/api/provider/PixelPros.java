/*
 * Writes switch channel rows to the content provider, flattening each switch's channel list into
 * one row per channel tagged with its user and switch id. A full sync deletes every row of the
 * user and inserts the channels in one batch. Two updaters rewrite channel rows matched by channel
 * id, and one of them first copies per-channel on/off states from a push message. Rows are built
 * from the model objects with ModelUtils.toContentValues, so the model fields decide which columns
 * are stored.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.models.newmodels.PixelPro;

import java.util.ArrayList;
import java.util.List;

public class PixelPros extends PhantomContracts {

    /**
     * Resolves to the same .../pixel_pro_channel path that PixelProChannels uses.
     */
    public static final Uri CONTENT_URI = PhantomContracts.BASE_CONTENT_URI.buildUpon().appendPath("pixel_pro_channel").build();

    public interface Columns {
        String ID = "pixel_pro_id";
        String USER_ID = "user_id";
        String NAME = "pixel_pro_name";
        String IDENTIFIER = "pixel_pro_identifier";
        String TURNED_ON = "pixel_pro_turned_on";
        String POSITION = "pixel_pro_position";
        String CONNECTIVITY = "pixel_pro_connectivity";
        String CHANNELS_COUNT = "pixel_pro_channels_count";
    }

    /**
     * Replaces the user's channel rows with those of the given switches in one batch: a delete of
     * every row with userId comes first, then one insert per non-null channel. Switches that are
     * null or have no channel list add nothing. Returns false on a null array, on a result with
     * neither URI nor count, or on one of the three caught exceptions.
     */
    public static boolean insertProChannels(ContentResolver resolver, long userId, PixelPro[] pixelPros) {
        if (pixelPros == null) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        //delete first
        ops.add(ContentProviderOperation.newDelete(CONTENT_URI)
                .withSelection(Columns.USER_ID + "=?", new String[]{String.valueOf(userId)})
                .withYieldAllowed(true)
                .build());
        for (int i = 0; i < pixelPros.length; i++) {
            PixelPro pixelPro = pixelPros[i];
            if (null != pixelPro && null != pixelPro.channel_bulbs) {
                List<PixelPro.Channel> pixelProChannels = pixelPro.channel_bulbs;
                if (pixelProChannels != null && !pixelProChannels.isEmpty()) {
                    for (int j = 0; j < pixelProChannels.size(); j++) {
                        PixelPro.Channel pixelProChannel = pixelProChannels.get(j);
                        //process only for valid channel
                        if (pixelProChannel != null) {
                            // Mutates the caller's channel objects so each row carries its owner
                            // and parent switch id.
                            pixelProChannel.user_id = userId;
                            pixelProChannel.pro_id = pixelPro.id;

                            // Channels that ModelUtils cannot convert are skipped without failing
                            // the call.
                            ContentProviderOperation op = makeInsertChannelOperation(pixelProChannel);
                            if (op != null) {
                                ops.add(op);
                            }
                        }
                    }
                }
            }
        }
        boolean suc = true;
        try {
            ContentProviderResult[] results = resolver.applyBatch("com.alvefen.phantom.android.provider", ops);
            for (ContentProviderResult result : results) {
                if (result.uri == null && result.count == null) {
                    suc = false;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            suc = false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            suc = false;
        } catch (RemoteException e) {
            e.printStackTrace();
            suc = false;
        }
        return suc;
    }

    /**
     * Pairs list position i with messageArg.status[i], so the list must be in channel order and no
     * longer than status. A shorter status array throws, which is caught and returns false.
     * Channel objects are updated in place before the batch runs. True means only that applyBatch
     * did not throw; row counts are not checked.
     */
    public static boolean updateProChannels(ContentResolver resolver, PushMsg.WallSwitchChanged messageArg, ArrayList<PixelPro.Channel> pixelProChannel) {
        try {
            ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
            for (int i = 0; i < pixelProChannel.size(); i++) {
                pixelProChannel.get(i).turned_on = messageArg.status[i];
                ContentProviderOperation contentProviderOperation = makeUpdateChannelOperation(pixelProChannel.get(i));
                contentProviderOperations.add(contentProviderOperation);
            }
            resolver.applyBatch("com.alvefen.phantom.android.provider", contentProviderOperations);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rewrites one channel row selected by the channel's own id. Returns true when applyBatch does
     * not throw.
     */
    public static boolean updateProChannel(ContentResolver resolver, PixelPro.Channel channel, long id) {
        try {
            ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
            ContentProviderOperation contentProviderOperation = makeUpdateChannelOperation(channel);
            contentProviderOperations.add(contentProviderOperation);
            resolver.applyBatch("com.alvefen.phantom.android.provider", contentProviderOperations);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when ModelUtils yields no values; insertProChannels then adds nothing for that
     * channel.
     */
    @Nullable
    private static ContentProviderOperation makeInsertChannelOperation(PixelPro.Channel pixelProChannel) {
        ContentValues values = ModelUtils.toContentValues(pixelProChannel);
        if (values != null) {
            return ContentProviderOperation.newInsert(CONTENT_URI)
                    .withValues(values)
                    .withYieldAllowed(true)
                    .build();
        }
        return null;
    }

    @Nullable
    private static ContentProviderOperation makeUpdateChannelOperation(PixelPro.Channel pixelProChannel) {
        ContentValues values = ModelUtils.toContentValues(pixelProChannel);
        if (values != null) {
            return ContentProviderOperation.newUpdate(CONTENT_URI)
                    .withSelection(PixelProChannels.Columns.ID + "=" + pixelProChannel.id, null)
                    .withValues(values)
                    .withYieldAllowed(true)
                    .build();
        }
        return null;
    }
}
