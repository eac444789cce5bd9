/*
 * Declares no members; subclasses in this package inherit everything from
 * com.alvefen.phantom.ui.BaseActivity.
 */
package com.alvefen.phantom.android.ui;

public abstract class BaseActivity extends com.alvefen.phantom.ui.BaseActivity {
}
