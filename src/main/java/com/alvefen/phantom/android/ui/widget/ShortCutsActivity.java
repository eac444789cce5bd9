/*
 * Shows a screen built only from the activity_short_cuts layout, with no logic beyond inflating
 * it.
 */
package com.alvefen.phantom.android.ui.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alvefen.phantom.R;

public class ShortCutsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_cuts);
    }

}
