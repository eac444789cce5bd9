/*
 * Shows one eco tower's state (power switch, fan speed, temperature and mode) and sends each
 * change the user makes as a JSON POST over OkHttp. getInstance stores the model in the fragment
 * arguments; onCreate reads it back and builds the HTTP client and a main-looper handler;
 * onViewCreated binds the widgets and draws the model through setupUi. Every listener builds a
 * request with exactly one changed field through makeSetEcoTowerRequest, makePostRequest and
 * map2Json, and hands a successful body to onSuccess, which posts toasts and a redraw to the
 * handler. setupUi raises justSetupUi around its own widget changes so the listeners do not turn
 * them into requests.
 */
package com.alvefen.phantom.android.ui.vankeecotower;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.Config;
import com.alvefen.phantom.android.api.model.VankeEcoTower;
import com.alvefen.phantom.android.util.PrefUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance listens to the switch, both temperature buttons and both radio groups, and each
 * callback tells its source apart by view id.
 */
public class VankeEcoTowerFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Upper clamp for the increase button: at 30, pressing it still sends 30.
     */
    private static final int MAX_TEMPERATURE = 30;
    /**
     * Lower clamp for the decrease button: at 16, pressing it still sends 16.
     */
    private static final int MIN_TEMPERATURE = 16;
    private SwitchCompat switchEcoTower;
    private RadioGroup groupFanSpeed, groupMode;
    private View btnDecreaseTemperature, btnIncreaseTemperature;
    private TextView textTemperature;
    /**
     * Last known tower state. setupUi replaces it with each state the server returns, and every
     * request reads its id and current temperature from it.
     */
    private VankeEcoTower vankeEcoTower;
    private OkHttpClient client;
    /**
     * Holds the most recent result toast so that the next result can cancel it first, which keeps
     * quick changes from stacking up toasts.
     */
    private Toast toastWhenSuccess;
    /**
     * Bound to the main looper because OkHttp callbacks run on a background thread, and widgets
     * and toasts may only be touched on the main thread.
     */
    private Handler handler;
    /**
     * 标记是否正用代码改变ui状态，在这里主要是Switch的checked状态改变和RadioGroup的check状态改变
     */
    private boolean justSetupUi = false;

    /**
     * Puts the model under the "vet" key that onCreate reads back. Because it sits in the fragment
     * arguments, the model is kept when the system re-creates the fragment.
     */
    public static VankeEcoTowerFragment getInstance(VankeEcoTower vankeEcoTower) {
        Bundle args = new Bundle();
        args.putParcelable("vet", vankeEcoTower);
        VankeEcoTowerFragment fragment = new VankeEcoTowerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            vankeEcoTower = args.getParcelable("vet");
        }
        // Each fragment gets its own client, and the interceptor is added before any call is made.
        client = new OkHttpClient();
        client.interceptors().add(new com.alvefen.phantom.http.CloudRedirect.Ok2());
        handler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no model, no layout is inflated and the fragment shows nothing, so none of the
        // widget fields are set.
        return vankeEcoTower != null ?
                inflater.inflate(R.layout.fragment_vanke_eco_tower, container, false) : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (vankeEcoTower != null) {
            switchEcoTower = (SwitchCompat) view.findViewById(R.id.switch_eco_tower);
            switchEcoTower.setOnCheckedChangeListener(this);

            groupFanSpeed = (RadioGroup) view.findViewById(R.id.group_fan_speed);
            groupFanSpeed.setOnCheckedChangeListener(this);

            btnDecreaseTemperature = view.findViewById(R.id.btn_eco_tower_decrease);
            btnDecreaseTemperature.setOnClickListener(this);
            textTemperature = (TextView) view.findViewById(R.id.text_eco_tower_temperature);
            btnIncreaseTemperature = view.findViewById(R.id.btn_eco_tower_increase);
            btnIncreaseTemperature.setOnClickListener(this);

            groupMode = (RadioGroup) view.findViewById(R.id.group_mode);
            groupMode.setOnCheckedChangeListener(this);

            // Called only after every listener is attached. The justSetupUi flag it raises keeps
            // this first programmatic check and setChecked from sending requests.
            setupUi(vankeEcoTower);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag check filters out the setChecked call that setupUi makes, so only a user toggle
        // sends a request. Only switch_on is non-null, so no other setting is sent.
        if (buttonView.getId() == R.id.switch_eco_tower && !justSetupUi) {
            Request request = makeSetEcoTowerRequest(getActivity(), PrefUtils.getAccessToken(getActivity()),
                    vankeEcoTower.id, isChecked, null, null, null);
            // enqueue returns at once. Both callbacks run on an OkHttp thread, which is why each
            // UI step is posted to the handler.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // By the time the response arrives the fragment may be detached, and
                            // getActivity() is then null, so the toast is skipped.
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), "设置空调失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            // string() reads the whole body into memory before it is parsed.
                            String json = response.body().string();
                            VankeEcoTowerFragment.this.onSuccess(json);
                        } else {
                            // A non-2xx status reuses the failure path with null arguments. That
                            // path only posts the failure toast and never reads them.
                            onFailure(null, null);
                        }
                    } finally {
                        // The body is closed in both branches, including after string() has
                        // already consumed it.
                        response.body().close();
                    }
                }
            });
        }
    }

    /**
     * Runs on the OkHttp callback thread. Parsing happens here, and every widget and Toast access
     * is posted to the main-looper handler. A body without an "eco_tower" object shows nothing at
     * all; one that fails to parse shows the failure message and redraws the last known state.
     */
    private void onSuccess(String json) {
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // optJSONObject gives null, not an exception, when "eco_tower" is missing or is not an
            // object. That is the silent case.
            final JSONObject ecoTowerObj = jsonObject.optJSONObject("eco_tower");
            if (ecoTowerObj != null) {
                // Gson builds a new model on the background thread, so the posted runnable only
                // draws it.
                final VankeEcoTower ecoTower = new Gson().fromJson(ecoTowerObj.toString(), VankeEcoTower.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // Cancels the previous result toast so that only the newest outcome stays
                        // on screen.
                        if (toastWhenSuccess != null) {
                            toastWhenSuccess.cancel();
                            toastWhenSuccess = null;
                        }
                        // A missing "success" key reads as false. The reply then shows the
                        // gateway-may-be-offline message, yet the returned state is still drawn.
                        if (jsonObject.optBoolean("success")) {
                            toastWhenSuccess = Toast.makeText(getActivity(), "设置空调成功", Toast.LENGTH_SHORT);
                            toastWhenSuccess.show();
                        } else {
                            toastWhenSuccess = Toast.makeText(getActivity(), "网关可能不在线", Toast.LENGTH_SHORT);
                            toastWhenSuccess.show();
                        }
                        // Replaces vankeEcoTower with the state the server reports, so later
                        // temperature steps start from it.
                        setupUi(ecoTower);
                    }
                });
            }
        } catch (JSONException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "设置空调失败", Toast.LENGTH_SHORT).show();
                    setupUi(vankeEcoTower);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_eco_tower_decrease
                || id == R.id.btn_eco_tower_increase) {
            boolean isIncrease = id == R.id.btn_eco_tower_increase;
            // The stored model is not changed here, so each step starts from the last state
            // setupUi drew. For example, at 25 an increase shows and sends 26, and a second press
            // before the reply sends 26 again.
            int temp = isIncrease ?
                    Math.min(vankeEcoTower.temperature + 1, MAX_TEMPERATURE) :
                    Math.max(vankeEcoTower.temperature - 1, MIN_TEMPERATURE);
            // The label changes at once, before the reply. A later setupUi overwrites it with
            // whatever the server returns.
            textTemperature.setText(String.format("%d℃", temp));
            if (!justSetupUi) {
                Request request = makeSetEcoTowerRequest(getActivity(), PrefUtils.getAccessToken(getActivity()),
                        vankeEcoTower.id, null, null, null, temp);
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(), "设置空调失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                String json = response.body().string();
                                VankeEcoTowerFragment.this.onSuccess(json);
                            } else {
                                onFailure(null, null);
                            }
                        } finally {
                            response.body().close();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this callback, so the group's own id decides whether fan speed
        // or mode is sent.
        int id = group.getId();
        if (id == R.id.group_fan_speed) {
            if (!justSetupUi) {
                int fanSpeed;
                // Maps the checked button to its FanSpeed code. Any other id, such as -1 when a
                // group is cleared, returns without sending a request.
                switch (checkedId) {
                    case R.id.btn_auto:
                        fanSpeed = VankeEcoTower.FanSpeed.Auto.getFanSpeed();
                        break;
                    case R.id.btn_low:
                        fanSpeed = VankeEcoTower.FanSpeed.Low.getFanSpeed();
                        break;
                    case R.id.btn_medium:
                        fanSpeed = VankeEcoTower.FanSpeed.Medium.getFanSpeed();
                        break;
                    case R.id.btn_high:
                        fanSpeed = VankeEcoTower.FanSpeed.High.getFanSpeed();
                        break;
                    default:
                        return;
                }
                // Only the fan speed argument is set, so just target_fan_speed is sent.
                Request request = makeSetEcoTowerRequest(getActivity(), PrefUtils.getAccessToken(getActivity()),
                        vankeEcoTower.id, null, null, fanSpeed, null);
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(), "设置空调失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                String json = response.body().string();
                                VankeEcoTowerFragment.this.onSuccess(json);
                            } else {
                                onFailure(null, null);
                            }
                        } finally {
                            response.body().close();
                        }
                    }
                });
            }
        } else if (id == R.id.group_mode) {
            if (!justSetupUi) {
                int mode;
                // Maps the checked button to its Mode code. Unknown ids return without a request,
                // the same as for fan speed.
                switch (checkedId) {
                    case R.id.btn_cold:
                        mode = VankeEcoTower.Mode.Cold.getModeCode();
                        break;
                    case R.id.btn_hot:
                        mode = VankeEcoTower.Mode.Hot.getModeCode();
                        break;
                    case R.id.btn_dehumidify:
                        mode = VankeEcoTower.Mode.Dehumidify.getModeCode();
                        break;
                    case R.id.btn_air:
                        mode = VankeEcoTower.Mode.Air.getModeCode();
                        break;
                    default:
                        return;
                }
                // Only the mode argument is set, so just target_mode is sent.
                Request request = makeSetEcoTowerRequest(getActivity(), PrefUtils.getAccessToken(getActivity()),
                        vankeEcoTower.id, null, mode, null, null);
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(), "设置空调失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                String json = response.body().string();
                                VankeEcoTowerFragment.this.onSuccess(json);
                            } else {
                                onFailure(null, null);
                            }
                        } finally {
                            response.body().close();
                        }
                    }
                });
            }
        }
    }

    /**
     * A null state is ignored and keeps the current widgets. Otherwise the model is stored first,
     * then the flag is raised, because setChecked and check call the listeners right away. A fan
     * speed or mode code that matches no button leaves that group's previous selection as it is.
     */
    private void setupUi(VankeEcoTower ecoTower) {
        if (ecoTower != null) {
            vankeEcoTower = ecoTower;
            justSetupUi = true;
            switchEcoTower.setChecked(ecoTower.turned_on);
            if (ecoTower.fan_speed == VankeEcoTower.FanSpeed.Auto.getFanSpeed()) {
                groupFanSpeed.check(R.id.btn_auto);
            } else if (ecoTower.fan_speed == VankeEcoTower.FanSpeed.Low.getFanSpeed()) {
                groupFanSpeed.check(R.id.btn_low);
            } else if (ecoTower.fan_speed == VankeEcoTower.FanSpeed.Medium.getFanSpeed()) {
                groupFanSpeed.check(R.id.btn_medium);
            } else if (ecoTower.fan_speed == VankeEcoTower.FanSpeed.High.getFanSpeed()) {
                groupFanSpeed.check(R.id.btn_high);
            }
            // Uses the same "number plus ℃" form as the label onClick writes.
            textTemperature.setText(ecoTower.temperature + "℃");
            if (ecoTower.mode == VankeEcoTower.Mode.Cold.getModeCode()) {
                groupMode.check(R.id.btn_cold);
            } else if (ecoTower.mode == VankeEcoTower.Mode.Hot.getModeCode()) {
                groupMode.check(R.id.btn_hot);
            } else if (ecoTower.mode == VankeEcoTower.Mode.Dehumidify.getModeCode()) {
                groupMode.check(R.id.btn_dehumidify);
            } else if (ecoTower.mode == VankeEcoTower.Mode.Air.getModeCode()) {
                groupMode.check(R.id.btn_air);
            }
            // Lowered only after every widget is set, so later user changes send requests again.
            justSetupUi = false;
        }
    }

    /**
     * A null argument means "leave unchanged", and only non-null arguments become body fields.
     * Each caller in this class passes exactly one. For example, id 7 with temperature 24 gives
     * the body {"target_temperature":"24"} and puts 7 into the URL path. Every value is sent as a
     * string, and booleans become "true" or "false".
     */
    public Request makeSetEcoTowerRequest(Context context, String token,
                                          long ecoTowerId,
                                          Boolean switchOn,
                                          Integer mode,
                                          Integer fan_speed,
                                          Integer temperature) {
        // Each key is written at most once, so the map's order does not affect the request.
        HashMap<String, String> params = new HashMap<>();
        if (switchOn != null) {
            params.put("switch_on", switchOn ? "true" : "false");
        }
        if (mode != null) {
            params.put("target_mode", String.valueOf(mode));
        }
        if (fan_speed != null) {
            params.put("target_fan_speed", String.valueOf(fan_speed));
        }
        if (temperature != null) {
            params.put("target_temperature", String.valueOf(temperature));
        }
        return makePostRequest(context, token,
                "https://api.example/api/"
                        + "vanke_eco_towers/"
                        + String.valueOf(ecoTowerId)
                        + "/old.json",
                params
        );
    }

    /**
     * Wraps the parameters in a JSON body and adds the headers each call needs: the access token
     * with a "token " prefix, the app user agent, the device UUID and a versioned Accept type.
     */
    private Request makePostRequest(Context context, String token, String url, Map<String, String> params) {
        JSONObject jsonParams = map2Json(params);
        MediaType contentType = MediaType.parse("application/json");
        RequestBody data = RequestBody.create(contentType, jsonParams.toString());
        Request request = new Request.Builder()
                .post(data)
                .addHeader("Authorization", "token " + token)
                .addHeader("User-Agent", Config.USER_AGENT)
                .addHeader("Device-UUID", Config.getDeviceUuid(context))
                .addHeader("Accept", "application/vnd.example-v1+json")
                .url(url)
                .build();
        return request;
    }

    /**
     * Copies string pairs into a JSONObject. Entries with a null or empty key are skipped, and an
     * entry whose put throws is dropped. A null or empty map gives null rather than an empty
     * object.
     */
    private static JSONObject map2Json(Map<String, String> map) {
        JSONObject jsonParams = null;
        if (map != null && !map.isEmpty()) {
            jsonParams = new JSONObject();
            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                if (key == null || key.length() == 0) {
                    continue;
                }
                String val = entry.getValue();
                try {
                    // A null value removes the key rather than storing a JSON null, so such an
                    // entry does not appear in the body.
                    jsonParams.put(key, val);
                } catch (JSONException e) {
                    // do nothing
                }
            }
        }
        return jsonParams;
    }
}
