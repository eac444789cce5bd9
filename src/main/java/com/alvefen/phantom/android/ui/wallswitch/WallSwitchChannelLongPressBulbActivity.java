/*
 * Lets the user pick any number of ordinary, wall-switch or group bulbs and hands the choice back
 * to the caller. A BulbChooserFragment in multiple-choice mode holds the selection. On the first
 * start, the comma-separated "bulbIds" extra from the launching intent seeds the fragment. Back or
 * Up reads the fragment's set and returns it under the same key with RESULT_OK.
 */
package com.alvefen.phantom.android.ui.wallswitch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.common.BulbChooserFragment;

import java.util.EnumSet;
import java.util.Set;

public class WallSwitchChannelLongPressBulbActivity extends BaseActivity {

    /**
     * Created in onCreate or found again after a restore; onStart and onBackPressed both
     * dereference it.
     */
    private BulbChooserFragment fragment;

    /** Whether the launching intent's bulbs have been handed to the fragment. */
    private boolean chosenBulbIdsSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity, no layout or fragment is set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_wall_switch_channel_device);
        // After a restore the system has put the earlier chooser back.
        if (savedInstanceState != null) {
            // Re-reading the restored fragment keeps the field non-null for onStart and
            // onBackPressed.
            fragment = (BulbChooserFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.layout_wall_switch_channel_device);
            return;
        }
        final Bundle args = BulbChooserFragment.buildArguments(
                BulbChooserFragment.ChoiceMode.Multiple,
                EnumSet.of(BulbChooserFragment.BulbType.Bulb,
                        BulbChooserFragment.BulbType.WallSwitchBulb,
                        BulbChooserFragment.BulbType.GroupBulb));
        fragment = new BulbChooserFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_wall_switch_channel_device, fragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final String bulbIds = getIntent().getStringExtra("bulbIds");
        // A missing or empty extra leaves the fragment's current choice untouched, and so does a
        // later start, which keeps the user's changes.
        if (!chosenBulbIdsSet && !TextUtils.isEmpty(bulbIds)) {
            fragment.setChosenBulbIds(ApiUtils.strToLongList(bulbIds));
            chosenBulbIdsSet = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through the back path, so it also returns the current choice.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final Set<Long> chosenBulbIds = fragment.getChosenBulbIds();
        // Uses the same comma-separated form that onStart reads from the launching intent.
        final String bulbIds = ApiUtils.numbersToStringSplitByComma(chosenBulbIds);
        Intent intent = new Intent();
        intent.putExtra("bulbIds", bulbIds);
        // The result must be set before super.onBackPressed so it is in place when the activity
        // closes; an empty choice still returns RESULT_OK.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
