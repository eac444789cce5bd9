package com.alvefen.mvp.ui.main;

import android.support.annotation.NonNull;

import com.alvefen.mvp.ui.base.BaseContract;
import com.alvefen.phantom.ui.dialog.UpdateDialogFrag;

public class MainContract {

     /**
      * Implemented by MainActivity. requestPermission returns false while a system request is
      * pending, and the answer comes back through Presenter.onRequestPermissionsResult.
      */
     interface View extends BaseContract.BaseView {
        /**
         * 检查权限
         *
         * @param requestCode 请求码
         * @param permission  权限
         * @return true:权限授予了;否则，返回false
         */
        boolean requestPermission(int requestCode, String permission);

        /**
         * 注册ruser
         */
        void showRegisterRuser();

        /**
         * 显示更新对话框
         */
        void showUpgradeApp(UpdateDialogFrag frag);

    }

     /**
      * Receives the grant results passed on unchanged from the activity.
      */
     interface Presenter extends BaseContract.BasePresenter<View> {

        /**
         * 处理请求权限的结果
         *
         * @param requestCode  请求码
         * @param permissions  权限数组
         * @param grantResults 授权结果数组
         */
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                        @NonNull int[] grantResults);


    }
}
