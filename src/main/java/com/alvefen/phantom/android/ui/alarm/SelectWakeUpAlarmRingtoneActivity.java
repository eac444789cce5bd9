/*
 * Lists the ringtones passed in by the caller as a single-choice list with the current one
 * pre-checked, and returns the checked ringtone when the save action is tapped. The caller
 * supplies an EnumSet under "ringtoneList" and the current Ringtone under "ringtone"; the result
 * comes back under "ringtone".
 */
package com.alvefen.phantom.android.ui.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvefen.phantom.android.R;
import com.alvefen.phantom.android.enums.Ringtone;
import com.alvefen.phantom.android.ui.BaseActivity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class SelectWakeUpAlarmRingtoneActivity extends BaseActivity {

    private ListView listView;
    private ListAdapter adapter;
    private List<Ringtone> ringtones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so leaving by back, or saving with nothing checked, reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_select_wake_up_alarm_ringtone);
        listView = (ListView) findViewById(R.id.ringtone_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        EnumSet<Ringtone> enumRingtones =
                (EnumSet<Ringtone>) getIntent().getSerializableExtra("ringtoneList");
        Ringtone selectedRingtone = (Ringtone) getIntent().getSerializableExtra("ringtone");

        // List positions follow the EnumSet iteration order, which is enum declaration order, so
        // position i in the view maps to ringtones.get(i).
        ringtones = new ArrayList<>(enumRingtones);
        String[] ringtoneNames = new String[ringtones.size()];
        // Stays -1 when the current ringtone is null or absent from the set, leaving no row
        // checked; for a set {A, C} with C current it becomes 1.
        int selectedItem = -1;
        for (int i = 0; i < ringtoneNames.length; i++) {
            Ringtone r = ringtones.get(i);
            ringtoneNames[i] = getString(r.getNameResId());
            if (r.equals(selectedRingtone)) {
                selectedItem = i;
            }
        }

        adapter = new ArrayAdapter<>(this,
                R.layout.dummy_list_item, R.id.text1, ringtoneNames);
        listView.setAdapter(adapter);

        if (selectedItem != -1) {
            listView.setItemChecked(selectedItem, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_wake_up_alarm_ringtone, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        if (item.getItemId() == R.id.action_save_ringtone) {
            Ringtone ringtone = getSelectedRingtone();
            // With no row checked the activity still finishes, keeping the RESULT_CANCELED set in
            // onCreate.
            if (ringtone != null) {
                Intent data = new Intent();
                data.putExtra("ringtone", ringtone);
                setResult(RESULT_OK, data);
            }
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private Ringtone getSelectedRingtone() {
        int position = listView.getCheckedItemPosition();
        // INVALID_POSITION means the user made no choice and nothing was pre-checked.
        if (position == ListView.INVALID_POSITION) {
            return null;
        }
        return ringtones.get(position);
    }
}
