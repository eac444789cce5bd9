package com.alvefen.phantom.ui.fenvavel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alvefen.phantom.R;

/**
 * "Add a camera" (DeviceAddEntryActivity.bindFenvavel): hosts the camera-account guide.
 */
public class FenvavelDeviceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenvavel_device);
    }
}
