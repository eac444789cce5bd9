package com.alvefen.mvp.ui.base;

public class BaseContract {


    /**
     * T is the view type the presenter is attached to through addView.
     */
    public interface BasePresenter<T> {

        void addView(T view);

        void onDestroy();

        void handleThrowable(Throwable e);
    }

    public interface BaseView {

        void showLoadingDialog(boolean show);

        void showToast(String toast);

    }
}
