/*
 * Screen for creating or viewing a scene that hands user actions to an injected AddScenePresenter
 * and offers display methods that the presenter calls back through AddSceneContract.View. onCreate
 * binds views, mounts a SetDeviceStatusFragment in its frame, injects and attaches the presenter,
 * then passes the scene and area ids from the launching intent to initData. Clicks on the icon,
 * the two cards and the bar's save action go to the presenter. The presenter answers through
 * setMode, enableSetDeviceStatus, showDeviceStatus and the loading and finish callbacks. Name
 * entry and icon picks are also reported to EventTracker.
 */
package com.alvefen.mvp.ui.scene.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.data.db.model.ScenarioContentItem;
import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.mvp.ui.custom.LoadingDialog;
import com.alvefen.mvp.ui.device.setstatus.SetDeviceStatusFragment;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.scenario.ScenarioIconDialog;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.xw.repo.XEditText;

import java.util.List;

import javax.inject.Inject;

public class AddSceneActivity extends BaseActivity implements AddSceneContract.View {

    /**
     * Extra keys shared by start and onCreate, so both must use these constants.
     */
    public static final String EXTRA_SCENE_ID = "extra_scene_id";
    public static final String EXTRA_AREA_ID = "extra_area_id";

    /**
     * Either id may be null; onCreate reads each with getLongExtra and a default of -1.
     */
    public static void start(Context context, Long id, Long areaId) {
        Intent starter = new Intent(context, AddSceneActivity.class);
        starter.putExtra(EXTRA_SCENE_ID, id);
        starter.putExtra(EXTRA_AREA_ID, areaId);
        context.startActivity(starter);
    }

    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @BindView(R.id.et_name)
    XEditText etName;

    @BindView(R.id.phantom_bar)
    PhantomBar phantomBar;

    @BindView(R.id.frame_set_device_status)
    FrameLayout frameSetDeviceStatus;
    @BindView(R.id.card_select_device)
    CardView cardSelectDevice;
    @BindView(R.id.card_set_device_status)
    CardView cardSetDeviceStatus;
    @BindView(R.id.tv_set_data)
    TextView tvSetData;
    @BindView(R.id.iv_icon_set_data)
    ImageView iconSetData;
    @BindView(R.id.iv_icon_seelct_device)
    ImageView iconSelectDevice;

    private SetDeviceStatusFragment deviceStatusFragment;

    @Inject
    AddScenePresenter presenter;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        setContentView(R.layout.activity_add_scene);
        // Binding must follow setContentView, because the bound views only exist once the layout
        // is inflated.
        ButterKnife.bind(this);

        phantomBar.setClickListeners(this, this::save, null);

        // The fragment reference is kept so that showDeviceStatus can push items into it later;
        // replace swaps out anything already in the frame.
        deviceStatusFragment = new SetDeviceStatusFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_set_device_status, deviceStatusFragment)
                .commit();

        // Injection must come before attachView and initData, since presenter stays null until the
        // app component fills it.
        PhantomApp application = (PhantomApp) getApplication();
        application.getAppComponent().inject(this);
        presenter.attachView(this);

        // A missing extra reaches the presenter as -1, not null.
        presenter.initData(getIntent().getLongExtra(EXTRA_SCENE_ID, -1), getIntent().getLongExtra(EXTRA_AREA_ID, -1));

        loadingDialog = new LoadingDialog(this);

        // report the entered name once the field loses focus
        etName.setOnFocusChangeListener((v, hasFocus) -> {
            // Only a non-empty name is reported, and only when the field loses focus, so typing
            // alone sends no event.
            if (!hasFocus && !TextUtils.isEmpty(etName.getText().toString())) {
                EventTracker.getInstance().trackEvent("\u60c5\u666f-\u6dfb\u52a0\u60c5\u666f-\u540d\u79f0");
            }
        });

    }

    /**
     * Saves the scene when a name has been entered.
     */
    final void save(View view) {
        String name = etName.getText().toString();

        // An empty name is ignored with no message and no presenter call, so the screen stays
        // open.
        if (!TextUtils.isEmpty(name)) {
            presenter.clickSave(name);
        }
    }

    @OnClick({R.id.iv_icon, R.id.card_select_device, R.id.card_set_device_status})
    public void click(View view) {
        // Dispatches on the clicked view's id; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.iv_icon:
                presenter.clickIcon();
                break;
            case R.id.card_select_device:
                presenter.clickSelectDevice(this);
                break;
            case R.id.card_set_device_status:
                presenter.clickSetDeviceStatus(this);
                break;
        }
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void showIconSelect(int[] icons, int currentIndex) {
        // On a pick, the icon view changes at once and the presenter stores the chosen position,
        // which indexes the same icons array.
        ScenarioIconDialog iconDialog = new ScenarioIconDialog(icons, position -> {
            EventTracker.getInstance().trackEvent("\u60c5\u666f-\u6dfb\u52a0\u60c5\u666f-\u56fe\u6807");
            ivIcon.setImageResource(icons[position]);
            presenter.setIcon(position);
        }, this);
        iconDialog.show();
    }

    @Override
    public void showInitData(String title, int iconResId, String name) {
        ivIcon.setImageResource(iconResId);
        phantomBar.setLeftTitle(title);
        etName.setText(name);
    }

    @Override
    public void setMode(boolean isOnlyView) {
        // View-only mode hides the embedded status fragment and shows both cards instead, and edit
        // mode does the reverse; for example, setMode(true) makes the frame GONE and both cards
        // VISIBLE.
        frameSetDeviceStatus.setVisibility(isOnlyView ? View.GONE : View.VISIBLE);
        cardSelectDevice.setVisibility(isOnlyView ? View.VISIBLE : View.GONE);
        cardSetDeviceStatus.setVisibility(isOnlyView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enableSetDeviceStatus(boolean enabled) {
        // The select-device icon shows as selected while the set-status card, its icon and its
        // label follow enabled, with the label switching between two dark text colours.
        iconSelectDevice.setSelected(enabled);

        iconSetData.setEnabled(enabled);
        cardSetDeviceStatus.setEnabled(enabled);
        tvSetData.setTextColor(enabled ? getResources().getColor(R.color.text_dark_3) : getResources().getColor(R.color.text_dark_2));
    }

    @Override
    public void completeSetDeviceStatus(boolean selected) {
        iconSetData.setSelected(selected);
    }

    @Override
    public void showDeviceStatus(List<ScenarioContentItem> itemList) {
        // Guards against a call made before onCreate has created the fragment.
        if (deviceStatusFragment != null) {
            deviceStatusFragment.setItems(itemList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    public void operateLoadingDialog(boolean isShow) {
        // Drives the dialog built in onCreate, separately from showLoadingDialog below, which goes
        // through the base class.
        if (isShow) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showTitle(int resId) {
        phantomBar.setTitle(resId);
    }

    @Override
    public void showLoadingDialog(boolean show) {
        super.showLoadingDialog(show);
    }
}
