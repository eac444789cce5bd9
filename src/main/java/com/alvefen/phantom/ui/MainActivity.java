/*
 * Hosts the app's main screen, with a toolbar over four tab pages each backed by a fragment, and
 * an in-app upgrade flow. onCreate binds the views, restarts push and background services, wires
 * the tabs to the pager and asks the server for the newest version. The answer comes back as a
 * local broadcast to checkNewVersionReceiver, which passes it to handleAppVersion. If the server's
 * version is newer, a dialog offers to download the APK through DownloadManager, and
 * downloadReceiver waits for the matching completion broadcast and launches the installer.
 * onDestroy dismisses the dialog and unregisters both receivers.
 */
package com.alvefen.phantom.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.crittercism.app.Crittercism;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.AppVersion;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.receiver.PhantomWidget;
import com.alvefen.phantom.android.ui.DeviceFragment;
import com.alvefen.phantom.android.ui.zone.ZonesFragment;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.service.OkHttpWsService;
import com.alvefen.phantom.service.ReceiverService;
import com.alvefen.phantom.ui.fragments.DiscoverFragment;
import com.alvefen.phantom.ui.fragments.SettingsFragment;

public class MainActivity extends BaseActivity {
  /**
   * Titles serve as the tab labels and as the page count, so their order must match the cases in
   * TabAdapter.getItem; the tab listener recognises the second tab by comparing its text with
   * TAB_TITLES[1].
   */
  private static final String[] TAB_TITLES = new String[] {"设备", "区域", "发现", "设置"};

  @BindView(R.id.tool_bar) Toolbar toolbar;
  @BindView(R.id.tabs) TabLayout tabs;
  @BindView(R.id.main_pager) ViewPager mainPager;

  // 检查更新
  private AlertDialog upgradeDlg;
  /**
   * Id of the download enqueued by downloadNewVersion; it is reset to -1 once its completion is
   * handled, so a later broadcast with the old id no longer matches.
   */
  private long downloadId;
  /**
   * Guards unregistering in onDestroy; once set, the receiver stays registered after a download
   * completes, until the activity is destroyed.
   */
  private boolean downloadReceiverRegistered = false;
  private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Completion broadcasts arrive for every download, so only the one whose id equals
      // downloadId is handled.
      if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        if (downloadId == id) {
          DownloadManager.Query query = new DownloadManager.Query();
          query.setFilterById(downloadId);
          DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
          Cursor cursor = null;
          try {
            // Filtered to a single id, the query yields at most one row, and its local URI column
            // points at the saved APK handed to the installer.
            cursor = dm.query(query);
            if (cursor != null && cursor.moveToFirst()) {
              String url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
              installApk(context, Uri.parse(url));
            }
          } catch (Exception e) {
            // A failure in the query or in launching the installer shows the same toast as a
            // failed enqueue.
            showToast(R.string.toast_can_not_init_download);
          } finally {
            if (cursor != null) {
              cursor.close();
            }
            // Cleared in finally, so the id is consumed whether installation started or failed.
            downloadId = -1;
          }
        }
      }
    }
  };

  private final BroadcastReceiver checkNewVersionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The result broadcast carries the server's AppVersion under the appVersion extra.
      AppVersion appVersion = intent.getParcelableExtra("appVersion");
      handleAppVersion(appVersion);
    }
  };

  @Override
  protected Object httpTag() {
    // Returns a new object on each call, so no two calls yield the same tag.
    return new Object();
  }

  /**
   * Reads the enabled state of the system downloads provider package; only the two disabled states
   * return true, so default and enabled states both return false.
   */
  public static boolean isDownloadManagerDisabled(Context context) {
    int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
    return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
        || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
    setContentView(R.layout.activity_new_main);
    // Binding must follow setContentView because the views are looked up in the inflated layout,
    // and toolbar is used immediately below.
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);
    toolbar.setTitleTextColor(Color.WHITE);
    toolbar.setSubtitleTextColor(Color.WHITE);

    startService();

    mainPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
    // With four pages, a limit of 4 keeps every tab's fragment alive instead of recreating distant
    // ones when switching.
    mainPager.setOffscreenPageLimit(4);
    tabs.setupWithViewPager(mainPager);
    tabs.setBackgroundColor(getResources().getColor(R.color.primary_red));
    tabs.setTabTextColors(Color.BLACK, Color.WHITE);
    // This listener moves the pager itself by calling setCurrentItem on each selection.
    tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        String tabTitle = tab.getText().toString();

        // The scenario guide opens on selecting the second tab only when preferences still ask for
        // it and the application object's flag says it has not been shown yet.
        if (TAB_TITLES[1].equals(tabTitle)
            && PrefUtils.showAddScenarioUserGuide(MainActivity.this)
            && !((PhantomApp) getApplicationContext()).addScenarioUserGuideShown) {
          UserGuideActivity.showUserGuide(MainActivity.this,
              new int[]{
                  R.drawable.add_scenario_1,
                  R.drawable.add_scenario_2,
                  R.drawable.add_scenario_3,
                  R.drawable.add_scenario_4,
                  R.drawable.add_scenario_5
              },
              3);
        }

        mainPager.setCurrentItem(tab.getPosition());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    // Registering before the version check is sent means the result broadcast cannot arrive before
    // anyone is listening.
    LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(
        checkNewVersionReceiver, new IntentFilter(Actions.CHECK_NEW_VERSION_RESULT));
    // The check runs only with a connection; otherwise no result arrives and no upgrade dialog
    // appears.
    if (isNetworkConnected(false)) {
      PhantomApi.App.checkNewVersion(this, getCurrentUserId());
    }
    PhantomWidget.updateWidget(this);
  }

  private void startService() {
    // Resumes push delivery if it was stopped, then restarts both background services each time
    // this activity is created.
    if (JPushInterface.isPushStopped(getApplicationContext())) {
      JPushInterface.resumePush(getApplicationContext());
    }

    OkHttpWsService.reStart(getApplicationContext());
    ReceiverService.reStart(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The dialog belongs to this activity's window, so it is dismissed as the activity is
    // destroyed.
    if (upgradeDlg != null) {
      upgradeDlg.dismiss();
    }

    // unregisterReceiver throws for a receiver that was never registered, hence the flag check.
    if (downloadReceiverRegistered) {
      downloadReceiverRegistered = false;
      unregisterReceiver(downloadReceiver);
    }
    LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(
        checkNewVersionReceiver);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      // -1 stands for a missing tab_index extra and leaves the current page alone; for example,
      // tab_index 2 switches to the third page.
      int tabIndex = intent.getIntExtra("tab_index", -1);
      if (tabIndex != -1) {
        mainPager.setCurrentItem(tabIndex);
      }

      // When both guide flags are set the rename guide wins; the scenario guide shows only if the
      // rename flag is false.
      if (intent.getBooleanExtra("show_rename_guide", false)) {
        UserGuideActivity.showUserGuide(this,
            new int[]{
                R.drawable.rename_ug_1,
                R.drawable.rename_ug_2,
                R.drawable.rename_ug_3,
                R.drawable.rename_ug_4
            },
            1);
      } else if (intent.getBooleanExtra("show_create_scenario_guide", false)) {
        UserGuideActivity.showUserGuide(this,
            new int[]{
                R.drawable.add_scenario_1,
                R.drawable.add_scenario_2,
                R.drawable.add_scenario_3,
                R.drawable.add_scenario_4,
                R.drawable.add_scenario_5
            },
            3);
      }
    }
  }

  /**
   * Compares the installed versionName with the server's; if the lookup of its own package fails,
   * no prompt is shown.
   */
  private void handleAppVersion(@NonNull final AppVersion appVersion) {
    String currVer;
    try {
      currVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return;
    }
    if (CommonUtils.versionANewerThenVersionB(appVersion.version, currVer)) {
      // The dialog is built only once and then reused, so its message and the URL its button
      // downloads stay those of the first newer version seen while this activity lives.
      if (upgradeDlg == null) {
        upgradeDlg = new AlertDialog.Builder(this)
            .setMessage(getString(R.string.text_new_version_found, appVersion.version))
            .setNegativeButton(R.string.text_cancel, null)
            .setPositiveButton(R.string.text_upgrade,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              downloadNewVersion(appVersion.apk_url);
            }
          })
            .create();
      }
      upgradeDlg.show();
    }
  }

  private void downloadNewVersion(String apkUrl) {
    // The saved file takes the URL's last path segment as its name; for example, a URL ending in
    // /app-2.apk is saved as app-2.apk in the public Downloads directory.
    Uri uri = Uri.parse(apkUrl);
    String fileName = uri.getLastPathSegment();
    DownloadManager.Request request = new DownloadManager.Request(uri);
    request.setTitle(getString(R.string.text_download_apk_title));
    request.setMimeType("application/vnd.android.package-archive");
    request.setDescription(getString(R.string.text_download_apk_text));
    request.setVisibleInDownloadsUi(true);
    request.setShowRunningNotification(true);
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
    DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    try {
      // With the downloads provider disabled nothing is enqueued and no receiver is registered,
      // only a toast is shown; any exception from the check or the enqueue also ends in a toast.
      if (isDownloadManagerDisabled(this)) {
        showToast(R.string.toast_download_manager_disabled);
      } else {
        // The completion receiver is registered before enqueueing, so even a very fast download's
        // broadcast is caught.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadReceiverRegistered = true;
        // enqueue returns the id that downloadReceiver later compares against.
        downloadId = downloadManager.enqueue(request);
      }
    } catch (Exception e) {
      showToast(R.string.toast_can_not_init_download);
    }
  }

  private static void installApk(Context context, Uri uri) {
    final Intent intent;
    // From API 14 the dedicated install action is used; older releases fall back to viewing the
    // file with the APK MIME type.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
    } else {
      intent = new Intent(Intent.ACTION_VIEW);
    }
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    // NEW_TASK lets the install start from whatever Context is passed in, including one that is
    // not an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Maps tab positions to newly created fragments; FragmentPagerAdapter calls getItem only when
   * the fragment manager has no fragment for that position yet.
   */
  private class TabAdapter extends FragmentPagerAdapter {
    public TabAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      Fragment fragment = null;
      // getCount limits positions to 0..3 for the four titles; any other position returns null.
      switch (position) {
        case 0:
          fragment = new DeviceFragment();
          break;
        case 1:
          fragment = new ZonesFragment();
          break;
        case 2:
          fragment = new DiscoverFragment();
          break;
        case 3:
          fragment = new SettingsFragment();
          break;
      }

      return fragment;
    }

    @Override
    public int getCount() {
      return TAB_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return TAB_TITLES[position];
    }
  }
}
