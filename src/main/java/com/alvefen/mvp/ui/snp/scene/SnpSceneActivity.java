/*
 * Hosts one of two scene screens, chosen by an integer mode carried in the launching Intent. Mode
 * 0 shows a SceneOrderFragment built from a parcelable AreaScene list. Mode 1 shows a
 * SelectSceneFragment limited by a "max" extra. The static start methods write the extras that
 * onCreate reads back. After the fragment transaction is committed, the presenter is injected,
 * attached, and given the mode and id array. It answers through showSelectScene, showToast and
 * selfFinish. The bar's save click hands the active fragment's selected items to
 * presenter.clickSave.
 */
package com.alvefen.mvp.ui.snp.scene;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.data.db.model.AreaScene;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.scene.select.SelectSceneFragment;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SnpSceneActivity extends BaseActivity implements SnpSceneContract.View {

    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;

    @Inject
    SnpScenePresenter presenter;

    SelectSceneFragment selectSceneFragment;
    SceneOrderFragment orderFragment;

    int mode;

    public static void startOrder(Context context, ArrayList<AreaScene> areaScenes) {
        Intent intent = new Intent(context, SnpSceneActivity.class);
        intent.putParcelableArrayListExtra("scene", areaScenes);
        // Mode 0 selects the ordering branch in onCreate; no "ids" extra is written, so initData
        // later receives null.
        intent.putExtra("mode", 0);
        context.startActivity(intent);
    }

    public static void startSelect(Context context, int max, ArrayList<Long> sceneIds) {
        Intent intent = new Intent(context, SnpSceneActivity.class);
        intent.putExtra("max", max);
        // The ids are unboxed into a primitive long[] because onCreate reads them with
        // getLongArrayExtra; a null element in sceneIds would throw NullPointerException during
        // unboxing.
        long[] ids = new long[sceneIds.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = sceneIds.get(i);
        intent.putExtra("ids", ids);
        intent.putExtra("mode", 1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snp_scene);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        // The default is 1, so an Intent without a mode opens the selection screen.
        mode = intent.getIntExtra("mode", 1);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (mode == 0) {
            orderFragment = SceneOrderFragment
                    .newInstance(intent.<AreaScene>getParcelableArrayListExtra("scene"));
            transaction.replace(R.id.frame_container, orderFragment);
            phantomBar.setTitle("排序情景");
        } else {
            phantomBar.setTitle("选择情景");
            // Falls back to a limit of 4 when the Intent carries no "max" extra.
            selectSceneFragment = SelectSceneFragment.newInstance(intent.getIntExtra("max", 4));
            transaction.replace(R.id.frame_container, selectSceneFragment);
        }

        transaction.commit();

        phantomBar.setClickListeners(this, this::onSaveClick, null);


        ((PhantomApp) getApplication()).getAppComponent().inject(this);

        // The presenter field is filled by the inject call just above, so it must run before
        // attachView and initData.
        presenter.attachView(this);

        presenter.initData(mode, intent.getLongArrayExtra("ids"));

    }

    private void onSaveClick(View view) {
        if (mode == 0) {
            EventTracker.getInstance().trackEvent("设备-随心开关-情景-编辑情景-情景排序-保存");
            // Only one fragment field is set, matching the mode chosen in onCreate; this branch
            // test keeps the save click on the non-null one.
            presenter.clickSave(orderFragment.getSelectedItems());
        } else {
            EventTracker.getInstance().trackEvent("设备-随心开关-情景-编辑情景-配置情景-保存");
            presenter.clickSave(selectSceneFragment.getSelectedItems());
        }
    }

    @Override
    public void showToast(String str) {
        super.showToast(str);
    }

    @Override
    public void showSelectScene(List<Area> areas, List<Long> ids) {
        // Only meaningful in mode 1, since selectSceneFragment stays null in mode 0 and a call
        // then would throw NullPointerException.
        selectSceneFragment.setData(areas, ids);
    }

    @Override
    public void selfFinish() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the end of the activity's life to the presenter that was attached in onCreate.
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
