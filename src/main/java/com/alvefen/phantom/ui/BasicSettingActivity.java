/*
 * Runs a settings screen that shows a home location passed in by launch, keeps an auto-download
 * switch in step with AppPrefs, and sends clicks on to the home-address, desktop-widget and
 * device-unbinding screens. ButterKnife fills the annotated view fields during onCreate, so they
 * can be used only after the bind call. The home text is set once from the launch extra and
 * replaced later only by a non-empty result from SetHomeAddressActivity under request code 0.
 */
package com.alvefen.phantom.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.ui.device.unbind.UnbindDeviceActivity;
import com.alvefen.mvp.ui.widget.WidgetConfigActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.receiver.PhantomWidget;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

public class BasicSettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;
    @BindView(R.id.tv_home_location)
    TextView homeLocation;
    @BindView(R.id.switch_auto_update)
    SwitchCompat autoDownload;
    @BindView(R.id.rl_unbind_device)
    RelativeLayout rlUnbindDevice;

    /**
     * The extra key "extra_home_info" must match the key that onCreate reads; a null
     * homeAddressInfo just leaves the location text empty.
     */
    public static void launch(Context context, String homeAddressInfo) {
        Intent intent = new Intent(context, BasicSettingActivity.class);
        intent.putExtra("extra_home_info", homeAddressInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_basic_setting);
        ButterKnife.bind(this);
        phantomBar.setBackFinish(this);
        homeLocation.setText(getIntent().getStringExtra("extra_home_info"));
        // The stored value is applied before the listener is attached, so this first setChecked
        // does not call onCheckedChanged and write the same value back to AppPrefs.
        autoDownload.setChecked(AppPrefs.isAutoDownload(this));
        autoDownload.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.home_gps)
    public void setHomeGps() {
        Intent intent = new Intent(this, SetHomeAddressActivity.class);
        intent.putExtra("extra_from", 2);
        // Request code 0 is the code that onActivityResult checks before it takes the returned
        // home text.
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.desktop_widget)
    public void setWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // Only the first id in the returned array is forwarded; when no PhantomWidget is on the
        // home screen, the config screen is started without EXTRA_APPWIDGET_ID.
        int[] ids = manager.getAppWidgetIds(new ComponentName(this, PhantomWidget.class));
        Intent intent = new Intent(this, WidgetConfigActivity.class);
        if (ids != null && ids.length != 0) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]);
        }
        startActivity(intent);
    }

    @OnClick(R.id.rl_unbind_device)
    public void clickUnbindDevice() {
        //解绑设备
        startActivity(new Intent(this, UnbindDeviceActivity.class));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
        // Each toggle by the user is saved right away, so nothing has to be saved when the screen
        // closes.
        AppPrefs.setAutoDownload(this,check);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or with a cancelled result, are ignored. A missing or
        // empty "homeInfo" keeps the text that is already shown.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String homeInfo = data.getStringExtra("homeInfo");
            if (!TextUtils.isEmpty(homeInfo)) {
                homeLocation.setText(homeInfo);
            }
        }
    }
}
