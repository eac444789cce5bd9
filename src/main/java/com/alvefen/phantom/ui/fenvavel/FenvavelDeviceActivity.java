package com.alvefen.phantom.ui.fenvavel;

import android.os.Bundle;

import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.BaseActivity;

/**
 * Binds the camera account (the add-device entry's camera row): hosts the camera-account guide.
 */
public class FenvavelDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenvavel_device);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fenvavel_device_container, new FenvavelAddGuideFragment()).commit();
        }
    }
}
