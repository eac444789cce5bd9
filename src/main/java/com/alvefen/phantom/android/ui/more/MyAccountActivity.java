package com.alvefen.phantom.android.ui.more;

import com.alvefen.phantom.android.ui.BaseActivity;

/**
 * The account page that UserInfoActivity's "my account" row opens. Nothing in the app says what it
 * shows, so it is a plain screen under its title.
 */
public class MyAccountActivity extends BaseActivity {
}
