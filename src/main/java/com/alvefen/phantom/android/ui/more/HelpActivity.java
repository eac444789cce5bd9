package com.alvefen.phantom.android.ui.more;

import android.os.Bundle;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.BaseActivity;

/**
 * The help page of the device menu (DeviceInfoActivity): what each entry of the menu does.
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;

		setContentView(R.layout.activity_help);
	}
}
