/*
 * Hosts one condition-picking fragment, chosen from the "extra_mode" extra, and returns the choice
 * to the activity that started it. Each static start method packs a mode and a title, plus items
 * or a device identifier as the mode needs, then starts the screen for a result. onCreate reads
 * these extras into fields, and showCurrentFragment then swaps in the item, door-sensor or timer
 * fragment. The fragment calls back through the implemented interfaces, and every callback ends in
 * finishWithResult, which adds the identifier and finishes with RESULT_OK.
 */
package com.alvefen.phantom.ui.scenario;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.ArrayList;

public class ConditionConfigActivity extends BaseActivity implements DoorSensorConditionFragment.DoorSensorCallBack, ItemConditionFragment.ItemSelect, TimerConditionFragment.TimerCallback {
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;
    /**
     * Set once in onCreate from the launching intent; -1 when the extra is absent.
     */
    private int mode;
    private String identifier;
    /**
     * Kept so getItems can read the item list after onCreate.
     */
    private Intent intent;
    /**
     * Held so the toolbar's setting action can reach the timer fragment.
     */
    private Fragment currentFragment = null;
    private String title;


    public static void startTimerCondition(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ConditionConfigActivity.class);
        // Mode 1 shows the timer fragment and the toolbar setting button; no identifier is sent,
        // so the result carries null for it.
        intent.putExtra("extra_mode", 1);
        intent.putExtra("extra_title","定时");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startItemCondition(Activity activity, int requestCode,
                                          ArrayList<String> items, String title,String identifier) {
        Intent intent = new Intent(activity, ConditionConfigActivity.class);
        // Modes 0, 3 and 4 all show ItemConditionFragment; getMode exposes which start method was
        // used.
        intent.putExtra("extra_mode", 0);
        intent.putStringArrayListExtra("extra_items", items);
        intent.putExtra("extra_title",title);
        intent.putExtra("extra_identifier",identifier);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSingleSelectCondition(Activity activity, int requestCode,
                                                  ArrayList<String> items, String title, String identifier) {
        Intent intent = new Intent(activity, ConditionConfigActivity.class);
        intent.putExtra("extra_mode", 3);
        intent.putStringArrayListExtra("extra_items", items);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_identifier", identifier);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startDoorSensorCondition(Activity activity, int requestCode, String title,String identifier) {
        Intent intent = new Intent(activity, ConditionConfigActivity.class);
        intent.putExtra("extra_mode", 2);
        intent.putExtra("extra_identifier", identifier);
        intent.putExtra("extra_title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startMultiSelectCondition(Activity activity, int requestCode, ArrayList<String> items, String title,String identifier) {
        Intent intent = new Intent(activity, ConditionConfigActivity.class);
        intent.putExtra("extra_mode", 4);
        intent.putStringArrayListExtra("extra_items", items);
        intent.putExtra("extra_title",title);
        intent.putExtra("extra_identifier",identifier);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_condition_config);
        ButterKnife.bind(this);
        // The second listener saves the timer; it only acts in mode 1, the only mode that shows
        // the setting button.
        phantomBar.setClickListeners(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTimerCondition();
            }
        }, null);

        // Extras must be read before showCurrentFragment, which switches on mode.
        intent = getIntent();
        mode = intent.getIntExtra("extra_mode", -1);
        identifier = intent.getStringExtra("extra_identifier");
        title = intent.getStringExtra("extra_title");
        phantomBar.setTitle(title);
        showCurrentFragment();

    }
    private void showCurrentFragment() {

        switch (mode) {
            case 0:
            case 3:
            case 4:
                currentFragment = new ItemConditionFragment();
                break;
            case 2:
                currentFragment = new DoorSensorConditionFragment();
                break;
            case 1:
                currentFragment = new TimerConditionFragment();
                break;
        }
        phantomBar.setSettingVisibility(mode == 1?View.VISIBLE:View.GONE);
        // replace keeps a single fragment in the container.
        getFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();
    }

    /**
     * Returns the list passed by one of the list starters; modes started without a list get null.
     */
    @Override
    public ArrayList<String> getItems() {
        return intent.getStringArrayListExtra("extra_items");
    }

    @Override
    public void setItems(int selectedIndex) {
        Intent data = new Intent();
        data.putExtra("extra_item_selected", selectedIndex);
        finishWithResult(data);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setValue(float value) {
        Intent data = new Intent();
        data.putExtra("extra_value", value);
        finishWithResult(data);
    }

    /**
     * Packs the bulb state into an Info: value "1" for on or "0" for off, plus brightness and hue,
     * under "extra_action_info".
     */
    @Override
    public void setBulb(boolean isPowerOn, float bright, float hue) {
        Intent data = new Intent();
        SceneAction.Info actionInfo = new SceneAction.Info();
        actionInfo.value = isPowerOn ? "1" : "0";
        actionInfo.brightness = bright;
        actionInfo.hue = hue;
        data.putExtra("extra_action_info", actionInfo);
        finishWithResult(data);
    }

    @Override
    public void setDoorSensor(SceneAction.Info info) {
        Intent data = new Intent();
        data.putExtra("extra_action_info", info);
        finishWithResult(data);
    }

    /**
     * Shared exit: adds the identifier from the start intent so the caller can match the device,
     * then finishes with RESULT_OK.
     */
    private void finishWithResult(Intent data) {
        data.putExtra("extra_identifier", identifier);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void setTimer(SceneAction.Info info) {
        Intent data = new Intent();
        data.putExtra("extra_action_info", info);
        finishWithResult(data);
    }

    /**
     * Only in mode 1 is currentFragment a TimerConditionFragment, so the mode check guards the
     * cast.
     */
    public void saveTimerCondition() {
        if (mode == 1) {
            TimerConditionFragment fragment = (TimerConditionFragment) currentFragment;
            if (fragment != null){
                fragment.save();
            }
        }
    }
}
