/*
 * Redirect activity that reads the URI in its launching intent. When the host is fenvavel_auth, it
 * opens FenvavelAuthActivity with the `code` query parameter. It finishes itself after dispatch,
 * or after a failure.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.net.Uri;
import android.os.Bundle;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityUtils;

public class UriRedirectActivity extends BaseActivity {
    private static final String TAG = "UriRedirectActivity";

    public static final String HOST_FENVAVEL_AUTH = "fenvavel_auth";

    public static final String PRM_CODE = "code";

    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uri_redirect);

        ActivityUtils.setupActionBar(this);
        uri = getIntent().getData();
        // A missing URI or host makes skipActivity throw. The exception is printed here, and
        // the activity is then finished.
        try {
            skipActivity(uri);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void skipActivity(Uri uri) {
        String host = uri.getHost();

        switch (host) {
            case HOST_FENVAVEL_AUTH:
                FenvavelAuthActivity.startActivity(this
                        , uri.getQueryParameter(PRM_CODE));
                break;

            default:
                break;
        }

        // Runs for every host, so an unknown host simply closes the activity.
        finish();
    }
}
