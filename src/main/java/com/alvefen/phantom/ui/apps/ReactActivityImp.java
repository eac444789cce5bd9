/*
 * Hosts a React Native screen inside an activity whose layout wraps a ReactRootView with back and
 * cancel controls. Subclasses supply the app record, component name, packages and settings flag.
 * onCreate builds the ReactInstanceManager, then posts a task that reads the root view's size in
 * dp and starts the React application with a launch bundle built from that size. Lifecycle, back,
 * activity-result and key events are forwarded to the manager. The back and cancel controls record
 * a cancel event and finish the screen without animation.
 */
package com.alvefen.phantom.ui.apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.common.logging.FLog;
import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.alvefen.phantom.R;
import com.alvefen.mvp.util.EventTracker;
import com.alvefen.phantom.util.DensityUtils;
import com.alvefen.phantom.utils.DownloadPathResolver;
import com.alvefen.phantom.models.newmodels.ReactApp;

import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactActivityImp extends Activity      implements DefaultHardwareBackBtnHandler {
  private @Nullable ReactRootView reactRootView;

  private @Nullable
  ReactInstanceManager reactInstanceManager;
  /**
   * A null result makes createReactInstanceManager load the bundle from assets, named by
   * getBundleAssetName, instead of from a file path.
   */
  @Nullable
  protected String getJSBundleFile() {
    return null;
  }
  @Nullable protected String getBundleAssetName() {
    return "Sonos.bundle";
  };
  protected String getJSMainModuleName() {
    return "index";
  }

  protected abstract boolean shouldShowSetting();
  protected abstract  boolean isDevMode();
  protected abstract ReactApp getReactApp();
  protected abstract String getMainComponentName() ;
  protected abstract List<ReactPackage> getReactPackages() ;
  private ReactApp reactApp;
  /**
   * Builds the initial props: identifier and version from the app record, the root view's height
   * and width in dp, the stored "noout" flag for this identifier, and the settings flag. The flag
   * is read before it is written, so the first launch for an identifier passes false and later
   * launches pass true once it is stored.
   */
  @Nullable
  protected Bundle createLaunchBundle(int height,int width) {
    // Cached here so the cancel and back handlers can report the identifier; until this runs they
    // skip tracking.
    reactApp = getReactApp();
    Bundle bundle = new Bundle();
    bundle.putString("identifer", reactApp.detail_regist_identify);
    bundle.putString("version", reactApp.last_version);
    bundle.putInt("height", height);
    bundle.putInt("width", width);
    boolean noOut = DownloadPathResolver.getBoolean(this,"userinfo",reactApp.detail_regist_identify);
    bundle.putBoolean("noout",noOut);
    bundle.putBoolean("setting", shouldShowSetting());
    if (!noOut){
      DownloadPathResolver.putBoolean(getBaseContext(),"userinfo",reactApp.detail_regist_identify,true);
    }

    return bundle;
  }
  /**
   * Developer support is set off whatever isDevMode returns. The initial lifecycle state is read
   * from mLifecycleState when onCreate calls this, before any onResume, so it is BEFORE_RESUME.
   */
  protected ReactInstanceManager createReactInstanceManager() {
    ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
            .setApplication(getApplication())
            .setJSMainModuleName(getJSMainModuleName())
            .setUseDeveloperSupport(false)
            .setInitialLifecycleState(mLifecycleState);
    for (ReactPackage reactPackage : getReactPackages()) {
      builder.addPackage(reactPackage);
    }
    final String bundleFile = getJSBundleFile();
    if (bundleFile != null) {
      Log.e("as",bundleFile);
      builder.setJSBundleFile(bundleFile);
    } else {
      Log.d("as","from asserts ");
      builder.setBundleAssetName(getBundleAssetName());
    }

    return builder.build();
  }
  LinearLayout rootLayout;
  private LinearLayout cancelLayout;
  private SizeListener sizeListener;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On Android 6.0 and later, dev mode needs the draw-over-apps permission; the settings screen
    // is opened and a warning shown, but setup continues either way.
    if (isDevMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && !Settings.canDrawOverlays(this)) {
      Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
      startActivity(intent);
      FLog.w("React",
              "Overlay permissions needs to be granted in order for react native apps to run in dev mode");
      Toast.makeText(this, "Overlay permissions needs to be granted in order for react native apps to run in dev mode", Toast.LENGTH_LONG).show();
    }
    setTheme(R.style.MyTransparent);
    setContentView(R.layout.activity_apps_detail_for_react);
    backButton = (Button) findViewById(R.id.apps_detail_for_react_btn_back);
    rootLayout = (LinearLayout)findViewById(R.id.layout_root);
    cancelLayout = (LinearLayout)findViewById(R.id.cancel_click);
    cancelLayout.setOnClickListener(clickListener);
    backButton.setOnClickListener(clickListener);
    // The manager must exist before the posted size task runs, because startReactApp hands it to
    // the root view.
    reactInstanceManager = createReactInstanceManager();
    reactRootView = (ReactRootView)findViewById(R.id.root_view);
    setSizeListener(new SizeListener() {
      @Override
      public void onSize(int height, int width) {
        startReactApp(height,width);
      }
    });
    // Once laid out, the root view's size is passed on in dp
    reactRootView.post(new Runnable() {
      @Override
      public void run() {
        // The size is read inside the posted task rather than directly in onCreate, because a view
        // reports zero height and width before its first layout pass.
        if (sizeListener != null){
          sizeListener.onSize(DensityUtils.px2dp(getBaseContext(),reactRootView.getHeight()), DensityUtils.px2dp(getBaseContext(), reactRootView.getWidth()));
        }
      }
    });
  }

  /**
   * Called from the size listener; the launch bundle is built here because it needs the measured
   * size.
   */
  public void startReactApp(int height,int width) {
    reactRootView.startReactApplication(reactInstanceManager, getMainComponentName(), createLaunchBundle(height,width));
  }
  /**
   * Kept in step with onPause and onResume so that a manager built later starts in the matching
   * state.
   */
  private LifecycleState mLifecycleState = LifecycleState.BEFORE_RESUME;

  @Override
  protected void onPause() {
    super.onPause();
    mLifecycleState = LifecycleState.BEFORE_RESUME;
    if (reactInstanceManager != null) {
      reactInstanceManager.onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    mLifecycleState = LifecycleState.RESUMED;
    if (reactInstanceManager != null) {
      reactInstanceManager.onResume(this, this);
    }
  }
  private Button backButton;
  private boolean reloadPending = false;
  /**
   * Shared by the back button and the cancel area. overridePendingTransition(0, 0) suppresses the
   * exit animation.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      if (reactApp != null)
        EventTracker.getInstance(ReactActivityImp.this).trackCancel(reactApp.detail_regist_identify);

      finish();
      overridePendingTransition(0, 0);
    }
  };
  /**
   * The root view is detached before the manager is destroyed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    reactInstanceManager.detachRootView(reactRootView);
    reactRootView = null;

    if (reactInstanceManager != null) {
      reactInstanceManager.onDestroy();
    }
  }

  /**
   * Forwarded so React native modules that started activities can receive their results.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (reactInstanceManager != null) {
      reactInstanceManager.onActivityResult(requestCode, resultCode, data);
    }
  }



  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Menu opens the dev options dialog and a double R press reloads JS, both only while developer
    // support is enabled on the manager.
    if (reactInstanceManager != null && reactInstanceManager.getDevSupportManager().getDevSupportEnabled()) {
      if (keyCode == KeyEvent.KEYCODE_MENU) {
        reactInstanceManager.showDevOptionsDialog();
        return true;
      } else if (keyCode == KeyEvent.KEYCODE_R && !(getCurrentFocus() instanceof EditText)) {
        // Two R key-ups within 200 ms reload the JS: the first sets reloadPending and a delayed
        // task clears it; a second press before then reloads. R typed while an EditText has focus
        // is ignored, so text entry is not intercepted.
        if (reloadPending) {
          reactInstanceManager.getDevSupportManager().handleReloadJS();
          reloadPending = false;
        } else {
          reloadPending = true;

          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              reloadPending = false;
            }
          }, 200);
        }
      }
    }
    // Apart from a handled menu key, every key-up still reaches the default handler.
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    // With a manager present, back goes to JS first; if JS does not handle it, the manager calls
    // invokeDefaultOnBackPressed. The back event is tracked on every press, whether or not JS
    // consumed it.
    if (reactInstanceManager != null) {
      reactInstanceManager.onBackPressed();
      if (reactApp != null)
        EventTracker.getInstance(this).trackBack(reactApp.detail_regist_identify);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Calls super directly, since calling onBackPressed here would send the event back to the
   * manager.
   */
  @Override
  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onNewIntent(Intent intent) {
    if (reactInstanceManager != null) {
      super.onNewIntent(intent); // React Native 0.20.1 takes no new intents
    } else {
      super.onNewIntent(intent);
    }
  }


  /**
   * Replaces any earlier listener; the posted size task uses whichever one is set when it runs.
   */
  public void setSizeListener(SizeListener sizeListener) {
    this.sizeListener = sizeListener;
  }

  /**
   * Receives height then width, both in dp.
   */
  public interface SizeListener{
    void onSize(int height,int width);
  }
}
