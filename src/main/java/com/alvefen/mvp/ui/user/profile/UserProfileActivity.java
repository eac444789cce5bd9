/*
 * Profile screen that edits the nickname. The bar's action sends the trimmed text to the injected
 * presenter, and the presenter calls back `showProfile` to fill the field and `finishSelf` to
 * close the screen.
 */
package com.alvefen.mvp.ui.user.profile;

import android.os.Bundle;
import android.widget.EditText;

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

import javax.inject.Inject;

/** The user's profile, opened from the me tab: the nickname, saved from the bar's action. */
public class UserProfileActivity extends BaseActivity implements UserProfileContract.View {

    @Inject
    UserProfilePresenter presenter;
    private EditText nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        nameView = (EditText) findViewById(R.id.et_nickname);
        PhantomBar bar = (PhantomBar) findViewById(R.id.phantom_bar);
        // The listener is set before injection but runs only on a click, after `onCreate` has
        // injected the presenter. Trimming means a name of only spaces arrives empty.
        bar.setClickListeners(this, v -> presenter.saveName(nameView.getText().toString().trim()), null);
        ((PhantomApp) getApplication()).getAppComponent().inject(this);
        // The presenter fills the field during `attachView`, so `nameView` must already be found,
        // as it is above.
        presenter.attachView(this);
    }

    @Override
    public void showProfile(String name) {
        nameView.setText(name);
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its subscriptions and its view reference, so a late reply does
        // not touch this finished activity.
        presenter.onDestroy();
    }
}
