/*
 * Lists the names of the current user's door sensors in a plain ListView filled from the
 * DoorSensors provider. onCreate registers a content observer, shows what the provider already
 * holds, and then asks PhantomApi to fetch the sensors. Whenever the provider reports a change
 * under that URI, showSensors queries again and rebuilds the list. The observer is removed in
 * onDestroy.
 */
package com.alvefen.phantom.android.ui.doorsensor;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.provider.DoorSensors;
import com.alvefen.phantom.android.util.AppPrefs;

/**
 * The user's door sensors by name (the device grid's door-sensor tile, the system check page). It asks the old
 * ApiService to load them into the provider and lists what the provider holds.
 */
public class DoorSensorListActivity extends Activity {

    private ArrayAdapter<String> adapter;
    /**
     * The Handler is created on the main thread, so onChange runs there, where the adapter may be
     * changed.
     */
    private final ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            showSensors();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);
        // Registering before the fetch request means a change written by that request is not
        // missed. Passing true also covers changes reported on child URIs.
        getContentResolver().registerContentObserver(DoorSensors.CONTENT_URI, true, observer);
        showSensors();
        PhantomApi.DoorSensor.getDoorSensors(this, AppPrefs.getUserId(this));
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    private void showSensors() {
        // Clearing first makes each query replace the list rather than add to it.
        adapter.clear();
        Cursor cursor = getContentResolver().query(DoorSensors.CONTENT_URI,
                new String[]{DoorSensors.Columns.NAME}, DoorSensors.Columns.USER_ID + "=?",
                new String[]{String.valueOf(AppPrefs.getUserId(this))}, null);
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is NAME, the only column in the projection.
                adapter.add(cursor.getString(0));
            }
            cursor.close();
        }
    }
}
