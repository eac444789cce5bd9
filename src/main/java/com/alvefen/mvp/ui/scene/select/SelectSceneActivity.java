package com.alvefen.mvp.ui.scene.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.Scene;
import com.alvefen.mvp.data.remote.ApiManager;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.base.BasePresenter;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Lets the user pick one scene from the scenes of all areas and returns it in the result intent
 * under "scene".
 */
public class SelectSceneActivity extends BaseActivity
    implements SelectSceneFragment.OnItemSelectCallBack {

    @BindView(R.id.phantom_bar) PhantomBar phantomBar;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.frame_container) FrameLayout container;
    @Inject ApiManager areaService;

    private CompositeSubscription subscriptions;
    SelectSceneFragment sceneFragment;

    List<Area> areas;
    Scene selectedScene;

    /**
     * This overload delivers the result to the fragment's onActivityResult. sceneId marks the
     * scene to preselect.
     */
    public static void startForResult(Fragment fragment, int requestCode, Long sceneId) {
        Intent starter = new Intent(fragment.getActivity(), SelectSceneActivity.class);
        starter.putExtra("scene_id", sceneId);
        fragment.startActivityForResult(starter, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode, Long sceneId) {
        Intent starter = new Intent(activity, SelectSceneActivity.class);
        starter.putExtra("scene_id", sceneId);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_select_scene);

        ButterKnife.bind(this);

        // Leaving the screen returns the current selection
        phantomBar.setClickListeners(this, view -> finishWithScene(selectedScene), null);

        // Neither starter here sets "max", so the fragment gets 1 unless a caller adds it.
        int maxCount = getIntent().getIntExtra("max", 1);
        sceneFragment = SelectSceneFragment.newInstance(maxCount);
        sceneFragment.setCallBack(this);
        getFragmentManager().beginTransaction()
            .replace(R.id.frame_container, sceneFragment).commit();

        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        subscriptions = new CompositeSubscription();

        // areaService is set only by the inject call above, so this request must come after it. On
        // error only a toast is shown and the progress bar is not hidden.
        Subscription subscription = areaService.getAreas()
            .compose(BasePresenter.applySchedulers())
            .subscribe(areaList -> {
                // Must be stored before selectSceneById runs, because that method iterates areas.
                areas = areaList;
                progressBar.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                // -2 is read when no "scene_id" was passed. An id that matches no scene gives an
                // empty preselection and leaves selectedScene unchanged.
                sceneFragment.setData(areaList, selectSceneById(getIntent().getLongExtra("scene_id", -2L)));
            }, throwable -> showToast(BasePresenter.getErrorMessage(this, throwable)));
        // Tracked so onDestroy can unsubscribe and stop a late response from touching destroyed
        // views.
        subscriptions.add(subscription);
    }

    /**
     * Returns the id of the first scene in any area whose id equals selectedId, and records that
     * scene as selectedScene. Otherwise returns an empty list. Ids are compared with equals, so
     * boxed values match by value.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    private List<Long> selectSceneById(final Long selectedId) {
        for (Area area : areas) {
            for (Scene scene : area.scenes) {
                if (scene.getId().equals(selectedId)) {
                    selectedScene = scene;
                    return Collections.singletonList(scene.getId());
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Only the last checked scene is kept, even when more than one may be checked. Unchecking
     * clears the selection.
     */
    @Override public void onItemSelect(Scene scene, boolean isChecked) {
        selectedScene = isChecked ? scene : null;
    }

    /**
     * The result is always RESULT_OK. With no selection the intent has no "scene" extra.
     */
    private void finishWithScene(final Scene scene) {
        Intent intent = new Intent();
        if (scene != null) intent.putExtra("scene", scene);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns null when the activity finished without a selected scene.
     */
    public static Scene getSceneFromResult(final Intent data) {
        return data.getParcelableExtra("scene");
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // clear() unsubscribes everything added so far.
        subscriptions.clear();
    }
}
