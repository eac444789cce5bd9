package com.alvefen.mvp.ui.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.alvefen.mvp.ui.custom.LoadingDialog;

public class BaseFragment extends com.alvefen.phantom.ui.fragments.BaseFragment {

    private LoadingDialog loadingDialog;

    /** The older base cancels its own per-fragment tag; this one names the fragment. */
    @Override
    protected Object httpTag() {
        return this;
    }

    /**
     * Unlike BaseActivity.showToast, this also shows null or empty text.
     */
    protected void showToast(String string) {
        Toast.makeText(this.getContext(), string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        Log.i("onAttach", "BaseFragment");
        super.onAttach(context);
    }

    /** GrowingIO's page name of this fragment (the analytics stand-in records none): kept as its view's tag. */
    protected void setGrowingIoTag(String pageName) {
        if (getView() != null) getView().setTag(pageName);
    }

    /**
     * A BaseActivity host shows its shared dialog, so fragment and activity never show two. Any
     * other host gets a fragment-owned dialog, built with the activity current at the first call.
     */
    public void showLoadingDialog(boolean show){
        FragmentActivity activity = getActivity();
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).showLoadingDialog(show);
        }else{
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (show) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }

        }
    }
}
