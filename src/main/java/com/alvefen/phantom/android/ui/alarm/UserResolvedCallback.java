package com.alvefen.phantom.android.ui.alarm;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.User;

import java.util.List;

/**
 * Hands the signed-in user read from the provider to the home-mode screen.
 */
class UserResolvedCallback implements ModelUtils.OnCursorResolved<User> {

    private final HomeModeActivity activity;

    UserResolvedCallback(HomeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCursorResolved(List<User> users) {
        if (!users.isEmpty()) {
            activity.user = users.get(0);
        }
    }
}
