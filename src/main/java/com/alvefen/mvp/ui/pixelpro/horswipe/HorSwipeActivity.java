/*
 * Shows two rows, one for each horizontal swipe gesture, each with its name and the icon it
 * currently shows. The icons come from the PixelPro fetched by the id in the start intent. The
 * list adapter is set only once that fetch succeeds, so every bind and tap works on a loaded
 * pixelPro. Tapping a row opens the icon screen with that gesture's id. A RESULT_OK answer is
 * stored on the matching icon field, and both rows are redrawn. The fetch is cancelled in
 * onDestroy.
 */
package com.alvefen.mvp.ui.pixelpro.horswipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.ui.pixelpro.PProIconActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.ProIconView;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * A PixelPro's horizontal swipes (gesture 9 left, 10 right) with the icon each shows; a row opens the icon library
 * (PProIconActivity), whose pick comes back here.
 */
public class HorSwipeActivity extends BaseActivity {

    /**
     * Row order is fixed: row 0 is the left swipe and row 1 the right swipe. NAMES must stay
     * index-aligned with GESTURES, because onBindViewHolder indexes both arrays by the same
     * position.
     */
    private static final int[] GESTURES = {PixelPro.ID_GESTURE_SCROLL_LEFT, PixelPro.ID_GESTURE_SCROLL_RIGHT};
    private static final String[] NAMES = {"向左滑动", "向右滑动"};

    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @Inject
    ApiManager apiManager;

    /**
     * Holds the profile fetch so that onDestroy can cancel it if the activity goes before the
     * reply arrives.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Read from the "extra_id" extra, and 0 when that extra is missing.
     */
    private long proId;
    /**
     * Null until the fetch in onCreate succeeds. onActivityResult checks it before writing an
     * icon.
     */
    private PixelPro pixelPro;

    /**
     * The id goes under "extra_id", the same key onCreate reads back.
     */
    public static void start(Context context, Long proId) {
        Intent starter = new Intent(context, HorSwipeActivity.class);
        starter.putExtra("extra_id", proId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_hor_swipe);
        // Must follow setContentView so the views exist, and must come before the phantomBar and
        // recyclerView calls below, which use the bound fields.
        ButterKnife.bind(this);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        phantomBar.setBackFinish(this);
        phantomBar.setTitle(R.string.ppro_ges_hor);
        proId = getIntent().getLongExtra("extra_id", 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created only inside the success handler, so icon() never runs on a null
        // pixelPro. An error shows a toast and leaves the list with no adapter and no rows.
        subscriptions.add(apiManager.deviceApi().getPixelPro(proId)
                .compose(BasePresenter.applySchedulers())
                .subscribe(response -> {
                    pixelPro = response.pixel_pro;
                    recyclerView.setAdapter(new SwipeAdapter());
                }, e -> showToast(BasePresenter.getErrorMessage(this, e))));
    }

    /** As the first version of this screen pairs them: gesture 9 shows right_icon, 10 left_icon. */
    private PixelPro.Gesture icon(int gesture) {
        return gesture == PixelPro.ID_GESTURE_SCROLL_LEFT ? pixelPro.right_icon : pixelPro.left_icon;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The RESULT_OK check ignores a cancelled pick. The pixelPro check skips a result that
        // arrives before the profile loaded, when there would also be no adapter to refresh.
        if (resultCode == Activity.RESULT_OK && pixelPro != null) {
            PixelPro.Gesture gesture = data.getParcelableExtra("result_extra_gesture");
            // The returned id is compared with the left-swipe id. That id writes right_icon, and
            // any other id writes left_icon, so the stored field is the one icon() reads for that
            // gesture.
            if (data.getLongExtra("result_extra_gesture_id", 0) == PixelPro.ID_GESTURE_SCROLL_LEFT) {
                pixelPro.right_icon = gesture;
            } else {
                pixelPro.left_icon = gesture;
            }
            // Rebinding both rows also replaces their click listeners, so the next tap passes the
            // newly chosen icon.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    private class SwipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous ViewHolder is enough because each bind finds its views by id on
            // itemView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ppro_hor_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // For position 0, GESTURES gives the left-swipe id, so icon() returns right_icon. For
            // position 1 it returns left_icon.
            PixelPro.Gesture icon = icon(GESTURES[position]);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(NAMES[position]);
            ((ProIconView) holder.itemView.findViewById(R.id.proIconView))
                    .setData(icon == null ? new boolean[15][16] : icon.getImgData());
            // a swipe with no icon yet hands the icon screen an empty one (it reads the gesture's id)
            holder.itemView.setOnClickListener(v -> PProIconActivity.startFromActivity(HorSwipeActivity.this,
                    proId, icon == null ? new PixelPro.Gesture() : icon, GESTURES[position], 1));
        }

        @Override
        public int getItemCount() {
            return GESTURES.length;
        }
    }
}
