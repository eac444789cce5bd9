package com.alvefen.phantom.ui.fenvavel;

import com.alvefen.phantom.ui.BaseActivity;

/**
 * Binds the camera account (the add-device entry's camera row). Its guide and sign-in are the cameras issue's (#7).
 */
public class FenvavelDeviceActivity extends BaseActivity {
}
