package com.alvefen.mvp.ui.user.profile;

import com.alvefen.mvp.ui.base.BaseContract;

/** The profile screen: the user's nickname, changed through PUT /api/user/profile. */
public class UserProfileContract {

    interface View extends BaseContract.BaseView {
        void showProfile(String name);

        void finishSelf();
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void saveName(String name);
    }
}
