/*
 * Lets the user pick the house to move something into; the thing moved is named by an identifier
 * string. start passes the currently checked house id and the identifier as extras. onCreate
 * copies the cached houses, drops the first entry, and lists the rest with the checked one
 * preselected. Tapping a row changes the selection; the confirm menu item sends the selected id
 * and the identifier to moveHouse. On success the activity shows a toast asking for a refresh and
 * finishes.
 */
package com.alvefen.phantom.ui.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.Response;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.view.RecyclerItemClickListener;

import java.util.List;

import rx.functions.Action1;

public class HouseMoveActivity extends BaseActivity {

    private static final String EXTRA_CHECKED_HOUSE_ID = "extra_checked_house_id";

    private static final String EXTRA_IDENTIFIER = "extra_identifier";

    private long checkedHouseId;

    private RecyclerView houseList;

    private HouseMoveAdapter moveAdapter;

    private AlertDialog progressDialog;

    private ApiService apiService;

    private String identifier;

    public static void start(Context context, long checkedHouseId, String identifier) {
        Intent intent = new Intent(context, HouseMoveActivity.class);
        intent.putExtra(EXTRA_CHECKED_HOUSE_ID, checkedHouseId);
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_move);
        ActivityUtils.setupActionBar(this);

        apiService = new ApiService(this);
        // Falls back to 0 when the extra is missing.
        checkedHouseId = getIntent().getLongExtra(EXTRA_CHECKED_HOUSE_ID, 0);
        identifier = getIntent().getStringExtra(EXTRA_IDENTIFIER);

        // The cache must already hold houses, as loaded by HouseFragment; with an empty list, the
        // remove(0) below throws.
        List<House> houses = HouseCache.getInstance().copyHouses();

        // Leave out the first entry of the cached list
        houses.remove(0);

        moveAdapter = new HouseMoveAdapter(this, checkedHouseId, houses);

        // Created once and reused for every confirm, so repeated confirms show and dismiss the
        // same dialog.
        progressDialog = ActivityUtils.createProgressDialog(this, null);

        houseList = (RecyclerView) findViewById(R.id.recycler_house);
        houseList.setLayoutManager(new LinearLayoutManager(this));
        houseList.setAdapter(moveAdapter);
        houseList.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View childView, int position) {
                        // The adapter keeps the selection; checkedHouseId only sets where the
                        // selection starts.
                        moveAdapter.select(position);
                    }
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_confirm) {
            // Sends the adapter's current selection, not the id the activity was started with.
            moveHouse(moveAdapter.getCheckedHouseId(), identifier);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void moveHouse(long houseId, String identifier) {
        progressDialog.show();
        apiService.moveHouse(houseId, identifier, new Action1<Response>() {
            @Override
            public void call(Response response) {
                progressDialog.dismiss();
                if (response.success) {
                    Toast.makeText(HouseMoveActivity.this,
                            R.string.success_move_please_refresh, Toast.LENGTH_LONG).show();
                    // The activity closes only on success; a failed response or error keeps it
                    // open so the user can confirm again.
                    finish();
                } else {
                    Toast.makeText(HouseMoveActivity.this, response.message,
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(HouseMoveActivity.this, R.string.error_update,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the progress dialog dismissed so neither outlives the
        // activity's window.
        apiService.cancelRequests();
        progressDialog.dismiss();
    }

}
