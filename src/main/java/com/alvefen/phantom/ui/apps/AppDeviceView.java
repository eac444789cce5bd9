/*
 * A row view for one device that an app depends on, showing an icon, a title and a description
 * inflated from item_app_used_device. All the constructors end in the three-argument one, which
 * applies the theme's selectableItemBackground for touch feedback and then inflates the layout.
 * bindDevice fills the row and keeps the device for getAppDevice, which returns null until then.
 */
package com.alvefen.phantom.ui.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.ReactApp;
import com.squareup.picasso.Picasso;

public class AppDeviceView extends FrameLayout {
    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private ReactApp.AppDevice device;

    public AppDeviceView(Context context) {
        this(context, null);
    }

    public AppDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground, typedValue, true);
        // resolveAttribute with resolveRefs set to true leaves the drawable's resource id in
        // typedValue.
        setBackgroundResource(typedValue.resourceId);

        initLayout();
    }

    private void initLayout() {
        inflate(getContext(), R.layout.item_app_used_device, this);
        iconView = (ImageView) findViewById(R.id.img_device_icon);
        nameView = (TextView) findViewById(R.id.tv_device_name);
        descView = (TextView) findViewById(R.id.tv_device_desc);
    }

    public void bindDevice(ReactApp.AppDevice device) {
        this.device = device;

        // Picasso loads the icon asynchronously, so the name and description may appear before the
        // image does.
        Picasso.with(getContext())
                .load(device.icon_url)
                .into(iconView);
        nameView.setText(device.title);
        descView.setText(device.description);
    }

    public ReactApp.AppDevice getAppDevice() {
        return device;
    }
}
