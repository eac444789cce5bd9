/*
 * Screen for setting a shutter's travel limits. onCreate reads the module from the intent and
 * reads entries 2 and 3 of its bools_content to learn whether the start and end points were set.
 * Upward and downward move the shutter while held, and the tune buttons send single nudge modes.
 * The start and end buttons alternate between beginSetup and finishSetup for index 2 or 3. All
 * commands go to KaiGaoShutter with the module and the user id loaded once in onCreate.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.KaiGaoShutter;
import com.alvefen.phantom.android.util.PrefUtils;

public class KaiGaoShutterConfigActivity extends AppCompatActivity {

    @BindView(R.id.btn_start)
    Button btnStart;

    @BindView(R.id.btn_finish)
    Button btnFinish;

    @BindView(R.id.btn_upward)
    Button btnUpward;

    @BindView(R.id.btn_downward)
    Button btnDownward;

    private GenericModule module;

    private long userId;

    /**
     * When true, the next start click calls finishSetup and the button shows the save label; when
     * false it calls beginSetup. The initial value comes from the module, and later values come
     * from local toggling.
     */
    private boolean startSet = false;

    private boolean finishSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaigao_shutter_config);
        // Must run before the labels and touch listeners below, since those use the bound button
        // fields.
        butterknife.ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow is handled in onOptionsItemSelected, which simply finishes the activity.
        actionBar.setHomeButtonEnabled(true);

        setTitle("窗帘行程设置");

        module = getIntent().getParcelableExtra("genericModule");
        // Without a module there is nothing to configure, and the return keeps the code below from
        // dereferencing the null module.
        if (module == null) {
            finish();
            return;
        }

        userId = PrefUtils.loadUserId(this);

        startSet = GenericModule.isTrue(module.bools_content, 2); // 窗帘起点是否设置过
        finishSet = GenericModule.isTrue(module.bools_content, 3); // 窗帘终点是否设置过

        // The labels are set from the flags so the button text matches what the next click will
        // do.
        btnStart.setText(startSet ? "保存为窗帘起点" : "设定窗帘起点");
        btnFinish.setText(finishSet ? "保存为窗帘终点" : "设定窗帘终点");

        // A touch listener is used rather than a click because movement lasts while the button is
        // held. ACTION_DOWN starts it (true here, false for downward) and ACTION_UP or ACTION_CANCEL sends mode 0.
        btnUpward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        KaiGaoShutter.setupBool(KaiGaoShutterConfigActivity.this, module, userId, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        KaiGaoShutter.setupMode(KaiGaoShutterConfigActivity.this, module, userId, 0);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // such as its pressed state, still runs.
                return false;
            }
        });

        btnDownward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        KaiGaoShutter.setupBool(KaiGaoShutterConfigActivity.this, module, userId, false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        KaiGaoShutter.setupMode(KaiGaoShutterConfigActivity.this, module, userId, 0);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; every other item's result comes from the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @OnClick(R.id.btn_tune_plus)
    public void onTunePlusClick() {
        // Mode 1 here and mode 2 below are the nudge commands, while mode 0 is what a release of
        // the up or down button sends.
        KaiGaoShutter.setupMode(KaiGaoShutterConfigActivity.this, module, userId, 1);
    }

    @OnClick(R.id.btn_tune_sub)
    public void onTuneSubClick () {
        KaiGaoShutter.setupMode(KaiGaoShutterConfigActivity.this, module, userId, 2);
    }

    @OnClick(R.id.btn_start)
    public void onStartClick() {
        // For example, with startSet false, the first click calls beginSetup with index 2, the
        // flag turns true and the label switches. The next click calls finishSetup and flips the
        // flag back. Index 2 is the same bools_content entry read in onCreate.
        if (startSet) {
            KaiGaoShutter.finishSetup(KaiGaoShutterConfigActivity.this, module, userId, 2);
        } else {
            KaiGaoShutter.beginSetup(KaiGaoShutterConfigActivity.this, module, userId, 2);
        }
        // The flag flips on the click itself and is not re-read from the module afterwards.
        startSet = !startSet;
        btnStart.setText(startSet ? "保存为窗帘起点" : "设定窗帘起点");
    }

    @OnClick(R.id.btn_finish)
    public void onFinishClick() {
        // Same toggle as onStartClick, using index 3, the end-point entry read into finishSet in
        // onCreate.
        if (finishSet) {
            KaiGaoShutter.finishSetup(KaiGaoShutterConfigActivity.this, module, userId, 3);
        } else {
            KaiGaoShutter.beginSetup(KaiGaoShutterConfigActivity.this, module, userId, 3);
        }
        finishSet = !finishSet;
        btnFinish.setText(finishSet ? "保存为窗帘终点" : "设定窗帘终点");
    }
}
