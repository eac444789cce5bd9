package com.alvefen.mvp.ui.base;

public class BaseContract {


    /**
     * T is the view type the presenter is attached to through attachView.
     */
    public interface BasePresenter<T> {

        void attachView(T view);

        void onDestroy();

        void handleThrowable(Throwable e);
    }

    public interface BaseView {

        void showLoadingDialog(boolean show);

        void showToast(String toast);

    }
}
