/*
 * Shows an available app update from the AppVersion parcel passed as "extra_version", and in
 * updateNow either installs an APK that was already downloaded or starts a download. updateNow
 * first needs write access to storage. When that is missing, it asks for the permission with
 * request code 0 and returns, and onRequestPermissionsResult calls updateNow again once the
 * permission is granted. The id of a started download task is stored through
 * AppPrefs.saveDownloadPath.
 */
package com.alvefen.phantom.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.AppVersion;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.util.DownloadUtil;
import com.alvefen.phantom.util.FileVerifier;

import java.io.File;

public class NewVersionActivity extends AppCompatActivity {


    @BindView(R.id.tv_content)
    TextView content;

    @BindView(R.id.tv_version)
    TextView version;

    /**
     * Set in onCreate from the launch intent; updateNow reads apk_url from it, so it must be
     * non-null before any click.
     */
    private AppVersion appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.init(this);
        setContentView(R.layout.activity_new_version);

        ButterKnife.bind(this);

        // The launching intent must carry this parcel: the next two lines read its version and
        // description fields directly.
        appVersion = getIntent().getParcelableExtra("extra_version");

        version.setText(getString(R.string.text_app_new_version,appVersion.version));
        content.setText(appVersion.description);
    }


    // Installs the already downloaded APK if present, otherwise starts the download.
    public void updateNow(View view) {

        // Without permission this returns at once, and the permission callback re-runs updateNow
        // later.
        if (!checkStoragePermission(0)) {
            return;
        }

        Uri uri = Uri.parse(appVersion.apk_url);
        String fileName = DownloadUtil.getFileName(uri);
        // The local path is downloadDir plus the file name that DownloadUtil derives from the APK
        // URL, so the same URL always maps to the same file.
        String filePath = FileVerifier.downloadDir + File.separator + fileName;

        // A file that FileVerifier accepts is installed without downloading again; in every other
        // case a new download is started.
        if (FileVerifier.isValid(filePath)) {
            DownloadUtil.installApk(this, filePath);
            return;
        }
        try {
            long taskId = DownloadUtil.download(this, uri, true);
            AppPrefs.saveDownloadPath(this, taskId);
            Toast.makeText(this, R.string.text_downloading_app, Toast.LENGTH_LONG).show();
        } catch (IllegalAccessException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }



    private boolean checkStoragePermission(int requestCode) {
        // Below API 23 (M) storage permission is granted at install time, so the method returns
        // true without asking.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // The request code is passed back unchanged to onRequestPermissionsResult, which
                // acts only on code 0.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since a single permission was requested. A cancelled
        // request has an empty grantResults and falls through to the denial toast. updateNow
        // ignores its View argument, so passing null is fine here.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateNow(null);
        } else {
            Toast.makeText(this, "存储读写权限被拒绝！", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.iv_back)
    public void clickBack(){
        // Bound to R.id.iv_back by NewVersionActivity_ViewBinding, so the back icon only closes
        // this screen.
        this.finish();
    }


}
