/*
 * Hosts two defense-setting fragments, one for leaving home and one for sleep, in one container
 * and switches between them from a segmented tab. The activity owns one DefenseService and the
 * latest DefenseSetting, which fragments read through getService and getSetting when their views
 * are created. refreshData fetches settings and pushes them through refreshUI to every fragment in
 * callBacks. It runs at startup and again when a device-selection result with RESULT_OK reaches
 * this activity. display shows one fragment and hides the other, creating a fragment only when
 * none with its tag exists yet.
 */
package com.alvefen.phantom.ui.defense;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.DefenseService;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class DefenseSettingActivity extends BaseActivity {

    /**
     * Request code for the device-selection screen; both this activity and the fragment compare
     * against it in onActivityResult.
     */
    public static final int INTENT_SELECT_DEVICE = 1;

    @BindView(R.id.tab_select)
    SegmentedGroup segmentedGroup;

    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    private FragmentManager fragmentManager;

    /**
     * Tags under which the two fragments are added, so display finds and reuses an existing
     * fragment, including one restored by the framework, instead of adding a second copy.
     */
    private static final String TAG_LEAVE = "leave";
    private static final String TAG_SLEEP = "sleep";

    /**
     * Latest settings; starts as an empty object and is replaced on each successful fetch.
     */
    private DefenseSetting setting;
    private DefenseService service;
    /**
     * Fragments that receive new settings after a successful fetch; filled only by display.
     */
    private List<CallBack> callBacks;

    public DefenseSetting getSetting() {
        return setting;
    }

    public DefenseService getService() {
        return service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defense_setting);
        // Binding has to come before phantomBar.setup and the tab listener, which use the bound
        // views.
        ActivityHelper.init(this);
        ButterKnife.bind(this);
        phantomBar.setup(this);
        service = new DefenseService(this);
        callBacks = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                VdsAgent.onCheckedChanged(this, radioGroup, checkedId);
                // Any checked id other than tab_out_home selects the sleep fragment.
                boolean out = checkedId == R.id.tab_out_home;
                display(out);
                segmentedGroup.reset();
            }
        });
        // Assigned before the first display so a fragment created before the fetch finishes gets
        // an object rather than null from getSetting.
        setting = new DefenseSetting();
        refreshData();
        display(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == INTENT_SELECT_DEVICE) {
            if(resultCode== RESULT_OK) {
                refreshData();
            }
        }
    }

    private void display(boolean out) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // find target fragment
        final String tag = out ? TAG_LEAVE : TAG_SLEEP;
        Fragment target = fragmentManager.findFragmentByTag(tag);

        if(target == null) {
            target = DefenseSettingFragment.getInstance(
                    out ? DefenseSettingFragment.MODE_LEAVE : DefenseSettingFragment.MODE_SLEEP);
            ft.add(R.id.container, target, tag);

        }
        // Fragments created here or restored by the framework get registered once, and any
        // fragment added in this method must implement CallBack.
        if(!callBacks.contains(target)) {
            // The cast fails for a fragment that does not implement CallBack.
            callBacks.add((CallBack)target);
        }

        // find the other fragment
        final String oTag = out ? TAG_SLEEP : TAG_LEAVE;
        Fragment other = fragmentManager.findFragmentByTag(oTag);
        // The hidden fragment is registered too, so both fragments are refreshed after a fetch,
        // not only the visible one.
        if(other != null && !callBacks.contains(other)) {
            callBacks.add((CallBack)other);
        }
        if(target != null) {
            target.setUserVisibleHint(true);
            ft.show(target);
        }
        if(other != null) {
            other.setUserVisibleHint(false);
            ft.hide(other);
        }
        // Allows committing after state has been saved, without an exception; such a change may
        // not survive a restore.
        ft.commitAllowingStateLoss();
    }

    private void refreshData() {
        service.fetch(new Action1<DefenseResponse>() {
            @Override
            public void call(DefenseResponse defenseResponse) {
                // Failed responses and the empty error handler leave the setting and the fragments
                // unchanged.
                if(defenseResponse.success) {
                    DefenseSettingActivity.this.setting = defenseResponse.settings;
                    for(int i = 0; i < callBacks.size(); i++){
                        if(callBacks.get(i) != null)
                            callBacks.get(i).refreshUI(defenseResponse.settings);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    public interface CallBack{
        void refreshUI(DefenseSetting setting);
    }

}
