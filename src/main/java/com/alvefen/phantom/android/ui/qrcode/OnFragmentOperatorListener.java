package com.alvefen.phantom.android.ui.qrcode;

/**
 * Implemented by the host activity. Each step fragment casts its context to this type in onAttach.
 */
public interface OnFragmentOperatorListener {
    /**
     *  跳转到下一个步骤
     * @param position 要进行的下一步
     * @param object 要传递的参数
     */
    void switchFragment(int position, Object object);

    /**
     *  结束CaptureActivity
     */
    void parentActivityFinish();
}
