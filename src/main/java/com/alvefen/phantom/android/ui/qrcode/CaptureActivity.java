/*
 * Hosts a three-step add-device wizard in one container: scanning, editing the found device, and a
 * success screen. onCreate starts at the scan step. After that, the step fragments drive
 * navigation through the listener interface: switchFragment replaces the container's fragment and
 * swaps the step image, and parentActivityFinish closes the activity. The object given to
 * switchFragment is cast by target step, so callers pass an ApiDeviceInfo for the edit step and a
 * String name for the success step.
 */
package com.alvefen.phantom.android.ui.qrcode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.model.ApiDeviceInfo;
import com.alvefen.phantom.utils.ViewUtil;

public class CaptureActivity extends AppCompatActivity implements OnFragmentOperatorListener {
    /**
     * Indexed directly by step position, so the step INDEX constants must stay within 0 to 2 in
     * this order; the edit step (1) shows the second image and the success step (2) the third.
     */
    private static final int[] IMGS = {
            R.drawable.ic_add_device_step1,
            R.drawable.ic_add_device_step2,
            R.drawable.ic_add_device_success
    };

    private ImageView mStepImg;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture_new);
        ViewUtil.enableActionBarBack(this);

        mStepImg = (ImageView) findViewById(R.id.img_add_step);
        mFragmentManager = getSupportFragmentManager();
        selectFragment(QRScanFragment.INDEX, null);
    }

    /**
     *  创建并替换新fragment
     * @param position 第几个step
     * @param obj 传递给step的参数
     */
    private void selectFragment(int position, Object obj) {
        // An unknown position yields null, and then neither the fragment nor the step image
        // changes.
        Fragment fragment = getFragment(position, obj);
        if (fragment != null) {
            FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
            mTransaction.replace(R.id.frame_step_content, fragment);
            mTransaction.commit();
            setStepImg(position);
        }
    }

    private Fragment getFragment(int position, Object obj){
        Fragment fragment = null;
        switch (position){
            case QRScanFragment.INDEX:
                fragment = new QRScanFragment();
                break;
            case EditDeviceFragment.INDEX:
                fragment = EditDeviceFragment.newInstance((ApiDeviceInfo) obj);
                break;
            case AddedSuccessFragment.INDEX:
                fragment = AddedSuccessFragment.newInstance((String) obj);
                break;
        }
        return fragment;
    }

    private void setStepImg(int pos){
        mStepImg.setImageResource(IMGS[pos]);
    }

    /**
     * Skips the superclass, so the bundle stays empty and no fragment state is saved; after
     * recreation onCreate shows the scan step again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    @Override
    public void switchFragment(int position, Object obj) {
        selectFragment(position, obj);
    }

    @Override
    public void parentActivityFinish() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
