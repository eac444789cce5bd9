/*
 * Shows the weekday entries as a multi-choice list and returns the checked set as one int under
 * EXTRA_REPEAT. The incoming int is expanded by RepeatCodec.decode to check rows, and the save
 * action compresses the checked state back with RepeatCodec.encode.
 */
package com.alvefen.phantom.android.ui.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvefen.phantom.android.R;
import com.alvefen.phantom.android.util.RepeatCodec;
import com.alvefen.phantom.android.ui.BaseActivity;

public class SetAlarmRepeatActivity extends BaseActivity {

    public static String EXTRA_REPEAT = "repeat";

    private ListView listView;
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back navigation returns RESULT_CANCELED; only the save action replaces it with
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_set_alarm_repeat);
        listView = (ListView) findViewById(R.id.repeat_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this,
                R.layout.dummy_checkable_list_item, R.id.checkable_text1,
                getResources().getStringArray(R.array.repeat_weekday_entries));
        listView.setAdapter(adapter);

        // Missing extra defaults to 0, and each decoded flag checks the row at the same index.
        int repeat = getIntent().getIntExtra(EXTRA_REPEAT, 0);
        boolean[] repeatDays = RepeatCodec.decode(repeat);
        for (int i = 0; i < repeatDays.length; i++) {
            listView.setItemChecked(i, repeatDays[i]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_set_alarm_repeat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        if (item.getItemId() == R.id.action_save_repeat) {
            Intent data = new Intent();
            // Save always reports RESULT_OK, even when no day is checked.
            data.putExtra(EXTRA_REPEAT, getRepeatDays());
            setResult(RESULT_OK, data);
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private int getRepeatDays() {
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        // Copies the recorded checked states in key order into a boolean array, one slot per entry
        // the list has recorded, and encodes that array.
        boolean[] days = new boolean[checkedItems.size()];
        for (int i = 0; i < days.length; i++) {
            days[i] = checkedItems.valueAt(i);
        }
        return RepeatCodec.encode(days);
    }
}
