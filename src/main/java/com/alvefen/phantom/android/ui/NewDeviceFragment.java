/*
 * Shows the user's devices filtered by a selected room and keeps that list in step with a content
 * provider, manual refreshes, local broadcasts and pushed state changes. A CursorLoader over the
 * user's devices URI calls onDevicesLoaded, which resolves the cursor into Device objects for
 * cursorCallback. That callback fills the shared devices list, reloads the drawer's rooms and
 * calls refreshDeviceList, which filters devices by currentRoom.device_identifiers into the
 * adapter. Push callbacks patch entries of devices in place and then re-filter the same way.
 * Receivers and the observer are registered in onViewCreated; onDestroyView unregisters the
 * receivers, and releases the observer and loader only when from is 0.
 */
package com.alvefen.phantom.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.mvp.ui.snp.SnpActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.api.provider.WallSwitchChannels;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.PushMsg;
import com.alvefen.phantom.android.ui.adapter.DeviceAdapter;
import com.alvefen.phantom.android.ui.temp.DeviceStateChangeReceiver;
import com.alvefen.phantom.android.ui.temp.RenameReceiver;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkChecker;
import com.alvefen.phantom.android.view.ItemPopupWindow;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.models.newmodels.ZoneDevice;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.ui.fragments.BaseFragment;
import com.alvefen.phantom.ui.house.House;
import com.alvefen.phantom.ui.rooms.AddRoomActivity;
import com.alvefen.phantom.ui.rooms.EditRoomsActivity;
import com.alvefen.phantom.ui.rooms.Room;
import com.alvefen.phantom.ui.rooms.RoomListResult;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Manages devices, support refreshing device status manually and automatically.
 */
public class NewDeviceFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TabHost.OnTabChangeListener, ItemPopupWindow.OnItemClickListener {

    /**
     * Loader id checked in onCreateLoader, onDevicesLoaded and onLoaderReset, so those callbacks
     * act only for this loader.
     */
    private final static int devicesLoaderId = CommonUtils.getUniqueInteger();

    /**
     * Request code matched in onActivityResult; an OK result triggers refreshDevices, but only
     * when from is 0.
     */
    public static final int requestRefreshCode = CommonUtils.getUniqueInteger();
    private RoomAdapter roomAdapter;
    /**
     * Its device_identifiers decide which devices refreshDeviceList shows, and its id marks the
     * selected drawer entry; it starts as the home room and is reset to it when an edit removes
     * the current room.
     */
    private Room currentRoom = Room.getHomeRoom(null);
    /**
     * Read from prefs in onCreate and passed to getDevices; the first content change turns it off
     * and saves false back to prefs.
     */
    private boolean autoRefresh;

    /**
     * Host context
     */
    private Context context;

    /**
     * Device List view
     */
    private RecyclerView deviceList;

    /**
     * The empty layout container
     */
    private RelativeLayout emptyLayout;

    /**
     * Device list adapter
     */
    private DeviceAdapter deviceAdapter;

    /**
     * Pull to refresh layout
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Receiver handling device state change
     */
    private DeviceStateChangeReceiver stateReceiver;

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private RecyclerView zoneList;
    private TextView zoneText;
    private RelativeLayout headLayout;
    private View statusBarView;
    private ImageView addImage;
    private Button addDeviceButton;
    private LinearLayout linearLayout;
    private ItemPopupWindow popupWindow;
    private FrameLayout contentFrame;
    /**
     * The popup shows one of these two arrays; both share item 0 (add device), and item 1 is
     * routed by onItemClick from the rooms count, not from which array is showing.
     */
    private String[] editMenuItems = new String[]{"添加设备", "编辑房间"};
    private String[] addMenuItems = new String[]{"添加设备", "添加房间"};
    /**
     * Drawer entries bound by RoomAdapter by index; every rebuild in this class puts the home room
     * at index 0 and the rest after it.
     */
    private ArrayList<Room> rooms;
    /**
     * Unfiltered devices from the last cursor resolution; push and rename callbacks edit these
     * objects in place before re-filtering.
     */
    private List<Device> devices;

    /**
     * From the "extra_from" argument, 0 when absent; stop-refresh broadcasts, refresh results and
     * loader release only apply when it is 0.
     */
    private int from;

    private ZoneDevice zoneDevice;

    private static final int requestRoomsUpdated = CommonUtils.getUniqueInteger();
    private static final int requestAddRoom = CommonUtils.getUniqueInteger();
    private static final int requestEditRoomsResult = CommonUtils.getUniqueInteger();

    /**
     * Created lazily by the first loadRooms call and then reused.
     */
    private ApiService roomRepository;

    private House house;


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The class implements the raw LoaderCallbacks type, so the loader and data are cast to
        // their cursor types here.
        onDevicesLoaded((Loader<Cursor>) loader,(Cursor) data);
    }

    /**
     * Handles three local actions registered in registerStateReceivers: stop the spinner, reload
     * rooms and re-filter, or request a device refresh.
     */
    private BroadcastReceiver actionReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("DefaultDeviceFragment_stop_refresh")){
                // The spinner is only stopped for from 0 and only while it is showing, via the
                // main thread handler.
                if(from==0){
                    if (refreshLayout != null&&refreshLayout.isRefreshing()) {
                        getMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                stopRefreshing();
                            }
                        });
                    }
                }


            } else if (intent.getAction().equals("DefaultDeviceFragment_refresh_rooms")) {
                loadRooms(true);
            }else if(intent.getAction().equals("DefaultDeviceFragment_refresh_device")){
                refreshDevices();
            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so context is set by the time the adapter and prefs read
        // it.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            from = getArguments().getInt("extra_from", 0);

            zoneDevice = getArguments().getParcelable("extra_zone_device");

            house = getArguments().getParcelable("extra_house");

        }
        deviceAdapter = new DeviceAdapter(context, 1, this);

        // Snapshot of the preference; the content observer may later clear both this field and the
        // stored value.
        autoRefresh = AppPrefs.isAutoRefresh(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_device);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_device);
        navigationView = (NavigationView) view.findViewById(R.id.navigation);
        zoneText = (TextView) view.findViewById(R.id.tv_zone);
        addDeviceButton = (Button) view.findViewById(R.id.btn_add_device);
        zoneText.setOnClickListener(this);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        zoneList = (RecyclerView) view.findViewById(R.id.recycler_zones);
        // New lists on every view creation; the loader then refills devices, and cursorCallback's
        // loadRooms refills rooms.
        rooms = new ArrayList<>();
        devices = new ArrayList<>();
        roomAdapter = new RoomAdapter();
        zoneList.setAdapter(roomAdapter);
        zoneList.setHasFixedSize(true);
        zoneList.setLayoutManager(new LinearLayoutManager(getActivity()));
        addDeviceButton.setOnClickListener(this);
        headLayout = (RelativeLayout) view.findViewById(R.id.head);
        statusBarView = view.findViewById(R.id.status_bar);
        adjustStatusBarPadding();
        addImage = (ImageView) view.findViewById(R.id.iv_add);
        addImage.setOnClickListener(this);
        contentFrame = (FrameLayout) view.findViewById(R.id.content);

        // Starts with the edit menu; onClick swaps in the right items before each show.
        popupWindow = new ItemPopupWindow(getActivity(), editMenuItems, this, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_fragment_device_head)));
        popupWindow.addItemView(contentFrame);

        deviceList = (RecyclerView) view.findViewById(R.id.recycler_device);
        deviceList.setHasFixedSize(true);

        deviceList.setLayoutManager(new GridLayoutManager(context, 1));
        deviceList.setAdapter(deviceAdapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.measure(0xFFFFFF, 0x10);
        // Spinner starts on; it is cleared by cursorCallback or the observer while data is not yet
        // marked loaded, or by stopRefreshing.
        refreshLayout.setRefreshing(true);

        // Needs refreshLayout already found, since startDeviceLoading reads its refreshing state.
        startDeviceLoading();
        registerRenameReceiver();

        registerStateReceivers();

        linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout);

    }

    /**
     * From KitKat on, sets the placeholder view's height to the status bar height; its layout
     * params must be LinearLayout params or the cast fails.
     */
    private void adjustStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// size the status bar placeholder to the real status bar
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            layoutParams.height = ActivityHelper.getStatusBarHeight((Context) getActivity());
            statusBarView.setLayoutParams(layoutParams);

        }
    }

    private RenameReceiver renameReceiver;

    /**
     * Listens through LocalBroadcastManager with RenameReceiver's own filter; renameCallback
     * applies the result, and onDestroyView unregisters it.
     */
    private void registerRenameReceiver() {
        renameReceiver = new RenameReceiver(renameCallback);
        IntentFilter filter = RenameReceiver.getFilter();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(renameReceiver, filter);
    }

    /**
     * On a successful result, replaces rooms with the home room followed by the server's rooms and
     * redraws the drawer; on failure rooms stay as they were. The list is re-filtered only when
     * refresh is true, because cursorCallback passes false and re-filters itself right after.
     */
    private void loadRooms(final boolean refresh) {
        if (roomRepository == null) {
            roomRepository = new ApiService(getContext());
        }
        roomRepository.loadRooms(new Action1<RoomListResult>() {
            @Override
            public void call(RoomListResult roomListResult) {
                if (roomListResult.success) {
                    rooms.clear();
                    rooms.add(Room.getHomeRoom());
                    rooms.addAll(roomListResult.rooms);
                    roomAdapter.notifyDataSetChanged();
                    if (refresh) {
                        refreshDeviceList();
                    }
                }
            }
        }, null);
    }

    /**
     * Registers the observer on Devices.CONTENT_URI including descendant URIs, before the loader
     * starts. The spinner is turned on only if it is not already spinning and data is not yet
     * marked loaded; initLoader reuses an existing loader with the same id.
     */
    private void startDeviceLoading() {
        context.getContentResolver().registerContentObserver(Devices.CONTENT_URI, true, contentObserver);
        if (!refreshLayout.isRefreshing()&&!AppPrefs.isDataLoaded(getActivity())) {
            refreshLayout.setRefreshing(true);
        }
        getLoaderManager().initLoader(devicesLoaderId, null, this);
    }

    /**
     * Registers the state receiver and the action receiver; both are unregistered in
     * onDestroyView, which relies on these fields being set.
     */
    private void registerStateReceivers() {
        stateReceiver = new DeviceStateChangeReceiver(stateCallback);
        DeviceStateChangeReceiver.registerBroadcastReceiver(stateReceiver, getContext());

        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("DefaultDeviceFragment_stop_refresh");
        actionFilter.addAction("DefaultDeviceFragment_refresh_rooms");
        actionFilter.addAction("DefaultDeviceFragment_refresh_device");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(actionReceiver,actionFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a from-0 fragment drops the observer and loader here.
        if(from==0){
            releaseDeviceLoading();
        }

        LocalBroadcastManager.getInstance(context).unregisterReceiver(renameReceiver);
        DeviceStateChangeReceiver.unRegisterBroadcastReceiver(stateReceiver, getContext());
        LocalBroadcastManager.getInstance(context).unregisterReceiver(actionReceiver);
    }

    private void releaseDeviceLoading() {
        context.getContentResolver().unregisterContentObserver(contentObserver);
        getLoaderManager().destroyLoader(devicesLoaderId);
    }

    /**
     * Results other than RESULT_OK are ignored, which is what keeps data non-null in the branches
     * below. Codes 0 and 1 are the ones onItemClick passes to EditRoomsActivity and
     * AddRoomActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == requestRefreshCode) {
            if(from==0){
                refreshDevices();
            }
        } else if (requestCode == requestAddRoom) {//add room
            // The added room is appended and made current, so the list switches to it at once.
            Room room = data.getParcelableExtra("extra_room");
            if (room != null) {
                rooms.add(room);
                roomAdapter.notifyDataSetChanged();
                currentRoom = room;
                refreshDeviceList();
            }
        } else if (requestCode == 0) {//edit rooms
            // When rooms come back from editing, the list is rebuilt as home plus the edited
            // rooms.
            ArrayList<Room> results = data.getParcelableArrayListExtra("extra_rooms");
            if (results != null) {
                rooms.clear();
                rooms.add(Room.getHomeRoom());
                rooms.addAll(results);
                roomAdapter.notifyDataSetChanged();
            }

            Room room = data.getParcelableExtra("action_room_latest");
            if (room != null) {
                currentRoom = room;
            }

            // The current room may have been deleted during editing; if no room shares its id,
            // fall back to home. For example, current id 5 with returned ids 3 and 7 gives home.
            boolean exist = false;
            for (int i = 0; i < rooms.size(); i++) {
                if (currentRoom.id == rooms.get(i).id) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                currentRoom = Room.getHomeRoom();
            }
            refreshDeviceList();
        } else if (requestCode == 1) {
            // Adding from the home-only state: the list becomes home plus the new room, which
            // becomes current.
            Room room = data.getParcelableExtra("extra_room");
            if (room != null) {
                rooms.clear();
                rooms.add(Room.getHomeRoom());
                rooms.add(room);
                currentRoom = room;
                roomAdapter.notifyDataSetChanged();
                refreshDeviceList();
            }


        }
    }

    @Override
    public void onRefresh() {
        refreshDevices();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Any other id gets null, so only the devices loader is ever created here.
        if (devicesLoaderId == id) {
            // Scoped to the signed-in user's id from prefs; no projection, selection or sort order
            // is passed.
            Uri uri = Devices.buildGetDevicesUri(AppPrefs.getUserId(context));
            loader = new CursorLoader(context, uri, null, null, null, null);
        }
        return loader;
    }


    /**
     * Ignores other loaders' results and hands the devices cursor to ResolveCursorTask.
     */
    public void onDevicesLoaded(Loader<Cursor> deviceCursorLoader, Cursor deviceCursor) {
        final int id = deviceCursorLoader.getId();
        if (devicesLoaderId == id) {
            // The cursor is turned into Device objects by ResolveCursorTask, and the list reaches
            // cursorCallback.
            new ModelUtils.ResolveCursorTask<Device>(cursorCallback, Device.class).execute(deviceCursor);
        }
    }

    /**
     * Receives the resolved device list and rebuilds the screen from it: spinner, empty state,
     * home room identifiers, rooms and filtered list.
     */
    private final ModelUtils.OnCursorResolved<Device> cursorCallback = new ModelUtils.OnCursorResolved<Device>() {
        @Override
        public void onCursorResolved(List<Device> resource) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                // The spinner is cleared here only when an activity is attached and data is not
                // yet marked loaded.
                if(!AppPrefs.isDataLoaded(getActivity())){
                    refreshLayout.setRefreshing(false);
                }
            }
            devices.clear();
            devices.addAll(resource);

            // The empty layout reflects all devices, not the current room's filtered subset.
            if (devices.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

            // Passes every loaded identifier, in list order, to Room.getHomeRoom before rooms are
            // reloaded.
            Room.getHomeRoom(collectDeviceIdentifiers());
            loadRooms(false);
            refreshDeviceList();
            checkInfraredSensors();
        }
    };

    @Override
    public void onLoaderReset(Loader loader) {
        final int id = loader.getId();
        if (devicesLoaderId == id) {
            // Clears the adapter when the loader's cursor is released.
            deviceAdapter.update(null);
        }
    }

    /**
     * Runs on the main looper, so it may touch the refresh layout and loader manager directly.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // The first content change switches auto refresh off for good, both in this field and
            // in prefs.
            if (autoRefresh) {
                autoRefresh = false;
                AppPrefs.setAutoRefresh(getActivity(), autoRefresh);
            }
            if (!AppPrefs.isDataLoaded(getActivity())) {
                stopRefreshing();
            }
            // Without a host the loader manager cannot be reached, so the reload is skipped.
            if (getHost() == null) {
                return;
            }

            Loader devicesLoader = getLoaderManager().getLoader(devicesLoaderId);

            if (devicesLoader != null) {
                // Makes the cursor loader reload, which leads back to onDevicesLoaded and
                // cursorCallback.
                devicesLoader.onContentChanged();
            }

        }
    };

    /**
     * With a network, shows the spinner and requests the user's devices; without one, stops the
     * spinner and shows a toast.
     */
    private void refreshDevices() {
        if (NetworkChecker.isNetworkAvailable(context)) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // The current autoRefresh value travels with the request; once the observer has
            // cleared it, later requests pass false.
            PhantomApi.Device.getDevices(context, AppPrefs.getUserId(context), autoRefresh);
        } else {
            stopRefreshing();
            Toast.makeText(context, R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posted to the refresh layout rather than run directly, so the change goes through the view's
     * message queue.
     */
    private void stopRefreshing() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_add_device:
                Intent intent = new Intent(getActivity(), DeviceAddEntryActivity.class);
                startActivity(intent);
                break;
            // && binds before ||: rooms [home] or no rooms gives addMenuItems; rooms [home,
            // kitchen] gives editMenuItems.
            case R.id.iv_add:
                // only the home room exists: offer adding a room instead of editing
                if (rooms.size() == 1 && rooms.get(0).id == Room.ROOM_HOME_ID || rooms.size() == 0) {
                    popupWindow.setItems(addMenuItems);
                } else {
                    popupWindow.setItems(editMenuItems);
                }
                popupWindow.show();
                break;
            case R.id.tv_zone:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
        }
    }

    /**
     * Position 0 always opens device adding; position 1 adds a room with request code 1 when at
     * most one room exists, otherwise edits rooms with request code 0.
     */
    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(getActivity(), DeviceAddEntryActivity.class));
                break;
            case 1:
                if (rooms == null || rooms.size() <= 1) {
                    AddRoomActivity.start(this, 1);
                } else {
                    EditRoomsActivity.start(this, rooms, 0);
                }
                break;
        }
    }

    private void checkInfraredSensors() {
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            if (DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier).equals(Device.Type.InfraredSensor)) {

            }
        }
    }

    /**
     * Filters devices by membership in currentRoom's identifiers, skipping null entries. For
     * example, identifiers ["a", "c"] and devices a, b, c give the adapter a and c. The title is
     * updated, and icon lookup runs 300 ms later because findViewByPosition only returns rows that
     * are already laid out.
     */
    private void refreshDeviceList() {
        List<Device> filterDevices = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            if (device != null && currentRoom.device_identifiers.contains(device.device_identifier)) {
                filterDevices.add(device);
            }
        }
        deviceAdapter.update(filterDevices);
        zoneText.setText(currentRoom.name);

        getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                highlightDeviceIcons();
            }
        }, 300);
    }

    /**
     * Acts only for the home room. It looks up rows by their index in devices, keeping a bulb or
     * Nova icon view and a wall switch icon view and stopping once both are found. It then takes
     * the detail view of row 0.
     */
    private void highlightDeviceIcons() {
        if (currentRoom.id == Room.ROOM_HOME_ID) {
            View bulbIconView = null;
            View switchIconView = null;
            for (int i = 0; i < devices.size(); i++) {
                Device item = devices.get(i);
                if (DeviceUtils.getDeviceTypeByIdentifier(item.device_identifier).equals(Device.Type.Bulb) || DeviceUtils.getDeviceTypeByIdentifier(item.device_identifier).equals(Device.Type.Nova)) {
                    View itemView = deviceList.getLayoutManager().findViewByPosition(i);
                    if (itemView != null) {
                        bulbIconView = itemView.findViewById(R.id.img_device_icon);
                    }
                } else if (DeviceUtils.getDeviceTypeByIdentifier(item.device_identifier).equals(Device.Type.WallSwitch)) {
                    View itemView = deviceList.getLayoutManager().findViewByPosition(i);
                    if (itemView != null) {
                        switchIconView = itemView.findViewById(R.id.img_device_icon);
                    }
                }

                if (bulbIconView != null && switchIconView != null) {
                    break;
                }
            }

            View infraredSensorView = null;
            View firstItemView = deviceList.getLayoutManager().findViewByPosition(0);
            if (firstItemView != null) {
                infraredSensorView = firstItemView.findViewById(R.id.img_device_detail);
            }

        }
    }

    /**
     * Identifiers in devices order, with duplicates kept; each device must be non-null.
     */
    private List<String> collectDeviceIdentifiers() {
        List<String> identifiers = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            identifiers.add(device.device_identifier);
        }
        return identifiers;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //ensure popwindow dismissed while fragment is invisible
        if (!isVisibleToUser) {
            if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        }
    }

    /**
     * Holds the name view of one drawer row.
     */
    private class ZoneViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public ZoneViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Renames the first device whose id equals the given id, then re-filters; the type argument is
     * not used.
     */
    private RenameReceiver.RenameSuccessCallback renameCallback = new RenameReceiver.RenameSuccessCallback() {

        @Override
        public void success(long deviceId, String newName, Device.Type type) {
            // update DeviceAdapter data set here
            int len = devices.size();
            for (int i = 0; i < len; i++) {
                Device d = devices.get(i);
                if (d.id.equals(deviceId)) {
                    d.name = newName;
                    break;
                }
            }
            refreshDeviceList();
        }
    };
    /**
     * Applies pushed state to the cached devices and re-filters; getDevicesFailed stops the
     * spinner and shows a toast.
     */
    private DeviceStateChangeReceiver.StateChangedCallback stateCallback = new DeviceStateChangeReceiver.StateChangedCallback() {
        @Override
        public void getDevicesFailed() {
            stopRefreshing();
            Toast.makeText(context, R.string.toast_get_devices_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void pushBulbChanged(Bulb bulb) {
            int len = devices.size();
            for (int i = 0; i < len; i++) {
                Device d = devices.get(i);
                if (TextUtils.equals(d.device_identifier, bulb.device_identifier)) {
                    // The boolean push value is stored as 1 or 0.
                    d.turned_on = bulb.turned_on ? 1 : 0;
                    break;
                }
            }
            refreshDeviceList();
        }

        @Override
        public void pushSwitchConfig(PushMsg.SwitchConfig switchConfig) {
            // Ignored unless the fragment is resumed and the adapter knows the switch; matching
            // switches open SnpActivity in a new task.
            if (!isResumed()) return;
            if (switchConfig == null) return;
            com.alvefen.phantom.models.Device device = deviceAdapter.findSnpById(switchConfig.switch_id);
            if (device == null) return;
            Intent intent = new Intent(context, SnpActivity.class);
            intent.putExtra("device", device);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }

        @Override
        public void pushWallSwitchChanged(PushMsg.WallSwitchChanged status) {
            // update local wall switch channel statuses
            ContentResolver cr = NewDeviceFragment.this.context.getContentResolver();
            // The in-memory list is patched only when the provider update reports true.
            if (WallSwitchChannels.updateWallSwitchChannel(cr, status, false)) {
                int len = devices.size();
                for (int i = 0; i < len; i++) {
                    Device d = devices.get(i);
                    if (TextUtils.equals(d.device_identifier, status.device_identifier)) {
                        d.channels = status.getChannelStatus();
                        break;
                    }
                }
                refreshDeviceList();
            }
        }

        @Override
        public void pushDoorSensorChanged(PushMsg.DoorSensorChanged change) {
            int len = devices.size();
            for (int i = 0; i < len; i++) {
                Device d = devices.get(i);
                if (d.id.equals(change.door_sensor_id)) {
                    d.is_open = change.is_open;
                    break;
                }
            }
            refreshDeviceList();
        }

        @Override
        public void pushDeviceConnectivity(PushMsg.DeviceConnectivity status) {
            // Unlike the other pushes, this updates the adapter directly and changes every
            // matching device, not just the first.
            deviceAdapter.changeDeviceConnectivity(status.device_identifier, status.connectivity_string);

            int len = devices.size();
            for (int i = 0; i < len; i++) {
                Device item = devices.get(i);
                if (item.device_identifier.equals(status.device_identifier)) {
                    item.connectivity = status.connectivity_string;
                }
            }
            refreshDeviceList();
        }
    };

    /**
     * The tag holds the row position set in bindItem; the chosen room becomes current and the
     * drawer closes.
     */
    private View.OnClickListener roomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            zoneText.setText(rooms.get(position).name);
            currentRoom = rooms.get(position);
            // Rebinding moves the selected state to the new current room.
            roomAdapter.notifyDataSetChanged();
            drawerLayout.closeDrawer(Gravity.LEFT);
            refreshDeviceList();
        }
    };

    @Override
    public void onTabChanged(String tabId) {

    }

    /**
     * Reads the fragment's rooms and currentRoom fields directly, so callers must notify it after
     * changing either.
     */
    private class RoomAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ZoneViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ZoneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_device_drawer, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ZoneViewHolder) holder, position);
        }

        public void bindItem(ZoneViewHolder holder, int position) {
            Room room = rooms.get(position);
            if (room != null) {
                holder.nameText.setText(rooms.get(position).name);
                holder.nameText.setTag(position);
                holder.nameText.setOnClickListener(roomClickListener);
                // A row shows as selected when its id matches the current room's id.
                holder.nameText.setSelected(room.id == currentRoom.id);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while rooms is null.
            return rooms == null ? 0 : rooms.size();
        }
    }


}
