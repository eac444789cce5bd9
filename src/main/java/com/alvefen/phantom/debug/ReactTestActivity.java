/*
 * Debug screen that fills three text fields with saved preference values: a JS file name and two
 * module names. One click listener is shared by both module buttons. Each value is read from the
 * app preferences by key, and a missing key shows as an empty field.
 */
package com.alvefen.phantom.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.ui.BaseActivity;

public class ReactTestActivity extends BaseActivity {

    private EditText jsFileInput;
    private EditText moduleAInput;
    private EditText moduleBInput;
    private Button moduleAButton;
    private Button moduleBButton;

    /**
     * One listener instance serves both module buttons, so any handling has to tell them apart by
     * the clicked view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_react_test);
        ActivityUtils.setupActionBar(this);

        jsFileInput = (EditText) findViewById(R.id.edit_js_file);
        moduleAInput = (EditText) findViewById(R.id.edit_module_a);
        moduleBInput = (EditText) findViewById(R.id.edit_module_b);
        moduleAButton = (Button) findViewById(R.id.btn_module_a);
        moduleBButton = (Button) findViewById(R.id.btn_module_b);

        // Each key is read separately, and an unset key yields an empty string instead of null.
        jsFileInput.setText(SettingsReader.readSetting(this, "js_file_name"));
        moduleAInput.setText(SettingsReader.readSetting(this, "module_name_a"));
        moduleBInput.setText(SettingsReader.readSetting(this, "module_name_b"));

        moduleAButton.setOnClickListener(clickListener);
        moduleBButton.setOnClickListener(clickListener);
    }


    /**
     * Wraps the AppPrefs lookup with an empty-string default, so callers never see null.
     */
    private static class SettingsReader {
        static String readSetting(Context context, String key) {
            return AppPrefs.getPrefs(context).getString(key, "");
        }
    }
}
