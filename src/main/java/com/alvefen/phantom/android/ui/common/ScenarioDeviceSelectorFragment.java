/*
 * Shows the current user's devices in a multi-choice list and turns the checked ones into
 * ScenarioContent entries for a scenario. onCreate reads the offline flag and any existing
 * contents from the arguments. The loader started in onActivityCreated queries the devices, and
 * the cursor is resolved into a Device list. onDeviceCursorResolved then fills the adapter and
 * pre-checks the rows that match existing contents. On OK, onOkClick merges the checked devices
 * with the existing contents into kept, new and marked-for-removal entries and passes the array to
 * the listener; the shared contents field is read by both callbacks and is replaced by the emitted
 * array after each successful click.
 */
package com.alvefen.phantom.android.ui.common;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.ScenarioContent;
import com.alvefen.phantom.android.api.provider.Devices;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.DeviceUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScenarioDeviceSelectorFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Receives the merged content array from onOkClick; it is set through getInstance or
     * setOnDeviceSelected and not stored in the arguments, so an instance built any other way has
     * no listener and OK does nothing.
     */
    public static interface OnDeviceSelected {
        public void onDeviceSelected(ScenarioContent[] contents);
    }

    private static final String EXTRA_SHOW_OFFLINE = "showOffline";
    private static final String EXTRA_SCENARIO_CONTENTS = "scenarioContents";
    /**
     * Loader id from CommonUtils.getUniqueInteger; onCreateLoader and onLoadFinished ignore every
     * other id.
     */
    private static final int DEVICE_LOADER = CommonUtils.getUniqueInteger();

    @BindView(R.id.list_device)
    ListView listDevice;
    private Unbinder unbinder;

    /**
     * Created with the fragment rather than the view; its getView reads listDevice for check
     * state, so rows are only drawn after onViewCreated attaches it.
     */
    private DeviceAdapter deviceAdapter = new DeviceAdapter();
    private boolean showOffline;
    /**
     * Existing scenario contents, or null when none were passed or the array was empty;
     * onDeviceCursorResolved may set _destroy on entries and onOkClick replaces the whole array.
     */
    private ScenarioContent[] contents;
    private OnDeviceSelected listener;

    /**
     * Runs once the cursor is resolved into devices. The adapter is filled without a refresh so
     * that row check states can be set first, and the single notifyDataSetChanged at the end
     * redraws rows with the right backgrounds. Each content not already marked _destroy is
     * searched for in the device list: a match checks that row, while a content whose device is no
     * longer listed is marked _destroy = true so onOkClick treats it as removed.
     */
    private final ModelUtils.OnCursorResolved<Device> onDeviceCursorResolved = new ModelUtils.OnCursorResolved<Device>() {
        @Override
        public void onCursorResolved(List<Device> result) {
            // 更新adapter
            deviceAdapter.updateData(result, false);

            // 根据模式的设备集合遍历其中设备在设备列表中的位置, 若存在则将其设置成选中状态
            if (contents != null && contents.length != 0) {
                for (int i = 0; i < contents.length; ++i) {
                    final ScenarioContent content = contents[i];
                    boolean isDestroyed = content._destroy != null && content._destroy;
                    if (!isDestroyed) {
                        boolean hasContent = false;
                        int size = result.size();
                        for (int j = 0; j < size; ++j) {
                            Device device = result.get(j);
                            hasContent = isScenarioContentEqualDevice(content, device);
                            if (hasContent) {
                                // unbind sets listDevice to null when the view is destroyed, so a
                                // result arriving later must not touch it.
                                if (listDevice != null) {
                                    listDevice.setItemChecked(j, true);
                                }
                                break;
                            }
                        }
                        if (!hasContent) {
                            content._destroy = true;
                        }
                    }
                }
            }

            // 申请界面刷新
            deviceAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The offline flag and contents go into the arguments that parseArguments reads in onCreate;
     * the listener is set on the instance directly.
     */
    public static ScenarioDeviceSelectorFragment getInstance(boolean showOffline,
                                                             OnDeviceSelected listener,
                                                             ScenarioContent[] contents) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHOW_OFFLINE, showOffline);
        args.putParcelableArray(EXTRA_SCENARIO_CONTENTS, contents);

        ScenarioDeviceSelectorFragment fragment = new ScenarioDeviceSelectorFragment();
        fragment.setArguments(args);
        fragment.setOnDeviceSelected(listener);
        return fragment;
    }

    /**
     * Matches a content to a device by the type string expected for the device's type plus the
     * matching id field. Bulb, Nova and WallSwitch all use the Bulb type with bulb_id, and a
     * generic module matches either the Curtain or the GenericModule type. Example: an EcoTower
     * device with id 7 matches only a content of type ScenarioContentItems::EcoTower whose
     * eco_tower_id is 7. Null arguments and any other device type give false.
     */
    private static boolean isScenarioContentEqualDevice(ScenarioContent content, Device device) {
        boolean result = true;

        if (content != null && device != null) {
            Device.Type type = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);

            switch (type) {
                case Bulb:
                case Nova:
                    result = "ScenarioContentItems::Bulb".equals(content.type) && device.id.equals(content.bulb_id);
                    break;

                case WallSwitch:
                    result = "ScenarioContentItems::Bulb".equals(content.type) && device.id.equals(content.bulb_id);
                    break;

                case EcoTower:
                    result = "ScenarioContentItems::EcoTower".equals(content.type) && device.id.equals(content.eco_tower_id);
                    break;

                case GenericModule:
                    result = ("ScenarioContentItems::Curtain".equals(content.type) ||
                            "ScenarioContentItems::GenericModule".equals(content.type)) &&
                            device.id.equals(content.generic_module_id);
                    break;

                default:
                    result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Nullable
    private static ScenarioContent convertDeviceToScenarioContent(Device device) {
        ScenarioContent content = null;

        if (device != null) {
            Device.Type type = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);

            switch (type) {
                case Bulb:
                case Nova:
                    content = new ScenarioContent();
                    content.type = "ScenarioContentItems::Bulb";
                    content.bulb_id = device.id;
                    break;

                case WallSwitch:
                    content = new ScenarioContent();
                    content.type = "ScenarioContentItems::Bulb";
                    content.bulb_id = device.id;
                    break;

                case EcoTower:
                    content = new ScenarioContent();
                    content.type = "ScenarioContentItems::EcoTower";
                    content.eco_tower_id = device.id;
                    break;

                case GenericModule:
                    content = new ScenarioContent();
                    if (GenericModule.SupportedGenericModule.KaiGaoCurtain.match(device.getVid(), device.getPid())) {
                        content.type = "ScenarioContentItems::Curtain";
                    } else {
                        content.type = "ScenarioContentItems::GenericModule";
                    }
                    content.generic_module_id = device.id;
                    break;

                default:
            }
        }

        return content;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;

        // Any other id returns null. The URI is built from the user id saved in preferences, and
        // projection, selection and sort order are left to the provider.
        if (id == DEVICE_LOADER) {
            long userId = PrefUtils.loadUserId(getActivity());
            Uri deviceForScenarioUri = Devices.buildGetDevicesForScenarioUri(userId);
            loader = new CursorLoader(getActivity(),
                    deviceForScenarioUri,
                    null,
                    null,
                    null,
                    null);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();

        if (id == DEVICE_LOADER) {
            // The cursor is turned into Device objects by ModelUtils.ResolveCursorTask, which
            // hands the list to onDeviceCursorResolved.
            new ModelUtils.ResolveCursorTask<>(onDeviceCursorResolved, Device.class)
                    .execute(data);
        }
    }

    /**
     * Nothing is released here; the adapter keeps its own list of resolved devices, not the
     * cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /* Lifecycle methods */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so showOffline and contents are ready when
        // rows are first bound and when the first device list is matched.
        parseArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Multiple-choice mode lets the ListView track checked rows itself; getView and onOkClick
        // read those states instead of a separate selection model.
        listDevice.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listDevice.setAdapter(deviceAdapter);
        listDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView has already toggled the row's checked state before calling this
                // listener, so the background follows the new state without a full adapter
                // refresh.
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null) {
                    boolean checked = listDevice.isItemChecked(position);
                    holder.itemView.setBackgroundResource(checked ? R.drawable.item_bulb_checked : R.drawable.item_bulb_unchecked);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here because onCreateLoader needs getActivity for preferences and the loader
        // context.
        getLoaderManager().initLoader(DEVICE_LOADER, null, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader is destroyed before unbinding so no further load results are delivered for
        // this view.
        getLoaderManager().destroyLoader(DEVICE_LOADER);
        unbinder.unbind();
    }

    @OnClick(R.id.btn_ok)
    public void onOkClick() {
        // Without a listener the click is ignored. With existing contents the checked devices are
        // merged against them; otherwise each checked device is converted directly.
        if (listener != null) {
            // The array can keep false entries for rows that were unchecked, so each value is
            // tested; its keys are adapter positions.
            SparseBooleanArray checkedItemPositions = listDevice.getCheckedItemPositions();

            if (contents != null && contents.length != 0) {
                ArrayList<Device> devices = new ArrayList<>();
                for (int i = 0, size = checkedItemPositions.size(); i < size; ++i) {
                    if (checkedItemPositions.valueAt(i)) {
                        int key = checkedItemPositions.keyAt(i);
                        Device device = deviceAdapter.getItem(key);
                        devices.add(device);
                    }
                }

                // An empty selection only shows a toast and leaves contents and the listener
                // untouched.
                if (devices.size() == 0) {
                    Toast.makeText(getActivity(), R.string.toast_device_empty, Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<ScenarioContent> scenarioContents = new ArrayList<ScenarioContent>();
                    ArrayList<ScenarioContent> preContents = new ArrayList<ScenarioContent>();
                    ArrayList<ScenarioContent> destroyContents = new ArrayList<ScenarioContent>();

                    // 遍历情景模式中原有的场景单元信息
                    // 将更新后的场景单元中删除的设备加入到destroyContents中
                    for (int i = 0; i < contents.length; ++i) {
                        final ScenarioContent content = contents[i];
                        boolean hasContent = false;

                        int size = devices.size();
                        for (int j = 0; j < size; ++j) {
                            Device device = devices.get(j);
                            hasContent = isScenarioContentEqualDevice(content, device);
                            // Only saved contents, those with a non-null id, are kept or marked
                            // for removal; a content without an id is dropped here and, if its
                            // device is still checked, rebuilt below as a new entry.
                            if (hasContent && content.id != null) {
                                content._destroy = null;
                                preContents.add(content);
                                break;
                            }
                        }

                        if (!hasContent && content.id != null) {
                            content._destroy = true;
                            destroyContents.add(content);
                        }
                    }

                    // 填充到scenarioContents
                    if (preContents.size() == 0) {
                        // With nothing kept, every checked device becomes a new content, the same
                        // list the loop below would give with no kept entries to skip.
                        for (int i = 0, size = devices.size(); i < size; ++i) {
                            Device device = devices.get(i);
                            ScenarioContent e = convertDeviceToScenarioContent(device);

                            if (e != null) {
                                scenarioContents.add(e);
                            }
                        }
                    } else {
                        // Devices already covered by a kept content are skipped so each device
                        // appears once, and the kept contents then follow the new ones.
                        for (int i = 0, size = devices.size(); i < size; ++i) {
                            Device device = devices.get(i);
                            boolean hasContent = false;

                            for (int j = 0, s = preContents.size(); j < s; ++j) {
                                ScenarioContent content = preContents.get(j);
                                hasContent = isScenarioContentEqualDevice(content, device);
                                if (hasContent) {
                                    break;
                                }
                            }

                            if (!hasContent) {
                                ScenarioContent e = convertDeviceToScenarioContent(device);
                                if (e != null) {
                                    scenarioContents.add(e);
                                }
                            }
                        }

                        scenarioContents.addAll(preContents);
                    }
                    // Removed entries go last. Example: contents A (id 1, bulb 5) and B (id 2,
                    // bulb 6) with bulbs 5 and 9 checked give [new bulb 9, A, B], where A has
                    // _destroy cleared and B has it set to true.
                    scenarioContents.addAll(destroyContents);

                    // contents is replaced by the emitted array, sized exactly so toArray fills
                    // it, and a later click merges against this result.
                    contents = new ScenarioContent[scenarioContents.size()];
                    listener.onDeviceSelected(scenarioContents.toArray(contents));
                }
            } else {
                ArrayList<ScenarioContent> scenarioContents = new ArrayList<ScenarioContent>();

                // With no existing contents nothing needs removing, so checked devices of
                // supported types are converted in ascending position order.
                for (int i = 0, size = checkedItemPositions.size(); i < size; ++i) {
                    if (checkedItemPositions.valueAt(i)) {
                        int key = checkedItemPositions.keyAt(i);
                        Device device = deviceAdapter.getItem(key);
                        ScenarioContent e = convertDeviceToScenarioContent(device);

                        if (e != null) {
                            scenarioContents.add(e);
                        }
                    }
                }

                // The toast also appears when every checked device has an unsupported type, since
                // those convert to null.
                if (scenarioContents.size() == 0) {
                    Toast.makeText(getActivity(), R.string.toast_device_empty, Toast.LENGTH_SHORT).show();
                } else {
                    contents = new ScenarioContent[scenarioContents.size()];
                    listener.onDeviceSelected(scenarioContents.toArray(contents));
                }
            }
        }
    }

    /**
     * With null arguments showOffline is false and contents stays null.
     */
    private void parseArguments(Bundle args) {
        if (args != null) {
            showOffline = args.getBoolean(EXTRA_SHOW_OFFLINE, false);

            Parcelable[] parcelables = args.getParcelableArray(EXTRA_SCENARIO_CONTENTS);
            // An empty array leaves contents null, so onOkClick takes the branch without existing
            // contents. Elements are cast one by one because the array returned by the bundle may
            // not be castable to ScenarioContent[] as a whole.
            if (parcelables != null && parcelables.length != 0) {
                contents = new ScenarioContent[parcelables.length];
                for (int i = 0; i < parcelables.length; ++i) {
                    contents[i] = (ScenarioContent) parcelables[i];
                }
            }
        } else {
            showOffline = false;
        }
    }

    public void setOnDeviceSelected(OnDeviceSelected listener) {
        this.listener = listener;
    }


    /**
     * Holds its own copy of the device list; its positions are the ListView positions, so check
     * states and getItem share one index.
     */
    private class DeviceAdapter extends BaseAdapter {
        private ArrayList<Device> devices = new ArrayList<>();

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Device getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the device id, unboxed to long.
            return devices.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // New rows get a ViewHolder in their tag and recycled rows reuse it; the item click
            // listener relies on that tag too.
            if (view == null) {
                view = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.item_device_selector, parent, false);
                ViewHolder holder = new ViewHolder(view);
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();

            // 根据checked背景颜色
            boolean checked = listDevice.isItemChecked(position);
            holder.itemView.setBackgroundResource(checked ? R.drawable.item_bulb_checked : R.drawable.item_bulb_unchecked);

            Device device = getItem(position);
            // EcoTower and every other unlisted type fall to the default branch and are shown
            // without an icon.
            Device.Type type = DeviceUtils.getDeviceTypeByIdentifier(device.device_identifier);

            switch (type) {
                case Bulb:
                case Nova:
                    bindBulbData(holder, device);
                    break;

                case WallSwitch:
                    bindWallSwitchData(holder, device);
                    break;

                case GenericModule:
                    bindGenericModuleData(holder, device);
                    break;

                default:
                    bindUnknownData(holder, device);
            }

            return view;
        }

        /**
         * Replaces the list, and a null result clears it. With refresh false the caller must call
         * notifyDataSetChanged itself, as onDeviceCursorResolved does after setting check states.
         */
        public void updateData(Collection<Device> result, boolean refresh) {
            devices.clear();
            if (result != null) {
                devices.addAll(result);
            }

            if (refresh) {
                notifyDataSetChanged();
            }
        }

        private void bindBulbData(ViewHolder holder, Device device) {
            holder.textDeviceNameAndIcon.setText(device.name);
            holder.textDeviceNameAndIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bulb, 0, 0, 0);
            // The offline label appears only when showOffline is set and connectivity equals the
            // fixed string constant that every bind method compares against.
            holder.textDeviceOffline.setVisibility((showOffline && "\u79bb\u7ebf".equals(device.connectivity)) ? View.VISIBLE : View.GONE);
        }

        private void bindWallSwitchData(ViewHolder holder, Device device) {
            holder.textDeviceNameAndIcon.setText(device.name);

            // 0 means no left drawable, which is what remains for channel combinations the switch
            // does not list. Example: channelCount 2 with channelNo 2 picks the double_1 icon,
            // while channelCount 4 leaves 0.
            int icResId = 0;
            int channelCount = device.getChannelCount();
            int channelNo = device.getChannelNo();

            switch (channelCount) {
                case 1:
                    icResId = R.drawable.ic_wall_switch_single_0;
                    break;

                case 2:
                    if (channelNo == 1) {
                        icResId = R.drawable.ic_wall_switch_double_0;
                    } else if (channelNo == 2) {
                        icResId = R.drawable.ic_wall_switch_double_1;
                    }
                    break;

                case 3:
                    if (channelNo == 1) {
                        icResId = R.drawable.ic_wall_switch_triple_0;
                    } else if (channelNo == 2) {
                        icResId = R.drawable.ic_wall_switch_triple_1;
                    } else if (channelNo == 3) {
                        icResId = R.drawable.ic_wall_switch_triple_2;
                    }
                    break;
            }

            holder.textDeviceNameAndIcon.setCompoundDrawablesWithIntrinsicBounds(icResId, 0, 0, 0);

            holder.textDeviceOffline.setVisibility((showOffline && "\u79bb\u7ebf".equals(device.connectivity)) ? View.VISIBLE : View.GONE);
        }

        private void bindGenericModuleData(ViewHolder holder, Device device) {
            holder.textDeviceNameAndIcon.setText(device.name);

            // Every generic module gets the curtain icon, whether or not
            // convertDeviceToScenarioContent treats it as a curtain.
            holder.textDeviceNameAndIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_curtain_border, 0, 0, 0);

            holder.textDeviceOffline.setVisibility((showOffline && "\u79bb\u7ebf".equals(device.connectivity)) ? View.VISIBLE : View.GONE);
        }

        private void bindUnknownData(ViewHolder holder, Device device) {
            holder.textDeviceNameAndIcon.setText(device.name);
            // Drawables are cleared because a recycled row may still carry another type's icon.
            holder.textDeviceNameAndIcon.setCompoundDrawables(null, null, null, null);

            holder.textDeviceOffline.setVisibility((showOffline && "\u79bb\u7ebf".equals(device.connectivity)) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Caches a row's child views so getView and the click listener avoid repeated lookups.
     */
    public static class ViewHolder {
        public View itemView;
        public TextView textDeviceNameAndIcon;
        public TextView textDeviceOffline;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            textDeviceNameAndIcon = (TextView) itemView.findViewById(R.id.text_device_name_and_icon);
            textDeviceOffline = (TextView) itemView.findViewById(R.id.text_device_offline);
        }
    }
}
