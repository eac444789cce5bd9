/*
 * Hosts a screen for either one zone device or a house, opened through two static helpers that
 * each put a single Parcelable extra into the Intent. onCreate reads both extras: a house only
 * sets the title, while a zone device sets the title and places a DefaultDeviceFragment built for
 * that device into fragment_content. If both extras were present, the device name wins because it
 * is set second. The action bar's back arrow finishes the activity.
 */
package com.alvefen.phantom.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.ZoneDevice;
import com.alvefen.phantom.utils.ViewUtil;

public class DeviceActivity extends AppCompatActivity {
  private static final String EXTRA_ZONE_DEVICE = "zone_device";
  private static final String EXTRA_HOUSE = "house";

  /**
   * Launches the device variant: onCreate finds the device under EXTRA_ZONE_DEVICE and shows its
   * panel.
   */
  public static void startActivity(Context context, ZoneDevice zoneDevice) {
    Intent startIntent = new Intent(context, DeviceActivity.class);
    startIntent.putExtra(EXTRA_ZONE_DEVICE, zoneDevice);
    context.startActivity(startIntent);
  }

  /** A house's tile (HouseFragment): the screen titled with the house. */
  public static void start(Context context, com.alvefen.phantom.ui.house.House house) {
    Intent startIntent = new Intent(context, DeviceActivity.class);
    startIntent.putExtra(EXTRA_HOUSE, house);
    context.startActivity(startIntent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_device);

    ViewUtil.enableActionBarBack(this);

    ZoneDevice zoneDevice = getIntent().getParcelableExtra(EXTRA_ZONE_DEVICE);

    com.alvefen.phantom.ui.house.House house = getIntent().getParcelableExtra(EXTRA_HOUSE);
    if (null != house) {
      setTitle(house.name);
    }

    // Only a device launch adds a fragment, so a house-only launch shows the title over an empty
    // container.
    if (null != zoneDevice) {
      setTitle(zoneDevice.name);

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction mTransaction = fragmentManager.beginTransaction();
      mTransaction.replace(R.id.fragment_content, DefaultDeviceFragment.newInstance(zoneDevice));
      mTransaction.commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      // The home id is the up arrow turned on by ViewUtil.enableActionBarBack in onCreate.
      case android.R.id.home:
        finish();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }
}
