/*
 * Shows a door sensor's logs in a list, with a toolbar menu for renaming the device and for its
 * open and close notification settings. start supplies the id, identifier and name. The sensor is
 * fetched once in onCreate, and its logs are appended to the list handed to the adapter. The
 * fetched sensor is kept so its notify mode can be passed to DoorSensorSettingActivity and updated
 * from that screen's result. A local broadcast for a successful Fenvavel bind refreshes the list;
 * the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.ApiDoorSensor;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.common.DeviceLogActivity;
import com.alvefen.phantom.models.newmodels.DoorSensor;
import com.alvefen.phantom.models.newmodels.DoorSensorLog;
import com.alvefen.phantom.ui.adapter.DoorLogAdapter;
import com.alvefen.phantom.ui.fenvavel.FenvavelUtil;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.BottomPopMenu;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.RecyclerItemClickListener;
import com.alvefen.phantom.view.RenameDeviceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class NewDoorSensorActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private long doorId;
    private String doorIdentifier;
    private String doorName;

    private ApiService apiService;
    private DoorSensor doorSensor;

    private List<DoorSensorLog> logs;
    private DoorLogAdapter logAdapter;

    /**
     * onCreate reads the three extras back under these keys, and the name reaches the toolbar
     * before any fetch.
     */
    public static void start(Context context, final long doorId, String doorIdentifier, String doorName) {
        Intent intent = new Intent(context, NewDoorSensorActivity.class);
        intent.putExtra("extra_door_id", doorId);
        intent.putExtra("extra_door_identifier", doorIdentifier);
        intent.putExtra("extra_door_name", doorName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_new_door_sensor);
        doorId = getIntent().getLongExtra("extra_door_id", 0);
        doorIdentifier = getIntent().getStringExtra("extra_door_identifier");
        doorName = getIntent().getStringExtra("extra_door_name");
        apiService = new ApiService(this);

        ButterKnife.bind(this);
        phantomBar.setClickListeners(this, this, null);
        phantomBar.setTitle(doorName);

        // The list is handed to the adapter here and filled later by loadDoorSensor, which then
        // notifies the adapter.
        logs = new ArrayList<DoorSensorLog>();
        logAdapter = new DoorLogAdapter(this, logs);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(logAdapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A position equal to the adapter's item count is the row after the last
                        // log. Example: with 3 logs, positions 0 to 2 play the source of that log,
                        // and position 3 opens the full log screen for this door.
                        if (position == logAdapter.getItems().size()) {
                            // 全部日志
                            startActivity(DeviceLogActivity.createIntent(
                                    NewDoorSensorActivity.this, DeviceLogActivity.DeviceType.DoorSensor, doorId, null));
                        } else {
                            // 播放云
                            FenvavelUtil.playFenvavelWithUI(NewDoorSensorActivity.this, logs.get(position).getFrom());
                        }
                    }
                }));

        // Runs once with no retry; if it fails, doorSensor stays null and the notification menu
        // entry does nothing.
        loadDoorSensor();

        // 绑定云账号成功后刷新UI
        LocalBroadcastManager.getInstance(this).registerReceiver(fenvavelBindReceiver,
                new IntentFilter("com.alvefen.phantom.ui.fenvavel.FenvavelAuthActivity.action_bind_fenvavel_success"));
    }

    /**
     * Created by a field initializer, so it exists before onCreate registers it; the action is
     * checked again even though the filter admits only that action.
     */
    private BroadcastReceiver fenvavelBindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.alvefen.phantom.ui.fenvavel.FenvavelAuthActivity.action_bind_fenvavel_success")) {
                logAdapter.notifyDataSetChanged();
            }
        }
    };

    private void loadDoorSensor() {
        apiService.getDoorSensor(doorId, new Action1<ApiDoorSensor>() {
            @Override
            public void call(ApiDoorSensor apiDoorSensor) {
                if (apiDoorSensor.success) {
                    doorSensor = apiDoorSensor.door_sensor;

                    // Appends rather than replaces; the list is still empty here because this is
                    // the only load.
                    logs.addAll(doorSensor.logs);
                    logAdapter.notifyDataSetChanged();
                    onSensorReady();
                } else {
                    Toast.makeText(NewDoorSensorActivity.this, apiDoorSensor.message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(NewDoorSensorActivity.this, R.string.failed_get_door_sensor, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void onSensorReady() {
    }

    /**
     * The order matters: the popup's position 0 opens renaming and position 1 the notification
     * settings, which is what the switch in onClick expects.
     */
    public static final String MENU_ITEMS[] = new String[]{"重命名", "开关通知设置"};

    @Override
    public void onClick(View v) {
        // Every toolbar click forwarded here opens the same popup, anchored to the window's decor
        // view.
        new BottomPopMenu(this, new ArrayList<String>(Arrays.asList(MENU_ITEMS)), new BottomPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        showRenameDialog();
                        break;
                    case 1:
                        if (doorSensor == null) {
                            break;
                        }
                        // Request code 0 is the code onActivityResult matches when the settings
                        // screen returns.
                        DoorSensorSettingActivity.start(NewDoorSensorActivity.this, 0, doorSensor.notify_mode, doorId);
                        break;
                }
            }
        }).show(getWindow().getDecorView());
    }

    private void showRenameDialog() {
        new RenameDeviceDialog(this, new RenameDeviceDialog.RenameCallBack() {
            @Override
            public void onSure(String newName) {
                // The name and title change locally as the rename request is sent, so the next
                // dialog opens with the new name.
                doorName = newName;
                phantomBar.setTitle(newName);
                PhantomApi.Device.rename(NewDoorSensorActivity.this, doorIdentifier, newName, getCurrentUserId());
            }

            @Override
            public void onCancel() {
            }
        }, doorIdentifier, doorName).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the returned mode into the cached sensor so that reopening the settings starts
        // from it; a missing extra becomes 0.
        if (requestCode == 0 && resultCode == RESULT_OK && doorSensor != null) {
            doorSensor.notify_mode = data.getIntExtra("extra_notify_mode", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fenvavelBindReceiver);
    }
}
