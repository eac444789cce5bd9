/*
 * Edits one UFO's sensitivity and delay through two radio groups. onCreate turns the incoming
 * indices into checked buttons, and onClick turns the checked buttons back into indices and sends
 * them with updateUfoAdvancedSetting. On success those indices go back under the same extra keys
 * with RESULT_OK and the activity finishes; on failure it stays open. Views and the two tip clicks
 * are bound by ButterKnife in onCreate.
 */
package com.alvefen.phantom.ui.ufo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.request.UfoAdvancedSetting;
import com.alvefen.phantom.android.api.service.model.response.Response;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.view.PhantomBar;

import rx.functions.Action1;

public class UfoSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;

    @BindView(R.id.radio_group_sensitivity)
    RadioGroup groupSensitivity;
    @BindView(R.id.radio_group_timeout)
    RadioGroup groupTimeout;

    private ApiService service;
    private AlertDialog loadingDialog;

    /**
     * Started for a result, so the caller receives the saved values under the same keys that are
     * passed in here.
     */
    public static void start(Activity activity, int reqestCode, long ufoId, int sensitivity, int delay) {
        Intent intent = new Intent(activity, UfoSettingActivity.class);
        intent.putExtra("extra_sensitivity", sensitivity);
        intent.putExtra("extra_delay_time", delay);
        intent.putExtra("extra_ufo_id", ufoId);
        activity.startActivityForResult(intent, reqestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_ufo_setting);
        ButterKnife.bind(this);
        // This activity is given as two of the toolbar's listeners, so either of those controls
        // runs onClick, which saves.
        phantomBar.setClickListeners(this, this, null);

        service = new ApiService(this);
        loadingDialog = ActivityUtils.createProgressDialog(this, null);

        int sensitivity = getIntent().getIntExtra("extra_sensitivity", 0);
        // 0 selects high and any other value selects low; for example 1 gives low.
        int buttonId = sensitivity == 0 ? R.id.radio_button_sensitivity_high : R.id.radio_button_sensitivity_low;
        groupSensitivity.check(buttonId);

        int delay = getIntent().getIntExtra("extra_delay_time", 0);
        // 0 selects timeout_1, 1 selects timeout_2, and anything else selects timeout_3, for
        // example 2.
        buttonId = delay == 0 ? R.id.radio_button_timeout_1 : (delay == 1 ? R.id.radio_button_timeout_2 : R.id.radio_button_timeout_3);
        groupTimeout.check(buttonId);

    }

    @Override
    public void onClick(View v) {
        // Read from the launching intent at click time, and 0 if the extra is absent.
        long ufoId = getIntent().getLongExtra("extra_ufo_id", 0);
        int sensitivity;
        int groupSensitivityId = groupSensitivity.getCheckedRadioButtonId();
        // Reverses the mapping in onCreate; anything other than high, even no checked button,
        // becomes 1.
        if (groupSensitivityId == R.id.radio_button_sensitivity_high) {
            sensitivity = 0;
        } else {
            sensitivity = 1;
        }

        final int delay;
        int groupDelayId = groupTimeout.getCheckedRadioButtonId();
        // Reverses the mapping in onCreate; a group with no checked button falls through to 2.
        if (groupDelayId == R.id.radio_button_timeout_1) {
            delay = 0;
        } else if (groupDelayId == R.id.radio_button_timeout_2) {
            delay = 1;
        } else {
            delay = 2;
        }

        UfoAdvancedSetting advancedSetting = new UfoAdvancedSetting(sensitivity, delay);

        loadingDialog.show();
        // Copied into final locals so the anonymous callback can use them; sensitivity itself is
        // not final.
        final int mSindex = sensitivity;
        final int mDindex = delay;
        service.updateUfoAdvancedSetting(ufoId, advancedSetting, new Action1<Response>() {
            @Override
            public void call(Response response) {
                loadingDialog.dismiss();
                if (response.success) {
                    Intent data = new Intent();
                    data.putExtra("extra_sensitivity", mSindex);
                    data.putExtra("extra_delay_time", mDindex);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // The activity stays open with the choices kept, so the user can try again.
                    Toast.makeText(UfoSettingActivity.this, response.message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(UfoSettingActivity.this, R.string.set_failed, Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Called from the listener set up in UfoSettingActivity_ViewBinding, so no caller appears in
     * this class.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.tip_sensitivity)
    public void showSensitivityTip() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.prompt_sensitivity)
                .setTitle(R.string.prompt)
                .setPositiveButton(R.string.text_understand, null)
                .create();
        dialog.show();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tip_timeout)
    public void showDelayTip() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.prompt_delay)
                .setTitle(R.string.prompt)
                .setPositiveButton(R.string.text_understand, null)
                .create();
        dialog.show();
    }
}
