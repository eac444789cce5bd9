package com.alvefen.phantom.view;

import android.content.Context;
import android.widget.TimePicker;

/** The time picker that ReactTimePickerPacket shows to the React Native apps as "RCTTimePicker". */
public class ReactTimePicker extends TimePicker {

    public ReactTimePicker(Context context) {
        super(context);
    }
}
