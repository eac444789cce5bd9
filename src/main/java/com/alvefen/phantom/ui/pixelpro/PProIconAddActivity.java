/*
 * Lets the user draw an on/off pixel icon in a ProIconView and then create it, update or delete an
 * existing one, or assign it to a gesture, reporting the outcome to the calling activity through
 * setResult. The mode is fixed at launch: startAdd opens a blank editable grid with only preview
 * and a confirm menu item, while startEdit passes a gesture plus the pro and gesture ids and also
 * enables use and, for editable gestures, delete. Each server call shows loadingDialog, goes
 * through ApiService with a success and an error callback, and dismisses the dialog in both.
 * onDestroy cancels outstanding requests.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.ApiCreatePProIcon;
import com.alvefen.phantom.android.api.service.model.response.BadResponse;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.util.IconCodec;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.ui.BaseActivity;
import com.alvefen.phantom.view.ConfirmDialog;
import com.alvefen.phantom.view.ProIconView;

import rx.functions.Action1;

public class PProIconAddActivity extends BaseActivity {

    /**
     * Written only by the two start methods below and read back in onCreate.
     */
    private static final String EXTRA_GESTURE = "extra_gesture";
    private static final String EXTRA_PPRO_ID = "extra_ppro_id";
    private static final String EXTRA_GESTURE_ID = "extra_gesture_id";
    private static final String EXTRA_IS_EDITABLE = "extra_is_editable";

    /**
     * Keys of the result Intent built by returnGestureWithMode and returnGesture.
     */
    public static final String RESULT_EXTRA_GESTURE_ID = "result_extra_gesture_id";
    public static final String RESULT_EXTRA_GESTURE = "result_extra_gesture";
    public static final String RESULT_EXTRA_MODE = "result_extra_mode";
    public static final String EXTRA_IMG_ID = "extra_img_id";

    /**
     * Modes reported back to the caller: ADD after a successful setIcon, UPDATE after updateIcon,
     * DELETE after deleteIcon; addIcon reports no mode at all.
     */
    public static final int MODE_EDITABLE_ADD = 1;
    public static final int MODE_EDITABLE_UPDATE = 2;
    public static final int MODE_EDITABLE_DELETE = 3;

    /**
     * Add mode carries no gesture or ids, so gesture stays null and proId and gestureId stay 0 for
     * the life of the screen.
     */
    public static void startAdd(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PProIconAddActivity.class);
        intent.putExtra(EXTRA_IS_EDITABLE, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Edit mode needs a non-null gesture, because onCreate reads gesture.editable and
     * gesture.getImgData() without a null check.
     */
    public static void startEdit(Activity activity, PixelPro.Gesture gesture, long proId,
                                 long gestureId, int requestCode) {
        Intent intent = new Intent(activity, PProIconAddActivity.class);
        intent.putExtra(PProIconAddActivity.EXTRA_GESTURE, gesture);
        intent.putExtra(PProIconAddActivity.EXTRA_PPRO_ID, proId);
        intent.putExtra(PProIconAddActivity.EXTRA_GESTURE_ID, gestureId);
        intent.putExtra(PProIconAddActivity.EXTRA_IS_EDITABLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The cancel button is registered with a null listener, so this is the only path to deletion,
     * and it deletes only when the click reports 1.
     */
    private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 1) {
                deleteIcon(gesture.id);
            }
        }
    };

    private ProIconView iconView;
    private Button useButton;
    private Button previewButton;
    private Button deleteButton;
    private ConfirmDialog warningDialog;
    private AlertDialog loadingDialog;

    /**
     * Set only in edit mode; in add mode they keep 0 and null, which is why preview maps a null
     * gesture to id -1.
     */
    private long proId;
    private long gestureId;
    private PixelPro.Gesture gesture;
    private ApiService apiService;
    private boolean isEditable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ppro_icon_add);
        ActivityUtils.setupActionBar(this);

        iconView = (ProIconView) findViewById(R.id.proIconView);
        useButton = (Button) findViewById(R.id.btn_icon_use);
        previewButton = (Button) findViewById(R.id.btn_icon_preview);
        deleteButton = (Button) findViewById(R.id.btn_icon_delete);

        loadingDialog = ActivityUtils.createProgressDialog(this, null);
        warningDialog = new ConfirmDialog(this);
        warningDialog.setPositiveButton(R.string.text_ok, deleteConfirmListener);
        warningDialog.setNegativeButton(R.string.cancel, null);
        warningDialog.setMessage(getString(R.string.warning_delete_ppro_icon));

        // isEditable decides which buttons are wired below and later whether the confirm menu item
        // updates or creates.
        isEditable = getIntent().getBooleanExtra(EXTRA_IS_EDITABLE, false);

        apiService = new ApiService(this);

        if (isEditable) {
            proId = getIntent().getLongExtra(EXTRA_PPRO_ID, 0);
            gestureId = getIntent().getLongExtra(EXTRA_GESTURE_ID, 0);
            gesture = getIntent().getParcelableExtra(EXTRA_GESTURE);

            setTitle(R.string.edit_icon);
            useButton.setOnClickListener(buttonClickListener);
            previewButton.setOnClickListener(buttonClickListener);

            // A non-editable gesture can still be previewed and assigned, but its pixels are
            // locked and it can't be deleted; onCreateOptionsMenu also hides the confirm item for
            // it.
            if (gesture.editable) {
                iconView.setEditable(true);
                deleteButton.setOnClickListener(buttonClickListener);
            } else {
                iconView.setEditable(false);
                deleteButton.setVisibility(View.GONE);
            }

            iconView.setData(gesture.getImgData());
        } else {
            setTitle(R.string.add_icon);

            // A new drawing has no gesture yet, so it can only be previewed or saved through the
            // confirm menu item.
            useButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            previewButton.setOnClickListener(buttonClickListener);

            iconView.setEditable(true);
            // Java fills a new boolean array with false, so the drawing starts as an empty 15 by
            // 16 grid, the same size PProIconPreviewActivity decodes into.
            iconView.setData(new boolean[15][16]);
        }
    }

    /**
     * Shared by all three buttons and dispatched on view id; in add mode only the preview button
     * is wired to it.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_icon_use:
                    // Assigns the existing gesture using proId, the gesture's own id and gestureId
                    // from the launch intent.
                    setIcon(proId, gesture.id, gestureId);
                    break;
                case R.id.btn_icon_preview:
                    // The preview screen refuses to share ids of 0 or below, so -1 marks a drawing
                    // that has no gesture yet.
                    Long id = gesture == null ? -1L : gesture.id;
                    // Sends the current drawing as shown in the view, encoded to a string, rather
                    // than the stored gesture data, so unsaved edits are previewed too.
                    PProIconPreviewActivity.start(PProIconAddActivity.this,
                            IconCodec.encode(iconView.getImageData()), id);
                    break;
                case R.id.btn_icon_delete:
                    warningDialog.show();
                    break;
            }
        }
    };

    /**
     * Result for setIcon, updateIcon and deleteIcon: the gesture, the launch gestureId and the
     * mode; only add mode also carries the gesture's id under EXTRA_IMG_ID. setResult only records
     * the result, so callers that want to close the screen call finish afterwards.
     */
    private void returnGestureWithMode(PixelPro.Gesture g, int mode) {
        Intent data = new Intent();
        data.putExtra(RESULT_EXTRA_GESTURE, g);
        data.putExtra(RESULT_EXTRA_GESTURE_ID, gestureId);
        data.putExtra(RESULT_EXTRA_MODE, mode);
        if (mode == MODE_EDITABLE_ADD) {
            data.putExtra(EXTRA_IMG_ID, g.id);
        }
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * Result for a newly created icon: only the gesture object, with no mode or ids.
     */
    private void returnGesture(PixelPro.Gesture g) {
        Intent data = new Intent();
        data.putExtra(RESULT_EXTRA_GESTURE, g);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * modeImgId receives gestureId from the click handler. On success the result is reported as
     * MODE_EDITABLE_ADD and the screen closes; a failed response or a thrown error shows a toast
     * and leaves the screen open for another try.
     */
    private void setIcon(long proId, long gesId, long modeImgId) {
        loadingDialog.show();
        apiService.setProIcon(proId, gesId, modeImgId,
                new Action1<BadResponse>() {
                    @Override
                    public void call(BadResponse badResponse) {
                        loadingDialog.dismiss();
                        if (badResponse.isSuccess()) {
                            returnGestureWithMode(gesture, MODE_EDITABLE_ADD);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    R.string.failed_set_icon, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.failed_set_icon,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * data is the encoded drawing; on success the server's mode_image becomes the returned
     * gesture, so the caller gets the object the server sent back rather than one built here.
     */
    private void addIcon(String data) {
        loadingDialog.show();
        apiService.createProIcon(data,
                new Action1<ApiCreatePProIcon>() {
                    @Override
                    public void call(ApiCreatePProIcon result) {
                        loadingDialog.dismiss();
                        if (result.isSuccess()) {
                            returnGesture(result.mode_image);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    R.string.failed_add_icon, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.failed_add_icon,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On success the local gesture is refreshed from the current drawing before being returned, so
     * the caller sees the new pixels. The screen is not finished here, so the recorded result
     * reaches the caller when the user leaves.
     */
    private void updateIcon(long id, String data) {
        loadingDialog.show();
        apiService.updateProIcon(id, data,
                new Action1<BadResponse>() {
                    @Override
                    public void call(BadResponse badResponse) {
                        loadingDialog.dismiss();
                        if (badResponse.isSuccess()) {
                            // Re-encodes the grid at this moment instead of reusing data, so edits
                            // made while the request was running are included.
                            gesture.setImageStr(IconCodec.encode(iconView.getImageData()), false);
                            gesture.convertImgStr();
                            returnGestureWithMode(gesture, MODE_EDITABLE_UPDATE);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    R.string.failed_update, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        R.string.failed_update, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called only from deleteConfirmListener with the current gesture's id. A failed response
     * shows the server's own message, while a thrown error falls back to a fixed string.
     */
    private void deleteIcon(long id) {
        loadingDialog.show();
        apiService.deleteProIcon(id,
                new Action1<BadResponse>() {
                    @Override
                    public void call(BadResponse badResponse) {
                        loadingDialog.dismiss();
                        if (badResponse.isSuccess()) {
                            returnGestureWithMode(gesture, MODE_EDITABLE_DELETE);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    badResponse.message, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        R.string.toast_error_delete, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Add mode (gesture null) and editable gestures get the confirm item; a read-only gesture
     * keeps only the default menu, so it can't be saved from here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (gesture != null && !gesture.editable) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_confirm:
                // Edit mode overwrites the existing gesture by its id; add mode creates a new one
                // from the same encoded grid.
                if (isEditable) {
                    updateIcon(gesture.id, IconCodec.encode(iconView.getImageData()));
                } else {
                    addIcon(IconCodec.encode(iconView.getImageData()));
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels outstanding ApiService requests and dismisses the progress dialog, which would
     * otherwise still be attached to this window after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        apiService.cancelRequests();
        loadingDialog.dismiss();
    }
}
