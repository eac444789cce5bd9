package com.alvefen.phantom.utils;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.alvefen.phantom.R;

/**
 * The detail button in the corner of a device tile (DeviceGridFragment). The button carries its data as the
 * tag R.id.detail_button_data, which the click listener reads back.
 */
public class DetailUtil {

    public static void setupDetailButton(FrameLayout detailLayout, @DrawableRes int icon,
                                         View.OnClickListener listener, Bundle data) {
        clearDetailButton(detailLayout);
        ImageButton button = new ImageButton(detailLayout.getContext());
        button.setImageResource(icon);
        button.setTag(R.id.detail_button_data, data);
        button.setOnClickListener(listener);
        detailLayout.addView(button);
    }

    public static void clearDetailButton(FrameLayout detailLayout) {
        detailLayout.removeAllViews();
    }
}
