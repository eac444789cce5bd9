// Stand-in for the camera SDK's Baidu sign-in screen (com.cms.iermu.baidu.LoginActivity, not
// served). The sign-in service is not here: the screen closes at once with RESULT_CANCELED.
package com.cms.iermu.baidu;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
