package com.alvefen.phantom.android.ui.more;

import android.os.Bundle;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.BaseActivity;

/**
 * The "about us" page of the settings (SettingsFragment, MoreFragment): a page of text on the app and its maker.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}
}
