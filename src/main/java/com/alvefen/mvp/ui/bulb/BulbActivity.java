/*
 * Detail screen for a bulb device: a radio group switches a flipper between tuning, delayed-close
 * and info pages, and three seek bars report changes to an injected presenter. createPresenter
 * runs from the base onCreate; it wires the listeners, injects the presenter and registers this
 * view with the device id from the intent. The presenter then calls showData, which fills the
 * controls, loads the authenticated info page and swaps the progress bar for the flipper.
 * Brightness and hue are sent when a drag ends; the delay value must first be confirmed in a
 * dialog.
 */
package com.alvefen.mvp.ui.bulb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.util.EventTracker;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailActivity;
import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailContract;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiConfig;
import com.alvefen.phantom.android.api.provider.Users;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class BulbActivity extends DeviceDetailActivity implements SeekBar.OnSeekBarChangeListener, BulbContrct.View {

    @BindView(R.id.radio_group_bulb)
    RadioGroup radioGroup;
    @BindView(R.id.flipper_bulb)
    ViewFlipper flipper;
    @BindView(R.id.bar_brightness)
    SeekBar barBrightness;
    @BindView(R.id.bar_hue)
    SeekBar barHue;
    @BindView(R.id.text_delay_close_time)
    TextView delayTime;
    @BindView(R.id.bar_delay_time)
    SeekBar barDelayTime;
    @BindView(R.id.webview_bulb_info)
    WebView webView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.iv_bulb)
    ImageView ivBulb;
    /**
     * Injected inside createPresenter. The base class's presenter field is assigned this same object.
     */
    @Inject
    BulbPresenter presenter;

    /**
     * Stores the id under "device_id", the key getDeviceIdExtra reads.
     */
    public static void start(Context context, Long deviceId) {
        Intent intent = new Intent(context, BulbActivity.class);
        intent.putExtra("device_id", deviceId);
        context.startActivity(intent);
    }

    /**
     * hue and progress are fractions scaled to each bar's maximum, so 0.5 on a bar with max 100
     * gives 50; delayed is applied as raw progress with no scaling. Image level 1 shows the bulb
     * on, 0 off. The info page reloads each time this runs.
     */
    @Override
    public void showData(boolean isOn, float progress, float hue, int delayed) {
        ivBulb.setImageLevel(isOn ? 1 : 0);
        barHue.setProgress((int) (hue * barHue.getMax()));
        barBrightness.setProgress((int) (progress * barBrightness.getMax()));
        barDelayTime.setProgress(delayed);
        loadInfoPage(getDeviceIdExtra());//加载详情
        progressBar.setVisibility(View.GONE);
        flipper.setVisibility(View.VISIBLE);
    }

    /**
     * Views are bound and listeners set before injection. addView must come after inject, or
     * presenter is still null. The returned object becomes the base class's presenter.
     */
    @Override
    public DeviceDetailContract.Presenter createPresenter() {
        ButterKnife.bind(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            //底部按钮选择
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Flipper children 0, 1 and 2 are the tune, delayed-close and info pages; an
                // unknown id leaves the page unchanged.
                switch (checkedId) {
                    case R.id.btn_bulb_tune://调整
                        flipper.setDisplayedChild(0);
                        break;
                    case R.id.btn_bulb_delay_close://延迟关灯
                        EventTracker.getInstance().trackEvent("设备-灯-延迟关灯");
                        flipper.setDisplayedChild(1);
                        break;
                    case R.id.btn_bulb_info://信息
                        flipper.setDisplayedChild(2);
                        EventTracker.getInstance().trackEvent("设备-灯-信息");
                        break;
                }

            }
        });
        barBrightness.setOnSeekBarChangeListener(BulbActivity.this);
        barHue.setOnSeekBarChangeListener(BulbActivity.this);
        barDelayTime.setOnSeekBarChangeListener(BulbActivity.this);
        PhantomApp app = (PhantomApp) getApplication();
        // Injection must precede the presenter calls below.
        app.getAppComponent().inject(BulbActivity.this);
        presenter.addView(BulbActivity.this, getDeviceIdExtra());
        return presenter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the delay bar reacts while dragging, and only its label changes: progress is scaled
        // to 0..30 with integer division, so progress 50 of max 100 shows 15, and 7 of 100 shows
        // 2.
        switch (seekBar.getId()) {
            case R.id.bar_delay_time:
                delayTime.setText(getString(R.string.text_delay_close_time, progress * 30 / seekBar.getMax()));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Nothing is sent during a drag; values go to the presenter on release.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {//滑动条弹起监听
        //明暗
            case R.id.bar_brightness:
                EventTracker.getInstance().trackEvent("设备-灯-明暗");
                // Multiplying by 1.0f forces float division, so progress 40 of max 100 sends 0.4f
                // rather than 0.
                presenter.updateBrightness(seekBar.getProgress() * 1.0f / seekBar.getMax());
                break;

            //冷暖
            case R.id.bar_hue:
                EventTracker.getInstance().trackEvent("设备-灯-冷暖");
                presenter.updateHue(seekBar.getProgress() * 1.0f / seekBar.getMax());
                break;

            //延迟关灯
            case R.id.bar_delay_time:
                EventTracker.getInstance().trackEvent("设备-灯-延迟关灯-滑条");
                // Uses the same 0..30 scaling as the label; i is final so the dialog callback can
                // read it.
                final int i = barDelayTime.getProgress() * 30 / barDelayTime.getMax();
                new AlertDialog.Builder(this).setMessage(getString(R.string.text_make_sure_delay_close, i))
                        .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.setDelayClose(i);
                            }
                        }).setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting the bar to 0 also calls onProgressChanged, which sets the
                        // label to 0; setCancelable(false) means one of the two buttons must be
                        // chosen.
                        barDelayTime.setProgress(0);
                    }
                }).setCancelable(false)
                        .create()
                        .show();
                break;
        }
    }

    /**
     * Reconfigures the WebView on each call: no cache, wide viewport, JavaScript on. The headers,
     * including the device UUID and a token Authorization value, are sent with this load. The URL
     * is a string resource formatted with the device id.
     */
    private void loadInfoPage(Long deviceId) {
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        Map<String, String> headers = new HashMap<>();
        headers.put("Device-UUID", ApiConfig.getDeviceUuid(this));
        headers.put("User-Agent", ApiConfig.USER_AGENT);
        headers.put("Authorization", "token " + Users.getAccessToken(this));
        String url = getString(R.string.url_bulb_info, deviceId);
        webView.loadUrl(url, headers);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Read by the base onCreate before views are bound.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_bulb;
    }
}
