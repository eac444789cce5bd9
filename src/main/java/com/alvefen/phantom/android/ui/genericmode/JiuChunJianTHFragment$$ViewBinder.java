/*
 * Copies the temperature and humidity text views from the layout into the fragment's fields on
 * bind, and sets both back to null on unbind so the fragment drops its view references.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

/**
 * 由 ButterKnife 自动生成的文件
 */
public class JiuChunJianTHFragment$$ViewBinder<T extends JiuChunJianTHFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout missing either id fails the bind.
        view = finder.findRequiredView(source, R.id.text_temperature, "field 'textTemperature'");
        target.textTemperature = finder.castView(view, R.id.text_temperature, "field 'textTemperature'");
        view = finder.findRequiredView(source, R.id.text_humidity, "field 'textHumidity'");
        target.textHumidity = finder.castView(view, R.id.text_humidity, "field 'textHumidity'");
    }

    @Override
    public void unbind(T target) {
        target.textTemperature = null;
        target.textHumidity = null;
    }
}
