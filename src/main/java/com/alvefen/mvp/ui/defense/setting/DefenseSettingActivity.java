/*
 * A screen with two tabs, each showing a DefenseSettingFragment: one for mode 0 and one for mode
 * 1, both sharing one injected presenter. onCreate binds the views, wires the tab listener,
 * injects the presenter and attaches itself as the presenter's view. The content stays hidden
 * behind a progress bar until the presenter calls showUi, which reveals it and opens the mode 0
 * fragment. Fragments fetch the presenter through getPresenter, so they must be hosted by this
 * activity.
 */
package com.alvefen.mvp.ui.defense.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.SegmentedGroup;

import javax.inject.Inject;

public class DefenseSettingActivity
        extends BaseActivity
        implements DefenseSettingContract.CallBack, DefenseSettingContract.View {
    private static final String LEAVE_TAG = "leave";
    private static final String SLEEP_TAG = "sleep";
    private FragmentManager fragmentManager;

    @BindView(R.id.tab_select)
    SegmentedGroup segmentedGroup;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.layout_content)
    ScrollView scrollView;
    @Inject
    DefenseSettingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_defense_setting);
        ButterKnife.bind(this);
        phantomBar.setBackFinish(this);
        fragmentManager = getSupportFragmentManager();

        // Checking the tab_out_home tab selects mode 0. Any other checked id selects mode 1.
        segmentedGroup.setOnCheckedChangeListener((group, checkedId) -> {
            showFragment(checkedId == R.id.tab_out_home);
            segmentedGroup.updateBackground();
        });

        // presenter is null until inject runs, so attachView has to follow it. Both run after the
        // views are bound.
        PhantomApp app = (PhantomApp) getApplication();
        app.getAppComponent().inject(this);
        presenter.attachView(this);
    }

    /**
     * When show is true, the mode 0 fragment tagged LEAVE_TAG is shown; when false, the mode 1
     * fragment tagged SLEEP_TAG is shown. Each fragment is created and added on first use and
     * afterwards is only shown or hidden, so switching tabs keeps both instances and their view
     * state. The user-visible hint follows whichever fragment is shown. Committing with state loss
     * allowed lets the switch go through even after the activity's state has been saved.
     */
    private void showFragment(boolean show){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(show?LEAVE_TAG:SLEEP_TAG);
        if (fragment == null){
            fragment = DefenseSettingFragment.newInstance(show ? 0 : 1);
            ft.add(R.id.container, fragment, show?LEAVE_TAG:SLEEP_TAG);
        }
        Fragment other = fragmentManager.findFragmentByTag(show ? SLEEP_TAG : LEAVE_TAG);
        if (fragment != null){
            fragment.setUserVisibleHint(true);
            ft.show(fragment);
        }
        if (other != null){
            other.setUserVisibleHint(false);
            ft.hide(other);
        }
        ft.commitAllowingStateLoss();
    }


    @Override
    public DefenseSettingContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void showToast(String s) {
        super.showToast(s);
    }

    @Override
    public void showUi() {
        progressBar.setVisibility(android.view.View.GONE);
        scrollView.setVisibility(android.view.View.VISIBLE);
        showFragment(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown has run.
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
