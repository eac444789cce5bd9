package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The screen the PixelPro gesture menu's single-click ("big key") row opens, for the panel its caller names. Nothing
 * in the program says what it sets, so it is the plainest screen its caller implies: titled with the panel's name.
 */
public class BigKeyScenarioActivity extends AppCompatActivity {

    public static void start(Context context, long proId, String proName) {
        Intent starter = new Intent(context, BigKeyScenarioActivity.class);
        starter.putExtra("extra_ppro_id", proId);
        starter.putExtra("extra_ppro_name", proName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("extra_ppro_name"));
    }
}
