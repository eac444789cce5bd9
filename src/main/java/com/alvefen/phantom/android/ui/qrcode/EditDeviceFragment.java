/*
 * Second step of the add-device flow: renames a device decoded from a scanned identifier and, for
 * bulb types, assigns it to a room. onCreate reads the device and builds the REST client.
 * onViewCreated splits the identifier into a letter type and a numeric id, loads rooms for bulbs,
 * and calls init to fill the tip and wire the listeners. Saving sends a rename request, zipped
 * with a room update when a room is picked, on background threads with results handled on the main
 * thread. On success the new name goes to the host's success step, and subscriptions are dropped
 * in onDetach.
 */
package com.alvefen.phantom.android.ui.qrcode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.Config;
import com.alvefen.phantom.android.api.RXRestfulApi;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.service.model.ApiDeviceInfo;
import com.alvefen.phantom.android.api.service.model.ApiRenameDevice;
import com.alvefen.phantom.android.api.service.model.ApiResult;
import com.alvefen.phantom.android.api.service.model.ApiUpdateZone;
import com.alvefen.phantom.utils.PhantomUtil;
import com.alvefen.phantom.utils.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class EditDeviceFragment extends Fragment {
    public static final int INDEX = 1;
    private static final String TAG = EditDeviceFragment.class.getSimpleName();
    private static final String INTENT_EXTRA_DEVICE = "device_info";
    /**
     * Identifier must be letters followed by digits, e.g. B12 gives type B and id 12; matches
     * requires the whole string to fit this shape.
     */
    private static final Pattern PATTERN_DEVICE_TYPE = Pattern.compile("([a-zA-Z]+)([0-9]+)");

    private EditText mDeviceName;
    private Spinner mRoomSpinner;
    private Button mSaveBtn;
    private TextView mTipView;
    private TextView mSkipView;

    private String type;
    private long device_id;
    /**
     * Maps a type letter to a sample device name shown in the tip; keys are case sensitive.
     */
    private Map<String, String> expMap;
    /**
     * True for types B and N, the only types offered a room.
     */
    private boolean isBulb;

    private OnFragmentOperatorListener mListener;
    /**
     * Shared by loading and saving; each show replaces the reference, so callbacks dismiss
     * whichever dialog was shown last.
     */
    private AlertDialog progressDialog;

    private RXRestfulApi restfulApi;
    private SpinnerBaseAdapter adapter;
    private Subscription getRoomSubscription;
    private Subscription updateDeviceSubscription;

    /**
     * Stays null until a zone load succeeds; the spinner touch handler treats null as a reason to
     * load again.
     */
    private List<Zone> zones;
    private Resources res;
    private ApiDeviceInfo deviceInfo;
    private String tipText;
    private View rootView;

    public static EditDeviceFragment newInstance(ApiDeviceInfo deviceInfo){
        EditDeviceFragment editDeviceFragment = new EditDeviceFragment();
        Bundle args = new Bundle();
        args.putParcelable(INTENT_EXTRA_DEVICE, deviceInfo);
        editDeviceFragment.setArguments(args);
        return editDeviceFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from newInstance; a null device means onViewCreated sets nothing up.
        deviceInfo = getArguments().getParcelable(INTENT_EXTRA_DEVICE);
        initExpMap();
        res = getResources();
        tipText = res.getString(R.string.tip_edit_device_name);
        // Retrofit client using the app's OkHttp client and the project's Gson setup; every
        // request in this fragment goes through it.
        restfulApi = new RestAdapter.Builder().setEndpoint("https://api.example")
                .setClient(new retrofit.client.OkClient(com.alvefen.phantom.PhantomApp.getOkHttpClient()))
                .setConverter(new GsonConverter(ApiUtils.gson())).build()
                .create(RXRestfulApi.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_device, container, false);
        mTipView = (TextView) rootView.findViewById(R.id.tv_tip_edit);
        mDeviceName = (EditText) rootView.findViewById(R.id.et_device_name);
        mRoomSpinner = (Spinner) rootView.findViewById(R.id.spinner_device_room);
        mSaveBtn = (Button) rootView.findViewById(R.id.btn_save);
        mSkipView = (TextView) rootView.findViewById(R.id.tv_skip);

        // Underlines the skip link.
        mSkipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSkipView.getPaint().setAntiAlias(true);//抗锯齿
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (deviceInfo != null) {
            Matcher m = PATTERN_DEVICE_TYPE.matcher(deviceInfo.device_identifier);
            if (m.matches()) {
                type = m.group(1);
                // parseInt throws NumberFormatException when the digit run exceeds the int range.
                device_id = Integer.parseInt(m.group(2));
                //判断是否是哼 b n
                if(type.equals("B") || type.equals("N")){
                    isBulb = true;
                    // Bulbs load rooms at once, so the spinner can be filled before the user opens
                    // it.
                    progressDialog = ViewUtil.getProgressDialog(getActivity(), res.getString(R.string.tip_loading_room));
                    progressDialog.show();
                    getRoom();
                }else{
                    isBulb = false;
                    mRoomSpinner.setVisibility(View.GONE);
                }
                // init runs only for a matching identifier; otherwise the tip keeps its resource
                // text and no button gets a listener.
                init();
            }
        }
    }

    private void init(){
        // The non-greedy pattern replaces every quoted span with the sample name for the type, and
        // the next line puts the current name into the first span only. So for two spans and type
        // S, the tip ends with the device name first and the sample name second; quoteReplacement
        // keeps $ and backslashes literal.
        tipText = tipText.replaceAll("“.*?”", Matcher.quoteReplacement("“" + getExpDeviceName(type) + "”"));
        tipText = tipText.replaceFirst("“.*?”", Matcher.quoteReplacement("“" + deviceInfo.name + "”"));
        mTipView.setText(tipText);
        mDeviceName.setText(deviceInfo.name);
        // Places the cursor after the prefilled name.
        mDeviceName.setSelection(deviceInfo.name.length());
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked after trimming, but the rename request sends the untrimmed
                // text.
                if (nameIsEmpty()) {
                    Toast.makeText(getActivity(), R.string.toast_device_name_empty, Toast.LENGTH_LONG).show();
                } else if (isBulb) {
                    // Bulbs with no room picked are only renamed.
                    if (roomIsEmpty()) {
                        updateDevice(false);
                    } else {
                        updateDevice(true);
                    }
                } else {
                    updateDevice(false);
                }
            }
        });

        mRoomSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Loads zones on touch when no earlier load succeeded, unless a dialog is already
                // showing; returning false lets the spinner still handle the touch.
                if (zones == null && (progressDialog == null || !progressDialog.isShowing())) {
                    progressDialog = ViewUtil.getProgressDialog(getActivity(), res.getString(R.string.tip_loading_room));
                    progressDialog.show();
                    getRoom();
                }
                return false;
            }
        });

        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping passes the scanned device's unchanged name to the success step.
                mListener.switchFragment(AddedSuccessFragment.INDEX, deviceInfo.name);
            }
        });
    }

    private boolean nameIsEmpty() {
        return TextUtils.isEmpty(mDeviceName.getText().toString().trim());
    }

    private boolean roomIsEmpty() {
        // A position equal to the count is the slot initSpinner selects and getView shows as a
        // hint, so it means no room was picked.
        return adapter == null || adapter.getCount() == 0 ||
                mRoomSpinner.getSelectedItemPosition() == adapter.getCount();
    }

    private void updateDevice(boolean updateZone){
        progressDialog = ViewUtil.getProgressDialog(getActivity(), res.getString(R.string.tip_waiting));
        progressDialog.show();
        if(updateZone){
            // Both requests run on new threads; zip waits for one item from each and reports an
            // error if either fails.
            Observable<Device> renameObservable = getRenameObservable().subscribeOn(Schedulers.newThread());
            Observable<ApiResult> updateZoneObservable = getUpdateZoneObservable().subscribeOn(Schedulers.newThread());
            Observable<String> zipObservable = Observable.zip(renameObservable, updateZoneObservable,
                    new Func2<Device, ApiResult, String>() {
                        @Override
                        public String call(Device device, ApiResult apiResult) {
                                    // Yields the new name only when the rename returned a device
                                    // and the zone update reports success; otherwise null, which
                                    // shows the save-error toast.
                                    return (device != null && apiResult.success) ? device.name : null;
                        }
                    });

            updateDeviceSubscription = zipObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String name) {
                            progressDialog.dismiss();
                            if (name != null) {
                                mListener.switchFragment(AddedSuccessFragment.INDEX, name);
                            } else {
                                Toast.makeText(getActivity(), R.string.toast_error_save,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }else{
            updateDeviceSubscription = getRenameObservable().subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Device>() {
                        @Override
                        public void call(Device device) {
                            progressDialog.dismiss();
                            // A null device only closes the dialog, with no message.
                            if(device != null){
                                mListener.switchFragment(AddedSuccessFragment.INDEX, device.name);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                            Log.i(TAG, String.valueOf(throwable.getMessage()));
                        }
                    });
        }
    }

    private Observable<Device> getRenameObservable(){
        Observable<Device> renameObservable = restfulApi.renameDevice(PhantomUtil.getSpecialAccessToken(getActivity()),
                Config.getDeviceUuid(getContext()), Config.USER_AGENT, deviceInfo.device_identifier, getRenameDevice());
        return renameObservable;
    }

    private Observable<ApiResult> getUpdateZoneObservable(){
        // Reached only when roomIsEmpty is false, so the adapter exists and the selection is a
        // real zone.
        Zone zone = (Zone) adapter.getItem(mRoomSpinner.getSelectedItemPosition());
        Observable<ApiResult> updateZoneObservable = restfulApi.updateZone(PhantomUtil.getSpecialAccessToken(getActivity()),
                Config.getDeviceUuid(getContext()), Config.USER_AGENT, zone.id, getUpdateZone(zone));
        return updateZoneObservable;
    }

    private ApiRenameDevice getRenameDevice(){
        return new ApiRenameDevice(mDeviceName.getText().toString());
    }

    private ApiUpdateZone getUpdateZone(Zone zone){
        String ids;
        // Appends this device's id to the zone's comma list, e.g. bulb ids 3,7 and id 12 give
        // 3,7,12; with no list the id stands alone.
        if(zone.getBulbIds()==null){
            ids = "" + device_id;
        }else{
            ids = zone.getBulbIds() + "," + device_id;
        }
        return new ApiUpdateZone(ids, zone.name, zone.signature);
    }

    private void getRoom(){
        Observable<List<Zone>> observable = restfulApi.getZones(PhantomUtil.getSpecialAccessToken(getActivity()),
                Config.getDeviceUuid(getContext()), Config.USER_AGENT, false);

        // On error only the dialog closes; zones stays null, so the next spinner touch loads
        // again.
        getRoomSubscription = observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Zone>>() {
                    @Override
                    public void call(List<Zone> zones) {
                        progressDialog.dismiss();
                        EditDeviceFragment.this.zones = zones;
                        initSpinner();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                    }
                });
    }

    private void initSpinner() {
        if (zones != null) {
            adapter = new SpinnerBaseAdapter(getActivity(), zones);
            mRoomSpinner.setAdapter(adapter);
            // Selects one past the last zone, the hint slot.
            mRoomSpinner.setSelection(adapter.getCount());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentOperatorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentOperatorListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Unsubscribing stops pending callbacks, which would otherwise reach the nulled listener
        // after detach.
        if (getRoomSubscription != null) {
            getRoomSubscription.unsubscribe();
        }
        if (updateDeviceSubscription != null) {
            updateDeviceSubscription.unsubscribe();
        }
    }

    private void initExpMap(){
        expMap = new HashMap<>();
        expMap.put("R", "我的网关");
        expMap.put("B", "卧室灯");
        expMap.put("N", "卧室灯");
        expMap.put("S", "卧室随心开关");
        expMap.put("x", "客厅墙面开关");
        expMap.put("y", "客厅墙面开关");
        expMap.put("z", "客厅墙面开关");
        expMap.put("X", "客厅墙面开关");
        expMap.put("Y", "客厅墙面开关");
        expMap.put("Z", "客厅墙面开关");
        expMap.put("E", "我的环境控制器");
        expMap.put("D", "阳台门磁");
        expMap.put("I", "玄关UFO");
        expMap.put("a", "我的空气净化器");
        expMap.put("G", "幻腾互联设备");
    }

    private String getExpDeviceName(String type) {
        // Unknown types fall back to the G entry.
        return expMap.get(type) == null ? expMap.get("G") : expMap.get(type);
    }

    private class SpinnerBaseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Zone> zones;

        public SpinnerBaseAdapter(Context context, List<Zone> zones) {
            this.inflater = LayoutInflater.from(context);
            this.zones = zones;
        }

        @Override
        public int getCount() {
            return zones == null ? 0 : zones.size();
        }

        @Override
        public Object getItem(int position) {
            return zones.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            // A new row is inflated on every call; convertView is not reused.
            convertView = inflater.inflate(R.layout.item_spinner_zoom, parent, false);

            TextView textView = (TextView) convertView;
            // A position equal to the count shows the room hint instead of a zone name.
            if (position == getCount()) {
                textView.setText("");
                textView.setHint(R.string.hint_mark_device_room);
            } else {
                textView.setText(zones.get(position).name);
            }
            result = convertView;
            return result;
        }
    }
}
