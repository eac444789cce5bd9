/*
 * Drives a grid of device tiles in a RecyclerView and sends taps on each tile to the matching
 * screen or API call. update() splits an incoming list so that every door sensor is kept aside and
 * the front slot holds one door tile, the sensor with the highest alert status. The change*
 * methods edit the held Device objects in place and then call notifyDataSetChanged, so the grid
 * redraws from the same objects. DeviceViewHolder.bindData picks the icon, drawable level and
 * badges for a device and stores that device as the tag of its clickable views. onClick reads the
 * tag back and either toggles a bulb, opens a screen through the hosting fragment, shows an
 * offline page, or opens a detail activity found in the static type map.
 */
package com.alvefen.phantom.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.Config;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.data.DeviceIcon;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.ui.DefaultDeviceFragment;
import com.alvefen.phantom.android.ui.bulb.BulbDetailActivity;
import com.alvefen.phantom.android.ui.common.WebViewDialogFragment;
import com.alvefen.phantom.android.ui.doorsensor.DoorSensorListActivity;
import com.alvefen.phantom.android.ui.genericmode.GenericModuleDetailActivity;
import com.alvefen.phantom.android.ui.infradredsensor.InfraredSensorActivity;
import com.alvefen.phantom.android.ui.qrcode.CaptureActivity;
import com.alvefen.phantom.android.ui.vankeecotower.VankeEcoTowerActivity;
import com.alvefen.phantom.android.ui.wallswitch.WallSwitchConfigActivity;
import com.alvefen.phantom.android.ui.wallswitch.WallSwitchFragment;
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.ui.SnpConfigActivity;
import com.alvefen.phantom.utils.PhantomUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    /**
     * Used to build intents, read resources, and load the device UUID and access token for the
     * offline page headers.
     */
    private Context context;
    /**
     * The rows the grid shows, in display order; getItemCount and onBindViewHolder both read this
     * list.
     */
    private ArrayList<Device> devices;
    /**
     * A placeholder tile whose identifier is the literal that onClick checks to open the
     * add-device screen.
     */
    private Device fakeAddDevice;
    /**
     * The hosting fragment; it starts every activity from this adapter and supplies the
     * FragmentManager for dialogs and the wall switch panel.
     */
    private Fragment fragment;
    /**
     * Every door sensor from the last update(); only one of them appears in devices, at
     * DOOR_INDEX.
     */
    private List<Device> doorDevices;

    /**
     * Number of columns; onCreateViewHolder divides the parent width by it to size each tile.
     */
    private int spanCount = 1;
    /**
     * Width-to-height ratio of a tile; at 1.0 tiles are square.
     */
    private static final float ITEM_RATIO = 1.0f;

    /**
     * Holds every SupportedGenericModule constant, so filterSupportedGenericModule tries each
     * known module against a device's vid/pid.
     */
    private static final EnumSet<GenericModule.SupportedGenericModule> supportedGenericModuleSet =
            EnumSet.allOf(GenericModule.SupportedGenericModule.class);

    /**
     * Built once per class load; onClick falls back to doing nothing for any type that has no
     * entry here.
     */
    private static final HashMap<Device.Type, Class<? extends BaseActivity>> detailActivities
            = initDetailActivities();

    /**
     * spanCount must be at least 1, since onCreateViewHolder divides by it.
     */
    public DeviceAdapter(Context context, int spanCount, Fragment fragment) {
        this.context = context;
        this.spanCount = spanCount;
        this.fragment = fragment;
        this.devices = new ArrayList<>();
        fakeAddDevice = new Device();
        doorDevices = new ArrayList<>();
        fakeAddDevice.device_identifier = "!ADD_DEVICE!";
        // The placeholder's label comes from resources, so the context must be usable when the
        // adapter is built.
        fakeAddDevice.name = context.getResources().getString(R.string.text_add_device);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Relies on the parent already being measured; for example, a width of 1080 with spanCount
        // 3 gives itemWidth 360 and, at ratio 1.0, itemHeight floor(360 / 1.0) = 360.
        final int parentWidth = parent.getMeasuredWidth();
        final int itemWidth = parentWidth / spanCount;
        final int itemHeight = (int) Math.floor(itemWidth / ITEM_RATIO);

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device, parent, false);

        // Only the height is forced here; the layout's own width settings are left as they are.
        view.getLayoutParams().height = itemHeight;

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
     * Replaces the whole list: a null argument leaves the grid empty. For example [bulb,
     * door(alert 1), switch, door(alert 2)] becomes [door(alert 2), bulb, switch], with both doors
     * kept in doorDevices.
     */
    public void update(@Nullable List<Device> data) {
        devices.clear();
        doorDevices.clear();
        if (data != null) {
            for (Device device : data) {
                Device.Type type = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);
                if (type == Device.Type.DoorSensor) {
                    doorDevices.add(device);
                } else {
                    devices.add(device);
                }
            }
            // The door tile goes in only when at least one door sensor exists, so slot 0 holds a
            // door only in that case.
            if (doorDevices.size() > 0)
                devices.add(DOOR_INDEX, getPrimaryDoor(doorDevices));
        }
        notifyDataSetChanged();
    }

    /**
     * The position update() inserts the door tile at.
     * changeDoorSensorStatus overwrites this slot directly.
     */
    private static final int DOOR_INDEX = 0;

    /**
     * Starts from the first sensor and replaces it with any later sensor whose non-null
     * alertStatus is strictly higher. A null status loses to any set value, and ties keep the
     * earlier sensor. For example, statuses [null, 1, 2, 2] pick the third sensor. The caller must
     * pass a non-empty list.
     */
    private Device getPrimaryDoor(List<Device> doorDevices) {
        Device primaryDoor = doorDevices.get(0);
        for (Device tempDevice : doorDevices) {
            if (tempDevice.alertStatus != null
                    && (primaryDoor.alertStatus == null || primaryDoor.alertStatus < tempDevice.alertStatus)) {
                primaryDoor = tempDevice;
            }
        }
        return primaryDoor;
    }

    /**
     * Updates the status of the first door sensor with a matching id, then always recomputes the
     * door tile, even if no id matched. It depends on update() having placed the door tile at
     * DOOR_INDEX, and does nothing when there are no door sensors.
     */
    public void changeDoorSensorStatus(final long door_sensor_id, final int alert_status) {
        if (doorDevices.size() > 0) {
            for (Device doorDevice : doorDevices) {
                if (doorDevice.id == door_sensor_id) {
                    doorDevice.alertStatus = alert_status;
                    break;
                }
            }
            devices.set(DOOR_INDEX, getPrimaryDoor(doorDevices));
            notifyDataSetChanged();
        }
    }

    /**
     * Renames the first matching device in the visible list. Door sensors other than the one shown
     * in the door tile are not searched.
     */
    public void changeDeviceName(final long device_id, final String device_name, final Device.Type device_type) {
        for (Device device : devices) {

            Device.Type type = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);

            // Bulb and Nova count as one family here: a rename sent with type Nova also matches a
            // Bulb with the same id, and the reverse holds too. Every other type must match
            // exactly as well as the id.
            if (device_type != Device.Type.Bulb &&  device_type != Device.Type.Nova) {
                if (type == device_type && device.id == device_id) {
                    device.name = device_name;
                    notifyDataSetChanged();
                    break;
                }
            } else {
                if ((type == Device.Type.Bulb ||  type == Device.Type.Nova) && device.id == device_id) {
                    device.name = device_name;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Finds the first device whose identifier matches. It redraws only when the status really
     * changes, so repeated identical updates cost nothing.
     */
    public void changeTurnedOn(String identifier, int device_status) {
        if (identifier != null) {
            int count = devices.size();
            for (int i = 0; i < count; i++) {
                Device device = devices.get(i);
                if (TextUtils.equals(device.device_identifier, identifier)) {
                    if (!device.turned_on.equals(device_status)) {
                        device.turned_on = device_status;
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Same pattern as changeTurnedOn: the first identifier match is updated, and the grid redraws
     * only when the connectivity string differs.
     */
    public void changeDeviceConnectivity(String identifier, String connectivity) {
        if (identifier != null) {
            int count = devices.size();
            for (int i = 0; i < count; i++) {
                Device device = devices.get(i);
                if (TextUtils.equals(device.device_identifier, identifier)) {
                    if (!TextUtils.equals(device.connectivity, connectivity)) {
                        device.connectivity = connectivity;
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Keeps every device that is not a generic module. A generic module is kept only if some
     * supported module matches its vid/pid, and the inner break stops a device from being added
     * twice.
     */
    @NonNull
    private List<Device> filterSupportedGenericModule(Collection<Device> devices) {
        List<Device> filteredDevices = new ArrayList<>();
        for (Device device : devices) {
            Device.Type deviceType = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);
            if (Device.Type.GenericModule.equals(deviceType)) {
                for (GenericModule.SupportedGenericModule supportedGenericModule : supportedGenericModuleSet) {
                    if (supportedGenericModule.match(device.getVid(), device.getPid())) {
                        filteredDevices.add(device);
                        break;
                    }
                }
            } else {
                filteredDevices.add(device);
            }
        }
        return filteredDevices;
    }

    /**
     * Looks up a device by building an identifier from the id, for example 42 becomes "S42". On a
     * match it returns a new model object copied from the tile's fields, otherwise null.
     */
    public final com.alvefen.phantom.models.Device findSnpById(
            long snpId) {
        String snpIdentifier = String.format("S%d", (int) snpId);
        for (Device d : devices) {
            if (!snpIdentifier.equals(d.device_identifier)) continue;
            com.alvefen.phantom.models.Device device = new com.alvefen.phantom.models.Device();
            device.device_identifier = d.device_identifier;
            device.turned_on = d.isTurnedOn();
            device.name = d.name;
            device.connectivity = d.connectivity;
            return device;
        }
        return null;
    }

    /**
     * One tile. The same holder is reused for different devices, so bindData resets every view it
     * touches.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgIcon;
        private TextView textName;
        private ImageView imgIndicator;
        private ImageView imgDetail;
        private Map<String, String> headers;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            imgIcon = (ImageView) itemView.findViewById(R.id.img_device_icon);
            textName = (TextView) itemView.findViewById(R.id.text_device_name);
            imgIndicator = (ImageView) itemView.findViewById(R.id.img_device_indicator);
            imgDetail = (ImageView) itemView.findViewById(R.id.img_device_detail);

            // Every clickable view shares this listener; onClick tells them apart by view id and
            // finds the device through the tag that bindData set.
            imgIcon.setOnClickListener(this);
            imgIndicator.setOnClickListener(this);
            imgDetail.setOnClickListener(this);
        }

        /**
         * Sets the name, then the icon and detail arrow by device type, then the drawable level,
         * the offline badge and the tags. The level has to come after the icon, because it is
         * applied to whatever drawable the switch just set.
         */
        public void bindData(Device device) {
            Device.Type deviceType = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);
            if (deviceType == Device.Type.DoorSensor)
                textName.setText("Sushi");
            else
                textName.setText(device.name);

            // Each branch sets the detail arrow's visibility explicitly so that a recycled holder
            // does not keep the arrow from its previous device.
            switch (deviceType) {
                case Nova:
                case Bulb:
                    if (device.bulb_group != null) {
                        imgIcon.setImageResource(DeviceIcon.BulbGroup.getIconResId());
                        imgDetail.setVisibility(View.VISIBLE);

                    } else {
                        imgIcon.setImageResource(DeviceIcon.Nova.getIconResId());
                        imgDetail.setVisibility(View.VISIBLE);
                    }
                    break;
                case Switch:
                    imgIcon.setImageResource(DeviceIcon.Switch.getIconResId());
                    imgDetail.setVisibility(View.INVISIBLE);
                    break;
                case Router:
                    imgIcon.setImageResource(DeviceIcon.Router.getIconResId());
                    imgDetail.setVisibility(View.INVISIBLE);
                    break;
                case DoorSensor:
                    imgIcon.setImageResource(DeviceIcon.DoorSensor.getIconResId());
                    imgDetail.setVisibility(View.INVISIBLE);
                    break;
                case WallSwitch:
                    imgDetail.setVisibility(View.VISIBLE);
                    // Wall switches with 1, 2 or 3 channels get their own icon. Any other count
                    // clears the icon, so the level step below is skipped.
                    switch (deviceType.getWallSwitchChannelCount()) {
                        case 1:
                            imgIcon.setImageResource(DeviceIcon.WallSwitchSingle.getIconResId());
                            break;
                        case 2:
                            imgIcon.setImageResource(DeviceIcon.WallSwitchDouble.getIconResId());
                            break;
                        case 3:
                            imgIcon.setImageResource(DeviceIcon.WallSwitchTriple.getIconResId());
                            break;
                        default:
                            imgIcon.setImageDrawable(null);

                    }
                    break;
                case GenericModule:
                    imgDetail.setVisibility(View.INVISIBLE);
                    // A generic module's icon is chosen by testing its vid/pid against the known
                    // modules in a fixed order. The first match wins, and unmatched modules get
                    // the unknown-module icon.
                    long vid = device.getVid();
                    long pid = device.getPid();
                    if (GenericModule.SupportedGenericModule.BaiLeFuAirPurifier.match(vid, pid)) {
                        imgIcon.setImageResource(DeviceIcon.BaiLeFuAirPurifier.getIconResId());
                    } else if (GenericModule.SupportedGenericModule.BaiLeFuAirPurifierV2.match(vid, pid)) {
                        imgIcon.setImageResource(DeviceIcon.BaiLeFuAirPurifierV2.getIconResId());
                    } else if (GenericModule.SupportedGenericModule.KaiGaoCurtain.match(vid, pid)) {
                        imgIcon.setImageResource(DeviceIcon.KaiGaoCurtain.getIconResId());
                    } else if (GenericModule.SupportedGenericModule.BaiLeFuKettle.match(vid, pid)) {
                        imgIcon.setImageResource(DeviceIcon.BaiLeFuKettle.getIconResId());
                    } else if (GenericModule.SupportedGenericModule.BaiLeFuHeater.match(vid, pid)) {
                        imgIcon.setImageResource(DeviceIcon.BaiLeFuHeater.getIconResId());
                    } else if (GenericModule.SupportedGenericModule.BaiLeFuDryer.match(vid, pid)) {
                        imgIcon.setImageResource(DeviceIcon.BaiLeFuDryer.getIconResId());
                    } else if (GenericModule.SupportedGenericModule.BaiLeFuWaterHeater.match(vid, pid)) {
                        imgIcon.setImageResource(DeviceIcon.BaiLeFuWaterHeater.getIconResId());
                    } else if (GenericModule.SupportedGenericModule.BaiLeFuFan.match(vid, pid)) {
                        imgIcon.setImageResource(DeviceIcon.BaiLeFuFan.getIconResId());
                    } else if (GenericModule.SupportedGenericModule.TataDoor.match(vid, pid)) {
                        imgIcon.setImageResource(DeviceIcon.TaTaDoor.getIconResId());
                    } else if (GenericModule.SupportedGenericModule.KaiGaoShutter.match(vid, pid)) {
                        imgIcon.setImageResource(DeviceIcon.KecoShutter.getIconResId());
                    } else {
                        imgIcon.setImageResource(DeviceIcon.UnknownGenericModule.getIconResId());
                    }
                    break;
                case InfraredSensor:
                    imgDetail.setVisibility(View.INVISIBLE);
                    imgIcon.setImageResource(DeviceIcon.InfraredSensor.getIconResId());
                    break;
                case VankeEcoTower:
                    imgDetail.setVisibility(View.INVISIBLE);
                    imgIcon.setImageResource(DeviceIcon.VankeEcoTower.getIconResId());
                    break;
                case AddDevice:
                    imgIcon.setImageResource(DeviceIcon.AddDevice.getIconResId());
                    imgDetail.setVisibility(View.INVISIBLE);
                    break;
                default:
                    imgIcon.setImageDrawable(null);
            }

            // setLevel picks the state a level-aware drawable shows. A door sensor with a null or
            // 3 alert status shows level 1, and any other status is used as the level, so a status
            // of 2 shows level 2. A router shows 1 when connected and 0 otherwise. All other types
            // use their on/off value.
            Drawable drawable = imgIcon.getDrawable();
            if (drawable != null) {
                if (deviceType == Device.Type.DoorSensor) {
                    drawable.setLevel((device.alertStatus == null || device.alertStatus == 3) ? 1 : device.alertStatus);
                } else if (deviceType == Device.Type.Router) {
                    drawable.setLevel(device.isConnected() ? 1 : 0);
                } else {
                    drawable.setLevel(device.getTurnedOnAsInteger());
                }
            }

            // Tags carry the bound device to onClick. Before the first bind they are null, and
            // clicks are ignored.
            imgIcon.setTag(device);
            imgIndicator.setTag(device);

            // The badge is cleared for connected devices so a recycled tile does not keep an
            // offline badge.
            if (!device.isConnected()) {
                imgIndicator.setImageResource(R.drawable.badge_offline);
            } else {
                imgIndicator.setImageDrawable(null);
            }

            imgDetail.setTag(device);

            itemView.setTag(device);
        }

        @Override
        public void onClick(View v) {
            // The device comes from the clicked view's tag, not from an adapter position, so the
            // click acts on whatever device was last bound to this holder.
            Object object = v.getTag();
            if (object != null && object instanceof Device) {
                Device device = (Device) object;

                switch (v.getId()) {
                    case R.id.img_device_icon:
                        // The placeholder identifier is checked before any type lookup, so the
                        // add-device tile never reaches the per-type routing.
                        if ("!ADD_DEVICE!".equals(device.device_identifier)) {

                            fragment.startActivity(new Intent(context, CaptureActivity.class));
                        } else {
                            Device.Type type = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);
                            switch (type) {
                                case Bulb:
                                case Nova:
                                    long device_identifier = device.id;
                                    long userId = PrefUtils.loadUserId(v.getContext());
                                    // The API call is picked from the locally held state: a tile
                                    // showing on sends turnOff. The tile itself only changes when
                                    // changeTurnedOn is later called with the new status.
                                    if (device.isTurnedOn()) {
                                        PhantomApi.Bulb.turnOff(v.getContext(), device_identifier, userId);
                                    } else {
                                        PhantomApi.Bulb.turnOn(v.getContext(), device_identifier, userId);
                                    }
                                    break;
                                case Switch:
                                    // SnpConfigActivity takes the other Device model, so the
                                    // tile's fields are copied into one and passed as the "device"
                                    // extra.
                                    Intent intent = new Intent(context, SnpConfigActivity.class);
                                    com.alvefen.phantom.models.Device deviceModule = new com.alvefen
                                            .phantom.models.Device();
                                    deviceModule.device_identifier = device.device_identifier;
                                    deviceModule.turned_on = device.isTurnedOn();
                                    deviceModule.name = device.name;
                                    deviceModule.connectivity = device.connectivity;
                                    intent.putExtra("device", deviceModule);
                                    fragment.startActivity(intent);
                                    break;
                                case DoorSensor:
                                    fragment.startActivity(new Intent(context, DoorSensorListActivity.class));
                                    break;
                                case WallSwitch:
                                    WallSwitchFragment wallSwitchFragment = WallSwitchFragment.getInstance(device.device_identifier, device.name);
                                    FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
                                    // The panel is added over the R.id.layout_devices container
                                    // and put on the back stack, so Back removes it.
                                    fragmentTransaction.add(R.id.layout_devices, wallSwitchFragment, "WallSwitchFragment").addToBackStack(null).commit();
                                    break;
                                case GenericModule: {
                                    Intent intentGenericModule = new Intent(context, GenericModuleDetailActivity.class);
                                    intentGenericModule.putExtra("genericModuleId", device.getDeviceId());
                                    fragment.startActivity(intentGenericModule);
                                    break;
                                }
                                // Types not listed in this switch do nothing when their icon is
                                // tapped.
                                case InfraredSensor:
                                    Intent inraredSensorIntent = new Intent(context, InfraredSensorActivity.class);
                                    inraredSensorIntent.putExtra("id", device.getDeviceId());
                                    fragment.startActivity(inraredSensorIntent);
                                    break;
                                case VankeEcoTower:
                                    Intent vankeEcoTowerInent = new Intent(context, VankeEcoTowerActivity.class);
                                    vankeEcoTowerInent.putExtra("vet_id", device.getDeviceId());
                                    fragment.startActivity(vankeEcoTowerInent);
                                    break;
                            }
                        }
                        break;
                    case R.id.img_device_indicator:
                        //start webview show the offline page
                        Device.Type deviceType = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);
                        // Door sensor badges open nothing; the other types open an offline help
                        // page.
                        if (deviceType != Device.Type.DoorSensor) {
                            // The headers are built once per holder and then reused, so the token
                            // read on the first tap stays in use for later taps on this holder.
                            if (headers == null) {
                                headers = new HashMap<>();
                                headers.put("Device-UUID", Config.getDeviceUuid(context));
                                headers.put("User-Agent", Config.USER_AGENT);
                                String token = "token " + PhantomUtil.getUserAccessToken(context);
                                headers.put("Authorization", token);
                            }
                            // The page URL is built from the device type and the numeric id taken
                            // from the identifier.
                            long deviceIdentifier = DeviceUtils.getDeviceIdByIdentifier(device.device_identifier);
                            String url = DeviceUtils.generateOfflineLink(deviceType, deviceIdentifier);
                            WebViewDialogFragment.newInstance(url, headers).show(fragment.getFragmentManager(), "WebViewDialogFragment");
                        }
                        break;
                    case R.id.img_device_detail:
                        //start detail activity
                        Device.Type type = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);
                        // Only types present in detailActivities open a screen; for every other
                        // type a tap on the arrow has no effect.
                        if (type != null) {
                            Class<? extends BaseActivity> detailActivityClass =
                                    detailActivities.get(type);
                            if (detailActivityClass != null) {
                                Intent i = new Intent(context, detailActivityClass);

                                i.putExtra("deviceIdentifier",
                                        device.device_identifier);
                                i.putExtra("id", device.getDeviceId());
                                i.putExtra("deviceName",
                                        device.name);
                                // Started for a result with REQUEST_DEVICE_DETAIL, so the reply
                                // arrives in the hosting fragment's onActivityResult.
                                fragment.startActivityForResult(i, DefaultDeviceFragment
                                        .REQUEST_DEVICE_DETAIL);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Bulb and Nova share one detail screen, matching how changeDeviceName and onClick treat them
     * as one family.
     */
    private static HashMap<Device.Type, Class<? extends BaseActivity>> initDetailActivities() {
        final HashMap<Device.Type, Class<? extends BaseActivity>> map = new HashMap<>();

        map.put(Device.Type.Bulb, BulbDetailActivity.class);
        map.put(Device.Type.Nova, BulbDetailActivity.class);
        map.put(Device.Type.WallSwitch, WallSwitchConfigActivity.class);

        return map;
    }
}
