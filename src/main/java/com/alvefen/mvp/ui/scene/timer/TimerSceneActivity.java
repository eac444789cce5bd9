/*
 * Hosts the timer-scene screens as fragments in one container: a list, a detail editor and a week
 * picker. It is both the view for the injected presenter and the callback that those fragments
 * reach through getActivity(). The presenter is attached in onCreate and delivers scenes through
 * showScene, which shows the list and hides the progress bar. Every switchFragment replaces the
 * container and pushes a back-stack entry tagged with the screen number, so fragments are later
 * found by that tag. Back navigation pops one entry at a time until the list is visible, and then
 * closes the activity.
 */
package com.alvefen.mvp.ui.scene.timer;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.data.db.model.TimerScene;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TimerSceneActivity extends BaseActivity implements TimerSceneContract.CallBack,TimerSceneContract.View {
    @Inject
    TimerScenePresenter presenter;

    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;

    private FragmentManager fragmentManager;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_timer_scene);
        ButterKnife.bind(this);
        // The listener given here calls onBackPressed, so the bar follows the same back rules as
        // the hardware key.
        phantomBar.setClickListeners(this, null, view -> onBackPressed());

        fragmentManager = getSupportFragmentManager();

        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        // The injection on the line above must run first, since presenter is null until then;
        // after attachView the presenter can call back into this view.
        presenter.attachView(this);
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showScene(List<TimerScene> scenes) {
        // switchFragment casts the data to ArrayList, so the presenter must pass an ArrayList or
        // null here.
        switchFragment(FRAG_LIST, scenes);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setWeeksForDetail(boolean[] weeks) {
        // Tag "1" is the detail screen. While the week picker replaces it, it stays in the manager
        // as a back-stack entry, so the weeks can reach it before the pop.
        TimerSceneDetailFragment fragment = (TimerSceneDetailFragment) fragmentManager.findFragmentByTag(String.valueOf(FRAG_DETAIL));
        if (fragment != null && !fragment.isDetached()) {
            fragment.setWeeks(weeks);
        }
    }

    @Override
    public void switchToList() {
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(FRAG_LIST));
        // Goes back only one entry. For example, with list and detail on the stack this pops the
        // detail and shows the list again.
        if (fragment == null || !fragment.isVisible()) {
            onBackPressed();
        }
    }

    @Override
    public void setPhantomBar(String title, @StringRes int settingTitle, View.OnClickListener listener) {
        phantomBar.setTitle(title);
        phantomBar.setSettingTitle(settingTitle);
        phantomBar.setSettingListener(listener);
    }

    @Override
    public TimerSceneContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * These are screen numbers. switchFragment also uses them, as strings, for the fragment tag
     * and the back-stack name.
     */
    static final int FRAG_LIST = 0;
    static final int FRAG_DETAIL = 1;
    static final int FRAG_WEEK_SELECT = 2;

    @Override
    public void switchFragment(int position, Object data) {
        BaseFragment fragment;
        switch (position) {
            case FRAG_LIST:
                fragment = TimerSceneListFragment.newInstance((ArrayList<TimerScene>) data);
                break;
            case FRAG_DETAIL:
                fragment = TimerSceneDetailFragment.newInstance(data != null ? (TimerScene) data : null);
                break;
            case FRAG_WEEK_SELECT:
                fragment = WeekSelectFragment.newInstance((boolean[]) data);
                break;
            default:
                fragment = null;
        }

        // The list is pushed too, so the back stack holds one entry per shown screen; for example,
        // list then detail gives two entries.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, String.valueOf(position))
                .addToBackStack(String.valueOf(position))
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Popping while the list is visible would remove the list's own entry and leave the
        // container empty, so the activity finishes instead.
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(FRAG_LIST));
        if (fragment != null && fragment.isVisible()) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter that its view is being destroyed.
        presenter.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
