/*
 * Hosts two tabs of scene lists, linkage and execute, each shown in its own EditScenarioFragment,
 * and returns both lists to the caller when the user leaves. onCreate binds the views, reads the
 * two lists from the launching intent and shows the linkage tab. The segmented group switches tabs
 * through showFragment, which creates each fragment on first use and hides the other. Back press
 * and the toolbar listener both go through finishWithResult, which copies each fragment's current
 * scenes into the matching list and returns RESULT_OK with both lists.
 */
package com.alvefen.phantom.ui.scenario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class EditScenarioActivity extends AppCompatActivity
{
    @BindView(R.id.group)
    SegmentedGroup segmentedGroup;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    /**
     * The tags let showFragment find a fragment already added to the manager, so each tab's
     * fragment is created once and then reused.
     */
    private String scenarioFragmentTag = "fragmentScenario";
    private String taskFragmentTag = "fragmentTask";

    private FragmentManager fragmentManager;
    private ArrayList<Scene> linkageScenes; // 联动列表
    private ArrayList<Scene> executeScenes; // 执行列表

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_edit_scenario2);
        ButterKnife.bind(this);
        phantomBar.setClickListeners(this, null, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishWithResult();
            }
        });

        fragmentManager = getSupportFragmentManager();
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                segmentedGroup.updateBackground();
                // Any checked id other than tab_scenario selects the execute tab.
                showFragment(checkedId == R.id.tab_scenario);
            }
        });

        linkageScenes = getIntent().getParcelableArrayListExtra("extra_scene_linkage");
        executeScenes = getIntent().getParcelableArrayListExtra("extra_scene_execute");
        // The lists are read before this call because showFragment passes them to the new
        // fragment.
        showFragment(true);
    }

    private void showFragment(boolean showScenarios)
    {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(showScenarios ? scenarioFragmentTag : taskFragmentTag);
        // A fragment is created only when none carries the tag yet; later calls reuse the existing
        // one, so its edits are kept.
        if (fragment == null)
        {
            // mode 0: linkage, mode 1: execute
            fragment = EditScenarioFragment.newInstance(showScenarios ? 0 : 1, showScenarios ? linkageScenes : executeScenes);
            ft.add(R.id.container, fragment, showScenarios ? scenarioFragmentTag : taskFragmentTag);
        }

        Fragment anotherFragment = fragmentManager.findFragmentByTag(showScenarios ? taskFragmentTag : scenarioFragmentTag);
        // After the creation branch, fragment is never null, so the chosen tab is always shown.
        // anotherFragment stays null until the other tab has been opened once.
        if (fragment != null)
        {
            fragment.setUserVisibleHint(true);
            ft.show(fragment);
        }
        if (anotherFragment != null)
        {
            anotherFragment.setUserVisibleHint(false);
            ft.hide(anotherFragment);
        }

        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed()
    {
        finishWithResult();
    }

    private void finishWithResult()
    {
        // Only EditScenarioFragment instances are read, and isLinkageMode decides which list each
        // one updates, so a tab that was never opened leaves its list as received.
        List<Fragment> fragments = fragmentManager.getFragments();
        Intent intent = new Intent();
        for (int i = 0; i < fragments.size(); i++)
        {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment instanceof EditScenarioFragment)
            {
                EditScenarioFragment editFragment = (EditScenarioFragment)fragment;
                List<Scene> scenes = editFragment.getScenes();
                if (editFragment.isLinkageMode())
                {
                    // The stored list is refilled in place rather than replaced, so the same
                    // ArrayList goes into the result. For example, a fragment holding [A, C]
                    // against a stored [A, B, C] clears the stored list and copies in [A, C].
                    if (!scenes.equals(linkageScenes))
                    {
                        linkageScenes.clear();
                        linkageScenes.addAll(scenes);
                    }
                }
                else
                {
                    if (!scenes.equals(executeScenes))
                    {
                        executeScenes.clear();
                        executeScenes.addAll(scenes);
                    }
                }
            }
        }
        // The result uses the same extra keys that onCreate read, so the caller reads the lists
        // back under those names.
        intent.putParcelableArrayListExtra("extra_scene_linkage", linkageScenes);
        intent.putParcelableArrayListExtra("extra_scene_execute", executeScenes);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
