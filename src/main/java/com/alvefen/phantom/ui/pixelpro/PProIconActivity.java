/*
 * Shows a three-column grid of gesture icons loaded through ApiService, seeded with the current
 * gesture's id. Through PProIconAddActivity the user can add, edit, pick or delete icons. The
 * caller passes the ppro id, the current gesture and the gesture id through one of two starters.
 * Results come back under request code 1 for an added icon, and under code 2 for an edit whose
 * mode says whether the icon was picked, updated or removed. Only a pick sets this activity's
 * result, carrying the gesture id and the chosen gesture back to the caller.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.view.LoadingView;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.List;

import rx.functions.Action1;

public class PProIconActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private GestureAdapter adapter;
    private ApiService apiService;
    private LoadingView loadingView;
    private long pproId;
    private long gestureId;
    private PixelPro.Gesture gesture;

    /**
     * The two starters differ only in which object starts for result, so the result reaches either
     * an activity or a fragment.
     */
    public static void startFromActivity(Activity activity, long pproId, PixelPro.Gesture gesture,
                                         long gestureId, int requestCode) {
        Intent starter = new Intent(activity, PProIconActivity.class);
        starter.putExtra("extra_ppro_id", pproId);
        starter.putExtra("extra_gesture", gesture);
        starter.putExtra("extra_gesture_id", gestureId);
        activity.startActivityForResult(starter, requestCode);
    }

    public static void startFromFragment(Fragment fragment, long pproId, PixelPro.Gesture gesture,
                                         long gestureId, int requestCode) {
        Intent starter = new Intent(fragment.getActivity(), PProIconActivity.class);
        starter.putExtra("extra_ppro_id", pproId);
        starter.putExtra("extra_gesture", gesture);
        starter.putExtra("extra_gesture_id", gestureId);
        fragment.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppro_icon);
        ActivityUtils.setupActionBar(this);
        pproId = getIntent().getLongExtra("extra_ppro_id", 0);
        gestureId = getIntent().getLongExtra("extra_gesture_id", 0);
        // This extra must be present: gesture.id is read below, so a missing gesture ends onCreate
        // with a NullPointerException.
        gesture = getIntent().getParcelableExtra("extra_gesture");
        apiService = new ApiService(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnErrorViewClickListener(retryListener);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_ppro_icon);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts with a null list that setGestures fills once loading succeeds. The
        // current gesture's id is handed to the adapter from the start.
        adapter = new GestureAdapter(this, null, gesture.id);
        recyclerView.setAdapter(adapter);
        // Taps are caught by a touch listener on the whole RecyclerView rather than by per-row
        // click listeners, so the view type at the tapped position decides what happens.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // view type 1 is the "add" entry, view type 2 an existing icon
                        if (adapter.getItemViewType(position) == 1) {
                            PProIconAddActivity.startAdd(PProIconActivity.this, 1);
                        } else if (adapter.getItemViewType(position) == 2) {
                            // Editing passes pproId and gestureId on, and request code 2 brings
                            // the outcome back to onActivityResult.
                            PProIconAddActivity.startEdit(PProIconActivity.this,
                                    adapter.getGesture(position), pproId,
                                    gestureId, 2);
                        }
                    }
                }));
        loadGestures();
    }

    private void loadGestures() {
        // Shows the loading state first. A null list or an error switches to the error view, whose
        // click runs this method again through retryListener.
        loadingView.showLoading();
        apiService.getGestureIcons(new Action1<List<PixelPro.Gesture>>() {
            @Override
            public void call(List<PixelPro.Gesture> gestures) {
                if (gestures != null) {
                    loadingView.hide();
                    adapter.setGestures(gestures);
                } else {
                    loadingView.showError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.showError();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    PixelPro.Gesture g = data.getParcelableExtra("result_extra_gesture");
                    // The new icon is added to the grid but not returned to the caller; only a
                    // pick under code 2 sets a result.
                    adapter.addGesture(g);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Mode 1 picks the edited icon, 2 updates it in place and 3 removes it. Any
                    // other value, including the default 0, changes nothing.
                    int mode = data.getIntExtra("result_extra_mode", 0);
                    PixelPro.Gesture g = data.getParcelableExtra("result_extra_gesture");
                    switch (mode) {
                        case 1:
                            // An absent image id comes through as -1.
                            long imgId = data.getLongExtra("extra_img_id", -1);
                            adapter.selectGesture(g, imgId);
                            // Sets the result without finishing, so the caller gets it when the
                            // user leaves this screen. A later pick replaces it.
                            returnGesture(gestureId, g);
                            break;
                        case 2:
                            adapter.updateGesture(g);
                            break;
                        case 3:
                            adapter.removeGesture(g);
                            break;
                    }
                }
                break;
        }
    }

    private void returnGesture(long gestureId, PixelPro.Gesture gesture) {
        Intent intent = new Intent();
        intent.putExtra("result_extra_gesture_id", gestureId);
        intent.putExtra("result_extra_gesture", gesture);
        setResult(Activity.RESULT_OK, intent);
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadGestures();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so requests this activity started, such as the icon load,
        // are cancelled when it goes away.
        apiService.cancelRequests();
    }

}
