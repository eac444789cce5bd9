/*
 * Lets the user put the devices of one type into a new order by dragging, and save that order. On
 * creation a background task checks which of the bulb, switch and wall-switch tables hold rows for
 * the current user, and fills the device-type popup with them. Picking a type restarts that type's
 * cursor loader. The cursor is resolved to model objects and handed to the adapter. The
 * sort-method popup restarts the same loader with a name sort clause. Saving sends each identifier
 * with its list index. A local broadcast receiver closes the progress dialog when the result, or a
 * network error, arrives.
 */
package com.alvefen.phantom.android.ui.more;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.emtronics.dragsortrecycler.DragSortRecycler;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.model.Switch;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.provider.Bulbs;
import com.alvefen.phantom.android.api.provider.Switches;
import com.alvefen.phantom.android.api.provider.WallSwitches;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSortActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Key under which the ORDER BY clause travels in the loader args Bundle, written by
     * setSortToBundle and read by getSortFromBundle.
     */
    private static final String EXTRA_SORT = "sort";

    /**
     * Each loader callback and onItemClick compares against these three ids to pick the bulb,
     * switch or wall-switch table.
     */
    private static final int BULB_LOADER = CommonUtils.getUniqueInteger();
    private static final int SWITCH_LOADER = CommonUtils.getUniqueInteger();
    private static final int WALL_SWITCH_LOADER = CommonUtils.getUniqueInteger();

    /**
     * Index 0 must stay ascending, because onItemClick treats popup position 0 as ascending and
     * any other position as descending.
     */
    @StringRes
    private static final int[] SORT_METHOD_NAME = { R.string.text_sort_method_name_asc,
                                                    R.string.text_sort_method_name_desc };


    private DeviceAdapter deviceAdapter;
    private RecyclerView recyclerDevice;
    private CheckBox cbSortDeviceType;
    private CheckBox cbSortMethod;
    private ListPopupWindow sortMethodPopupWindow;
    private ListPopupWindow deviceTypePopupWindow;
    private ProgressDialog settingDlg;
    private QuerySortableDevice querySortableDevice;
    private String[] sortMethodName;
    /**
     * Set in onCreateLoader to the id of the last loader created, so a later sort choice restarts
     * the loader of the type on screen. It stays 0 until a type is first picked.
     */
    private int loaderId;
    /**
     * Types found by QuerySortableDevice. Popup position n maps to the n-th element in EnumSet
     * iteration order, which is the order the labels were built in.
     */
    private EnumSet<Device.Type> types;

    /**
     * Drops virtual bulbs, so only physical bulbs are listed and get positions. The result
     * replaces the adapter's whole list.
     */
    private final ModelUtils.OnCursorResolved<Bulb> onBulbCursorResolved = new ModelUtils.OnCursorResolved<Bulb>() {
        @Override
        public void onCursorResolved(List<Bulb> bulbs) {
            ArrayList<DeviceNameAndIdentifier> devices = new ArrayList<>();
            for (int i = 0, size = bulbs.size(); i < size; i++) {
                Bulb bulb = bulbs.get(i);
                if (!bulb.isVirtual()) {
                    devices.add(new DeviceNameAndIdentifier(bulb.name, bulb.device_identifier));
                }
            }
            deviceAdapter.updateData(devices);
        }
    };

    /**
     * Lists every switch without filtering, replacing the adapter's list.
     */
    private final ModelUtils.OnCursorResolved<Switch> onSwitchCursorResolved = new ModelUtils.OnCursorResolved<Switch>() {
        @Override
        public void onCursorResolved(List<Switch> res) {
            ArrayList<DeviceNameAndIdentifier> devices = new ArrayList<>();
            for (int i = 0, size = res.size(); i < size; i++) {
                Switch s = res.get(i);
                devices.add(new DeviceNameAndIdentifier(s.name, s.device_identifier));
            }
            deviceAdapter.updateData(devices);
        }
    };

    private final ModelUtils.OnCursorResolved<WallSwitch> onWallSwitchCursorResolved = new ModelUtils.OnCursorResolved<WallSwitch>() {
        @Override
        public void onCursorResolved(List<WallSwitch> res) {
            ArrayList<DeviceNameAndIdentifier> devices = new ArrayList<>();
            for (int i = 0, size = res.size(); i < size; i++) {
                WallSwitch ws = res.get(i);
                devices.add(new DeviceNameAndIdentifier(ws.name, ws.device_identifier));
            }
            deviceAdapter.updateData(devices);
        }
    };

    /**
     * Each of the three handled actions closes the setting dialog and shows a toast. The receiver
     * is registered at the end of onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver sortReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // set device position.
            if (Actions.SET_DEVICE_POSITION_FAILED.equals(action)) {
                dismissDlg();
                showToast(R.string.toast_set_device_position_failed);
            } else if (Actions.SET_DEVICE_POSITION_SUCCESS.equals(action)) {
                dismissDlg();
                showToast(R.string.toast_set_device_position_success);
            }
            // network connection error.
            else if (Actions.NETWORK_ERROR.equals(action)) {
                dismissDlg();
                showToast(R.string.toast_network_error);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class has already decided to finish this activity.
        if (isFinishing()) return;

        setContentView(R.layout.activity_device_sort);

        cbSortDeviceType = (CheckBox) findViewById(R.id.cb_sort_device_type);
        cbSortDeviceType.setOnCheckedChangeListener(this);
        cbSortMethod = (CheckBox) findViewById(R.id.cb_sort_method);
        cbSortMethod.setOnCheckedChangeListener(this);

        recyclerDevice = (RecyclerView) findViewById(R.id.recycler_device);
        recyclerDevice.setHasFixedSize(true);
        recyclerDevice.setLayoutManager(new LinearLayoutManager(this));
        recyclerDevice.setAdapter(deviceAdapter = new DeviceAdapter());
        recyclerDevice.setItemAnimator(null);

        // Drags start only from the img_handle view. The same DragSortRecycler must be added as
        // item decoration, touch listener and scroll listener for dragging to work. Each drop
        // shifts the adapter list.
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        dragSortRecycler.setViewHandleId(R.id.img_handle);
        dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                deviceAdapter.swapItemPosition(fromPosition, toPosition);
            }
        });
        recyclerDevice.addItemDecoration(dragSortRecycler);
        recyclerDevice.addOnItemTouchListener(dragSortRecycler);
        recyclerDevice.setOnScrollListener(dragSortRecycler.getScrollListener());

        // Resolves the sort labels once, in SORT_METHOD_NAME order, for the popup's adapter.
        sortMethodName = new String[SORT_METHOD_NAME.length];
        for (int i = 0; i < SORT_METHOD_NAME.length; i++) {
            sortMethodName[i] = getString(SORT_METHOD_NAME[i]);
        }

        sortMethodPopupWindow = new ListPopupWindow(this);
        sortMethodPopupWindow.setAnchorView(cbSortMethod);
        sortMethodPopupWindow.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sortMethodName));
        sortMethodPopupWindow.setOnItemClickListener(this);
        sortMethodPopupWindow.setModal(false);
        // Unchecking the anchor checkbox on dismiss makes onCheckedChanged reset its label,
        // including when the popup closes from an outside touch.
        sortMethodPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cbSortMethod.setChecked(false);
            }
        });

        // Gets no adapter here. initSortableDeviceTypeList sets it once the background type query
        // finishes.
        deviceTypePopupWindow = new ListPopupWindow(this);
        deviceTypePopupWindow.setAnchorView(cbSortDeviceType);
        deviceTypePopupWindow.setModal(false);
        deviceTypePopupWindow.setOnItemClickListener(this);
        deviceTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cbSortDeviceType.setChecked(false);
            }
        });

        IntentFilter intentFilter = new IntentFilter(Actions.NETWORK_ERROR);
        intentFilter.addAction(Actions.SET_DEVICE_POSITION_FAILED);
        intentFilter.addAction(Actions.SET_DEVICE_POSITION_SUCCESS);
        LocalBroadcastManager.getInstance(this).registerReceiver(sortReceiver, intentFilter);

        // Shows a loading dialog while it checks the tables. Cancelling that dialog cancels the
        // task, which finishes this activity.
        querySortableDevice = new QuerySortableDevice(this);
        querySortableDevice.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDlg();
        if (querySortableDevice != null) {
            // Cancels without interrupting, then dismisses the task's dialog so no window is left
            // attached to the destroyed activity.
            querySortableDevice.cancel(false);
            querySortableDevice.loadingDlg.dismiss();
        }
        if (sortMethodPopupWindow != null) {
            sortMethodPopupWindow.dismiss();
        }
        if (deviceTypePopupWindow != null) {
            deviceTypePopupWindow.dismiss();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sortReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_sort, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.action_save) {
            // Identifier mapped to the current list index. Nothing is sent when the list is empty
            // or there is no network, yet the item still counts as handled.
            Map<String, Integer> identifierAndPosition = deviceAdapter.getIdentifieAndId();
            if (identifierAndPosition.size() == 0 || !isNetworkConnected()) {
                return handled;
            }

            // Created on first save and reused. It is not cancelable, so it stays up until
            // sortReceiver gets a success, failure or network-error broadcast.
            if (settingDlg == null) {
                settingDlg = new ProgressDialog(this);
                settingDlg.setIndeterminate(true);
                settingDlg.setCancelable(false);
                settingDlg.setMessage(getString(R.string.text_setting_device_position));
            }
            settingDlg.show();
            // The call returns at once. The outcome arrives only through the broadcasts that
            // sortReceiver handles.
            PhantomApi.Device.setDevicePosition(this, identifierAndPosition, getCurrentUserId());
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both popups share this listener, so the clicked list view tells which popup it was.
        if (parent == sortMethodPopupWindow.getListView()) {
            // Example: position 1 while the bulb loader is shown gives "bulb_name DESC" as the
            // CursorLoader sort order.
            boolean asc = position == 0;
            Bundle args = null;
            if (loaderId == BULB_LOADER) {
                args = setSortToBundle("bulb_name" + (asc ? " ASC" : " DESC"));
            } else if (loaderId == SWITCH_LOADER) {
                args = setSortToBundle("switch_name" + (asc ? " ASC" : " DESC"));
            } else if (loaderId == WALL_SWITCH_LOADER) {
                args = setSortToBundle("wall_switch_name" + (asc ? " ASC" : " DESC"));
            }
            // Discards the current loader and calls onCreateLoader again with the new args.
            getSupportLoaderManager().restartLoader(loaderId, args, this);
            sortMethodPopupWindow.dismiss();
        } else if (parent == deviceTypePopupWindow.getListView()) {
            // EnumSet has no index access, so a counter walks it to the position-th type. Example:
            // types {Bulb, WallSwitch} and position 1 give WALL_SWITCH_LOADER. Restarting with
            // null args leaves the provider's default order.
            if (types != null) {
                int i = 0;
                for (Device.Type type : types) {
                    if (i == position) {
                        switch (type) {
                            case Bulb:
                            case Nova:
                                getSupportLoaderManager().restartLoader(BULB_LOADER, null, this);
                                break;
                            case Switch:
                                getSupportLoaderManager().restartLoader(SWITCH_LOADER, null, this);
                                break;
                            case WallSwitch:
                                getSupportLoaderManager().restartLoader(WALL_SWITCH_LOADER, null, this);
                                break;
                        default:
                            break;
                        }
                    }
                    i++;
                }
            }
            deviceTypePopupWindow.dismiss();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Records the id before building the loader, because onItemClick reuses it for sort
        // changes. An unknown id gets no loader.
        loaderId = id;
        // Null when no args were passed, which leaves the provider's default row order.
        final String sort = getSortFromBundle(args);
        if (id == BULB_LOADER) {
            return new CursorLoader(this, Bulbs.buildGetBulbsUri(getCurrentUserId()), null, null, null, sort);
        } else if (id == SWITCH_LOADER) {
            return new CursorLoader(this, Switches.buildGetSwitchesUri(getCurrentUserId()), null, null, null, sort);
        } else if (id == WALL_SWITCH_LOADER) {
            return new CursorLoader(this, WallSwitches.buildGetWallSwitchesUri(getCurrentUserId()), null, null, null, sort);
        }
        return null;
    }

    @Nullable
    private String getSortFromBundle(Bundle args) {
        return args != null ? args.getString(EXTRA_SORT) : null;
    }

    /**
     * A null sort gives a null Bundle rather than an empty one.
     */
    @Nullable
    private Bundle setSortToBundle(String sort) {
        Bundle bundle = null;
        if (sort != null) {
            bundle = new Bundle();
            bundle.putString(EXTRA_SORT, sort);
        }
        return bundle;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor goes to ModelUtils.ResolveCursorTask with the model class of its table. The
        // matching callback then rebuilds the adapter list.
        int id = loader.getId();
        if (id == BULB_LOADER) {
            new ModelUtils.ResolveCursorTask<>(onBulbCursorResolved, Bulb.class).execute(data);
        } else if (id == SWITCH_LOADER) {
            new ModelUtils.ResolveCursorTask<>(onSwitchCursorResolved, Switch.class).execute(data);
        } else if (id == WALL_SWITCH_LOADER) {
            new ModelUtils.ResolveCursorTask<>(onWallSwitchCursorResolved, WallSwitch.class).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Each known loader clears the list, because its cursor is about to become unusable.
        int id = loader.getId();
        if (id == BULB_LOADER) {
            deviceAdapter.updateData(null);
        } else if (id == SWITCH_LOADER) {
            deviceAdapter.updateData(null);
        } else if (id == WALL_SWITCH_LOADER) {
            deviceAdapter.updateData(null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_sort_device_type) {
            buttonView.setText(isChecked ? R.string.text_sort_device_type_selecting : R.string.text_sort_device_type_unselected);
            sortMethodPopupWindow.dismiss();
            if (isChecked) {
                deviceTypePopupWindow.show();
            } else {
                deviceTypePopupWindow.dismiss();
            }
        } else if (id == R.id.cb_sort_method) {
            buttonView.setText(isChecked ? R.string.text_sort_method_selecting : R.string.text_sort_method_unselected);
            deviceTypePopupWindow.dismiss();
            if (isChecked) {
                sortMethodPopupWindow.show();
            } else {
                sortMethodPopupWindow.dismiss();
            }
        }
    }

    /**
     * Adds one label per type in iteration order, with Bulb and Nova sharing the bulb label. This
     * order is what onItemClick's counter relies on to map a position back to a type.
     */
    private void initSortableDeviceTypeList(@NonNull EnumSet<Device.Type> types) {
        this.types = types;
        ArrayList<String> deviceTypeList = new ArrayList<>();
        for (Device.Type type : types) {
            // bulb
            if (Device.Type.Bulb.equals(type) || Device.Type.Nova.equals(type)) {
                deviceTypeList.add(getString(R.string.text_sort_device_type_bulb));
            }
            // snp
            else if (Device.Type.Switch.equals(type)) {
                deviceTypeList.add(getString(R.string.text_sort_device_type_switch));
            }
            // wall switch
            else if (Device.Type.WallSwitch.equals(type)) {
                deviceTypeList.add(getString(R.string.text_sort_device_type_wall_switch));
            }
        }
        ArrayAdapter<String> sortableDeviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceTypeList);
        deviceTypePopupWindow.setAdapter(sortableDeviceAdapter);
    }

    // dismiss setting dialog.
    private void dismissDlg() {
        if (settingDlg != null) {
            settingDlg.dismiss();
        }
    }

    /**
     * Holds its own list. updateData clears it and copies the caller's elements into it, and drag
     * moves reorder it in place.
     */
    private class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

        private ArrayList<DeviceNameAndIdentifier> devices;

        public DeviceAdapter() {
            devices = new ArrayList<>();
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_sort, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            holder.bindData(devices.get(position));
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        /**
         * Null only empties the list, which onLoaderReset relies on.
         */
        public void updateData(Collection<DeviceNameAndIdentifier> devices) {
            this.devices.clear();
            if (devices != null) {
                this.devices.addAll(devices);
            }
            notifyDataSetChanged();
        }

        /**
         * Moves one item and shifts the items between. Example: [A,B,C,D] from 0 to 2 becomes
         * [B,C,A,D], and from 3 to 1 becomes [A,D,B,C]. Equal or out-of-range positions leave the
         * list as is, but it is still redrawn.
         */
        public void swapItemPosition(int from, int to) {
            int count = getItemCount();
            if (from != to && from >= 0 && from < count && to >= 0 && to < count) {
                DeviceNameAndIdentifier device = devices.get(from);
                if (from > to) {
                    for (int i = from; i > to; i--) {
                        devices.set(i, devices.get(i - 1));
                    }
                } else {
                    for (int i = from; i < to; i++) {
                        devices.set(i, devices.get(i + 1));
                    }
                }
                devices.set(to, device);
            }
            notifyDataSetChanged();
        }

        @NonNull
        public Map<String, Integer> getIdentifieAndId() {
            HashMap<String, Integer> identifierAndPosition = new HashMap<>();
            for (int i = 0, size = devices.size(); i < size; i++) {
                DeviceNameAndIdentifier d = devices.get(i);
                identifierAndPosition.put(d.identifier, i);
            }
            return identifierAndPosition;
        }
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {

        private TextView textDeviceName;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            textDeviceName = (TextView) itemView.findViewById(R.id.text_device_name);
        }

        public void bindData(DeviceNameAndIdentifier deviceNameAndIdentifier) {
            textDeviceName.setText(deviceNameAndIdentifier.name);
        }
    }

    /**
     * Holds the activity only through a weak reference, so the running query does not keep a
     * destroyed activity alive.
     */
    private static class QuerySortableDevice extends AsyncTask<Void, Void, EnumSet<Device.Type>> {

        private final WeakReference<DeviceSortActivity> ref;
        private ProgressDialog loadingDlg;

        public QuerySortableDevice(DeviceSortActivity activity) {
            ref = new WeakReference<>(activity);
            loadingDlg = new ProgressDialog(activity);
            loadingDlg.setIndeterminate(true);
            loadingDlg.setMessage(activity.getString(R.string.text_loading_sortable_device_type));
            loadingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(false);
                }
            });
        }

        /**
         * True only when the query returns a cursor with at least one row. The cursor is closed
         * even if getCount throws.
         */
        private static boolean hasSortableDevice(ContentResolver cr, Uri uri) {
            Cursor cursor = null;
            try {
                cursor = cr.query(uri, null, null, null, null);
                return cursor != null && cursor.getCount() != 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDlg.show();
        }

        @NonNull
        @Override
        protected EnumSet<Device.Type> doInBackground(Void... params) {
            // If the activity is already gone, every flag stays false and an empty set is
            // returned.
            boolean hasBulb = false, hasSnp = false, hasWallSwitch = false;
            DeviceSortActivity activity = ref.get();
            if (activity != null) {
                long userId = activity.getCurrentUserId();
                ContentResolver cr = activity.getContentResolver();
                hasBulb = hasSortableDevice(cr, Bulbs.buildGetBulbsUri(userId));
                hasSnp = hasSortableDevice(cr, Switches.buildGetSwitchesUri(userId));
                hasWallSwitch = hasSortableDevice(cr, WallSwitches.buildGetWallSwitchesUri(userId));
            }

            EnumSet<Device.Type> types = EnumSet.noneOf(Device.Type.class);
            // Only Bulb, Switch and WallSwitch are ever added here, never Nova.
            if (hasBulb) types.add(Device.Type.Bulb);
            if (hasSnp) types.add(Device.Type.Switch);
            if (hasWallSwitch) types.add(Device.Type.WallSwitch);

            return types;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadingDlg.dismiss();
            DeviceSortActivity activity = ref.get();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        protected void onPostExecute(@NonNull EnumSet<Device.Type> types) {
            super.onPostExecute(types);
            loadingDlg.dismiss();
            // The type list is built only if the activity still exists.
            DeviceSortActivity activity = ref.get();
            if (activity != null) {
                activity.initSortableDeviceTypeList(types);
            }
        }
    }

    /**
     * The name is what the row shows. The identifier is the key sent when saving positions.
     */
    private static class DeviceNameAndIdentifier {
        public String name;
        public String identifier;

        private DeviceNameAndIdentifier(String name, String identifier) {
            this.name = name;
            this.identifier = identifier;
        }
    }
}
