/*
 * Shows the user's devices in a two-column grid with pull-to-refresh. onViewCreated binds the
 * views, wires the refresh gesture and posts a first fetch. getDevices issues a GET whose handlers
 * run through the main thread handler. On success the decoded Device array goes to
 * DeviceAdapter.setDeviceData, which rebuilds the list and folds door sensors into one entry; on
 * failure a snackbar appears, and a third callback stops the spinner. The adapter picks a holder
 * class from each identifier's first character, and the callbacks null-check views because
 * onDestroyView may have unbound them.
 */
package com.alvefen.phantom.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.http.PhantomDefaultHttpCallback;
import com.alvefen.phantom.models.Device;
import com.alvefen.phantom.ui.SnpConfigActivity;
import com.alvefen.phantom.utils.BadgeUtil;
import com.alvefen.phantom.utils.DetailUtil;
import com.alvefen.phantom.utils.PhantomUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Used to show the devices owned by current user.
 */
public class DeviceGridFragment extends BaseFragment {

    /**
     * Always true, so setDeviceData replaces every door sensor with a single summary entry placed
     * at the head of the list.
     */
    private final static boolean FOLD_DOOR_SENSORS = true;
    /**
     * Built once when the class loads, so the URL from PhantomUtil.createApiUrl is fixed for the
     * life of the process.
     */
    private final static String API_GET_DEVICES = PhantomUtil.createApiUrl("/api/devices");
    // View Types
    private final static int VIEW_TYPE_ROUTER = 1;
    private final static int VIEW_TYPE_BULB = 2;
    private final static int VIEW_TYPE_NOVA2 = 3;
    private final static int VIEW_TYPE_SNP = 4;
    private final static int VIEW_TYPE_DOOR_SENSOR = 5;
    private final static int VIEW_TYPE_UFO = 6;
    private final static int VIEW_TYPE_PIXEL_CLASSIC = 7;
    private final static int VIEW_TYPE_PIXEL_LITE = 8;
    private final static int VIEW_TYPE_PIXEL_PRO = 9;
    private final static int VIEW_TYPE_GENERIC_MODULE = 10;
    private final static int VIEW_TYPE_ECO_TOWER = 11;
    /**
     * getItemViewType returns VIEW_TYPE_UNKNOWN for any first character it does not match, and the
     * default case of onCreateViewHolder covers every type value that has no case of its own.
     */
    private final static int VIEW_TYPE_VIRTUAL_BULB = 9998;
    private final static int VIEW_TYPE_BULB_GROUP = 9997;
    private final static int VIEW_TYPE_UNKNOWN = 9999;

    /**
     * Built from the fragment's Moshi instance in onViewCreated and handed to the HTTP callback to
     * decode the response into a Device array.
     */
    private JsonAdapter<Device[]> devicesJsonAdapter;
    /**
     * Replaced by a fresh, empty adapter each time the view is created; getDevices' success
     * handler feeds it the decoded devices.
     */
    private DeviceAdapter deviceAdapter;

    /**
     * The four bound fields are set by ButterKnife.bind in onViewCreated and nulled by unbind in
     * onDestroyView, which is why late callbacks test them for null.
     */
    @BindView(R.id.root)
    CoordinatorLayout root;

    @BindView(R.id.device_refresher)
    SwipeRefreshLayout deviceRefresher;

    @BindView(R.id.device_grid)
    RecyclerView deviceGrid;

    @BindView(R.id.empty)
    TextView emptyView;
    /**
     * Set in onViewCreated and used in onDestroyView, so the two must run in that order.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_device_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the lines below, which dereference the bound fields.
        unbinder = ButterKnife.bind(this, view);

        deviceRefresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDevices();
            }
        });

        // Tells RecyclerView that adapter changes do not change its own size, so it need not
        // re-measure itself when the data changes.
        deviceGrid.setHasFixedSize(true);
        deviceGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter starts empty, so after the view is recreated the grid stays blank until the
        // next fetch succeeds.
        deviceGrid.setAdapter(deviceAdapter = new DeviceAdapter());

        // Set here, before the posted Runnable below calls getDevices, because the HTTP callback
        // needs a non-null adapter to decode with.
        devicesJsonAdapter = getMoshi().adapter(Device[].class);

        // Posting defers the work until the refresher is attached and laid out; turning on the
        // spinner directly inside onViewCreated may not show it.
        deviceRefresher.post(new Runnable() {
            @Override
            public void run() {
                // This text stays visible until setDeviceData either hides the empty view through
                // getItemCount or replaces the text when no devices come back.
                emptyView.setText("正在刷新设备");
                deviceRefresher.setRefreshing(true);
                getDevices();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected Object httpTag() {
        return new Object();
    }

    @OnClick(R.id.fab)
    public final void onFabClick() {
        // TODO: scan the QR code
    }

    @OnLongClick(R.id.fab)
    public final boolean onFabLongClick() {
        Snackbar.make(root, "点我可以扫码添加设备", Snackbar.LENGTH_SHORT).show();
        // Returning true consumes the long press, so the click listener does not also fire for it.
        return true;
    }

    /**
     * Called from the posted first load and from every pull-to-refresh. It enqueues an async GET
     * on the shared OkHttp client and passes PhantomDefaultHttpCallback the decoder, the main
     * thread handler, a success handler, a failure handler and a Runnable that stops the spinner.
     */
    private void getDevices() {

        getOkHttpClient()
                .newCall(request("GET", API_GET_DEVICES, null))
                .enqueue(new PhantomDefaultHttpCallback<>(getActivity(), devicesJsonAdapter, getMainThreadHandler(),
                        new PhantomDefaultHttpCallback.SuccessHandler<Device[]>() {
                            @Override
                            public void onSuccess(Device[] data) {
                                // root is null once onDestroyView has unbound the views, so a
                                // response that arrives after that is dropped instead of touching
                                // a dead view tree.
                                if (root == null) {
                                    return;
                                }
                                Snackbar.make(root, "刷新成功", Snackbar.LENGTH_SHORT).show();
                                // Replaces the whole list. A null array leaves the grid empty and
                                // shows the no-devices text.
                                deviceAdapter.setDeviceData(data);
                            }
                        }, new PhantomDefaultHttpCallback.FailureHandler() {
                    @Override
                    public void onFailed(Request original, int httpCode) {
                        // Same unbind guard as the success path; the failure message uses
                        // LENGTH_LONG, the success message LENGTH_SHORT.
                        if (root != null) {
                            Snackbar.make(root, "获取设备信息时遇到问题", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // The null test covers a stopped view, and the spinner is only cleared if
                        // it is still showing.
                        if (deviceRefresher != null && deviceRefresher.isRefreshing()) {
                            deviceRefresher.setRefreshing(false);
                        }
                    }
                }));

    }

    /**
     * Base holder for every grid cell. It looks up the four child views of item_grid_device once
     * per holder, so subclasses can fill them in bindData without further lookups.
     */
    private abstract class DeviceViewHolder extends RecyclerView.ViewHolder {
        protected ImageView deviceIcon;
        protected TextView deviceName;
        protected FrameLayout badgeLayout;
        protected FrameLayout detailLayout;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            deviceIcon = (ImageView) itemView.findViewById(R.id.device_icon);
            deviceName = (TextView) itemView.findViewById(R.id.device_name);
            badgeLayout = (FrameLayout) itemView.findViewById(R.id.badge_layout);
            detailLayout = (FrameLayout) itemView.findViewById(R.id.detail_layout);
        }

        /**
         * Every subclass calls this first, so each cell shows device.name whatever its type.
         */
        protected void bindData(Device device) {
            deviceName.setText(device.name);
        }
    }

    private class UnknownDeviceViewHolder extends DeviceViewHolder {
        public UnknownDeviceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set unknown device icon
        }
    }

    private class DoorSensorViewHolder extends DeviceViewHolder {
        public DoorSensorViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set door sensor icon
            BadgeUtil.clearBadge(badgeLayout);
            DetailUtil.clearDetailButton(detailLayout);
        }
    }

    private class SnpViewHolder extends DeviceViewHolder {

        /**
         * One Snackbar per holder, made once and reused on every tap instead of built anew each
         * time.
         */
        private Snackbar hintBar;

        public SnpViewHolder(View itemView) {
            super(itemView);
            // Needs root to be bound already; holders are only created while the grid is attached,
            // which is after onViewCreated.
            hintBar = Snackbar.make(root, "您可以通过长按SNP进入配置界面", Snackbar.LENGTH_SHORT);
        }

        private View.OnClickListener hint = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping show while the bar is visible keeps repeated taps from restarting it.
                if (!hintBar.isShown()) {
                    hintBar.show();
                }
            }
        };

        private View.OnClickListener jumpToSnpConfig = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bundle that bindData passed to DetailUtil.setupDetailButton, expected
                // as the view's tag under R.id.detail_button_data. If the tag is missing, the tap
                // does nothing.
                Bundle deviceBundle = (Bundle) v.getTag(R.id.detail_button_data);
                if (deviceBundle != null) {
                    Intent intent = new Intent(getActivity(), SnpConfigActivity.class);
                    // The device travels to SnpConfigActivity as the Parcelable extra "device",
                    // the same key bindData used when filling the bundle.
                    intent.putExtra("device", deviceBundle.<Device>getParcelable("device"));
                    startActivity(intent);
                }
            }
        };

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set snp icon
            itemView.setOnClickListener(hint);
            // A new bundle on each bind keeps the device given to setupDetailButton matched to the
            // current position when the holder is recycled for another SNP.
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", device);
            DetailUtil.setupDetailButton(detailLayout, R.drawable.ic_settings_black_24dp, jumpToSnpConfig, bundle);
        }
    }

    private class UfoViewHolder extends DeviceViewHolder {
        public UfoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set ufo icon
        }
    }

    private class PixelClassicViewHolder extends DeviceViewHolder {
        public PixelClassicViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set pixel icon
        }
    }

    private class PixelLiteViewHolder extends DeviceViewHolder {
        public PixelLiteViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set pixel lite icon
        }
    }

    private class PixelProViewHolder extends DeviceViewHolder {
        public PixelProViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set pixel pro icon
        }
    }

    private class GenericModuleViewHolder extends DeviceViewHolder {
        public GenericModuleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set module icon
        }
    }

    private class EcoTowerViewHolder extends DeviceViewHolder {
        public EcoTowerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set eco tower icon
        }
    }

    private class Nova2ViewHolder extends DeviceViewHolder {
        public Nova2ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set nova2 icon
        }
    }

    private class BulbViewHolder extends DeviceViewHolder {
        public BulbViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set bulb icon
        }
    }

    private class RouterViewHolder extends DeviceViewHolder {
        public RouterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Device device) {
            super.bindData(device);
            // TODO: set router icon
        }
    }

    /**
     * Holds the list shown by the grid. Each row's view type comes from the first character of its
     * device_identifier, and rows are only replaced as a whole through setDeviceData.
     */
    private class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

        /**
         * A LinkedList so setDeviceData can put the door-sensor summary at the front with addFirst
         * after the other devices are appended.
         */
        private LinkedList<Device> deviceList;

        public DeviceAdapter() {
            deviceList = new LinkedList<>();
        }

        /**
         * Chooses by the first character only, so every device_identifier must be non-empty, or
         * charAt(0) throws StringIndexOutOfBoundsException.
         */
        @Override
        public int getItemViewType(int position) {
            Device current = deviceList.get(position);
            // Matching is case-sensitive: an identifier starting with 'N' gives VIEW_TYPE_NOVA2,
            // 'n' gives VIEW_TYPE_PIXEL_LITE, and 'u' gives VIEW_TYPE_PIXEL_PRO.
            switch (current.device_identifier.charAt(0)) {
                case 'R':
                    return VIEW_TYPE_ROUTER;
                case 'B':
                    return VIEW_TYPE_BULB;
                case 'N':
                    return VIEW_TYPE_NOVA2;
                case 'S':
                    return VIEW_TYPE_SNP;
                case 'D':
                    return VIEW_TYPE_DOOR_SENSOR;
                case 'I':
                    return VIEW_TYPE_UFO;
                case 'X':
                case 'x':
                case 'Y':
                case 'y':
                case 'Z':
                case 'z':
                    return VIEW_TYPE_PIXEL_CLASSIC;
                case 'l':
                case 'm':
                case 'n':
                    return VIEW_TYPE_PIXEL_LITE;
                case 'u':
                case 'v':
                case 'w':
                    return VIEW_TYPE_PIXEL_PRO;
                case 'G':
                    return VIEW_TYPE_GENERIC_MODULE;
                case 'E':
                    return VIEW_TYPE_ECO_TOWER;
            }
            // Any other first character, such as 'r' or a digit, gets VIEW_TYPE_UNKNOWN and so an
            // UnknownDeviceViewHolder.
            return VIEW_TYPE_UNKNOWN;
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DeviceViewHolder vh;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Every type inflates the same item layout; types differ only in which holder subclass
            // fills it in.
            View view = inflater.inflate(R.layout.item_grid_device, parent, false);
            switch (viewType) {
                case VIEW_TYPE_ROUTER:
                    vh = new RouterViewHolder(view);
                    break;
                case VIEW_TYPE_BULB:
                    vh = new BulbViewHolder(view);
                    break;
                case VIEW_TYPE_NOVA2:
                    vh = new Nova2ViewHolder(view);
                    break;
                case VIEW_TYPE_SNP:
                    vh = new SnpViewHolder(view);
                    break;
                case VIEW_TYPE_ECO_TOWER:
                    vh = new EcoTowerViewHolder(view);
                    break;
                case VIEW_TYPE_GENERIC_MODULE:
                    vh = new GenericModuleViewHolder(view);
                    break;
                case VIEW_TYPE_PIXEL_CLASSIC:
                    vh = new PixelClassicViewHolder(view);
                    break;
                case VIEW_TYPE_PIXEL_LITE:
                    vh = new PixelLiteViewHolder(view);
                    break;
                case VIEW_TYPE_PIXEL_PRO:
                    vh = new PixelProViewHolder(view);
                    break;
                case VIEW_TYPE_UFO:
                    vh = new UfoViewHolder(view);
                    break;
                case VIEW_TYPE_DOOR_SENSOR:
                    vh = new DoorSensorViewHolder(view);
                    break;
                default:
                    vh = new UnknownDeviceViewHolder(view);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            // Dispatches to the holder's own bindData, so the behaviour per type lives in the
            // holder subclasses.
            holder.bindData(deviceList.get(position));
        }

        @Override
        public int getItemCount() {
            int size = deviceList.size();
            // Showing or hiding the empty view here means its visibility follows whatever count
            // RecyclerView last asked for, including right after notifyDataSetChanged.
            emptyView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
            return size;
        }

        /**
         * Example: identifiers R1, D1, S1, D2 come in; R1 and S1 are appended, D1 and D2 collect
         * in doorSensors, then a single "D" summary is put first, giving [D, R1, S1].
         */
        public final void setDeviceData(Device[] devices) {
            // Clearing first means a failed or empty result after an earlier success leaves no
            // stale rows.
            deviceList.clear();
            if (devices != null && devices.length > 0) {
                ArrayList<Device> doorSensors = new ArrayList<>();
                for (int i = 0; i < devices.length; i++) {
                    Device current = devices[i];
                    // Like getItemViewType, this needs a non-empty device_identifier.
                    if (current.device_identifier.charAt(0) == 'D') {
                        doorSensors.add(current);
                    } else {
                        deviceList.addLast(current);
                    }
                }
                if (FOLD_DOOR_SENSORS && doorSensors.size() > 0) {
                    // The summary entry sets only device_identifier and name. Its 'D' routes it to
                    // DoorSensorViewHolder, and the sensors gathered in doorSensors are not added
                    // to the list themselves.
                    Device door = new Device();
                    door.device_identifier = "D";
                    door.name = "门磁";
                    deviceList.addFirst(door);
                }
            }
            if (deviceList.size() == 0) {
                // Set only when nothing is left; getItemCount makes the empty view visible when
                // the grid next asks for the count.
                emptyView.setText("您没有任何设备");
            }
            // A full rebind, with no per-item change events, since the whole list has been
            // replaced.
            notifyDataSetChanged();
        }

    }

}
