/*
 * Screen for a radiant floor heater: it binds its controls, injects a presenter, attaches itself
 * and asks the presenter to load the device whose id came through start. Clicks on power, plus and
 * minus go straight to the presenter, which answers through showTemp, showSwitchPower, showTitle
 * and showRenameDialog. Renaming runs from the title bar to the presenter, back to a dialog here,
 * and on confirm to saveName.
 */
package com.alvefen.mvp.ui.radiantfloor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RenameDeviceDialog;

import javax.inject.Inject;

/**
 * 地暖
 */
public class RadiantFloorActivity extends BaseActivity implements RadiantFloorContract.View {


  @BindView(R.id.phantom_bar)
  PhantomBar phantomBar;
  @BindView(R.id.switch_power)
  SwitchCompat switchCompat;
  @BindView(R.id.iv_temp_add)
  ImageView ivTempAdd;
  @BindView(R.id.iv_temp_reduce)
  ImageView ivTempReduce;
  @BindView(R.id.tv_temp)
  TextView tvTemp;
  @BindView(R.id.layout_adjust_temp)
  RelativeLayout layoutAdjustTemp;

  @Inject
  RadiantFloorPresenter presenter;

  /**
   * The id is stored under "id"; onCreate reads it back, with 0 as the default when it is absent.
   */
  public static void start(Context context, Long id) {
    Intent intent = new Intent(context, RadiantFloorActivity.class);
    intent.putExtra("id", id);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityHelper.init(this);
    setContentView(R.layout.activity_radiant_floor);
    ButterKnife.bind(this);
    // The rename lambda reads presenter only when clicked, so injecting after this line works as
    // long as injection happens before the first click.
    phantomBar.setClickListeners(this, view -> presenter.clickRename(), null);

    ((PhantomApp) getApplication()).getAppComponent().inject(this);
    presenter.attachView(this);
    presenter.initData(getIntent().getLongExtra("id", 0L));
  }

  @Override
  public void showToast(String message) {
    super.showToast(message);
  }

  @Override
  public void showTemp(int Temp) {
    tvTemp.setText(getString(R.string.text_temperature_int, Temp));
  }

  @Override
  public void showSwitchPower(boolean flag) {
    switchCompat.setChecked(flag);
    // The temperature controls are shown only while power is on and are removed from the layout
    // otherwise.
    layoutAdjustTemp.setVisibility(flag ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.onDestroy();
  }

  @OnClick({R.id.switch_power, R.id.iv_temp_add, R.id.iv_temp_reduce})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.switch_power:
        presenter.powerSwitch();
        break;
      case R.id.iv_temp_add:
        presenter.addTemp();
        break;
      case R.id.iv_temp_reduce:
        presenter.reduceTemp();
        break;
    }
  }

  @Override
  public void showRenameDialog(String newName, String renameMac) {
    // Confirming passes the entered name to the presenter; cancelling does nothing.
    RenameDeviceDialog dialog = new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {
      @Override
      public void onSure(String name) {
        presenter.saveName(name);
      }

      @Override
      public void onCancel() {

      }
    }, newName, renameMac);
    dialog.show();
  }

  @Override
  public void showTitle(String title) {
    phantomBar.setTitle(title);
  }

  @Override
  public void showLoadingDialog(boolean flag) {
    super.showLoadingDialog(flag);
  }
}
