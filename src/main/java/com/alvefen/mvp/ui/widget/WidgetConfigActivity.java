/*
 * A screen that configures a widget. It binds its views, sends the toolbar's save action and
 * clicks on the defense row to an injected presenter, and hosts a scene-selection fragment that a
 * radio group swaps with the defense option. The presenter calls back through showData, showToast,
 * showLoadingDialog and finishSelf, and is told when the activity is destroyed.
 */
package com.alvefen.mvp.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dift.ui.R;

import com.alvefen.mvp.data.db.model.Area;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.scene.select.SelectSceneFragment;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.view.PhantomBar;

import java.util.List;

import javax.inject.Inject;

public class WidgetConfigActivity extends BaseActivity implements WidgetContract.View {

    @BindView(com.alvefen.phantom.R.id.phantom_toolbar)
    PhantomBar toolbar;

    @BindView(com.alvefen.phantom.R.id.layout_defense)
    RelativeLayout layoutDefense;

    @BindView(com.alvefen.phantom.R.id.radio_group)
    RadioGroup radioGroup;

    @BindView(R.id.icon)
    ImageView defenseIcon;

    @BindView(com.alvefen.phantom.R.id.frame_select_scene)
    FrameLayout fraSelectScene;

    SelectSceneFragment sceneFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.alvefen.phantom.R.layout.activity_widget_config);
        ButterKnife.bind(this);
        // The save lambda reads presenter and sceneFragment only when it is clicked, so both can
        // be assigned later in this method.
        toolbar.setClickListeners(this,
                view -> presenter.clickSave(this, sceneFragment.getSelectedIds()), null);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        presenter.attachView(this);
        presenter.initWidget(this);

        sceneFragment = SelectSceneFragment.newInstance(4);
        getFragmentManager().beginTransaction()
                .replace(com.alvefen.phantom.R.id.frame_select_scene, sceneFragment)
                .commit();
        // The defense tab shows the defense item, every other tab shows the scene list
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            layoutDefense.setVisibility(
                    checkedId == com.alvefen.phantom.R.id.tab_defense ? View.VISIBLE : View.GONE);
            fraSelectScene.setVisibility(
                    checkedId != com.alvefen.phantom.R.id.tab_defense ? View.VISIBLE : View.GONE);
        });
        // Clicks on the defense row are handled entirely by the presenter.
        layoutDefense.setOnClickListener(view -> presenter.clickDefenseItem());
    }

    @Inject
    WidgetPresenter presenter;

    @Override
    public void showToast(String msg) {
        // Overridden to satisfy the view contract; the base activity does the work.
        super.showToast(msg);
    }

    @Override
    public void showData(boolean isDefenseOn, List<Area> areas, List<Long> selectedSceneId) {
        // The icon is shown as selected exactly when defense is on.
        defenseIcon.setSelected(isDefenseOn);
        // The fragment receives the areas and the ids to mark as already chosen; save later reads
        // its selection back through getSelectedIds.
        sceneFragment.setData(areas, selectedSceneId);
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
