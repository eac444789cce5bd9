/*
 * Copies the sensor indicator image from the layout into the fragment's imgSensor field on bind,
 * and clears that field on unbind.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

/**
 * 由 ButterKnife 自动生成的文件
 */
public class JiuChunJianSensorFragment$$ViewBinder<T extends JiuChunJianSensorFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookup is required, so a layout without this id fails the bind.
        view = finder.findRequiredView(source, R.id.img_sensor_indicator, "field 'imgSensor'");
        target.imgSensor = finder.castView(view, R.id.img_sensor_indicator, "field 'imgSensor'");
    }

    @Override
    public void unbind(T target) {
        target.imgSensor = null;

    }
}
